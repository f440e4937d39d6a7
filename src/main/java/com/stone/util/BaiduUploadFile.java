/*
 * Uploads one local file into a remote folder of a PCS network disk in the background with a modal
 * progress dialog, then reports the outcome to a Handler. The constructor derives the remote path
 * and shows the dialog, and doInBackground replaces any remote file of the same name.
 * onPostExecute hides the dialog and sends one message, and the cancel button shares mCanceled and
 * mErrorMsg with it.
 */
package com.stone.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSClient;
import com.baidu.pcs.BaiduPCSStatusListener;
import com.kantu.jyss.R;
import com.stone.app.ui.view.CustomDialogProgressLoading;

import java.io.File;

public class BaiduUploadFile extends AsyncTask<Void, Integer, Boolean> {

	private Context mContext;
	private Handler mHandler;

	private BaiduPCSClient mApi;
	private CustomDialogProgressLoading mCustomDialogLoading;

	private String mUploadFilePath;
	private String mLocalPath;
	private String mErrorMsg = "";
	private boolean mCanceled = false; 

	public BaiduUploadFile(Context context, Handler handler, BaiduPCSClient api, String upPath, File uploadFile) {
		mContext = context;
		mHandler = handler;
		mApi = api;
		// The remote path keeps the local file name: upPath "/apps/x" and file "c.txt" give
		// "/apps/x/c.txt".
		mUploadFilePath = upPath + File.separator + uploadFile.getName();
		mLocalPath = uploadFile.getPath();

		// The dialog is shown from the constructor, so the task has to be built on the UI thread.
		showDataLoadingProgress();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			
			// The cancel flag is read here only before the transfer; a cancel during the upload
			// lets it finish, and onPostExecute then reports 777.
			if (mCanceled) {
				return false;
			}
			
			BaiduPCSActionInfo.PCSFileInfoResponse resPONSR = null;

			// Deletes the remote file first so the upload replaces it; the delete's result is not
			// checked, so a missing remote file does not stop the upload.
			mApi.deleteFile(mUploadFilePath);
			
			BaiduPCSStatusListener listener = new BaiduPCSStatusListener() {				
				@Override
				public void onProgress(long bytes, long total) {
					publishProgress(Math.round(bytes / total) * 100);
				}
			};
			
			resPONSR = mApi.uploadFile(mLocalPath, mUploadFilePath, listener);

			// An errorCode of 0 in the status means success; otherwise the status message becomes
			// the failure text.
			if (resPONSR.status.errorCode == 0) {
				return true;
			}

			mErrorMsg = resPONSR.status.message;

		} catch (Exception e) {
			mErrorMsg = e.getMessage();
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	/**
	 * Success sends what 202 with the local path, failure sends 402 with mErrorMsg, and a cancel
	 * sends empty message 777 whatever the outcome.
	 */
	@Override
	protected void onPostExecute(final Boolean success) {
		hideDataLoadingProgress();
		if (!mCanceled) {
			if (success) {
				Message uploadMsg = mHandler.obtainMessage();
				uploadMsg.what = 202;
				uploadMsg.obj = mLocalPath;
				mHandler.sendMessage(uploadMsg);
			} else {
				Message uploadMsg = mHandler.obtainMessage();
				uploadMsg.what = 402;
				uploadMsg.obj = mErrorMsg;
				mHandler.sendMessage(uploadMsg);
			}
		}else {
			mHandler.sendEmptyMessage(777);
		}
	}

	private void showDataLoadingProgress() {
		try {
			if(mCustomDialogLoading == null){
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
				.setTitle(mContext.getString(R.string.networkdisk_uploadfile))
				.setCancelable(false)
				.create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDataLoadingProgress();
						mCanceled = true;
						mErrorMsg = "Canceled";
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
