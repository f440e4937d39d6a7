/*
 * Runs a Dropbox sign-in screen. If both an access token and a refresh token are stored, it asks
 * NetdiskDropBoxDriveUtils to refresh them. Otherwise it either opens the authorization URL in the
 * system browser or trades a code carried by the launching intent for a token. Every network
 * result comes back as a Message to handlerFragmentChild, which shows the payload in
 * textViewAccessToken and hides the loading dialog on what 0. It also starts a code exchange on
 * what 200 and closes the screen on what 100. A code can arrive from the starting intent, from a
 * later intent in onNewIntent, or from a redirect caught by GstarWebClient.
 */
package com.stone.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.AppX5WebView;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DeviceUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;

import java.io.File;

/**
 * ====Description:DropBox云盘登录界面
 *
 */
public class LoginDropBoxDriveActivity extends BaseActivity {

	private static final String TAG = LoginDropBoxDriveActivity.class
			.getSimpleName();

	private Context mContext;

	private AppX5WebView appX5WebViewNetdisk;
	private String strAuthCodeURL;
	/**
	 * Authorization code read from intent data or a web view redirect. It may become null when the
	 * query parameter is missing. TextUtils.isEmpty treats null and "" alike, and that check
	 * decides between opening the browser and exchanging the code.
	 */
	private String code = "";
	private boolean booFirst = true;

	private CustomDialogProgressLoading mCustomDialogLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard stays hidden on entry, and the window resizes rather than pans when it
		// opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		try {
			setContentLayout(R.layout.activity_login_netdisk_drive);
			mContext = this;
			ApplicationStone.getInstance().clearWebViewCacheAll();
			initView();
		} catch (Exception e) {
			ToastUtils.showToastPublic(getString(R.string.app_webview_error));
			AppManager.getInstance().finishActivity(this);
		}
	}

	private void initView() {
		showBaseHeader();
		this.getHeaderTextViewTitle().setText(mContext.getString(R.string.networkdisk_dropbox));
		this.hideHeaderButtonLeft(false);
		this.getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				goBackForResult();
			}
		});

		this.hideHeaderButtonRight(true);

		findViewById(R.id.viewTestBar).setVisibility(View.GONE);
		// The dialog goes up before the web view is wired. It is dismissed by message 0, sent when
		// page progress reaches 100, or by the dialog's own cancel button.
		showDataLoadingProgress();

		initWebView();
		// This must run before the branch below, which reads the code it fills in from
		// getIntent().
		getAuthCode();
		strAuthCodeURL = NetdiskDropBoxDriveUtils.getAuthorizationURL();
		//1、判断AccessToken存不存在，不存在进入步骤[授权码]
		if ((!TextUtils.isEmpty(NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveAccessToken())) &&
				(!TextUtils.isEmpty(NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveRefreshToken()))) {
            //刷新ACCESS TOKEN
			NetdiskDropBoxDriveUtils netdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild);
			netdiskDropBoxDriveUtils.getRefreshToken();
		} else {
			// A missing code sends the user to the browser. A present one is shown and exchanged
			// at once.
			if (TextUtils.isEmpty(code)) {
				//获取网盘授权接入
				DeviceUtils.gotoSystemWebView(this, strAuthCodeURL);
			} else {
				//已有授权码，换取 Access Token
				((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
				NetdiskDropBoxDriveUtils netdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild);
				netdiskDropBoxDriveUtils.getAccess_token(code);
			}
		}
		//刷新ACCESS TOKEN
		findViewById(R.id.buttonRefreshToken).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click builds a new utils instance bound to the same handler, so every
				// result lands in handlerFragmentChild.
				NetdiskDropBoxDriveUtils netdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild);
				netdiskDropBoxDriveUtils.getRefreshToken();
			}
		});
		//获取云盘的文件列表
		findViewById(R.id.buttonFileList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NetdiskDropBoxDriveUtils netdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild);
				netdiskDropBoxDriveUtils.getFileList("");
			}
		});
		//云盘文件上传
		findViewById(R.id.buttonFileUpload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NetdiskDropBoxDriveUtils netdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild);
				// Uploads a fixed sample file from the app sample path, passing an empty first
				// argument as the file-list call does.
				netdiskDropBoxDriveUtils.getFileUpload("", new File(ApplicationStone.getInstance().getAppSamplePath() + "/CH_GPS_Fire Pump.dwg"));
			}
		});
		//云盘文件夹创建
		findViewById(R.id.buttonFileUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NetdiskDropBoxDriveUtils netdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild);
				// Appending System.currentTimeMillis() gives each tap a distinct folder name, such
				// as Folder followed by the millisecond count.
				netdiskDropBoxDriveUtils.getCreteFolder("", "Folder" + System.currentTimeMillis());
			}
		});
	}

	private void showDataLoadingProgress() {
		try {
			// The dialog is built once and reused, so later calls only show it again. Its cancel
			// button routes to hideDataLoadingProgress.
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
						.setTitle("")
						.setCancelable(false)
						.create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
						hideDataLoadingProgress();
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
			// Does nothing when the dialog was never built, for example if setup failed before
			// showDataLoadingProgress ran.
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, the main
	 * thread. That lets handleMessage update views directly.
	 */
	private Handler handlerFragmentChild = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					hideDataLoadingProgress();
					break;
				// Shows the result, then closes the screen through AppManager.
				case 100:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					goBackForResult();
					break;
				// This case and the display-only cases after it call msg.obj.toString(), so they
				// expect the sender to set a non-null obj.
				case 110:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 120:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 130:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 140:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 150:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 160:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 170:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 180:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				// Stores the code received from the web view redirect and starts the exchange for
				// a token. A null obj is ignored, and exceptions are caught so the handler keeps
				// running.
				case 200:
					try {
						if (msg.obj != null) {
							code = msg.obj.toString();
							((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
							NetdiskDropBoxDriveUtils netdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild);
							netdiskDropBoxDriveUtils.getAccess_token(code);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 400:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 401:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 402:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 403:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 404:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 405:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 406:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 407:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 408:
					((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches callbacks from the embedded web view as the activity is destroyed.
		AppX5WebView.releaseAllWebViewCallback(appX5WebViewNetdisk);
	}

	/**
	 * The system back key behaves like the header's left button and finishes through AppManager.
	 */
	public void onBackPressed() {
		goBackForResult();
	}

	private void goBackForResult() {
		AppManager.getInstance().finishActivity(this);
	}

	protected void onNewIntent(Intent paramIntent) {
		super.onNewIntent(paramIntent);
		// setIntent makes getIntent() return the new intent, which getAuthCode reads. Without it
		// the code would come from the original launch intent.
		setIntent(paramIntent);
		getAuthCode();
		// The exchange runs only when code is non-empty after reading the new intent.
		if (!TextUtils.isEmpty(code)) {
			((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
			NetdiskDropBoxDriveUtils netdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild);
			netdiskDropBoxDriveUtils.getAccess_token(code);
		}
	}

	private void getAuthCode() {
		Intent intent = getIntent();
		// Only VIEW intents with data are read. Any other intent leaves code at its previous
		// value.
		if ("android.intent.action.VIEW".equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				// For a data URI whose query is code=abc123, code becomes abc123. A URI without
				// that parameter sets code to null.
				code = uri.getQueryParameter("code");
				Log.d("DropBoxDrive", "code=" + code);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		appX5WebViewNetdisk = AppX5WebView.findWebViewById(this, R.id.appX5WebViewNetdisk);
		appX5WebViewNetdisk.setWebViewClient(new GstarWebClient());
		appX5WebViewNetdisk.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Reaching 100 percent sends message 0, which hides the loading dialog.
				if (100 == newProgress)
					handlerFragmentChild.sendEmptyMessage(0);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Watches navigation in the embedded web view and turns a redirect to
	 * NetdiskDropBoxDriveUtils.REDIRECT_URI into a code message.
	 */
	public class GstarWebClient extends WebViewClient {
		public GstarWebClient() {
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.e(TAG, "WebView地址信息＝" + url);
			// The URL is trimmed and then matched by substring. On a match, the code query
			// parameter is posted as message 200, and returning true stops the web view from
			// loading the redirect.
			if (url.trim().contains(NetdiskDropBoxDriveUtils.REDIRECT_URI)) {
				String code = Uri.parse(url).getQueryParameter("code");
				Message message = handlerFragmentChild.obtainMessage();
				message.what = 200;
				message.obj = code;
				handlerFragmentChild.sendMessage(message);
				return true;
			}
			view.loadUrl(url);
			return false;
		}

		public void onPageFinished(WebView view, String url) {
			handlerFragmentChild.sendEmptyMessage(1);
		}

		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
			final CustomDialog dialog = new CustomDialog.Builder(mContext)
					.setTitle(error.toString())
					.setPositiveButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							handler.cancel();
						}
					})
					.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							handler.cancel();
						}
					})
					.create();
			// The dialog cannot be dismissed by back or an outside tap. The SslErrorHandler is
			// released only through one of its two buttons.
			dialog.setCancelable(false);
			dialog.show();
		}
	}
}
