/*
 * A base for fragments hosted by MainActivityHome. It reports a page start to the analytics agent
 * on resume and a page end on pause. It inflates its root view once, runs the init hooks once, and
 * reuses that view on later view creation. It can optionally listen on EventBus from onCreate to
 * onDestroy and hand non-null events to subclass hooks. It also swaps child fragments by hiding
 * and showing them, and keeps a global flag set while a child view is being touched.
 */
package com.stone.app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.tools.EventBusUtils;
import com.stone.tools.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * Title：BaseFragment.java
 * <p>
 * Description:继承自 @see BaseFragment 的 Fragment 的基类
 * </p>
 * 
 *
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Assigned in both onAttach and onCreate by a cast, so the hosting activity must be a
	 * MainActivityHome or a ClassCastException is thrown.
	 */
	public MainActivityHome mActivity;

	/**
	 * The child fragment the next switch will hide, updated after each successful switch.
	 */
	private Fragment mCurrentFragment;
	/**
	 * Kept across onCreateView calls so the layout is built only once per fragment instance.
	 */
	private View rootView;

	@Override
	public void onResume() {
		super.onResume();
		// Uses the runtime class name as the page name, paired with the same name in onPageEnd.
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	protected MainActivityHome getHoldingActivity() {
		return mActivity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (MainActivityHome) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MainActivityHome) getActivity();
		// Registration and unregistration in onDestroy both ask this hook, so it should return the
		// same value for the whole lifetime.
		if (isRegisterEventBus()) {
			EventBusUtils.register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isRegisterEventBus()) {
			EventBusUtils.unregister(this);
		}
	}

	/**
	 * 事件通知，让子类具体实现
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusPublic(EventBusData eventBusData) {
		if (eventBusData != null) {
			this.onReceiveEvent(eventBusData);
		}
	}

	/**
	 * 事件通知，让子类具体实现
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onStickyEventBusPublic(EventBusData eventBusData) {
		if (eventBusData != null) {
			this.onReceiveStickyEvent(eventBusData);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view may still sit in its old container, and it must be detached before it is
		// returned for reattachment. The init hooks are skipped on this path, so they never run
		// twice.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// Not attached here because the fragment manager adds the returned view to the
			// container itself.
			rootView = inflater.inflate(getLayoutIdFragment(), container, false);
			initViewFragment(rootView, savedInstanceState);
			initDataFragment(rootView);
		}
		return rootView;
	}

	/**
	 * 初始化布局
	 * @param view
	 * @param savedInstanceState
	 */
	protected abstract void initViewFragment(View view, Bundle savedInstanceState);

	/**
	 * 初始化数据
	 * @param view
	 */
	protected abstract void initDataFragment(View view);

	/**
	 * 获取显示的布局Id
	 * @return id
	 */
	protected abstract int getLayoutIdFragment();

	/**
	 * 是否需要注册EventBus
	 * @return
	 */
	protected boolean isRegisterEventBus() {
		// Off by default; subclasses that handle events override this to return true.
		return false;
	}

	protected void onReceiveEvent(EventBusData eventBusData) {
	}

	protected void onReceiveStickyEvent(EventBusData eventBusData) {
	}

	/**
	 * Fragment切换：隐藏当前子Fragment，显示或添加目标子Fragment。
	 * 
	 * @param to 目标Fragment
	 * @param containerViewId 容器id
	 * @param index 添加时使用的tag
	 * @param isNext true使用向左的切换动画，false使用向右的切换动画
	 */
	protected void switchDiffFragmentContent(Fragment to, @IdRes int containerViewId, int index, boolean isNext) {
		// Both fragments must carry argument bundles, and an equal "index" int means the target is
		// already shown, so nothing is done.
		if (mCurrentFragment == null || to == null||mCurrentFragment.getArguments().getInt("index") == to.getArguments().getInt("index")) {
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (isNext) {
			transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
		}
		// A fragment not yet added is added with the index as its tag (index 2 gives tag "2"). An
		// added one is only shown, which keeps its state.
		if (!to.isAdded()) {
			transaction.hide(mCurrentFragment).add(containerViewId, to, String.valueOf(index)).commit();
		} else {
			transaction.hide(mCurrentFragment).show(to).commit();
		}
		mCurrentFragment = to;
	}

	/**
	 * 设置view的触摸事件，按下时标记子view正在触摸滑动，抬起时清除标记
	 * @param view
	 */
	protected void setViewTouchEvent(View view){
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The flag is set on DOWN and cleared on UP or CANCEL, so an interrupted gesture
				// does not leave it set.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ApplicationStone.getInstance().onChildViewTouchScoll = true;;
						LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
						break;
					case MotionEvent.ACTION_MOVE:
						LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						ApplicationStone.getInstance().onChildViewTouchScoll = false;
						LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
						break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
	}
}
