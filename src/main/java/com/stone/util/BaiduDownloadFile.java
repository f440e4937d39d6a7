/*
 * Downloads one file from a PCS network disk in the background while a modal progress dialog is
 * shown, then reports the outcome to a Handler. The constructor builds the local target path and
 * shows the dialog. doInBackground deletes any old local copy and streams the remote file into it.
 * onPostExecute hides the dialog and sends one message, and the cancel button shares the mCanceled
 * and mErrorMsg fields with both steps.
 */
package com.stone.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSClient;
import com.baidu.pcs.BaiduPCSStatusListener;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.FileUtils;
import com.stone.tools.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaiduDownloadFile extends AsyncTask<Void, Integer, Boolean> {

	private Context mContext;
	private Handler mHandler;

	private BaiduPCSClient mApi;
	private CustomDialogProgressLoading mCustomDialogLoading;

	private FileOutputStream mFos;

	private String mPath;
	private String mLocalPath;
	private String mErrorMsg = "";
	private boolean mCanceled = false;
	private boolean boolDownloadAndOpen = false;

	private ImageView mView ;
	private Drawable mDrawable ;

	public BaiduDownloadFile(Context context, Handler handler, BaiduPCSClient api, FileModel_NetworkDisk vector,
			String upPath, boolean downloadAndOpen, ImageView v) {

		mContext = context;
		mHandler = handler;
		boolDownloadAndOpen = downloadAndOpen;
		mApi = api;

		mView = v ;
		
		mPath = vector.getFilePath_network();

		// The file goes under the download folder for upPath, in a subfolder named by the MD5 of
		// the remote path, so equal file names from different remote folders don't collide; remote
		// "/a/b.pdf" ends up as <folder>/<md5>/b.pdf.
		mLocalPath = ApplicationStone.getInstance().getAppBaiduPathDownload(upPath) + File.separator + StringUtils.getMD5String(mPath);
		FileUtils.createDir(mLocalPath);
		mLocalPath += File.separator + FileUtils.getFileName(mPath);
		
		// The dialog is shown from the constructor, so the task has to be built on the UI thread.
		showDataLoadingProgress();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			
			// mCanceled is read here only before the transfer starts; a cancel after this point
			// lets the transfer run to its end.
			if (mCanceled) {
				return false;
			}
			
			FileUtils.deleteFile(mLocalPath);
			
			BaiduPCSStatusListener listener = new BaiduPCSStatusListener() {				
				@Override
				public void onProgress(long bytes, long total) {
					publishProgress(Math.round(bytes / total) * 100);
				}
			};
			
			BaiduPCSActionInfo.PCSSimplefiedResponse res_download = mApi.downloadFileFromStream(mPath, mLocalPath, listener);
			// An errorCode of 0 means success; any other code keeps the service's message for the
			// failure report.
			if (res_download.errorCode == 0) {
				return true;					
			}else {
				mErrorMsg = res_download.message;
				return false;
			}
		} catch (Exception e) {
			mErrorMsg = e.getMessage();
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	/**
	 * Runs on the UI thread. Success sends what 201 with the local path, plus arg1 100 when the
	 * file should be opened or -100 otherwise. Failure sends 401 with mErrorMsg, and a cancel
	 * sends empty message 777 whatever the result.
	 */
	@Override
	protected void onPostExecute(final Boolean success) {
		hideDataLoadingProgress();
		if (!mCanceled) {
			if (success) {
				Message downMsg = mHandler.obtainMessage();
				downMsg.what = 201;
				if(boolDownloadAndOpen) {
					downMsg.arg1 = 100;
				}else{
					downMsg.arg1 = -100;
				}
				downMsg.obj = mLocalPath;
				mHandler.sendMessage(downMsg);

				if(mView != null && mDrawable != null) {
					mView.setImageDrawable(mDrawable);
				}
				
			} else {
				Message downMsg = mHandler.obtainMessage();
				downMsg.what = 401;
				downMsg.obj = mErrorMsg;
				mHandler.sendMessage(downMsg);
			}
		}else {
			mHandler.sendEmptyMessage(777);
		}
	}

	private void showDataLoadingProgress() {
		try {
			if(mCustomDialogLoading == null){
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
				.setTitle(mContext.getString(R.string.networkdisk_downloadfile))
				.setCancelable(false)
				.create();
				// Cancel hides the dialog and sets the flags that doInBackground and onPostExecute
				// read.
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDataLoadingProgress();
						mCanceled = true;
						mErrorMsg = "Canceled";
						if (mFos != null) {
							try {
								mFos.close();							
							} catch (IOException e) {
							}
						}
					}
				});
			}

			mCustomDialogLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	private void hideDataLoadingProgress() {
		try {
			if(mCustomDialogLoading != null){
				mCustomDialogLoading.dismiss();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
