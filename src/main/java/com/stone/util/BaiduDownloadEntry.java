/*
 * Runs one list call of BaiduPCSClient on the AsyncTask worker and reports to the Handler on the
 * UI thread. The loading dialog is shown by the constructor and closed in onPostExecute. Its
 * cancel button only sets mCanceled: a call not yet started is skipped, and one already running
 * finishes, with its result dropped. State flows from doInBackground to onPostExecute through
 * mListFileInfos, mErrorMsg and mCanceled.
 */
package com.stone.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSClient;
import com.stone.app.ui.view.CustomDialogProgressLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one Baidu folder, sorted by name. The constructor shows a progress dialog, so build this where mContext's
 * UI can be touched. Results go to mHandler as 200 (List<BaiduPCSActionInfo.PCSCommonFileInfo>) on success,
 * 400 (the error message) on failure and 777 on cancel.
 */
public class BaiduDownloadEntry extends AsyncTask<Void, Integer, Boolean> {

	private Context mContext;
	private Handler mHandler;

	private BaiduPCSClient mApi;
	private CustomDialogProgressLoading mCustomDialogLoading;

	private String mPath;
	/**
	 * Replaced by the server's list on success; stays empty otherwise.
	 */
	private List<BaiduPCSActionInfo.PCSCommonFileInfo> mListFileInfos = new ArrayList<BaiduPCSActionInfo.PCSCommonFileInfo>();
	/**
	 * Holds "<errorCode> <message>", an exception message, or "Canceled" after the cancel button.
	 */
	private String mErrorMsg = "";
	/**
	 * Set on the UI thread by the cancel button and read by both doInBackground and onPostExecute.
	 */
	private boolean mCanceled = false;

	public BaiduDownloadEntry(Context context, Handler handler, BaiduPCSClient api, String path) {
		mContext = context;
		mHandler = handler;
		mApi = api;
		mPath = path;

		showDataLoadingProgress();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Cancelling before the worker starts skips the request entirely.
			if (mCanceled) {
				return false;
			}

			// Sorted by name, ascending, on the server side.
			BaiduPCSActionInfo.PCSListInfoResponse response = mApi.list(mPath, "name", "asc");
			// errorCode 0 is the only success; any other code yields a 400 message such as "31066
			// file does not exist".
			if (response.status.errorCode == 0) {
				mListFileInfos = response.list;
				return true;
			}
			mErrorMsg = response.status.errorCode + " " + response.status.message;
		} catch (Exception e) {
			// Some exceptions carry no message, so the class name from toString is used instead.
			mErrorMsg = e.getMessage() == null ? e.toString() : e.getMessage();
		}
		return false;
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		hideDataLoadingProgress();
		// The flag is checked here again because cancel may come while the call runs.
		if (!mCanceled) {
			Message listMsg = mHandler.obtainMessage();
			if (success) {
				listMsg.what = 200;
				listMsg.obj = mListFileInfos;
			} else {
				listMsg.what = 400;
				listMsg.obj = mErrorMsg;
			}
			mHandler.sendMessage(listMsg);
		} else {
			// When cancelled, only 777 is sent and the listing is dropped.
			mHandler.sendEmptyMessage(777);
		}
	}

	private void showDataLoadingProgress() {
		try {
			if (mCustomDialogLoading == null) {
				// The dialog cannot be dismissed by back key or outside tap, so its cancel button
				// is the only way out before the call returns.
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
				.setTitle("")
				.setCancelable(false)
				.create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDataLoadingProgress();
						// The dialog is closed at once; the result comes later as 777 from
						// onPostExecute.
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
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
