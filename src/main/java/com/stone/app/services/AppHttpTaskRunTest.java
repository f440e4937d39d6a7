/*
 * Runs the app's background network tasks. onHandleIntent reads a task type from an Intent's
 * extras and calls one request method. Each request method returns early when the network is down,
 * calls a BaseAPI endpoint, parses the reply, caches the result in AppSharedPreferences and
 * reports to listeners through EventBusUtils events. The server-list flow is chained:
 * startAuthPathTask picks auth URLs by device country, getServerList tries them in turn, and each
 * reply becomes a Handler message. A success then refreshes function points, ad settings and app
 * params, while a failure moves to the next URL or falls back to getServerLink. One shared
 * instance keeps the auth list, its index, the request code and the upgrade check type between
 * calls.
 */
package com.stone.app.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.http.xUtilsCallBackProgress;
import com.stone.app.model.AppAdDetail;
import com.stone.app.model.AppAdOther;
import com.stone.app.model.AppFunctionPoint;
import com.stone.app.model.AppParams;
import com.stone.app.model.AppSetting_Ad;
import com.stone.app.model.AppSetting_Ad_Public_Other;
import com.stone.app.model.AppUpgradeInfo;
import com.stone.app.model.EventBusData;
import com.stone.app.model.MyCloudAuthPath;
import com.stone.app.model.MyCloudCustomer;
import com.stone.app.model.MyCloudLookup;
import com.stone.app.model.MyCloudServer;
import com.stone.app.model.PublicResponse;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.tools.DateUtils;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ToastUtils;

import java.io.File;
import java.util.List;

public class AppHttpTaskRunTest {
	public final String TAG = AppHttpTaskRunTest.class.getSimpleName();

	/**
	 * Extra key holding the int task type that onHandleIntent switches on; when the key is absent,
	 * onHandleIntent does nothing.
	 */
	public static final String PARAM_TASK_TYPE = "param_task_type";
	/**
	 * Task ids 1 to 12 below are matched against that extra; an id with no matching case is
	 * ignored without any event.
	 */
	public static final int TASK_TYPE_APP_PARAMS = 1;// 获取APP基本参数
	public static final int TASK_TYPE_SERVER_LIST = 2;// 获取服务器列表
	public static final int TASK_TYPE_SERVER_LINK = 3;// 获取服务器地址
	public static final int TASK_TYPE_USER_PERMISSION = 4;// 用户权限即功能点

	public static final int TASK_TYPE_APP_UPGRADE_CHECK = 5;// APP升级查询
	public static final int TASK_TYPE_APP_UPGRADE_DOWNLOAD = 6;
	public static final int TASK_TYPE_APP_FUNCTION_SUPPORT = 7;//检查功能点的支持性
	
	public static final int TASK_TYPE_AD_SETTING = 8; // 获取广告配置
	public static final int TASK_TYPE_AD_SERVER = 9;  // 获取广告服务域名地址
	public static final int TASK_TYPE_AD_LIST = 10;   // 获取广告内容
	public static final int TASK_TYPE_AD_STATISTICS = 11; // 广告统计
	
	public static final int TASK_TYPE_USER_CLOUD_CUSTOMINFO = 12;// 获取客户资料
	
	/**
	 * PARAM_TASK_VALUE carries the auth code for task 2, the server code for task 3, the int check
	 * type for task 5 and the download URL for task 6. PARAM_TASK_VALUE_STRING carries the ad slot
	 * id for task 10, and PARAM_TASK_VALUE_ARRAYLIST carries the tracking URLs for task 11.
	 */
	public static final String PARAM_TASK_VALUE = "param_task_value";
	public static final String PARAM_TASK_VALUE_STRING = "param_task_value_string";
	public static final String PARAM_TASK_VALUE_ARRAYLIST = "param_task_value_arraylist";
	public static final String PARAM_TASK_VALUE_INT = "param_task_value_int";
	public static final String PARAM_TASK_VALUE_BOOLEAN = "param_task_value_boolean";
	public static final String PARAM_DOWNLOADLOCAL = "param_downloadlocal";

	/**
	 * Code sent with the server-list request. startAuthPathTask sets it, getServerList may
	 * overwrite it from the stored default server or empty it when logged out, and the success
	 * callback reads it again to decide whether to record the default code.
	 */
	private String strCode = "";
	
	/**
	 * Private so that the holder's single instance is the only one created.
	 */
	private AppHttpTaskRunTest() {
		super();
	}

	/**
	 * The JVM initialises this nested class, and so builds the instance, only when newInstance
	 * first reads the field.
	 */
	private static class AppHttpTaskRunHolder {
		public static AppHttpTaskRunTest instance = new AppHttpTaskRunTest();
	}

	public static AppHttpTaskRunTest newInstance() {
		return AppHttpTaskRunHolder.instance;
	}

	/**
	 * Does nothing when the intent, its extras or the task-type key is missing; otherwise each
	 * case passes the matching extra as the argument, and a missing string extra arrives as null.
	 */
	public void onHandleIntent(Intent intent) {
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(PARAM_TASK_TYPE)) {
			int AppHttpTaskRun = intent.getExtras().getInt(PARAM_TASK_TYPE);
			LogUtils.d(TAG, "onHandleIntent AppHttpTaskRun=" + AppHttpTaskRun);

			switch (AppHttpTaskRun) {
				case TASK_TYPE_APP_PARAMS:// 获取APP基本参数
					getAppParams(ApplicationStone.getInstance());
					break;
				case TASK_TYPE_SERVER_LIST:// 获取服务器列表
					startAuthPathTask(intent.getExtras().getString(PARAM_TASK_VALUE));
					break;
				case TASK_TYPE_SERVER_LINK:// 获取服务器地址
					LogUtils.d(TAG, "getServerLink run......");
					getServerLink(intent.getExtras().getString(PARAM_TASK_VALUE));
					break;
				case TASK_TYPE_USER_PERMISSION:// 用户权限即功能点
					LogUtils.d(TAG, "userPermissionList run......");
					getPermissionList();
					break;
				case TASK_TYPE_APP_UPGRADE_CHECK:// APP升级查询
					LogUtils.d(TAG, "getAppUpgradeCheck run......");
					// Must be stored before the request starts, because handler cases 500 and 504
					// read it when the reply arrives; Bundle.getInt yields 0 when the key is
					// absent.
					intCheckType = intent.getExtras().getInt(PARAM_TASK_VALUE);
					getAppUpgradeCheck();
					break;
				case TASK_TYPE_APP_UPGRADE_DOWNLOAD:// APP升级 下载
					LogUtils.d(TAG, "getAppUpgradeDownload run......");
					getAppUpgradeDownload(intent.getExtras().getString(PARAM_TASK_VALUE));
					break;
				case TASK_TYPE_APP_FUNCTION_SUPPORT:// APP功能点支持性「对于线路的功能点」
					LogUtils.d(TAG, "getAppFunctionSupport run......");
					getAppFunctionSupport();
					break;
				case TASK_TYPE_AD_SETTING:// APP广告配置
					getAdSetting(ApplicationStone.getInstance());
					break;
				case TASK_TYPE_AD_SERVER:// APP广告服务域名地址
					LogUtils.d(TAG, "getServerLink run......");
					getAdServer();
					break;
				case TASK_TYPE_AD_LIST:// APP广告内容
					LogUtils.d(TAG, "getAdList run......");
					getAdList(intent.getExtras().getString(PARAM_TASK_VALUE_STRING));
					break;
				case TASK_TYPE_AD_STATISTICS:// APP广告统计
					LogUtils.d(TAG, "sendAdRequest run......");
					sendAdRequest(intent.getExtras().getStringArrayList(PARAM_TASK_VALUE_ARRAYLIST));
					break;
				case TASK_TYPE_USER_CLOUD_CUSTOMINFO:// APP获取用户信息
					LogUtils.d(TAG, "getCustomerInfo run......");
					getCustomerInfo();
					break;
			}
		}
	}

	/**
	 * 获取APP参数
	 */
	private void getAppParams(Context context) {
		// When offline it returns without calling the endpoint and without posting any event.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}
		BaseAPI.getAppParams(context, new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getAppParams Success=" + result);
				// The wrapper is parsed first; only a successful wrapper has its rs payload parsed
				// into AppParams and saved.
				PublicResponse publicResponse = JSON.parseObject(result, PublicResponse.class);
				if (publicResponse != null) {
					if (publicResponse.isSuccess()) {
						AppParams appParams = JSON.parseObject(publicResponse.getRs(), AppParams.class);
						AppSharedPreferences.getInstance().setAppParams(appParams);
					}
				}
				// Posted after any parsed reply, whether or not it reported success; onError posts
				// nothing, only logs.
				EventBusUtils.sendEvent(new EventBusData<Boolean>(10066335, true));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d(TAG, "getAppParams Error=" + ex.getMessage());
			}

		});

	}

	/**
	 * Fetches the ad configuration, stamps the splash entry with the current time, saves it, and
	 * posts event 1118719 with true on a reply or false on a request error.
	 */
	private void getAdSetting(Context context) {
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}
		BaseAPI.getAdSetting(context, new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getAdSetting Success=" + result);
				PublicResponse publicResponse = JSON.parseObject(result, PublicResponse.class);
				if (publicResponse != null) {
					if (publicResponse.isSuccess()) {
						AppSetting_Ad appSettingTemp = JSON.parseObject(publicResponse.getRs(), AppSetting_Ad.class);
						// Stamping the splash setting's local cache time here means later
						// freshness checks measure from this fetch.
						appSettingTemp.getAd_setting_splash().setLocalCacheTime(System.currentTimeMillis());
						AppSharedPreferences.getInstance().setAdSetting(appSettingTemp);
					}
				}
				// True is sent even when the wrapper reported failure and nothing was saved; only
				// a request error sends false.
				EventBusUtils.sendEvent(new EventBusData<Boolean>(1118719, true));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d(TAG, "getAdSetting Error=" + ex.getMessage());
				EventBusUtils.sendEvent(new EventBusData<Boolean>(1118719, false));
			}

		});

	}

	/************************************
	 * --------------------- 获取服务器列表
	 * ---------------------------------------
	 */

	private List<String> curentAuthList;
	/**
	 * Fallback auth URLs taken from the entry whose country is "all", used when no entry matches
	 * the device country.
	 */
	private List<String> defaultAuthList;
	/**
	 * Position in curentAuthList of the auth URL now being tried; reset to 0 per run and advanced
	 * by getServerListCheck.
	 */
	private int curentIndex;

	/**
	 * Saves the code, chooses the auth-URL list for the device country, resets the index and
	 * requests the server list from the first URL.
	 */
	private void startAuthPathTask(String strCode) {
		this.strCode = strCode;

		String country = DeviceUtils.getCountry();

		List<MyCloudAuthPath> authPathList = AppSharedPreferences.getInstance().getServerAuthPathList();
		// A country match ends the search at once; an "all" entry seen earlier is kept as
		// fallback. For example, entries [all, CN] on a CN device set both lists, but CN's list is
		// used. Matching ignores case.
		for (MyCloudAuthPath authPath : authPathList) {
			if (authPath.getCountry().equalsIgnoreCase(country)) {
				curentAuthList = authPath.getAuthPath();
				break;
			} else if (authPath.getCountry().equalsIgnoreCase("all")) {
				defaultAuthList = authPath.getAuthPath();
			}
		}
		// The "all" list is used only when no entry matched the device country.
		if (curentAuthList == null) {
			curentAuthList = defaultAuthList;
		}
		// Every run starts over from the first auth URL.
		curentIndex = 0;
		getServerList(curentAuthList.get(curentIndex));
	}

	/**
	 * 当前认证地址失败后尝试下一个
	 */
	private void getServerListCheck() {
		// The index advances before the range check. With three URLs, failures at indexes 0, 1 and
		// 2 move it to 1, 2 and then 3; since 3 is not below size 3, retries end and event 3355455
		// is posted with false.
		curentIndex = curentIndex + 1;

		if (curentAuthList == null || curentAuthList.size() <= 0 || curentIndex <= 0
				|| curentIndex >= curentAuthList.size()) {
			EventBusUtils.sendEvent(new EventBusData<Boolean>(3355455, false));
		} else {
			getServerList(curentAuthList.get(curentIndex));
		}

	}

	/**
	 * Requests the server list from one auth URL and turns the outcome into a handler message: 100
	 * when a server link is stored afterwards, 102 when none is, and 104 when the request fails.
	 */
	private void getServerList(final String authUrl) {
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}
		// 有缺省服务器时传其编码，未登录时传空
		if (AppSharedPreferences.getInstance().getServerListDefault() != null) {
			// The stored default server's code replaces the code passed to startAuthPathTask.
			strCode = AppSharedPreferences.getInstance().getServerListDefault().getCode();
		}
		// When logged out, the code is emptied whatever the stored default is; an empty code also
		// makes the success path below record the default server's code with the device country.
		if (!AppSharedPreferences.getInstance().getUserLoginStatus()) {
			strCode = "";
		}

		BaseAPI.getServerList(ApplicationStone.getInstance(), strCode, authUrl, new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getServerList Success url=" + authUrl);
				LogUtils.d(TAG, "getServerList Success=" + result);
				PublicResponse publicResponse = JSON.parseObject(result, PublicResponse.class);

				// Only code "0" updates the cache; other codes skip straight to the link check
				// below, which can still find a link stored by an earlier run.
				if (publicResponse.getCode().equalsIgnoreCase("0")) {
					List<MyCloudServer> serverList = JSON.parseArray(publicResponse.getRs(), MyCloudServer.class);
					MyCloudServer serverDefault = new MyCloudServer();
					// A null or empty list stores nothing, so the outcome rests on the link
					// already stored.
					if (null == serverList || serverList.size() <= 0) {
					} else {
						// 服务器列表 缓存本地时间
						AppSharedPreferences.getInstance().setServerListLocalTime(System.currentTimeMillis());

						AppSharedPreferences.getInstance().setServerList(serverList);
						
						// 如果有 default 为 true 的server，则使用该server，否则为第一个server，再得到缺省的serverLink
						serverDefault = serverList.get(0);
						AppSharedPreferences.getInstance().setServerListDefault(serverDefault);
						if (TextUtils.isEmpty(strCode)) {
							serverDefault.setLocalCountry(DeviceUtils.getCountry());
							AppSharedPreferences.getInstance().setServerListDefaultCode(serverDefault);
						}

						if (serverList.get(0).getServerLink() != null) {
							AppSharedPreferences.getInstance()
									.setServerLink(serverList.get(0).getServerLink());
						}

						// Scans for the flagged default server; when none is flagged, the first
						// server's settings from above stay in place.
						for (MyCloudServer server : serverList) {
							if (server.isServerDefault()) {
								//缺省server
								if(server.getAuthPathList() != null){
									AppSharedPreferences.getInstance().setServerAuthPathList(server.getAuthPathList());
								}
								
								AppSharedPreferences.getInstance().setServerListDefault(server);
								if (TextUtils.isEmpty(strCode)) {
									server.setLocalCountry(DeviceUtils.getCountry());
									AppSharedPreferences.getInstance().setServerListDefaultCode(server);
								}

								if (server.getServerLink() != null) {
									AppSharedPreferences.getInstance()
											.setServerLink(server.getServerLink());
								}
								// Only the first flagged server is applied.
								break;
							}
						}

					}
				}
				// Reads the link back from storage, so a link saved by an earlier run also leads
				// to message 100.
				if (AppSharedPreferences.getInstance().getServerLink() != null) {
					Message message = handlerAppHttpTaskRun.obtainMessage();
					message.what = 100;
					handlerAppHttpTaskRun.sendMessage(message);
				} else {
					Message message = handlerAppHttpTaskRun.obtainMessage();
					message.what = 102;
					handlerAppHttpTaskRun.sendMessage(message);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d(TAG, "getServerList Error url=" + authUrl);
				LogUtils.e(TAG, "getServerList Error=" + ex.getMessage());

				// A request failure makes case 104 try the next auth URL.
				Message message = handlerAppHttpTaskRun.obtainMessage();
				message.what = 104;
				handlerAppHttpTaskRun.sendMessage(message);

			}

		});

	}

	/**
	 * Receives the reply messages posted by the request callbacks and starts the follow-up request
	 * or posts the listener event for each code.
	 */
	private Handler handlerAppHttpTaskRun = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The server list produced a link. It refreshes function points for the new
				// default server, then ad settings and app params. Event 3355455 true is posted
				// right after starting these requests, without waiting for their replies.
				case 100:
					LogUtils.d(TAG, "getServerList success.当前所有任务结束");
					getAppFunctionSupport();// 获取服务器列表的时候也一起视为功能点都刷新了一遍；
					LogUtils.d(TAG, "getAppFunctionSupport run " + " getServerList success" + "......");
					getAdSetting(ApplicationStone.getInstance());
					getAppParams(ApplicationStone.getInstance());

					EventBusUtils.sendEvent(new EventBusData<Boolean>(3355455, true));
					break;
				// No link was stored, so one is requested with an empty code; that skips the
				// cached-list lookup and goes straight to the lookup endpoint.
				case 102:
					LogUtils.d(TAG, "getServerLink success." + "开始获取getServerLink数据。。。。。。");
					getServerLink("");
					break;
				case 104:
					// Tries the next auth URL or, when none remain, reports failure.
					getServerListCheck();
					break;
				// Cases 200 and 204 both refresh function points; only the event value differs,
				// true after a reply and false after a request error.
				case 200:// getServerLink 接口返回成功
					getAppFunctionSupport();// 获取服务器列表的时候也一起视为功能点都刷新了一遍；
					LogUtils.d(TAG, "getAppFunctionSupport run " + " getServerLink成功" + "......");

					EventBusUtils.sendEvent(new EventBusData<Boolean>(4473935, true));
					break;
				case 204:// getServerLink 接口返回失败
					getAppFunctionSupport();// 获取服务器列表的时候也一起视为功能点都刷新了一遍；
					LogUtils.d(TAG, "getAppFunctionSupport run " + " getServerLink失败" + "......");

					EventBusUtils.sendEvent(new EventBusData<Boolean>(4473935, false));
					break;
				case 500:// 获取升级信息
					// Posts intCheckType itself as the event value, so the listener can tell which
					// check finished.
					EventBusUtils.sendEvent(new EventBusData<Integer>(5592415, intCheckType));
					break;
				case 504:// 获取升级信息失败
					// Check type 30 maps to -2 and every other type to -1; for example,
					// intCheckType 5 posts -1.
					if (intCheckType == 30) {
						EventBusUtils.sendEvent(new EventBusData<Integer>(5592415, -2));
					} else {
						EventBusUtils.sendEvent(new EventBusData<Integer>(5592415, -1));
					}

					break;

			}
		}
	};

	/**
	 * 选择连接
	 */
	public void getServerLink(String code) {
		// With a non-empty code it looks in the cached server list for a case-insensitive code
		// match. A match with a link becomes the default server, its link is stored and message
		// 200 follows. Otherwise the lookup endpoint is asked for a link.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}
		
		boolean boolIsSet = false;
		
		if(!TextUtils.isEmpty(code)){
			List<MyCloudServer> serverList = AppSharedPreferences.getInstance().getServerList();
			for(MyCloudServer server : serverList){
				// A match without a link still becomes the default server, but boolIsSet stays
				// false, so the remote lookup runs as well.
				if(server.getCode().equalsIgnoreCase(code)){
					// 缺省server
					if (server.getAuthPathList() != null) {
						AppSharedPreferences.getInstance().setServerAuthPathList(server.getAuthPathList());
					}

					AppSharedPreferences.getInstance().setServerListDefault(server);
					server.setLocalCountry(DeviceUtils.getCountry());
					AppSharedPreferences.getInstance().setServerListDefaultCode(server);

					if (server.getServerLink() != null) {
						AppSharedPreferences.getInstance().setServerLink(server.getServerLink());
						// Listeners receive event 4473935 true here and again when case 200 runs.
						EventBusUtils.sendEvent(new EventBusData<Boolean>(4473935, true));
						boolIsSet = true;
					}
					break;
				}
			}
		}
		
		if(boolIsSet){
			Message message = handlerAppHttpTaskRun.obtainMessage();
			message.what = 200;
			handlerAppHttpTaskRun.sendMessage(message);
		}else{
			BaseAPI.getServerLink(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {

				@Override
				public void onSuccess(String result) {
					LogUtils.d(TAG, "getServerLink Success=" + result);
					PublicResponse publicResponse = JSON.parseObject(result, PublicResponse.class);

					// A non-zero code leaves the stored link untouched but still sends 200, so
					// case 200 handles every reply and only a request error gives 204.
					if (publicResponse.getCode().equalsIgnoreCase("0")) {
						MyCloudLookup serverLinkLoouup = JSON.parseObject(publicResponse.getRs(), MyCloudLookup.class);
						if (serverLinkLoouup != null) {
							AppSharedPreferences.getInstance().setServerLink(serverLinkLoouup);
						}
					}
					Message message = handlerAppHttpTaskRun.obtainMessage();
					message.what = 200;
					handlerAppHttpTaskRun.sendMessage(message);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					LogUtils.e(TAG, "getServerLink Error=" + ex.getMessage());

					Message message = handlerAppHttpTaskRun.obtainMessage();
					message.what = 204;
					handlerAppHttpTaskRun.sendMessage(message);
				}

			});
		}
		

	}

	/**
	 * 获得当前账号的客户资料
	 */
	public void getCustomerInfo() {
		// Fetches the current account's customer record and, on code "0", stores its id and a
		// combined token.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}

		BaseAPI.getCustomerInfo(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getServerCustomerInfo Success");

				PublicResponse publicResponse = JSON.parseObject(result, PublicResponse.class);

				if (publicResponse.getCode().equalsIgnoreCase("0")) {
					MyCloudCustomer myCloudCustomer = JSON.parseObject(publicResponse.getRs(), MyCloudCustomer.class);
					if (myCloudCustomer != null) {
						AppSharedPreferences.getInstance().setCustomerId(myCloudCustomer.getId());
						// The token is stored as token, "@", then id; for example, token "abc" and
						// id "42" store "abc@42".
						AppSharedPreferences.getInstance()
								.setCustomerToken(myCloudCustomer.getToken() + "@" + myCloudCustomer.getId());
					}
				}

				Message message = handlerAppHttpTaskRun.obtainMessage();
				message.what = 300;
				handlerAppHttpTaskRun.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e(TAG, "getServerCustomerInfo Error=" + ex.getMessage());

				Message message = handlerAppHttpTaskRun.obtainMessage();
				message.what = 304;
				handlerAppHttpTaskRun.sendMessage(message);
			}

		});
	}

	/**
	 * 获得当前账号的用户功能权限
	 */
	public void getPermissionList() {
		// Fetches the account's function permissions and, on code "0", stores the parsed list as
		// the user function points.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}

		BaseAPI.getPermissionList(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getPermissionList Success=" + result);
				PublicResponse publicResponse = JSON.parseObject(result, PublicResponse.class);

				if (publicResponse.getCode().equalsIgnoreCase("0")) {
					List<AppFunctionPoint> userPermissionList = JSON.parseArray(publicResponse.getRs(), AppFunctionPoint.class);
					AppSharedPreferences.getInstance().setUserFunctionPoint(userPermissionList);
				}

				Message message = handlerAppHttpTaskRun.obtainMessage();
				message.what = 400;
				handlerAppHttpTaskRun.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e(TAG, "getPermissionList Error=" + ex.getMessage());

				Message message = handlerAppHttpTaskRun.obtainMessage();
				message.what = 404;
				handlerAppHttpTaskRun.sendMessage(message);
			}

		});
	}

	/**
	 * Starts at -1, is set by onHandleIntent from the task-5 extra and is read by handler cases
	 * 500 and 504 when the reply arrives.
	 */
	public int intCheckType = -1;

	/**
	 * 检查APP升级信息
	 */
	public void getAppUpgradeCheck() {
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}

		// Clears the cached upgrade info before asking, so a failed, non-zero or empty reply
		// leaves nothing stored.
		AppSharedPreferences.getInstance().setAppUpgradeInfo(null);

		BaseAPI.getAppUpgradeCheck(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getAppUpdateCheck Success=" + result);
				PublicResponse publicResponse = JSON.parseObject(result, PublicResponse.class);

				if (publicResponse.getCode().equalsIgnoreCase("0")) {
					List<AppUpgradeInfo> userPermissionList = JSON.parseArray(publicResponse.getRs(),
							AppUpgradeInfo.class);
					// Only a non-empty list is saved; an empty array keeps the null set above,
					// while message 500 is still sent.
					if (userPermissionList != null && userPermissionList.size() > 0) {
						AppSharedPreferences.getInstance().setAppUpgradeInfo(userPermissionList);
					}
				}
				Message message = handlerAppHttpTaskRun.obtainMessage();
				message.what = 500;
				handlerAppHttpTaskRun.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e(TAG, "getAppUpdateCheck Error=" + ex.getMessage());
				Message message = handlerAppHttpTaskRun.obtainMessage();
				message.what = 504;
				handlerAppHttpTaskRun.sendMessage(message);
			}

		});
	}

	/**
	 * 最新版本的 下载；
	 */
	public void getAppUpgradeDownload(String url) {
		// Downloads the given URL with progress reporting; on success it shows a toast and hands
		// the file path to FileUtils.openFileBySystemApp, and on failure it only shows a toast.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}

		BaseAPI.downloadFile(url, new xUtilsCallBackProgress<File>() {

			@Override
			public void onSuccess(File arg0) {
				ToastUtils.showToastPublic(ApplicationStone.getInstance().getResources()
						.getString(R.string.toast_downloadsuccess));

				FileUtils.openFileBySystemApp(ApplicationStone.getInstance(), arg0.getPath());
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showToastPublic(ApplicationStone.getInstance().getResources()
						.getString(R.string.toast_downloadfailed));
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Progress updates are passed to the base class and nothing else.
				super.onLoading(total, current, isUploading);
			}
		});

	}

	/**
	 * 获取当前缺省服务器所支持的功能点
	 */
	public void getAppFunctionSupport() {
		// Requires a stored default server, whose code is sent with the request; with none stored,
		// it returns before clearing anything.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}

		if (AppSharedPreferences.getInstance().getServerListDefault() == null) {
			return;
		}
		// The cached points are cleared before asking, so an error or a non-zero code leaves none
		// stored.
		AppSharedPreferences.getInstance().setAppFunctionPoint(null);
		BaseAPI.getAppFunctionSupport(ApplicationStone.getInstance(),
				AppSharedPreferences.getInstance().getServerListDefault().getCode(),
				new xUtilsCallBackCommon<String>() {

					@Override
					public void onSuccess(String result) {
						LogUtils.d(TAG, "getAppFunctionSupport Success=" + result);
						// Any exception while parsing the reply resets the stored points to null,
						// and the message is still sent afterwards.
						try {
							PublicResponse publicResponse = JSON.parseObject(result, PublicResponse.class);

							if (publicResponse.getCode().equalsIgnoreCase("0")) {
								List<AppFunctionPoint> functionPointList = JSON.parseArray(publicResponse.getRs(),
										AppFunctionPoint.class);
								AppSharedPreferences.getInstance().setAppFunctionPoint(functionPointList);
							}
						} catch (Exception e) {
							//还是要置空；
							AppSharedPreferences.getInstance().setAppFunctionPoint(null);
						}

						Message message = handlerAppHttpTaskRun.obtainMessage();
						message.what = 700;
						handlerAppHttpTaskRun.sendMessage(message);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						LogUtils.e(TAG, "getAppFunctionSupport Error=" + ex.getMessage());

						Message message = handlerAppHttpTaskRun.obtainMessage();
						message.what = 704;
						handlerAppHttpTaskRun.sendMessage(message);
					}

				});
	}

	/**
	 * Fetches the ad service address, stamps it with the current time and stores it; errors are
	 * only logged and no event is posted on either path.
	 */
	private void getAdServer() {
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}

		BaseAPI.getAdServer(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getAdServer Success=" + result);
				try {
					PublicResponse publicResponse = JSON.parseObject(result, PublicResponse.class);

					if (publicResponse.getCode().equalsIgnoreCase("0")) {
						AppSetting_Ad_Public_Other myCloudAdServer = JSON.parseObject(publicResponse.getRs(),
								AppSetting_Ad_Public_Other.class);
						if (myCloudAdServer != null) {
							myCloudAdServer.setLocalCacheTime(System.currentTimeMillis());
							AppSharedPreferences.getInstance().setAdServer(myCloudAdServer);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e("getAdServer", ex.toString());

			}

		});
	}

	/**
	 * 获取广告内容并缓存下来
	 *
	 * @param ad_id
	 *            广告位编号
	 */
	private void getAdList(final String ad_id) {
		// Runs its checks in a fixed order: network, slot enabled, cache still valid, and
		// requested count at least 1. Only the disabled-slot check posts the event before
		// returning.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}

		if (!AppSharedPreferences.getInstance().checkAdSettingStatus(ad_id)) {
			// Even a disabled slot posts event 2237183 with the slot id, so whoever waits on this
			// slot can move on.
			EventBusUtils.sendEvent(new EventBusData<String>(2237183, ad_id));// 还是要继续走下一步
			return;
		}

		// A still-valid cache ends the task here with no request and no event.
		if (AppSharedPreferences.getInstance().checkAdSettingValid(ad_id)) {
			return;// 有时效限制 这个在间隔刷新的时候用
		}

		// The number of ads to ask for comes from the slot's configured count; an unknown slot id
		// or missing settings gives 1.
		final int ad_sizeReal = getAdSettingSize(ad_id);

		if ((ad_sizeReal) < 1) {
			return;
		}

		// 友盟统计 -- 广告的请求总数
		if (ad_id.equalsIgnoreCase("1")) {
			// Slots 1, 8 and 9 each report the requested count to their own JNIMethodCall counter;
			// other slots send no analytics.
			JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_REQUEST_CHAODING", ad_sizeReal);
		} else if (ad_id.equalsIgnoreCase("8")) {
			JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_REQUEST_CHAODING", ad_sizeReal);
		} else if (ad_id.equalsIgnoreCase("9")) {
			JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_REQUEST_CHAODING", ad_sizeReal);
		}

		final long requestStart = System.currentTimeMillis();

		BaseAPI.getAdList(ApplicationStone.getInstance(), ad_id, ad_sizeReal, new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {

				try {
					// 请求广告列表这一步消耗的时间
					int requestTime = (int) (System.currentTimeMillis() - requestStart);
					if (requestTime > 0) {
						if (ad_id.equalsIgnoreCase("1")) {
							JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_RETURN_TIME_CHAODING", requestTime);
						} else if (ad_id.equalsIgnoreCase("8")) {
							JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_RETURN_TIME_CHAODING", requestTime);
						} else if (ad_id.equalsIgnoreCase("9")) {
							JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_RETURN_TIME_CHAODING", requestTime);
						}
					}

					AppAdOther myCloudAd = JSON.parseObject(result, AppAdOther.class);
					// A null parse or a res other than 1 takes the else branch, which counts every
					// requested ad as empty and clears the slot's data.
					if (myCloudAd != null && myCloudAd.getRes() == 1) {
						int notArr = ad_sizeReal;
						int noRealSrc = ad_sizeReal;
						if (myCloudAd.getAd() != null) {
							// Unfilled slots equal the requested count minus the returned count;
							// for example, 3 requested and 2 returned give 1.
							notArr = ad_sizeReal - myCloudAd.getAd().size();// 未填满的数量
							// The slot's cache time is stamped and the whole ad setting is saved
							// again; slot 2 gets no stamp here.
							AppSetting_Ad appSettingtemp = AppSharedPreferences.getInstance().getAdSetting();
							if (ad_id.equalsIgnoreCase("1")) {
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_RETURN_CHAODING",
										myCloudAd.getAd().size());
								appSettingtemp.getAd_setting_homeBanner().setLocalCacheTime(System.currentTimeMillis());
							} else if (ad_id.equalsIgnoreCase("8")) {
								JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_RETURN_CHAODING", myCloudAd.getAd().size());
								appSettingtemp.getAd_setting_drawing().setLocalCacheTime(System.currentTimeMillis());
							} else if (ad_id.equalsIgnoreCase("9")) {
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_RETURN_CHAODING",
										myCloudAd.getAd().size());
								appSettingtemp.getAd_setting_homeFlow().setLocalCacheTime(System.currentTimeMillis());
							}
							AppSharedPreferences.getInstance().setAdSetting(appSettingtemp);

							// Reset to 0 here so that it counts only ads dropped below; when no ad
							// list came back, it stays at the full requested count.
							noRealSrc = 0;
							// 去掉没有有效地址的广告
							for (int i = myCloudAd.getAd().size() - 1; i >= 0; i--) {
								AppAdDetail detail = (AppAdDetail) myCloudAd.getAd().get(i);
								if (detail == null || detail.getApi() == null
										|| detail.getApi().size() < 1
										|| TextUtils.isEmpty((CharSequence) detail.getApi().get(0))) {
									noRealSrc++;
									myCloudAd.getAd().remove(i);
								}
							}

							// Stores the filtered result, or clears the slot when every ad was
							// dropped.
							if (myCloudAd.getAd().size() > 0) {
								AppSharedPreferences.getInstance().setAdData(myCloudAd, ad_id);
							} else {
								AppSharedPreferences.getInstance().setAdData(null, ad_id);
							}

						} else {
							AppSharedPreferences.getInstance().setAdData(null, ad_id);
						}

						// 友盟统计 notArr 为空
						if (notArr > 0) {
							if (ad_id.equalsIgnoreCase("1")) {
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_EMPTY_CHAODING", notArr);
							} else if (ad_id.equalsIgnoreCase("8")) {
								JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_EMPTY_CHAODING", notArr);
							} else if (ad_id.equalsIgnoreCase("9")) {
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_EMPTY_CHAODING", notArr);
							}
						}

						// 友盟统计 无效的广告
						if (noRealSrc > 0) {
							if (ad_id.equalsIgnoreCase("1")) {
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_ILLEGAL_CHAODING", noRealSrc);
							} else if (ad_id.equalsIgnoreCase("8")) {
								JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_ILLEGAL_CHAODING", noRealSrc);
							} else if (ad_id.equalsIgnoreCase("9")) {
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_ILLEGAL_CHAODING", noRealSrc);
							}
						}

					} else {// 友盟统计 请求到数据都为空 -- 这里表示都是空包
						if (ad_id.equalsIgnoreCase("1")) {
							JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_EMPTY_CHAODING", (ad_sizeReal));
						} else if (ad_id.equalsIgnoreCase("8")) {
							JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_EMPTY_CHAODING", (ad_sizeReal));
						} else if (ad_id.equalsIgnoreCase("9")) {
							JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_EMPTY_CHAODING", (ad_sizeReal));
						}

						AppSharedPreferences.getInstance().setAdData(null, ad_id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Posted after every reply, including one whose handling threw and was caught
				// above, so listeners always hear back once the request completes.
				EventBusUtils.sendEvent(new EventBusData<String>(2237183, ad_id));

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e("getAdList", ex.toString());
				// A request error also posts the slot id, so the waiting flow continues without
				// ads.
				EventBusUtils.sendEvent(new EventBusData<String>(2237183, ad_id));
			}

		});
	}

	/**
	 * 向广告商发送统计请求
	 */
	private void sendAdRequest(List<String> listUrl2) {
		// A null or empty list sends nothing. In each URL, "{UUID}" is replaced by the value
		// DeviceUtils.getIMEI returns and "$TS" by DateUtils.getLocalDateStamp before the URL is
		// sent.
		if (listUrl2 != null && listUrl2.size() > 0) {
			for (String strUrl : listUrl2) {
				if (strUrl.contains("{UUID}")) {
					strUrl = strUrl.replace("{UUID}", DeviceUtils.getIMEI(ApplicationStone.getInstance()));
				}
				if (strUrl.contains("$TS")) {
					strUrl = strUrl.replace("$TS", DateUtils.getLocalDateStamp());
				}
				getAdCount(strUrl);
			}
		}
	}

	/**
	 * Sends one tracking request with no network check; the reply is ignored and only a failure is
	 * logged along with the URL.
	 */
	private void getAdCount(final String strUrl) {

		BaseAPI.getAdCount(ApplicationStone.getInstance(), strUrl, new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e("getAdCount", "getAdCount:" + strUrl + ":" + ex.getMessage());
			}

		});
	}

	/**
	 * Maps slot ids 1, 2, 8 and 9 to the configured count of the banner, splash, drawing and flow
	 * settings; any other id, or no stored setting, returns 1.
	 */
	private int getAdSettingSize(String adId) {
		AppSetting_Ad appSetting = AppSharedPreferences.getInstance().getAdSetting();
		if (appSetting != null) {
			if (adId.equalsIgnoreCase("1")) {
				return appSetting.getAd_setting_homeBanner().getCount();
			} else if (adId.equalsIgnoreCase("2")) {
				return appSetting.getAd_setting_splash().getCount();
			} else if (adId.equalsIgnoreCase("8")) {
				return appSetting.getAd_setting_drawing().getCount();
			} else if (adId.equalsIgnoreCase("9")) {
				return appSetting.getAd_setting_homeFlow().getCount();
			}
		}

		return 1;
	}

	/**
	 * Calls the permission endpoint, parses a code "0" reply's rs as a customer record, stores its
	 * id and the "token@id" value, then sends message 300, or 304 on a request error.
	 */
	public void Task8() {
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
			return;
		}

		BaseAPI.getPermissionList(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getServerCustomerInfo Success");

				PublicResponse publicResponse = JSON.parseObject(result, PublicResponse.class);

				if (publicResponse.getCode().equalsIgnoreCase("0")) {
					MyCloudCustomer myCloudCustomer = JSON.parseObject(publicResponse.getRs(), MyCloudCustomer.class);
					if (myCloudCustomer != null) {
						AppSharedPreferences.getInstance().setCustomerId(myCloudCustomer.getId());
						AppSharedPreferences.getInstance()
								.setCustomerToken(myCloudCustomer.getToken() + "@" + myCloudCustomer.getId());
					}
				}

				Message message = handlerAppHttpTaskRun.obtainMessage();
				message.what = 300;
				handlerAppHttpTaskRun.sendMessage(message);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e(TAG, "getServerCustomerInfo Error=" + ex.getMessage());

				Message message = handlerAppHttpTaskRun.obtainMessage();
				message.what = 304;
				handlerAppHttpTaskRun.sendMessage(message);
			}

		});
	}

	public void Task1() {
	}

	public void Task2() {
	}
}
