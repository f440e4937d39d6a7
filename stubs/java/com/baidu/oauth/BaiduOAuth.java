package com.baidu.oauth;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain stand-in for the unserved Baidu OAuth SDK (a sign-in service), written from this app's calls:
 * startOAuth(context, apiKey, scopes, listener) with onComplete / onException / onCancel.
 *
 * It asks the implicit-grant authorize address (System property netdisk.baidu.oauth, default: the real host)
 * for a token and follows its redirects. A sign-in server that answers at once with
 * .../login_success#access_token=... completes the sign-in; error=access_denied cancels it; a sign-in page that
 * needs a person (as the real host shows), an error or no answer is reported to onException. The listener is
 * called on the main thread.
 */
public class BaiduOAuth {

	private static final int MAX_REDIRECTS = 5;

	public BaiduOAuth() {
	}

	public void startOAuth(Context context, final String apiKey, final String[] scopes, final OAuthListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strError;
				try {
					String strURL = getAuthorizeURL(apiKey, scopes);
					for (int i = 0; i <= MAX_REDIRECTS; i++) {
						HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
						connection.setInstanceFollowRedirects(false);
						connection.setConnectTimeout(30 * 1000);
						connection.setReadTimeout(30 * 1000);
						int code = connection.getResponseCode();
						String strLocation = connection.getHeaderField("Location");
						connection.disconnect();
						if (code < 300 || code >= 400 || strLocation == null) {
							post(handler, listener, null, "sign-in needs a browser (HTTP " + code + "): " + strURL);
							return;
						}
						strURL = new URL(new URL(strURL), strLocation).toString();
						// The values come after '#'; as a query they can be read by name.
						Uri uri = Uri.parse(strURL.replace("#", strURL.contains("?") ? "&" : "?"));
						String strAccessToken = uri.getQueryParameter("access_token");
						String strErrorCode = uri.getQueryParameter("error");
						if (strAccessToken != null && strAccessToken.length() > 0) {
							BaiduOAuthResponse response = new BaiduOAuthResponse();
							response.accessToken = strAccessToken;
							post(handler, listener, response, null);
							return;
						}
						if ("access_denied".equals(strErrorCode)) {
							post(handler, listener, null, null);
							return;
						}
						if (strErrorCode != null) {
							String strDescription = uri.getQueryParameter("error_description");
							post(handler, listener, null, strErrorCode + (strDescription == null ? "" : ": " + strDescription));
							return;
						}
					}
					strError = "too many redirects";
				} catch (Exception e) {
					strError = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				post(handler, listener, null, strError);
			}
		}).start();
	}

	/** response: onComplete; message: onException; neither: onCancel */
	private static void post(Handler handler, final OAuthListener listener, final BaiduOAuthResponse response, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (response != null) {
					listener.onComplete(response);
				} else if (message != null) {
					listener.onException(message);
				} else {
					listener.onCancel();
				}
			}
		});
	}

	private static String getAuthorizeURL(String apiKey, String[] scopes) throws Exception {
		StringBuilder sbScope = new StringBuilder();
		if (scopes != null) {
			for (String scope : scopes) {
				if (sbScope.length() > 0) {
					sbScope.append(',');
				}
				sbScope.append(scope);
			}
		}
		return System.getProperty("netdisk.baidu.oauth", "https://openapi.baidu.com")
				+ "/oauth/2.0/authorize?response_type=token&client_id=" + URLEncoder.encode(apiKey == null ? "" : apiKey, "UTF-8")
				+ "&redirect_uri=oob&scope=" + URLEncoder.encode(sbScope.toString(), "UTF-8") + "&display=mobile";
	}

	public static class BaiduOAuthResponse {
		private String accessToken;

		public String getAccessToken() {
			return accessToken;
		}
	}

	public interface OAuthListener {
		void onComplete(BaiduOAuthResponse response);

		void onException(String message);

		void onCancel();
	}
}
