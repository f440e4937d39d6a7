/*
 * Runs the Baidu Drive OAuth login inside an embedded web view. onCreate builds the screen and
 * loads the authorization URL with a loading dialog shown, and the chrome client hides that dialog
 * when progress reaches 100. GstarWebClient intercepts the redirect that carries access_token,
 * session_secret and session_key and posts it to handlerFragmentChild as message 200. That handler
 * parses the token, stores it or clears it through NetdiskBaiduDriveUtils, posts an EventBus
 * event, and posts message 100, which shows the token and closes the screen.
 */
package com.stone.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.stone.app.model.EventBusData;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.AppX5WebView;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.EventBusUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.util.NetdiskBaiduDriveUtils;

/**
 * 登录认证百度网盘
 */
public class LoginBaiduDriveActivity extends BaseActivity
{
	/**
	 * Log tag; the logged URL is blanked when it contains access_token.
	 */
	private static final String TAG = "LoginBaiduDriveActivity";
	/** Context */
	private Context mContext;
	/**
	 * 创建自定义模式Loading
	 */
	private CustomDialogProgressLoading mCustomDialogLoading = null;
	@SuppressWarnings("unused")
	private String strAuthCodeURL;
	/** WebView控件 */
	private AppX5WebView appX5WebViewNetdisk;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window resizes for the soft keyboard, and the keyboard starts hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Any exception during layout or web view setup shows an error toast and closes the
		// activity instead of crashing.
		try {
			setContentLayout(R.layout.activity_login_netdisk_drive);
			mContext = this;
			// Runs before initView, so the clearing happens before the authorization URL is
			// loaded.
			ApplicationStone.getInstance().clearWebViewCacheAll();
			initView();
		} catch (Exception e) {
			ToastUtils.showToastPublic(getString(R.string.app_webview_error));
			AppManager.getInstance().finishActivity(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Runs after super.onDestroy and receives the web view field, which is still null if
		// initView never reached initWebView.
		AppX5WebView.releaseAllWebViewCallback(appX5WebViewNetdisk);
	}

	@Override
	public void onBackPressed()
	{
		// Back goes through AppManager, the same path as the header's left button.
		goBackForResult();
	}

	/** 返回调用 */
	private void goBackForResult(){
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView(){
		showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.networkdisk_baidu));

		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				goBackForResult();
			}
		});
		hideHeaderButtonRight(true);

		findViewById(R.id.viewTestBar).setVisibility(View.GONE);

		// Shown before the web view exists; it is hidden when message 0 arrives after progress
		// reaches 100.
		showDataLoadingProgress();
		initWebView();
		strAuthCodeURL = NetdiskBaiduDriveUtils.getAuthorizationURL();
		appX5WebViewNetdisk.loadUrl(strAuthCodeURL);

		findViewById(R.id.buttonRefreshToken).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.buttonFileList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.buttonFileUpload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.buttonFileUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 显示 数据加载
	 */
	private void showDataLoadingProgress()
	{
		try {
			if (null == mCustomDialogLoading) {
				// Built once and reused on later calls. It cannot be dismissed by back or an
				// outside tap; only its cancel button or hideDataLoadingProgress closes it.
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hideDataLoadingProgress();
					}
				});
			}
			mCustomDialogLoading.show();
		} catch (Exception e) {
			// A failure to show the dialog is only printed; loading continues without it.
			e.printStackTrace();
		}
	}
	/**
	 * 隐藏 数据加载
	 */
	private void hideDataLoadingProgress() {
		try {
			if (null != mCustomDialogLoading) {
				mCustomDialogLoading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		appX5WebViewNetdisk = AppX5WebView.findWebViewById(this, R.id.appX5WebViewNetdisk);
		appX5WebViewNetdisk.setWebViewClient(new GstarWebClient());
		appX5WebViewNetdisk.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (100 == progress) {
					// Progress 100 becomes message 0, which hides the loading dialog on the
					// handler's thread.
					handlerFragmentChild.sendEmptyMessage(0);
				}
				super.onProgressChanged(view, progress);
			}

		});
	}

	/** 自定义Cline WebView*/
	public class GstarWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Intercepts only a URL that contains all three of access_token, session_secret and
		 * session_key. Such a URL is never loaded; it is handed to the handler and true is
		 * returned.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// 含令牌的地址不写入日志
			LogUtils.e(TAG, "WebView地址信息＝" + (url.contains("access_token") ? "" : url));
			// 获取授权令牌access_token
			if (url.trim().contains("access_token") && url.trim().contains("session_secret") && url.trim().contains("session_key")) {
				Message message = handlerFragmentChild.obtainMessage();
				message.what = 200;
				// The token arrives after '#'. Turning "login_success#access_token=abc&..." into
				// "login_success?access_token=abc&..." makes it a query, so Uri.getQueryParameter
				// can read "abc".
				message.obj = url.replace("login_success#", "login_success?");
				handlerFragmentChild.sendMessage(message);
				return true;
			} else {
				// Other URLs are loaded in this view explicitly, then false is returned.
				view.loadUrl(url);
				return false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Message 1 matches no case in the handler and goes to default.
			handlerFragmentChild.sendEmptyMessage(1);
		}
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// The WebViewClient default on an SSL error cancels the load.
			super.onReceivedSslError(view, handler, error);
		}
	}

	/**
	 * 处理子线程消息写在Handler
	 */
	private Handler handlerFragmentChild = new Handler(){
		// The no-argument Handler binds to the Looper of the thread that builds the activity, the
		// main thread, so these view updates run on the UI thread. Message 200 parses the
		// redirect, 100 shows the text and closes the screen, 0 hides the dialog, and the other
		// listed codes only put msg.obj into the text view.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:   // 页面加载完成隐藏Loading
					hideDataLoadingProgress();
					break;
				case 100: // 显示Token并返回
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					// Closes the activity right after showing the token, so the text is visible
					// only briefly.
					goBackForResult();
					break;
				case 110:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 120:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 130:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 140:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 150:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 160:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 170:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 180:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 200: // 解析回调地址中的access_token
					try {
						// Starts empty, so a null msg.obj goes to the failure branch below.
						String accessToken = "";
						if (msg.obj != null) {
							String splitString = msg.obj.toString();
							// getQueryParameter returns null when the key is absent;
							// TextUtils.isEmpty treats null like "", so both cases fail the check.
							accessToken = Uri.parse(Uri.decode(splitString)).getQueryParameter("access_token");
							String session_secret = Uri.parse(splitString).getQueryParameter("session_secret");
							String session_key = Uri.parse(splitString).getQueryParameter("session_key");
						}

						// On success, the login flag and token are stored before message 100 is
						// posted. Message 100 is handled on a later loop pass, so the EventBus
						// event with true is sent before the screen closes.
						if(!TextUtils.isEmpty(accessToken)) {
							NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(true);
							NetdiskBaiduDriveUtils.setNetdiskBaiduDriveAccessToken(accessToken);
							Message message = handlerFragmentChild.obtainMessage();
							message.what = 100;
							message.obj = accessToken;
							handlerFragmentChild.sendMessage(message);

							EventBusUtils.sendEvent(new EventBusData<>(6710895, true));
						} else {
							NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(false);
							NetdiskBaiduDriveUtils.setNetdiskBaiduDriveAccessToken("");
							Message message = handlerFragmentChild.obtainMessage();
							message.what = 100;
							message.obj = "";
							handlerFragmentChild.sendMessage(message);

							EventBusUtils.sendEvent(new EventBusData<>(6710895, false));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Codes 400 to 408, like 110 to 180, only show msg.obj and do not close the
				// screen.
				case 400:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 401:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 402:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 403:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 404:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 405:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 406:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 407:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				case 408:
					((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
					break;
				default:
					break;
			}
		}
	};
}
