/*
 * Creates and starts translate animations whose positions are multiples of the parent's size. The
 * view-taking method just builds the animation and starts it on that view.
 */
package com.stone.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animation utils.
 */
public class AnimationsUtils {

	/**
	 * 相对父布局的平移动画
	 *
	 * @param fromX     起始X（父布局宽度的倍数）
	 * @param toX       结束X
	 * @param fromY     起始Y（父布局高度的倍数）
	 * @param toY       结束Y
	 * @param duration  时长(ms)
	 * @param fillAfter 结束后是否停在结束位置
	 */
	public static Animation getTranslateAnimationToParent(int fromX, int toX, int fromY, int toY, int duration,
			boolean fillAfter) {
		// RELATIVE_TO_PARENT scales each value by the parent's width (for X) or height (for Y).
		// With int parameters only whole multiples are possible, for example fromX = 1, toX = 0
		// slides in from one parent width to the right.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(duration);
		animation.setFillAfter(fillAfter);
		return animation;
	}

	/**
	 * 给控件播放相对父布局的平移动画
	 */
	public static void setTranslateAnimationToParent(View view, int fromX, int toX, int fromY, int toY, int duration,
			boolean fillAfter) {
		view.startAnimation(getTranslateAnimationToParent(fromX, toX, fromY, toY, duration, fillAfter));
	}
}
