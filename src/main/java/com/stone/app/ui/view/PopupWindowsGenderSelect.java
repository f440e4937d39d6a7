/*
 * Builds a full-screen gender picker popup. initChooseGenderPopup must run before
 * genderChoosePopupShow, which uses the window and parent view it stores. One shared click
 * listener closes the popup on every click. Only the male and female buttons then pass the
 * localized label to the listener, so it receives display text, not a code.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.kantu.jyss.R;

/**
 * 性别选择界面
 */
public class PopupWindowsGenderSelect {

    /**
     * Optional; with none set, picks still close the popup but report nothing.
     */
    private ChooseGenderInterface chooseGenderInterface;
    private PopupWindow mGenderChoosePopup;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private View mParent;

    // 构造函数
    public PopupWindowsGenderSelect(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * 初始化popWindow界面
     */
    public void initChooseGenderPopup(View parent) {
        this.mParent = parent;

        View view = this.mLayoutInflater.inflate(R.layout.popup_gender_select, null);
        // The window is created only on the first call; the true argument makes it focusable.
        if (this.mGenderChoosePopup == null) {
            this.mGenderChoosePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        this.mGenderChoosePopup.setFocusable(true);
        this.mGenderChoosePopup.setTouchable(true);
        this.mGenderChoosePopup.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        this.mGenderChoosePopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体动画效果
        this.mGenderChoosePopup.setAnimationStyle(R.style.popup_photo_animation);
        this.mGenderChoosePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.mGenderChoosePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.mGenderChoosePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        Button buttonMale = (Button) view.findViewById(R.id.buttonMale);
        Button buttonFemale = (Button) view.findViewById(R.id.buttonFemale);
        Button buttonCancle = (Button) view.findViewById(R.id.buttonCancle);

        buttonMale.setOnClickListener(myOnClickListener);
        buttonFemale.setOnClickListener(myOnClickListener);
        buttonCancle.setOnClickListener(myOnClickListener);
        // 在popupwindow之外点击，退出popupwindow
        view.findViewById(R.id.linearLayoutCancel).setOnClickListener(myOnClickListener);

    }

    public void genderChoosePopupShow() {
        if (!this.mGenderChoosePopup.isShowing()) {
            this.mGenderChoosePopup.getContentView().measure(0, 0);
            this.mGenderChoosePopup.getContentView().getMeasuredHeight();
            // Centred over the parent saved by initChooseGenderPopup.
            this.mGenderChoosePopup.showAtLocation(mParent, Gravity.CENTER, 0, 0);
            this.mGenderChoosePopup.update();
        }
    }

    /**
     * 书写统一监听器
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mGenderChoosePopup != null) {
                // Every handled click closes the popup first, including cancel and the background
                // layout, which report nothing.
                mGenderChoosePopup.dismiss();
            }
            if (v.getId() == R.id.buttonMale) {
                if (chooseGenderInterface != null) {
                    // The value passed is the string resource text, so it changes with the app
                    // language.
                    chooseGenderInterface.chooseGender(mContext.getResources().getString(R.string.account_register_gender_male));
                }
            } else if (v.getId() == R.id.buttonFemale) {
                if (chooseGenderInterface != null) {
                    chooseGenderInterface.chooseGender(mContext.getResources().getString(R.string.account_register_gender_female));
                }
            }
        }
    };

    public void setChooseGenderInterface(ChooseGenderInterface chooseGenderInterface) {
        this.chooseGenderInterface = chooseGenderInterface;
    }

    public interface ChooseGenderInterface {
        /**
         * Called with the localized male or female label.
         */
        public void chooseGender(String gender);
    }
}
