/*
 * Offers a bottom popup for picking a photo from the album, taking one with the camera, or
 * cancelling, and starts the matching Activity. initImageCapturePopup must run before
 * imageCapturePopupShow: it creates the popup, wires the three buttons and adds a dimming shadow
 * view to the given parent, which must be a ViewGroup. A button tap dismisses the popup, which
 * also hides the shadow, and then acts on its type. Album and camera use startActivityForResult
 * with LOCAL_ALBUM or CAMERA_CAPTURE as request codes, so results reach the hosting Activity's
 * onActivityResult. Nothing is started when the context is not an Activity.
 */
package com.stone.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.ImageChooseActivity;

import java.io.File;
import java.io.IOException;

public class ImageCaptureHelper
{
    /**
     * LOCAL_ALBUM and CAMERA_CAPTURE serve both as button types for MyOnClickListener and as
     * request codes returned to onActivityResult.
     */
    public static final int LOCAL_ALBUM = 1;
    public static final int CAMERA_CAPTURE = 2;
    public static final int PREVIEW = 3;
    public static final int ROTATING = 4;
    private static final int CANCEL = 5;
    public static final int PUBLIC_CHOOSE_PHOTO = 111;
    /**
     * Joined to the file name with no separator, so it needs a trailing slash: "/x/img/" gives
     * "/x/img/tmp_image.jpg".
     */
    private String mImageDir;
    private Bundle intentParams;
    /**
     * Set on each camera launch to the target the camera app writes into.
     */
    private File file = null;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private View mParent;
    private LinearLayout mShadow;
    private Animation mShadowEnter;
    private Animation mShadowExit;
    private PopupWindow mPhotoChoosePopup;

    public ImageCaptureHelper(Context context, String imageDir)
    {
        this.mImageDir = imageDir;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mShadowEnter = AnimationUtils.loadAnimation(context, R.anim.shadow_enter);
        mShadowExit = AnimationUtils.loadAnimation(context, R.anim.shadow_exit);
    }

    /**
     * The cast below throws ClassCastException if v is not a ViewGroup. The shadow is added to v
     * as a full-size child and starts hidden.
     */
    public void initImageCapturePopup(View v)
    {
        this.mParent = v;
        View popup_photo_choose = mLayoutInflater.inflate(R.layout.popup_choose_pic, null);
        if (mPhotoChoosePopup == null)
        {
            // The popup is focusable and fills its parent; it is created only on the first call.
            mPhotoChoosePopup = new PopupWindow(popup_photo_choose, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        mPhotoChoosePopup.setBackgroundDrawable(new BitmapDrawable());
        mPhotoChoosePopup.setOutsideTouchable(true);
        mPhotoChoosePopup.setAnimationStyle(R.style.popup_photo_animation);
        mShadow = (LinearLayout) mLayoutInflater.inflate(R.layout.popup_shadow, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mShadow.setLayoutParams(params);
        ((ViewGroup)mParent).addView(mShadow);
        mShadow.setVisibility(View.GONE);
        // Any dismissal, by button, outside touch or back key, hides the shadow and plays its exit
        // animation.
        mPhotoChoosePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                mShadow.setVisibility(View.GONE);
                mShadow.startAnimation(mShadowExit);
            }
        });

        Button buttonPhotograph = (Button) popup_photo_choose.findViewById(R.id.buttonPhotograph);
        Button buttonLocalPhoto = (Button) popup_photo_choose.findViewById(R.id.buttonLocalPhoto);
        Button buttonCancel = (Button) popup_photo_choose.findViewById(R.id.buttonCancel);

        buttonPhotograph.setOnClickListener(new MyOnClickListener(CAMERA_CAPTURE));
        buttonLocalPhoto.setOnClickListener(new MyOnClickListener(LOCAL_ALBUM));
        buttonCancel.setOnClickListener(new MyOnClickListener(CANCEL));
    }

    public void imageCapturePopupShow()
    {
        // The popup must already exist, so initImageCapturePopup has to run first or this throws
        // NullPointerException.
        if (!mPhotoChoosePopup.isShowing())
        {
            //阴影
            mPhotoChoosePopup.getContentView().measure(0, 0);
            // The y offset -(height - 1) moves the popup up from the anchor's bottom edge. For
            // example, a measured height of 600 gives -599, putting the popup's top 599 pixels
            // above that edge.
            int height = mPhotoChoosePopup.getContentView().getMeasuredHeight();
            mPhotoChoosePopup.showAsDropDown(mParent, 0, -(height - 1));
            mPhotoChoosePopup.update();
            mShadow.setVisibility(View.VISIBLE);
            mShadow.startAnimation(mShadowEnter);
        }
    }

    /**
     * Dismisses the popup first, so the shadow is hidden before another Activity opens or the
     * cancel callback runs.
     */
    private class MyOnClickListener implements View.OnClickListener
    {

        private int type;

        public MyOnClickListener(int type)
        {
            this.type = type;
        }

        @Override
        public void onClick(View v)
        {
            if (mPhotoChoosePopup != null)
            {
                mPhotoChoosePopup.dismiss();
            }

            switch (type)
            {
                case LOCAL_ALBUM:
                    setLocalPhoto(mContext);
                    break;
                case CAMERA_CAPTURE:
                    setCameraPhoto(mContext);
                    break;
                case CANCEL:
                    if (choosePictureInterface != null)
                    {
                        choosePictureInterface.cancelChoosePicture();
                    }
                    break;
            }
        }
    }

    /**
     * These extras are copied into the ImageChooseActivity intent, so set them before the album
     * button is tapped.
     */
    public void setParams(Bundle o)
    {
        this.intentParams = o;
    }

    private void setLocalPhoto(Context context)
    {
        if (FileUtils.isSDExist())
        {
            try
            {
                Intent getPhotoIntent = new Intent(Intent.ACTION_PICK, null);
                getPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                // With an Activity context the pick intent is replaced by an explicit
                // ImageChooseActivity intent; with any other context nothing is started.
                if (context instanceof Activity)
                {
                    getPhotoIntent = new Intent(context, ImageChooseActivity.class);

                    if (intentParams != null)
                    {
                        getPhotoIntent.putExtras(intentParams);
                    }
                    ((Activity) context).startActivityForResult(getPhotoIntent, LOCAL_ALBUM);
                }
            } catch (ActivityNotFoundException e)
            {
                ToastUtils.toastShort(context, mContext.getResources().getString(R.string.toast_picture_not_find));
            }
        } else
        {
            ToastUtils.toastShort(context, mContext.getResources().getString(R.string.app_sdcard_none));
        }
    }

    private void setCameraPhoto(Context context)
    {
        if (FileUtils.isSDExist())
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            file = new File(getImagePath());

            try
            {
                if (!file.getParentFile().exists())
                {
                    file.getParentFile().mkdirs();
                }

                if (!file.exists())
                {
                    file.createNewFile();
                }

                // The URI from FileProvider7 is passed as EXTRA_OUTPUT, so the camera app writes
                // the photo into file.
                Uri uri = FileProvider7.getUriForFile(ApplicationStone.getInstance(), file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } catch (IOException e1)
            {
                e1.printStackTrace();
            }

            try
            {
                if (context instanceof Activity)
                {
                    ((Activity) context).startActivityForResult(intent, CAMERA_CAPTURE);
                }

            } catch (ActivityNotFoundException e)
            {
                ToastUtils.toastShort(context, mContext.getResources().getString(R.string.toast_picture_no_camera));
            }
        } else
        {
            ToastUtils.toastShort(context, mContext.getResources().getString(R.string.app_sdcard_none));
        }
    }

    /**
     * The name is fixed, so each capture overwrites the previous photo in mImageDir.
     */
    public String getImagePath()
    {
        return mImageDir + "tmp_image.jpg";
    }

    /**
     * Built from ApplicationStone's temp path with a fixed name; it does not depend on an
     * instance's mImageDir.
     */
    public static String getTempCameraPhotoPath()
    {
        return ApplicationStone.getInstance().getAppTempPath() + "temp_image.jpg";
    }

    public static String getTempCutPhotoPath()
    {
        return ApplicationStone.getInstance().getAppTempPath() + "cut_image.jpg";
    }

    /**
     * Called only from the cancel button; when it is null, cancelling just dismisses the popup.
     */
    private ChoosePictureInterface choosePictureInterface = null;

    public void setChoosePictureInterface(ChoosePictureInterface choosePictureInterface)
    {
        this.choosePictureInterface = choosePictureInterface;
    }

    public interface ChoosePictureInterface
    {
        void cancelChoosePicture();
    }
}
