/*
 * Shows a loading dialog built from dialog_with_progress, but only when the Builder's context is
 * the same class as the activity that AppManager reports as current. Otherwise create() returns a
 * dialog that has been cancelled and dismissed without being shown. When cancelling is allowed, a
 * back press, or an outside touch if enabled, calls the caller's OnCancelListener, marks the
 * dialog as canceled and dismisses it. isCanceled() can then tell a user cancel apart from a plain
 * dismiss.
 */
package com.stone.app.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;

/**
 * 加载数据的弹出对话框
 */
public class CustomDialogLoadData extends AlertDialog {
	/**
	 * Static and overwritten by every Builder constructor, so it holds the context of the most
	 * recently created Builder.
	 */
	public static Context preContext;
    public CustomDialogLoadData(Context context, int theme) {
        super(context, theme);
    }

    private CustomDialogLoadData(Context context) {
        super(context);
    }

    /**
     * Set to true only by the cancel listener installed in create(), so a plain dismiss() leaves
     * it false.
     */
    private boolean mIsCanceled;

    private void setCanceled(boolean canceled) {
        mIsCanceled = canceled;
    }

    /**
     * Null-safe helper, so callers can pass a dialog reference that was never assigned.
     */
    public static void dismiss(CustomDialogLoadData dialog){
    	if(dialog != null){
    		dialog.dismiss();
    	}
    }
    public boolean isCanceled() {
        return mIsCanceled;
    }

    public static interface OnCancelListener {
        void onCancel();
    }

    public static class Builder {
        private Context context;
        private String title;
        private boolean canCancel = true;
        private boolean canceledOnTouchOutside = false;
        private OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
            // Records this context in the shared static field on every Builder creation.
            preContext = context;
        }
        /**
         * Set the Dialog message from String; the message is cleared and not shown
         */
        public Builder setMessage(String message) {
            this.title = message;
            this.title = "";
            return this;
        }

        /**
         * 是否可以取消
         */
        public Builder setCanCancel(boolean canCancel) {
            this.canCancel = canCancel;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public CustomDialogLoadData create() {
            final CustomDialogLoadData progressDialog = new CustomDialogLoadData(context, R.style.MyDialogLoading);
            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            progressDialog.setCancelable(canCancel);
            // When canCancel is false, no cancel listener is installed, so mIsCanceled stays false
            // and cancelListener is never called.
            if (canCancel) {
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                        // The flag is set after the caller's listener runs, so isCanceled() is
                        // still false inside that callback.
                        progressDialog.setCanceled(true);
                        progressDialog.dismiss();
                    }
                });
            }
            
            //判断当前activity 和 载入的弹出窗口传递的context 是不是同一个
            Class cls = AppManager.getInstance().currentActivity().getClass();
            // Activities are compared by runtime class, not instance, so a context from another
            // instance of the current activity's class still counts as a match.
            Class clsThis = context.getClass();
            // In the mismatch branch, Dialog.cancel() also triggers the registered cancel listener
            // when canCancel is true. The returned dialog was never shown.
            if(!cls.equals(clsThis)){
            	//如果不相等
            	progressDialog.cancel();
            	progressDialog.dismiss();
            	return progressDialog;
            }else
            {
            	//如果相等
            	progressDialog.show();
                // The content is set after show(), and the findViewById lookups below depend on
                // this layout being in place.
                progressDialog.setContentView(R.layout.dialog_with_progress);

                Display d = ((WindowManager) ApplicationStone.getInstance().getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
                WindowManager.LayoutParams p = progressDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                // The window takes the full display width rather than the scaled short side used
                // by setDialogWidth.
                p.width = d.getWidth();
                progressDialog.getWindow().setAttributes(p);

                if (!TextUtils.isEmpty(title)) {
                    progressDialog.findViewById(R.id.text_dialog_progress_msg).setVisibility(View.VISIBLE);
                    ((TextView) progressDialog.findViewById(R.id.text_dialog_progress_msg)).setText(title);
                }
                return progressDialog;
            }

        }
    }

    public static void setDialogWidth(Dialog dialog){
		setDialogWidth(dialog,0.8f);
	}

	public static void setDialogWidth(Dialog dialog, float widthScale){
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		win.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = 0;
		// On 2160x1080 landscape, heightPixels 1080 is used, and at 0.8 the width becomes 864.
		if(dm.widthPixels > dm.heightPixels){
			//横向手机
			screenWidth = dm.heightPixels;
		}else{
			//竖向手机
			screenWidth = dm.widthPixels;
		}
		lp.width = (int) (screenWidth * widthScale);  // 宽度设置为屏幕短边乘以比例
		win.setAttributes(lp);
	}


}
