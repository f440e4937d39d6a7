/*
 * Runs the app's background network tasks one intent at a time. Each start intent carries a task
 * type number, and onHandleIntent dispatches it to a method that calls BaseAPI. The callbacks
 * parse a PublicResponse with fastjson, cache the result in AppSharedPreferences, and report to
 * the rest of the app through EventBusData events with numeric codes; multi-step chains continue
 * through handlerSingleTask messages. The server-discovery chain tries auth path URLs in turn to
 * fetch the server list, falls back to a server-link lookup when no link is cached, then loads
 * function support and ad settings. The fields curentAuthList, curentIndex, strCode and
 * intCheckType carry state from a task to its later callbacks and messages.
 */
package com.stone.app.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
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
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ToastUtils;

import java.io.File;
import java.util.List;

public class IntentServiceSingleTask extends IntentService {
	/**
	 * 默认空构造
	 */
	public IntentServiceSingleTask(){
		// The name given to IntentService names its worker thread; onHandleIntent runs there for
		// each queued intent in turn.
		super("IntentServiceSingleTask");
	}

	/**
	 * Auth path URLs tried in order for the server list; startAuthPathTask chooses them and
	 * getServerListCheck walks them.
	 */
	private List<String> curentAuthList;
	/**
	 * Auth paths of the "all" country entry, used only when startAuthPathTask found no "CN" entry.
	 */
	private List<String> defaultAuthList;
	/**
	 * Index in curentAuthList of the URL being requested; each run resets it to 0 and each failure
	 * advances it by one.
	 */
	private int curentIndex;

	/**
	 * Also used as the log tag by the anonymous callbacks, which reach it through the enclosing
	 * instance.
	 */
	public final String TAG = IntentServiceSingleTask.class.getSimpleName();

	/******************************************************************************
	 * 单任务定义
	 ******************************************************************************/

	/**
	 * 服务搜索参数
	 */
	private String strCode = "";

	/**
	 * 当前升级监测类型
	 */
	public int intCheckType = -1;

	/*********************************************************************************************************************************
	 * 公用消息参数
	 */

	public static final String PARAM_TASK_TYPE = "param_task_type";
	/**
	 * Read as a String by the server list, server link and download tasks, but as an int by the
	 * upgrade check, so callers must store the type each task expects.
	 */
	public static final String PARAM_TASK_VALUE = "param_task_value";
	public static final String PARAM_TASK_VALUE_INT = "param_task_value_int";
	/**
	 * Carries the ad slot id for TASK_TYPE_AD_LIST.
	 */
	public static final String PARAM_TASK_VALUE_STRING = "param_task_value_string";
	/**
	 * Carries the tracking URL list for TASK_TYPE_AD_STATISTICS.
	 */
	public static final String PARAM_TASK_VALUE_ARRAYLIST = "param_task_value_arraylist";
	public static final String PARAM_TASK_VALUE_BOOLEAN = "param_task_value_boolean";

	public static final String PARAM_DOWNLOADLOCAL = "param_downloadlocal";

	/**********************************************************************************************************************************
	 * 任务定义
	 */

	/**"根据详细的商户信息,获取商户参数信息"*/
	public static final int TASK_TYPE_APP_PARAMS = 1;
	/**"根据详细的商户信息,获取服务器列表"*/
	public static final int TASK_TYPE_SERVER_LIST =  2;
	/**"获取一个有效服务器链接地址"*/
	public static final int TASK_TYPE_SERVER_LINK = 3;
	/**"获取用户后台或者功能权限"*/
	public static final int TASK_TYPE_USER_PERMISSION = 4;
	/**"升级APP,根据当前版本和手机检查一个有效的升级信息"*/
	public static final int TASK_TYPE_APP_UPGRADE_CHECK = 5;
	/**"升级APP,后台下载"*/
	public static final int TASK_TYPE_APP_UPGRADE_DOWNLOAD = 6;
	/**获取当前服务器支持的模式以及获取对应版本*/
	public static final int TASK_TYPE_APP_FUNCTION_SUPPORT = 7;
	/**"获取广告服务器配置"*/
	public static final int TASK_TYPE_AD_SETTING = 8;
	/**"获取广告服务器"*/
	public static final int TASK_TYPE_AD_SERVER = 9;
	/**"获取广告列表"*/
	public static final int TASK_TYPE_AD_LIST = 10;
	/**发起广告统计请求*/
	public static final int TASK_TYPE_AD_STATISTICS = 11;
	/**获取用户户信息*/
	public static final int TASK_TYPE_USER_CLOUD_CUSTOMINFO = 12;


	/*********************************************************************************************************************************
	 * Service生命周期函数专属日志方法  onBind ,onCreate ,onStartCommand ,onDestroy
	 ********************************************************************************************************************************/
	@Override
	public IBinder onBind(Intent intent) {
		// These lifecycle overrides only log and delegate, so the IntentService queueing and
		// stopping behaviour is unchanged.
		LogUtils.d(TAG,"onBind");
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		LogUtils.d(TAG,"onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtils.d(TAG,"onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d(TAG,"onStartCommand");
		// Returns the IntentService result, so whether an intent is redelivered after the process
		// dies follows setIntentRedelivery.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
		LogUtils.d(TAG,"setIntentRedelivery");
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG,"onDestroy");
		super.onDestroy();
	}

	/*************************************************************************************************
	 * 异步任务分发
	 *************************************************************************************************/
	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents without extras or without a PARAM_TASK_TYPE entry are dropped, so getInt below
		// never has to fall back to its default of 0.
		if(intent == null )			       return;
		if (intent.getExtras() == null )   return;
		if(!intent.getExtras().containsKey(PARAM_TASK_TYPE)) return;

		int task_type = intent.getExtras().getInt(PARAM_TASK_TYPE);
		LogUtils.d(TAG,"onHandleIntent="+task_type);

		// Every type from 1 to 12 has a case; any other number matches none and the intent is
		// ignored.
		switch (task_type){
			case TASK_TYPE_APP_PARAMS:            //根据详细的商户信息,获取商户参数信息
				getAppParams(this);
				break;
			case TASK_TYPE_USER_CLOUD_CUSTOMINFO: //根据详细的商户信息,获取商户的云端信息
				LogUtils.d(TAG, "getCustomerInfo run......");
				getCustomerInfo();
				break;
			case TASK_TYPE_SERVER_LIST:           // 根据商户信息,获取全局服务器列表,并获取第一默认服务器
				// Starts the server-discovery chain. The String becomes strCode, though
				// getServerList may replace it before the request.
				startAuthPathTask(intent.getExtras().getString(PARAM_TASK_VALUE));
				break;
			case TASK_TYPE_SERVER_LINK:          //获取一个有效服务器链接地址
				LogUtils.d(TAG, "getServerLink run......");
				getServerLink(intent.getExtras().getString(PARAM_TASK_VALUE));
				break;
			case TASK_TYPE_USER_PERMISSION:       // 获取用户后台或者功能权限
				LogUtils.d(TAG, "userPermissionList run......");
				getPermissionList();
				break;
			case TASK_TYPE_APP_UPGRADE_CHECK:     // 检查APP是否有新版本需要升级
				LogUtils.d(TAG, "getAppUpgradeCheck run......");
				// Stored in a field so that the handler's 500 and 504 cases can report it once the
				// asynchronous check answers; a missing int extra reads as 0.
				intCheckType = intent.getExtras().getInt(PARAM_TASK_VALUE);
				getAppUpgradeCheck();
				break;
			case TASK_TYPE_APP_UPGRADE_DOWNLOAD:  // 下载APP最新升级包
				LogUtils.d(TAG, "getAppUpgradeDownload run......");
				getAppUpgradeDownload(intent.getExtras().getString(PARAM_TASK_VALUE));
				break;
			case TASK_TYPE_APP_FUNCTION_SUPPORT: // 获取当前服务器支持的模式以及获取对应版本
				LogUtils.d(TAG, "getAppUFunctionSupport run......");
				getAppFunctionSupport();
				break;
			case TASK_TYPE_AD_SETTING:  //获取广告服务器配置
				getAdSetting(this);
				break;
			case TASK_TYPE_AD_SERVER:  //获取广告服务器
				LogUtils.d(TAG, "getServerLink run......");
				getAdServer();
				break;
			case TASK_TYPE_AD_LIST:  //广告列表
				LogUtils.d(TAG, "getAdList run......");
				// The slot id is compared as a string, such as "1", "8" or "9", throughout
				// getAdList.
				getAdList(intent.getExtras().getString(PARAM_TASK_VALUE_STRING));
				break;
			case TASK_TYPE_AD_STATISTICS: //广告统计
				LogUtils.d(TAG, "sendAdRequest run......");
				sendAdRequest(intent.getExtras().getStringArrayList(PARAM_TASK_VALUE_ARRAYLIST));
				break;
		}
	}


	/**************************************************************************************************
	 * 获取商户的运营服务参数信息 1
	 **************************************************************************************************/
	private void getAppParams(Context context) {
		// When offline, nothing is requested and event 10066335 is not sent.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) return;

		BaseAPI.getAppParams(context,new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG,"getAppParams Success="+result);
				PublicResponse response = JSON.parseObject(result, PublicResponse.class);
				// AppParams are cached only when a response is present and reports success.
				if(response != null){
					if(response.isSuccess()){
						AppParams appParams = JSON.parseObject(response.getRs(), AppParams.class);
						AppSharedPreferences.getInstance().setAppParams(appParams);
					}
				}
				// Sent with true whenever the request itself came back, even when the response
				// reported failure; onError sends nothing.
				EventBusUtils.sendEvent(new EventBusData<Boolean>(10066335,true));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d(TAG,"getAppParams Error="+ex.getMessage());
			}
		});
	}


	/**
	 * 获取广告配置
	 * @param context
	 */
	private void getAdSetting(Context context) {
		// Same network gate as getAppParams: when offline there is no request and no 1118719
		// event.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) return;

		BaseAPI.getAdSetting(context, new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG,"getAdSetting Success="+result);
				PublicResponse response = JSON.parseObject(result, PublicResponse.class);
				if(response != null){
					if(response.isSuccess()){
						// The splash setting's local cache time is stamped with the current time
						// before the whole ad setting is saved.
						AppSetting_Ad appSetting_ad = JSON.parseObject(response.getRs(), AppSetting_Ad.class);
						//开屏设置时间
						appSetting_ad.getAd_setting_splash().setLocalCacheTime(System.currentTimeMillis());
						AppSharedPreferences.getInstance().setAdSetting(appSetting_ad);
					}
				}
				// True on any completed request and false from onError, so once a request is made
				// listeners get exactly one of the two.
				EventBusUtils.sendEvent(new EventBusData<Boolean>(1118719, true));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d(TAG,"getAdSetting Error="+ex.getMessage());
				EventBusUtils.sendEvent(new EventBusData<Boolean>(1118719, false));
			}
		});
	}

	/************************************************************************************************
	 * 重新获取MESSAGE 检查权限列表
	 ***********************************************************************************************/
	public void Task8() {
		// Calls BaseAPI.getPermissionList but handles the reply exactly like getCustomerInfo: it
		// parses a MyCloudCustomer, stores its id and a token@id string, and posts message 300.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance()))
			return;

		BaseAPI.getPermissionList(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getServerCustomerInfo Success");
				PublicResponse response = JSON.parseObject(result, PublicResponse.class);
				// A code of "0", compared ignoring case, marks success; the same test is used in
				// every later callback.
				if (response.getCode().equalsIgnoreCase("0")) {
					MyCloudCustomer rs = JSON.parseObject(response.getRs(),MyCloudCustomer.class);
					if(rs != null){
						AppSharedPreferences.getInstance().setCustomerId(rs.getId());
						AppSharedPreferences.getInstance().setCustomerToken(rs.getToken()+"@"+rs.getId());
					}
				}

				// Neither 300 nor 304 has a case in handlerSingleTask, so nothing runs after this
				// message.
				Message msgMessage = handlerSingleTask.obtainMessage();
				msgMessage.what = 300;
				handlerSingleTask.sendMessage(msgMessage);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e(TAG, "getServerCustomerInfo Error=" + ex.getMessage());
				Message msgMessage = handlerSingleTask.obtainMessage();
				msgMessage.what = 304;
				handlerSingleTask.sendMessage(msgMessage);
			}
		});
	}


	/**************************************************************************************************
	 * 获取商户信息下支持的服务器列表 , START TO CHECK 2
	 **************************************************************************************************/
	private void startAuthPathTask(String code) {
		// Kept in strCode, but getServerList may replace it with the cached default server's code,
		// or clear it when the user is logged out.
		strCode = code;

		// The first "CN" entry wins and ends the loop, and an "all" entry seen before it is kept
		// as the fallback. For example, entries [all, CN] pick the CN list, while [all, US] fall
		// back to the all list.
		for(MyCloudAuthPath temp : AppSharedPreferences.getInstance().getServerAuthPathList()){
			if(temp.getCountry().equalsIgnoreCase("CN") ){
				curentAuthList = temp.getAuthPath();
				break;
			}
			if(temp.getCountry().equalsIgnoreCase("all") ){
				defaultAuthList = temp.getAuthPath();
			}
		}

		if(curentAuthList == null){
			curentAuthList = defaultAuthList;
		}
		// Each run starts again at the first URL.
		curentIndex = 0;

		// With no usable URL the chain ends at once with event 3355455 false.
		if(curentAuthList == null || curentAuthList.size()<1){
			EventBusUtils.sendEvent(new EventBusData<Boolean>(3355455,false));
			return;
		}
		// Only the first URL is requested here; getServerListCheck tries the later ones when
		// message 104 reports a failure.
		getServerList(curentAuthList.get(curentIndex));

	}

	/**
	 * Moves to the next auth path after a failed request. With three URLs, failures at index 0 and
	 * 1 move on to 1 and 2; a third failure makes the index 3, which is not below the size, so
	 * event 3355455 false ends the chain.
	 */
	private void getServerListCheck(){
		//检查是否启动
		curentIndex++;
		if( curentAuthList != null && curentAuthList.size()>0){
			if(curentIndex>0 && curentIndex<curentAuthList.size()){
				getServerList(curentAuthList.get(curentIndex));
			}else{
				EventBusUtils.sendEvent(new EventBusData<Boolean>(3355455,false));
			}
		}else{
			EventBusUtils.sendEvent(new EventBusData<Boolean>(3355455,false));
		}
	}


	private void getServerList(final String authUrl) {
		// When offline the chain stops here without a message or event, so neither 3355455 outcome
		// is sent.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance()))  return;
		//当前是否有默认服务器，如果检索到该CODE相关的服务器地址，服务器链接是根据服务器CODE返回的。
		if(AppSharedPreferences.getInstance().getServerListDefault() != null){
			// A cached default server's code replaces the code handed to startAuthPathTask.
			strCode = AppSharedPreferences.getInstance().getServerListDefault().getCode();
		}

		//判断是否登录，如果该系统没有登录就建议查询默认的服务器
		if(!AppSharedPreferences.getInstance().getUserLoginStatus()){
			// When not logged in, the code is cleared so the request asks for the default servers.
			// An empty strCode also marks the servers saved below as the default-code server.
			strCode = "";
		}

		// The callbacks continue through handlerSingleTask: 100 or 102 on success, 104 on failure.
		BaseAPI.getServerList(ApplicationStone.getInstance(), strCode, authUrl,new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG,"getServerList Success url="+authUrl);
				LogUtils.d(TAG,"getServerList Success="+result);
				PublicResponse response = JSON.parseObject(result, PublicResponse.class);

					// Only a "0" response updates the cache, but a message is posted in either
					// case.
					if (response.getCode().equalsIgnoreCase("0")) {
						List<MyCloudServer> listServer =  JSON.parseArray(response.getRs(), MyCloudServer.class);
						MyCloudServer serverDefault = new MyCloudServer();
						// An empty list leaves every cached value as it was, so the link check
						// further down may still pass on a link stored by an earlier run.
						if(listServer != null && listServer.size()>0){
							//重新更新服务器信息列表时间
							AppSharedPreferences.getInstance().setServerListLocalTime(System.currentTimeMillis());
							//缓存服务器详细信息
							AppSharedPreferences.getInstance().setServerList(listServer);
							//获取默认服务器信息
							serverDefault = listServer.get(0);
							//缓存默认服务器信息
							AppSharedPreferences.getInstance().setServerListDefault(serverDefault);
							//如果没有检索CODE表示为默认服务器,需要刷新
							if(TextUtils.isEmpty(strCode)){
								// The first server is saved as the default first and, when strCode
								// is empty, is tagged CN and saved as the default-code server; the
								// loop below may replace both.
								serverDefault.setLocalCountry("CN");
								AppSharedPreferences.getInstance().setServerListDefaultCode(serverDefault);
							}
							//保存链接地址
							if(listServer.get(0).getServerLink() != null){
								AppSharedPreferences.getInstance().setServerLink(listServer.get(0).getServerLink());
							}

							// The first server flagged isServerDefault overrides what the first
							// entry saved: auth path list, default, default code and link. For [A,
							// B] with only B flagged, B becomes the default, and the link is B's
							// if it has one, otherwise A's.
							for(MyCloudServer myCloudServer :listServer){
								if(myCloudServer.isServerDefault()){
									//缓存针对服务器不同算法
									if(myCloudServer.getAuthPathList() != null){
										AppSharedPreferences.getInstance().setServerAuthPathList(myCloudServer.getAuthPathList());
									}
									//缓存默认服务器信息
									AppSharedPreferences.getInstance().setServerListDefault(myCloudServer);
									//如果没有检索CODE表示为默认服务器,需要刷新
									if(TextUtils.isEmpty(strCode)){
										myCloudServer.setLocalCountry("CN");
										AppSharedPreferences.getInstance().setServerListDefaultCode(myCloudServer);
									}
									//保存链接地址
									if(myCloudServer.getServerLink() != null){
										AppSharedPreferences.getInstance().setServerLink(myCloudServer.getServerLink());
									}
									// Only the first flagged server is used.
									break;
								}
							}
						}
					}
					//如果没有服务器链接信息，需要重新定义
					if(AppSharedPreferences.getInstance().getServerLink() != null) {
						//启动下一个消息
						Message msgMessage = handlerSingleTask.obtainMessage();
						// The test reads the cache, so a link stored earlier also counts. Message
						// 100 finishes the chain; 102 asks getServerLink to look one up.
						msgMessage.what = 100;
						handlerSingleTask.sendMessage(msgMessage);
					}else{
						//启动下一个消息
						Message msgMessage = handlerSingleTask.obtainMessage();
						msgMessage.what = 102;
						handlerSingleTask.sendMessage(msgMessage);
					}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d(TAG,"getServerList Error url="+authUrl);
				LogUtils.e(TAG,"getServerList Error="+ex.getMessage());
				//如果当前服务器获取不到，继续检索下一个
				Message msgMessage = handlerSingleTask.obtainMessage();
				// Message 104 makes the handler call getServerListCheck, which either tries the
				// next auth path or gives up.
				msgMessage.what = 104;
				handlerSingleTask.sendMessage(msgMessage);
			}
		});
	}

	/*****************************************************************************************************
	 * 获取可用的服务器链接地址: 当前APP获取服务器信息中,服务器+服务器支持的语言类型 3
	 **************************************************************************************************/
	public void getServerLink(String strServerCode) {
		// When offline it returns before posting any message, so neither the 200/204 handling nor
		// event 4473935 follows.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance()))  return;

		// Set only when a cached server whose code matches has a link; otherwise the remote lookup
		// below runs.
		boolean isServerExchange = false;

		//1.如果当前传递了服务器
		if (!TextUtils.isEmpty(strServerCode)) {
			//2.检查当前支持的服务器列表
			for (MyCloudServer myCloudServer : AppSharedPreferences.getInstance().getServerList()) {
				//3.检查查询到的服务器是否存在
				if (myCloudServer.getCode().equalsIgnoreCase(strServerCode)) {
					//4.保存其它辅助信息
					if (myCloudServer.getAuthPathList() != null) {
						AppSharedPreferences.getInstance().setServerAuthPathList(myCloudServer.getAuthPathList());
					}
					AppSharedPreferences.getInstance().setServerListDefault(myCloudServer);
					// A matched server becomes the default and the default-code server, tagged CN,
					// even when it has no link and the remote lookup still follows.
					myCloudServer.setLocalCountry("CN");
					AppSharedPreferences.getInstance().setServerListDefaultCode(myCloudServer);
					//5.保存链接信息
					if(myCloudServer.getServerLink() != null){
						AppSharedPreferences.getInstance().setServerLink(myCloudServer.getServerLink());
						//6.发送消息到后台处理
						EventBusUtils.sendEvent(new EventBusData<Boolean>(4473935, true));
						isServerExchange = true;
					}
					break;
				}
			}
		}

		// The cached switch and the remote lookup both end with message 200, unless the lookup
		// request fails and posts 204.
		if(isServerExchange){
			//7.启动下一个消息
			Message msgMessage = handlerSingleTask.obtainMessage();
			msgMessage.what = 200;
			handlerSingleTask.sendMessage(msgMessage);
		}else{
			BaseAPI.getServerLink(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {
				@Override
				public void onSuccess(String result) {
					LogUtils.d(TAG, "getServerLink Success=" + result);
					////最终服务器链接返回
					PublicResponse response = JSON.parseObject(result, PublicResponse.class);
					if (response.getCode().equalsIgnoreCase("0")) {
						MyCloudLookup lookup = JSON.parseObject(response.getRs(), MyCloudLookup.class);
						if (lookup != null) {
							// The MyCloudLookup is stored as the server link; a code other than
							// "0" keeps the old link and still posts 200.
							AppSharedPreferences.getInstance().setServerLink(lookup);
						}
					}
					//8.启动下一个消息
					Message msgMessage = handlerSingleTask.obtainMessage();
					msgMessage.what = 200;
					handlerSingleTask.sendMessage(msgMessage);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					LogUtils.e(TAG, "getServerLink Error=" + ex.getMessage());
					//9.启动下一个消息
					Message msgMessage = handlerSingleTask.obtainMessage();
					// After 204 the handler still loads function support but reports 4473935
					// false.
					msgMessage.what = 204;
					handlerSingleTask.sendMessage(msgMessage);
				}
			});
		}

	}

	/*********************************************************************************************************************************
	 * 获取用户信息 12
	 ********************************************************************************************************************************/
	public void getCustomerInfo() {
		// When offline nothing is requested and no message is posted.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance()))
			return;

		BaseAPI.getCustomerInfo(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getServerCustomerInfo Success");
				PublicResponse response = JSON.parseObject(result, PublicResponse.class);
				if (response.getCode().equalsIgnoreCase("0")) {
					MyCloudCustomer rs = JSON.parseObject(response.getRs(),MyCloudCustomer.class);
					if(rs != null){
						AppSharedPreferences.getInstance().setCustomerId(rs.getId());
						// The token is stored joined to the id; for example, token "t1" and id 7
						// give "t1@7".
						AppSharedPreferences.getInstance().setCustomerToken(rs.getToken()+"@"+rs.getId());
					}
				}

				Message msgMessage = handlerSingleTask.obtainMessage();
				// Neither 300 nor 304 has a handler case, so this task ends with the cache update.
				msgMessage.what = 300;
				handlerSingleTask.sendMessage(msgMessage);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e(TAG, "getServerCustomerInfo Error=" + ex.getMessage());
				Message msgMessage = handlerSingleTask.obtainMessage();
				msgMessage.what = 304;
				handlerSingleTask.sendMessage(msgMessage);
			};
		});
	}

	/***********************************************************************************************
	 * 重新获取MESSAGE 检查权限列表 4
	 ***********************************************************************************************/
	public void getPermissionList() {
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance()))
			return;

		BaseAPI.getPermissionList(ApplicationStone.getInstance(), new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getPermissionList Success=" + result);
				PublicResponse response = JSON.parseObject(result, PublicResponse.class);
				if (response.getCode().equalsIgnoreCase("0")) {
					List<AppFunctionPoint> listBack = JSON.parseArray(response.getRs(), AppFunctionPoint.class);
					// The parsed list is cached as the user's function points; a code other than
					// "0" keeps the previous list.
					AppSharedPreferences.getInstance().setUserFunctionPoint(listBack);
				}
				//发送消息到后台处理
				Message msgMessage = handlerSingleTask.obtainMessage();
				// Neither 400 nor 404 has a handler case.
				msgMessage.what = 400;
				handlerSingleTask.sendMessage(msgMessage);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e(TAG, "getPermissionList Error=" + ex.getMessage());
				Message msgMessage = handlerSingleTask.obtainMessage();
				msgMessage.what = 404;
				handlerSingleTask.sendMessage(msgMessage);
			};
		});
	}


	/**************************************************************************************************
	 * 根据当前版本和用户默认服务器地址检查是否存在新版本 5
	 **************************************************************************************************/
	public void getAppUpgradeCheck() {
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance()))
			return;
		//清除上次残留信息
		AppSharedPreferences.getInstance().setAppUpgradeInfo(null);

		// Cached upgrade info is cleared before the request, so after a failure or an empty list
		// it stays null.
		BaseAPI.getAppUpgradeCheck(ApplicationStone.getInstance(),new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getAppUpdateCheck Success=" + result);
				PublicResponse response = JSON.parseObject(result, PublicResponse.class);

				if( response.getCode().equalsIgnoreCase("0")) {
					List<AppUpgradeInfo> listBack = JSON.parseArray(response.getRs(), AppUpgradeInfo.class);
					if(listBack != null){
						// Only a non-empty list is cached.
						if(listBack.size()>0) {
							//如果检查到新版本，就缓存新版本信息
							AppSharedPreferences.getInstance().setAppUpgradeInfo(listBack);
						}
					}
				}
				//发送消息到后台处理
				Message msgMessage = handlerSingleTask.obtainMessage();
				// On 500 the handler sends intCheckType back through event 5592415; on 504 it
				// sends -2 or -1 instead.
				msgMessage.what = 500;
				handlerSingleTask.sendMessage(msgMessage);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e(TAG, "getAppUpdateCheck Error=" + ex.getMessage());
				//发送消息到后台处理
				Message msgMessage = handlerSingleTask.obtainMessage();
				msgMessage.what = 504;
				handlerSingleTask.sendMessage(msgMessage);
			}
		});
	}


	/**************************************************************************************************
	 * 下载新版本
	 **************************************************************************************************/

	public void getAppUpgradeDownload(String getUrl) {
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance()))
			return;

		// No event or message comes from this task; progress only passes to the base class.
		BaseAPI.downloadFile(getUrl, new xUtilsCallBackProgress<File>() {

			@Override
			public void onSuccess(File result) {
				ToastUtils.showToastPublic(ApplicationStone.getInstance().getResources().getString(R.string.toast_downloadsuccess));
				// On success the file's path is handed to FileUtils.openFileBySystemApp.
				FileUtils.openFileBySystemApp(ApplicationStone.getInstance(), result.getPath());
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showToastPublic(ApplicationStone.getInstance().getResources().getString(R.string.toast_downloadfailed));
			};

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
		});
	}


	/************************************************************************************************
	 * 根据服务器获取对应模式
	 ***********************************************************************************************/
	public void getAppFunctionSupport() {
		// It needs a cached default server, because that server's code selects the function list;
		// without one, nothing is requested or posted.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance()))
			return;
		if (AppSharedPreferences.getInstance().getServerListDefault() == null)
			return;

		//清除上次残留信息
		AppSharedPreferences.getInstance().setAppFunctionPoint(null);

		BaseAPI.getAppFunctionSupport(ApplicationStone.getInstance(), AppSharedPreferences.getInstance().getServerListDefault().getCode(),new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getAppFunctionSupport Success=" + result);
				try {
					PublicResponse response = JSON.parseObject(result,PublicResponse.class);
					if( response.getCode().equalsIgnoreCase("0")) {
						List<AppFunctionPoint> listBack = JSON.parseArray(response.getRs(), AppFunctionPoint.class);
						AppSharedPreferences.getInstance().setAppFunctionPoint(listBack);
					}
				}catch (Exception e) {
					// A parse failure leaves the list null, as it was cleared before the request.
					AppSharedPreferences.getInstance().setAppFunctionPoint(null);;
				}
				Message msgMessage = handlerSingleTask.obtainMessage();
				// Neither 700 nor 704 has a handler case, so readers see the result only through
				// the cache.
				msgMessage.what = 700;
				handlerSingleTask.sendMessage(msgMessage);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e(TAG, "getAppFunctionSupport Error=" + ex.getMessage());
				Message msgMessage = handlerSingleTask.obtainMessage();
				msgMessage.what = 704;
				handlerSingleTask.sendMessage(msgMessage);
			}
		});
	}


	/**
	 * loadAdServer
	 */
	private void getAdServer(){
		// The ad server setting is stamped with its fetch time and cached; neither outcome sends
		// an event or message.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) return;

		BaseAPI.getAdServer(ApplicationStone.getInstance(),new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "getAdServer Success=" + result);
				try {
					PublicResponse response = JSON.parseObject(result,PublicResponse.class);
					if(response.getCode().equalsIgnoreCase("0")) {
						AppSetting_Ad_Public_Other appSetting_ad_public_other =JSON.parseObject(response.getRs(),AppSetting_Ad_Public_Other.class);
						if(appSetting_ad_public_other != null){
							appSetting_ad_public_other.setLocalCacheTime(System.currentTimeMillis());
							AppSharedPreferences.getInstance().setAdServer(appSetting_ad_public_other);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e("getAdServer",ex.toString());
			}
		});
	}

	/**
	 * 获取广告
	 */
	private void getAdList(final String ad_id){

		// When offline it returns before any request and without event 2237183.
		if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) return;

		//广告位未开启时直接通知
		if(!AppSharedPreferences.getInstance().checkAdSettingStatus(ad_id)){
			// A disabled slot still sends event 2237183 with its id, the same signal listeners get
			// after a fetch.
			EventBusUtils.sendEvent(new EventBusData<String>(2237183,ad_id));
			return;
		}
		// When checkAdSettingValid returns true, the method returns without a request or event.
		if(AppSharedPreferences.getInstance().checkAdSettingValid(ad_id))return ;

		//广告请求条数
		final int ad_sizeReal = getAdSettingSize(ad_id);
		// A configured count below 1 also ends the method without a request or event.
		if(ad_sizeReal <1) return;

		//广告统计用
		if(ad_id.equalsIgnoreCase("1")){//首页Banner
			// Request counts go to JNIMethodCall.setUmengDataAnalysis only for slots "1", "8" and
			// "9"; slot "2" gets a size from getAdSettingSize but no reports.
			JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_REQUEST_CHAODING", ad_sizeReal);
		}else if(ad_id.equalsIgnoreCase("8")){//抽屉页Banner
			JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_REQUEST_CHAODING", ad_sizeReal);
		}else if(ad_id.equalsIgnoreCase("9")){//Android首页信息流
			JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_REQUEST_CHAODING", ad_sizeReal);
		}


		// Start time for the reply-time figure computed in onSuccess.
		final long requestStart = System.currentTimeMillis();
		BaseAPI.getAdList(ApplicationStone.getInstance(), ad_id, ad_sizeReal, new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					//广告请求时间统计
					int requestTime = (int)(System.currentTimeMillis() - requestStart);
					// The elapsed milliseconds are cast to int and reported only when positive; a
					// request started at 1000 and answered at 1350 reports 350.
					if(requestTime>0){
						if(ad_id.equalsIgnoreCase("1")){
							JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_RETURN_TIME_CHAODING", requestTime);
						}else if(ad_id.equalsIgnoreCase("8")){
							JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_RETURN_TIME_CHAODING", requestTime);
						}else if(ad_id.equalsIgnoreCase("9")){
							JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_RETURN_TIME_CHAODING", requestTime);
						}
					}
					//广告请求数量统计
					int emptyAdCount = ad_sizeReal;
					int illlegalAdCount = ad_sizeReal;

					//广告返回数据非空判断
					AppAdOther appAdOther = JSON.parseObject(result,AppAdOther.class);
					if(appAdOther !=null && appAdOther.getRes() == 1){

						if(appAdOther.getAd()!= null){
							// For example, 3 ads requested and 2 returned give an emptyAdCount of
							// 1.
							emptyAdCount = ad_sizeReal-appAdOther.getAd().size();
							AppSetting_Ad appSetting_ad = AppSharedPreferences.getInstance().getAdSetting();
							//广告返回数量统计
							if(ad_id.equalsIgnoreCase("1")){//首页Banner
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_RETURN_CHAODING", appAdOther.getAd().size());

								// The slot's cache time is stamped and the whole ad setting is
								// saved before the returned ads are filtered.
								appSetting_ad.getAd_setting_homeBanner().setLocalCacheTime(System.currentTimeMillis());
							}else if(ad_id.equalsIgnoreCase("8")){//抽屉页Banner
								JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_RETURN_CHAODING", appAdOther.getAd().size());

								appSetting_ad.getAd_setting_drawing().setLocalCacheTime(System.currentTimeMillis());
							}else if(ad_id.equalsIgnoreCase("9")){//Android首页信息流
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_RETURN_CHAODING", appAdOther.getAd().size());

								appSetting_ad.getAd_setting_homeFlow().setLocalCacheTime(System.currentTimeMillis());
							}
							AppSharedPreferences.getInstance().setAdSetting(appSetting_ad);

							// From here illegal ads are counted from zero. The walk below runs
							// from the end so that removing index i does not shift entries still
							// to be checked. An ad is dropped when it is null, its api list is
							// null or empty, or its first api entry is empty. For example, 2
							// returned ads, one with an empty api list, leave 1 ad and an
							// illlegalAdCount of 1.
							illlegalAdCount = 0;
							//广告数据非法清理
							for (int i = appAdOther.getAd().size()-1; i >= 0; i--) {
								AppAdDetail temp = appAdOther.getAd().get(i);
								if(temp == null) {
									illlegalAdCount++;
									appAdOther.getAd().remove(i);
								}else{
									//BANNER广告出现API为空
									if (temp.getApi() == null ) {
										illlegalAdCount++;
										appAdOther.getAd().remove(i);
									}else if( temp.getApi().size()<1){
										illlegalAdCount++;
										appAdOther.getAd().remove(i);
									}else if( TextUtils.isEmpty(temp.getApi().get(0))){
										illlegalAdCount++;
										appAdOther.getAd().remove(i);
									}
								}
							}
							//保存本地缓存
							if(appAdOther.getAd().size()<1){
								// When filtering removed every ad, the slot's cached data is
								// cleared rather than saved as an empty list.
								AppSharedPreferences.getInstance().setAdData(null,ad_id);
							}else{
								AppSharedPreferences.getInstance().setAdData(appAdOther,ad_id);
							}
						}else{ //广告为空的情况下去
							AppSharedPreferences.getInstance().setAdData(null,ad_id);
						}
						//广告空数量统计
						if(emptyAdCount >0){
							if(ad_id.equalsIgnoreCase("1")){
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_EMPTY_CHAODING", emptyAdCount);
							}else if(ad_id.equalsIgnoreCase("8")){
								JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_EMPTY_CHAODING", emptyAdCount);
							}else if(ad_id.equalsIgnoreCase("9")){
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_EMPTY_CHAODING", emptyAdCount);
							}
						}
						//广告API非法统计
						if(illlegalAdCount>0){
							if(ad_id.equalsIgnoreCase("1")){
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_ILLEGAL_CHAODING", illlegalAdCount);
							}else if(ad_id.equalsIgnoreCase("8")){
								JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_ILLEGAL_CHAODING", illlegalAdCount);
							}else if(ad_id.equalsIgnoreCase("9")){
								JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_ILLEGAL_CHAODING", illlegalAdCount);
							}
						}
					}else{
						//如果返回广告提示报错,暂时提示所有广告位都为空

						//广告空数量统计
						if(ad_id.equalsIgnoreCase("1")){
							JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_EMPTY_CHAODING", ad_sizeReal);
						}else if(ad_id.equalsIgnoreCase("8")){
							JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_EMPTY_CHAODING", ad_sizeReal);
						}else if(ad_id.equalsIgnoreCase("9")){
							JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_EMPTY_CHAODING", ad_sizeReal);
						}
						// Any other reply clears the slot's data after counting every requested ad
						// as empty.
						AppSharedPreferences.getInstance().setAdData(null,ad_id);
					}
				}catch (Exception e){
					// Exceptions are printed and swallowed, so the event below is still sent.
					e.printStackTrace();
				}
				// Every answered request ends with event 2237183 carrying the slot id, and onError
				// sends the same event.
				EventBusUtils.sendEvent(new EventBusData<String>(2237183,ad_id));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e("getAdList",ex.toString());
				EventBusUtils.sendEvent(new EventBusData<String>(2237183,ad_id));
			}
		});
	}

	/**
	 * 发送广告统计请求
	 */
	private void sendAdRequest(List<String> temp){
		// A null list returns at once; an empty list skips the loop.
		if(temp == null){
			return ;
		}
		if(temp.size()>0){
			for(String strUrl: temp) {
				String strResult = strUrl;
				if(strResult.contains("{UUID}")){
					// Every "{UUID}" in the URL is replaced by the value of DeviceUtils.getIMEI
					// before the request.
					strResult = strResult.replace("{UUID}", DeviceUtils.getIMEI(ApplicationStone.getInstance()));
				}
				// Each URL is requested separately; replies are not read and failures are only
				// logged with their URL.
				getAdCount(strResult);
			}
		}
	}
	private void getAdCount(final String strUrl ){
		BaseAPI.getAdCount(ApplicationStone.getInstance(), strUrl, new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e("getAdCount","getAdCount:"+strUrl+":" +
						""+ex.getMessage());
			}
		});
	}


	/**
	 * 获取具体的广告位数量
	 * @param ad_id
	 * @return
	 */
	private int getAdSettingSize(String ad_id){

		// Slot ids "1", "2", "8" and "9" map to the count in their cached setting; any other id,
		// or no cached setting, gives 1, so "5" gives 1.
		AppSetting_Ad ad = AppSharedPreferences.getInstance().getAdSetting();
		if(ad !=null){
			if(ad_id.equalsIgnoreCase("1")){
				return ad.getAd_setting_homeBanner().getCount();
			}else if(ad_id.equalsIgnoreCase("2")){
				return ad.getAd_setting_splash().getCount();
			}else if(ad_id.equalsIgnoreCase("8")){
				return ad.getAd_setting_drawing().getCount();
			}else if(ad_id.equalsIgnoreCase("9")){
				return ad.getAd_setting_homeFlow().getCount();
			}else{
				return 1;
			}
		}
		return 1;
	}


	/**
	 * Created with the no-argument constructor in a field initializer, so it is bound to the
	 * looper of the thread that constructs the service. Task callbacks post here to start the next
	 * step.
	 */
	private Handler handlerSingleTask = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 100, 102, 104, 200, 204, 500 and 504 have cases; the other codes the tasks post
			// are ignored.
			switch (msg.what) {
				case 100: //获取服务器列表成功,且已有服务器链接
					// Final step of the server chain: loads function support and ad settings, then
					// reports 3355455 true.
					LogUtils.d(TAG, "getServerList success.当前所有任务结束");
					//获取对应功能列表
					getAppFunctionSupport();
					getAdSetting(ApplicationStone.getInstance());
					EventBusUtils.sendEvent(new EventBusData<Boolean>(3355455,true));
					break;
				case 102: //获取服务器列表成功,开始获取有效服务器链接
					LogUtils.d(TAG, "getServerLink success.开始获取getServerLink数据。。。。。。");
					// An empty code skips the local match in getServerLink and always goes to the
					// remote lookup.
					getServerLink("");
					break;
				case 104: //获取服务器列表失败,再次检查下一个
					getServerListCheck();
					break;
				case 200: //获取服务器链接成功
					getAppFunctionSupport();
					EventBusUtils.sendEvent(new EventBusData<Boolean>(4473935, true));
					break;
				case 204: //获取服务器链接失败
					//没有获取到服务器链接地址，这种情况可能需要提示账户问题，导致查询不到默认服务器
					getAppFunctionSupport();
					EventBusUtils.sendEvent(new EventBusData<Boolean>(4473935,false));
					break;
				case 500:
					//检查结束
					EventBusUtils.sendEvent(new EventBusData<Integer>(5592415, intCheckType));
					break;
				case 504: //检查失败
					// On failure, -2 is reported when intCheckType is 30 and -1 otherwise, in
					// place of the check type sent on success.
					if(intCheckType == 30){
						EventBusUtils.sendEvent(new EventBusData<Integer>(5592415, -2));
					}else{
						EventBusUtils.sendEvent(new EventBusData<Integer>(5592415, -1));
					}
					break;
			}
		}
	};
}
