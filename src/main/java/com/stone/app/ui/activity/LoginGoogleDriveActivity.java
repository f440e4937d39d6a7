/*
 * Runs a Google Drive sign-in screen. On creation it clears web view caches, sets up the header
 * and an embedded web view, then picks a path. If a stored token pair exists, it refreshes that
 * pair. Otherwise it either exchanges a code that arrived in the launch intent or opens the
 * authorization URL in the system browser. The browser returns through a VIEW intent whose URI
 * carries a "code" query parameter, and onNewIntent exchanges that code. NetdiskGoogleDriveUtils
 * and the web view report back through handlerFragmentChild using numeric what-codes. Most codes
 * show msg.obj in the token TextView; 100 also closes the screen and 200 starts a token exchange.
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
import com.stone.util.NetdiskBoxDriveUtils;
import com.stone.util.NetdiskGoogleDriveUtils;

import java.io.File;

public class LoginGoogleDriveActivity extends BaseActivity {

	private static final String TAG = LoginGoogleDriveActivity.class.getSimpleName();

	private Context mContext;
	
	private AppX5WebView appX5WebViewNetdisk;

	private CustomDialogProgressLoading mCustomDialogLoading;
	/**
	 * Latest authorization code. It stays "" until getAuthCode or a 200 message sets it. It
	 * becomes null when a redirect URI has no "code" parameter, which TextUtils.isEmpty treats the
	 * same as empty.
	 */
	private String code = "";
	/**
	 * Filled in initView right before the browser may be opened with it.
	 */
	private String strAuthCodeURL;
	private boolean booFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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

	// ----------------------------------------------------------
	// 初始化AppView
	// ----------------------------------------------------------
	private void initView() {
		showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.networkdisk_googledrive));
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackForResult();
			}
		});
		hideHeaderButtonRight(true);

		findViewById(R.id.viewTestBar).setVisibility(View.GONE);
		
		initWebView();
		// Must run before the branch below, so a launch that already carries the redirect URI goes
		// straight to the token exchange instead of reopening the browser.
		getAuthCode();
		strAuthCodeURL = NetdiskGoogleDriveUtils.getAuthorizationURL();
		// Both stored tokens must be non-empty to take the refresh path; if either is missing, the
		// code or the browser path is used.
		if (!TextUtils.isEmpty(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveAccessToken())
				&& !TextUtils.isEmpty(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveRefreshToken())) {
			new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getRefreshToken();
		} else {
			if (TextUtils.isEmpty(code)) {
				// With no code yet, the code arrives later through onNewIntent when the browser
				// redirects back.
				DeviceUtils.gotoSystemWebView(LoginGoogleDriveActivity.this, strAuthCodeURL);
			} else {
                ((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
                new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
            }
		}

		findViewById(R.id.buttonRefreshToken).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getRefreshToken();
			}
		});
		findViewById(R.id.buttonFileList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileList("");
			}
		});
		findViewById(R.id.buttonFileUpload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a fixed sample drawing from the app sample folder, with an empty string as
				// the first argument.
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileUpload("", new File(ApplicationStone.getInstance().getAppSamplePath() + "/CH_GPS_Fire Pump.dwg"));
			}
		});
		findViewById(R.id.buttonFileUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current time in milliseconds makes each press produce a distinct folder
				// name, for example "Folder1700000000000".
				new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getCreteFolder("", "Folder" + System.currentTimeMillis());
			}
		});
	}

	/**
	 * Builds the non-cancelable loading dialog lazily on first use and reuses that instance
	 * afterwards; its own cancel button hides it.
	 */
	private void showDataLoadingProgress() {
		try {
			if (mCustomDialogLoading == null) {
				CustomDialogProgressLoading.Builder builderLoading = new CustomDialogProgressLoading.Builder(mContext);
				mCustomDialogLoading = builderLoading.setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDataLoadingProgress();
					}
				});
			}
			mCustomDialogLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Safe to call before the dialog was ever built, and exceptions from dismiss are only printed.
	 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the web view callbacks once the activity is gone, so the clients here no longer
		// hold the activity.
		AppX5WebView.releaseAllWebViewCallback(appX5WebViewNetdisk);
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same finish path as the header button.
		goBackForResult();
	}

	private void goBackForResult() {
		AppManager.getInstance().finishActivity(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent because getAuthCode reads getIntent(). Without this it would
		// keep parsing the original launch intent and miss the new redirect.
		setIntent(intent);

		getAuthCode();
		
		if (!TextUtils.isEmpty(code)) {
            ((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
            new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
        }
	}

	/**
	 * Updates code only for ACTION_VIEW intents with data; any other intent leaves the previous
	 * value. For example, a URI ending in "?code=abc" yields "abc", and one with no code parameter
	 * yields null.
	 */
	private void getAuthCode() {
		// 获取 Intent
		Intent intent = getIntent();
		String intentAction = intent.getAction();

		// 判断该Activity是从哪里来的
		if (Intent.ACTION_VIEW.equals(intentAction)) {// 当它通过 URL 协议来打开的
			Uri uri = intent.getData();            // 获取 URI
			if (uri != null) {
				// 获取 URI 中指定的参数值
				code = uri.getQueryParameter("code");
				// Logs only whether a code arrived, never the code itself.
				Log.d("GoogleDrive", "code received=" + !TextUtils.isEmpty(code));
			}
		}
	}

	/**
	 * Created as a field initializer, so it binds to the Looper of the thread building the
	 * activity. Every case below therefore touches views on that thread.
	 */
	private Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by the chrome client when page progress reaches 100.
			case 0:
				hideDataLoadingProgress();
				break;
				
			// Shows the text, then finishes the activity.
			case 100:
				((TextView) findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
				goBackForResult();
				break;
			// Cases 110 to 180 and 400 to 408 only display msg.obj and each expects it to be
			// non-null.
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

			// Carries a code from the web view redirect. A null obj is ignored; otherwise the code
			// is shown and exchanged, the same way onNewIntent does.
			case 200:
				try {
					if (msg.obj != null) {
						code = msg.obj.toString();
						((TextView) findViewById(R.id.textViewAccessToken)).setText(code);
						new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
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
			// Also absorbs message 1, which onPageFinished sends.
			default:
				break;
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		appX5WebViewNetdisk = AppX5WebView.findWebViewById(LoginGoogleDriveActivity.this, R.id.appX5WebViewNetdisk);
		appX5WebViewNetdisk.setWebViewClient(new GstarWebClient());
		appX5WebViewNetdisk.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Intermediate progress values are ignored, so the loading dialog is hidden only
				// once a page fully loads.
				if (100 == newProgress) {
					handlerFragmentChild.sendEmptyMessage(0);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public class GstarWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.e(TAG, "WebView地址信息＝" + url);
			// A URL containing the redirect constant is never loaded. Its code parameter is posted
			// as message 200, and returning true stops the web view.
			if (url.trim().contains(NetdiskBoxDriveUtils.REDIRECT_URI)) {
				Uri uri = Uri.parse(url);
				String strOauthCode = uri.getQueryParameter("code");
				
				Message message = handlerFragmentChild.obtainMessage();
				message.what = 200;
				message.obj = strOauthCode;
				handlerFragmentChild.sendMessage(message);
				return true;
			}
			// Every other URL is loaded explicitly into the same view.
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			handlerFragmentChild.sendEmptyMessage(1);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			CustomDialog dialogAlert = new CustomDialog.Builder(mContext).setTitle(error.toString())
					.setPositiveButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							handler.cancel();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							handler.cancel();
						}
					}).create();
			// Back and outside taps cannot close the dialog, so the user has to press one of its
			// two buttons.
			dialogAlert.setCancelable(false);
			dialogAlert.show();
		}
	}
}
