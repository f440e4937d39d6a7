/*
 * Shows the home list of recently opened files. The list is read on a worker thread from the app's
 * recent-file store and passed back through handlerFragmentChild, which filters it, sorts it and
 * hands it to a QuickAdapter bound to either a ListView or a GridView. Advert rows are spliced
 * between file rows; each is a FileModel whose id is "AD" and whose size field holds an index into
 * mAd_FlowDataList, while a rotating top image and a Banner show further ads from stored settings.
 * m_ListFileModelsFilterAll holds the last full load and m_ListFileModels what is shown: filtering
 * starts from the former and sorting works on the latter. initDataFragment creates the adapter
 * before starting the first load, because the result handler writes into mQuickAdapter.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppConstants;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.AppAdDetail;
import com.stone.app.model.AppAdOther;
import com.stone.app.model.AppSetting_Ad;
import com.stone.app.model.AppSetting_Ad_Public_Our;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailActivity;
import com.stone.app.ui.activity.FileSearchActivity;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentTab0_0 extends BaseFragment {

    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    private ImageView imageViewFolderAdd;
	private ImageView imageViewFileSearch;
	private ImageView imageViewFileShowMode;
    private SwipeRefreshLayout swipeRefreshLayoutList,swipeRefreshLayoutGrid;
    private TextView textViewFileFilter,textViewFileSort;
    /**
     * Selects the grid layout and the grid refresh layout when true; toggled by
     * imageViewFileShowMode and read by setDataAdapter, getQuickAdapter, hideDataLoadingProgress
     * and HelperHolderView.
     */
    private boolean isGridView =false;
    private Context mContext;
    private ImageView imageViewHomeAd;
    /**
     * Rows currently shown: file models plus inserted ad markers. When no filter narrows it, this
     * is the same list object as m_ListFileModelsFilterAll, so in-place sorting and ad insertion
     * then change both.
     */
    private List<FileModel> m_ListFileModels;
    /**
     * Full result of the last load before filtering; each HANDLE_MSG_DATA_LOCAL message replaces
     * it as a whole.
     */
    private List<FileModel> m_ListFileModelsFilterAll =new ArrayList<FileModel>();
    private QuickAdapter<FileModel> mQuickAdapter;
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
    private CustomDialogProgressLoading mCustomDialogLoading;
    private List<AppSetting_Ad_Public_Our> m_AdHomeList;
    private AppSetting_Ad_Public_Our m_AdHomeCurrent;
    /**
     * Seconds between top-ad images, read from the stored setting and multiplied by 1000 for the
     * handler delay.
     */
    private int intAdHomePlayInterval=1;
    /**
     * Number of top-ad images shown so far; it is never wrapped, and the next image is picked by
     * taking it modulo the list size.
     */
    private int intAdHomePlayPosition=0;
    /**
     * Flow ads for the list. An ad row's fileSize is an index into this list, so it must stay the
     * list that was current when the rows were inserted.
     */
    private List<AppAdDetail> mAd_FlowDataList;
    private List<AppAdDetail> mAd_BannerDataList;
    /**
     * One-based row positions from the homeFlow setting, matched to mAd_FlowDataList entries by
     * index.
     */
    private List<Integer> mAdSettingPositionList;
    private Banner mAd_banner;
    private String[] imgs = {"http://www.cdn-sample.example/Uploads/rbpic/rb8.jpg",
            "http://www.cdn-sample.example/Uploads/rbpic/rb9.jpg", "http://www.cdn-sample.example/Uploads/rbpic/rb10.jpg"};
    /**
     * Banner image URLs, one per banner ad in the same order, so a click position maps straight
     * onto mAd_BannerDataList.
     */
    private List<String> mAd_images = new ArrayList<>();
    /**
     * Counts how often setUserVisibleHint reported the fragment hidden; while it is zero, a
     * visible hint does not trigger a reload.
     */
    private int intOnResumeCount = 0;

    /**
     * mContext is set first because initView and the ad setup read it; the sample-file step runs
     * before any load, so a first start already has an entry to list.
     */
    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        mContext=getHoldingActivity();
        //初始化最近打开的文件
        autoRecentOpenFiles();
        //界面
        initView(view);
        //广告
        initAdHome(view);
        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    /**
     * Builds the adapter before the first load so the result handler has mQuickAdapter to fill.
     * The delayed message reaches HANDLE_MSG_GUIDE_PAGE.
     */
    @Override
    protected void initDataFragment(View view) {
        setDataAdapter();
        getLocalFileModels(true);
        handlerFragmentChild.sendEmptyMessageDelayed(88, 500);
        JNIMethodCall.setUmengDataAnalysis("OPEN_HOME_RECENT");
    }

    /**
     * Packs the two values into the argument bundle, which onCreate reads back.
     */
    public static FragmentTab0_0 newInstance(String param1, int param2) {
        FragmentTab0_0 fragment = new FragmentTab0_0();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = (String) getArguments().getSerializable("param1");
            getArguments().getInt("param2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * A reload happens only on becoming visible after at least one hidden hint; the first visible
     * hint after creation relies on the loads from initDataFragment and onResume instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser){
            /**
             * 可见，进行懒加载
             */
            if (intOnResumeCount>0){
                refreshData();
            }


        }else {
            intOnResumeCount++;

        }

        LogUtils.d(FragmentTab0_0.class.getSimpleName(),"intOnResumeCount="+intOnResumeCount);
    }

    /**
     * Resumes banner auto-play when the fragment starts; onStop halts it so the banner does not
     * cycle while stopped.
     */
    @Override
    public void onStart(){
        super.onStart();
        if (mAd_banner!=null){
            mAd_banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAd_banner!=null){
            mAd_banner.stopAutoPlay();
        }
    }

    /**
     * Runs only on the first counted start for this version code, and only when the recent list is
     * empty. It copies the first file in the sample folder into the work folder and records it as
     * a recent "local" file. If the copy fails, the sample's own path is recorded instead.
     * File.listFiles gives no defined order, so which sample counts as first depends on the file
     * system.
     */
    private void autoRecentOpenFiles() {

        //当前软件已经打开次数
        AppSharedPreferences.getInstance().setAppStartCount(DeviceUtils.getAppVersionCode(ApplicationStone.getInstance()));
        //首次启动自开打开示例文件
        if (AppSharedPreferences.getInstance().getAppStartCount(DeviceUtils.getAppVersionCode(ApplicationStone.getInstance())) == 1){
            // The setter above runs before this getter, so the check reads the count after this
            // start's update.
            if (ApplicationStone.getInstance().getRecentOpenFile().size() < 1){
                String strAppWorkPath_Samples = ApplicationStone.getInstance().getAppSamplePath();
                File file = new File(strAppWorkPath_Samples);
                File[] files = file.listFiles();
                // listFiles returns null when the path is not a readable folder; a missing or
                // empty folder records nothing.
                if (files!=null && files.length>0){
                    String strSamplePath=files[0].getPath();
                    String strDestPath=ApplicationStone.getInstance().getAppWorkPath();
                    if (FileUtils.copyFileTo(strSamplePath, strDestPath)){
                        // The copy's path is the work folder string followed directly by the file
                        // name, so getAppWorkPath is expected to end with a separator.
                        strSamplePath=ApplicationStone.getInstance().getAppWorkPath()+ FileUtils.getFileName(strSamplePath);
                    }
                    ApplicationStone.getInstance().setRecentOpenFile(strSamplePath, "local");
                }

            }
        }

    }

    /**
     * Reloads without the loading dialog; used when the page becomes visible again.
     */
    public void refreshData(){
        getLocalFileModels(false);
    }

    /**
     * Binds views and listeners. The search and add buttons are hidden, and the filter and sort
     * labels are made invisible, so their listeners fire only if something shows them again. The
     * whole body sits in one try, so an exception at any step leaves the later views unbound.
     */
    private void initView(View view) {
        try {
            imageViewFolderAdd =(ImageView)view.findViewById(R.id.imageViewFolderAdd);
			imageViewFolderAdd.setVisibility(View.GONE);
			imageViewFileSearch =(ImageView)view.findViewById(R.id.imageViewFileSearch);
			imageViewFileSearch.setVisibility(View.GONE);
			imageViewFileShowMode =(ImageView)view.findViewById(R.id.imageViewFileShowMode);
			//搜索
			imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext,FileSearchActivity.class);
					mIntent.putExtra("File_search_type", 11);
					startActivity(mIntent);
				}
			});
			//列表显示
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggling rebuilds the adapter for the new layout, and setDataAdapter swaps
					// which refresh layout is visible.
					isGridView = !isGridView;
					if (isGridView){
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
					setDataAdapter();
				}
			});
            //过滤
            textViewFileFilter=(TextView)view.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v,AppConstants.getFileFilterData(mContext),strSelectFilter);
                }
            });
            //排序
            textViewFileSort=(TextView)view.findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v,AppConstants.getFileSortData(mContext),strSelectSort);
                }
            });
            //初始化为时间
            strSelectSort =mContext.getString(R.string.sort_time);
            textViewFileSort.setText(strSelectSort);
            //隐藏
            textViewFileFilter.setVisibility(View.INVISIBLE);
            textViewFileSort.setVisibility(View.INVISIBLE);

            //没有数据的提示界面
            NoDataTipsWidget emptyView = (NoDataTipsWidget)view.findViewById(R.id.nodata_tipsview);
            emptyView.setText(mContext.getString(R.string.nodata_recent));
            emptyView.setImage(R.drawable.nodata_recent);
            emptyView.setTipsClickListener(new NoDataTipsWidget.TipsOnClickListener() {
                @Override
                public void OnClick() {
                    getLocalFileModels(true);
                }
            });
            //List
            appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
            appDataShow_ListView.setEmptyView(emptyView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            //Grid
            appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setEmptyView(emptyView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            //List下拉
            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            //解决ListView和SwipeRefreshLayout的冲突
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is shown here and getLocalFileModels(true) also opens the
                    // loading dialog; hideDataLoadingProgress clears both when the result arrives.
                    swipeRefreshLayoutList.setRefreshing(true);
                    getLocalFileModels(true);
                }
            });
            // Pull-to-refresh starts disabled and this listener turns it on only while item 0 is
            // the first visible one, so dragging down in a scrolled list scrolls it instead of
            // refreshing.
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // firstVisibleItem is also 0 for an empty list, so an empty list can still be
                    // pulled to refresh.
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            //Grid下拉
            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
            //只要GridView滑动到列表顶端，就设置SwipeRefreshLayout的setEnabled为true
            swipeRefreshLayoutGrid.setEnabled(false);
            // Same arrangement as the list's refresh layout, applied to the grid.
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    getLocalFileModels(true);
                }
            });
            appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutGrid.setEnabled(true);
                    } else {
                        swipeRefreshLayoutGrid.setEnabled(false);
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set by the dialog's cancel button and reset to false each time the dialog is shown; the
     * worker reads it to drop the result of a cancelled load.
     */
    private boolean boolCancelLoading=false;
    /**
     * Creates the dialog once, with setCancelable(false), and reuses it afterwards; the cancel
     * listener is attached only when the dialog is first built.
     */
    private void showDataLoadingProgress(){

        try {
            if (getHoldingActivity()==null){
                return;
            }
            boolCancelLoading=false;
            if (mCustomDialogLoading==null){
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(getHoldingActivity())
                        .setTitle("")
                        .setCancelable(false)
                        .create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the dialog and any spinner, then marks the load as cancelled.
                        hideDataLoadingProgress();
                        boolCancelLoading=true;
                    }
                });
            }
            mCustomDialogLoading.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Dismisses the dialog and stops only the spinner of the layout for the current display mode.
     */
    private void hideDataLoadingProgress(){

        try {

            if (mCustomDialogLoading!=null){
                mCustomDialogLoading.dismiss();
            }
            if (isGridView){
                if (swipeRefreshLayoutGrid!=null){
                    swipeRefreshLayoutGrid.setRefreshing(false);
                }
            }else {
                if (swipeRefreshLayoutList!=null){
                    swipeRefreshLayoutList.setRefreshing(false);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A row counts as an ad only when fileId equals "AD" in any case; a null model or a null id
     * counts as a file row.
     */
    private boolean isAdDataShow(FileModel mFileModel){
        if (mFileModel!=null && mFileModel.getFileId()!=null && mFileModel.getFileId().equalsIgnoreCase("AD")){
            return true;
        }
        return false;
    }

    /**
     * Sets up the banner and the rotating top image. A tap on the top image opens the current ad's
     * target by deep link when FileUtils can, or else in a web view. It then reports the tap to
     * the ad's count URL, and the response is only logged.
     */
    private void initAdHome(View view){
        initBanner(view);
        imageViewHomeAd =(ImageView)view.findViewById(R.id.imageViewHomeAd);
        //跳转
        imageViewHomeAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JNIMethodCall.setUmengDataAnalysis("AD_HOME_TOP");
                if (m_AdHomeCurrent!=null && !TextUtils.isEmpty(m_AdHomeCurrent.getTarget_url())){

                    try {
                        String strAdTargetUrl=m_AdHomeCurrent.getTarget_url();
                        final String strAdCountUrl=m_AdHomeCurrent.getAd_url();
                        // When the deep link returns false, the web view path is taken and the app
                        // records that it went to the background from an ad.
                        boolean boolDeepLink = FileUtils.openActivityByDeepLink(getHoldingActivity(), strAdTargetUrl);
                        if (!boolDeepLink){
                            DeviceUtils.gotoSystemWebView(mContext, strAdTargetUrl);
                            AppSharedPreferences.getInstance().setAppBackgroundFromAD(true);
                        }
                        // The count request is sent whether or not the deep link worked; both
                        // callbacks only write to the log.
                        BaseAPI.getAdCount(mContext, strAdCountUrl, new xUtilsCallBackCommon<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtils.d("getAdCount", "getAdCount:"+strAdCountUrl+":" + result);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                LogUtils.e("getAdCount", "getAdCount:"+strAdCountUrl+":" + ex.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        loadAdHomeTop();
    }

    /**
     * Restarts the rotation. Pending rotation messages are cleared first so a second call does not
     * run two cycles at once. With status 1 and a non-empty ad list, the first image is posted at
     * once; otherwise the image is hidden and no cycle starts.
     */
    private void loadAdHomeTop(){

        handlerFragmentChild.removeMessages(HANDLE_MSG_SETTIME_HOME_AD);

        if (AppSharedPreferences.getInstance().getAdSetting().getAd_setting_hometop().getStatus() == 1){

            intAdHomePlayInterval = AppSharedPreferences.getInstance().getAdSetting().getAd_setting_hometop().getInterval();
            m_AdHomeList =AppSharedPreferences.getInstance().getAdSetting().getAd_setting_hometop().getAds();

            if (m_AdHomeList!=null && m_AdHomeList.size()>0){
                imageViewHomeAd.setVisibility(View.VISIBLE);
                intAdHomePlayPosition =0;
                handlerFragmentChild.sendEmptyMessageDelayed(HANDLE_MSG_SETTIME_HOME_AD, 0);
            }else {
                imageViewHomeAd.setVisibility(View.GONE);
            }

        }else {
            imageViewHomeAd.setVisibility(View.GONE);
        }

    }

    private void initBanner(View view){

        mAd_banner = (Banner) view.findViewById(R.id.banner);
        //设置图片加载器
        mAd_banner.setImageLoader(new GlideImageLoader());
        //设置点击事件
        mAd_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                JNIMethodCall.setUmengDataAnalysis("AD_HOMEBANNER_CLICK_CHAODING");
                // The size check ignores a click position beyond the current banner data list.
                if (mAd_BannerDataList!=null && mAd_BannerDataList.size()>position){

                    // Click statistics go out once per ad, because the stored click status stops
                    // repeats; the detail page still opens on every click.
                    if (!mAd_BannerDataList.get(position).isStatusClick()){
                        sendAdClickRequest(mAd_BannerDataList.get(position));
                        AppSharedPreferences.getInstance().setAdData_HomeBannerStatusShow(true,position);
                    }

                    FileUtils.gotoAdDetailNew(getHoldingActivity(), mAd_BannerDataList.get(position));
                }
            }
        });

        //宽高比例
        ViewGroup.LayoutParams lp = mAd_banner.getLayoutParams();
        // Height keeps a 640:160 ratio to the screen width; a 1080-pixel-wide screen gives 1080 /
        // 640 × 160 = 270 pixels.
        lp.height = (int) (1.0 * DeviceUtils.getScreenSizeWidth(mContext) / 640 * 160);
        mAd_banner.setLayoutParams(lp);

        loadBannerData();
    }
    /**
     * Adapts the Banner's loader interface to the host activity's image loading, with the default
     * banner drawable as both placeholder and error image.
     */
    public class GlideImageLoader extends ImageLoader {
        private static final long serialVersionUID = 1L;
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            getHoldingActivity().defaultLoadImage2View(context,path.toString(),imageView
                    ,R.drawable.ad_default_banner,R.drawable.ad_default_banner);
        }

    }
    /**
     * Rebuilds the banner from stored ad data for slot "1" when checkAdDataShow allows it. Each ad
     * not yet marked shown gets a show request and is marked by its index. An ad without an image
     * URL still adds an empty string, so image positions line up with mAd_BannerDataList. The
     * delay is the setting's interval in seconds times 1000; with no images, the banner is hidden
     * and started with an empty list.
     */
    private void loadBannerData(){

        try {

            if (AppSharedPreferences.getInstance().checkAdDataShow("1")){

                AppSetting_Ad mAppSetting_Ad=AppSharedPreferences.getInstance().getAdSetting();
                if (mAppSetting_Ad!=null){
                    //间隔时间
                    int intIntervalTime= mAppSetting_Ad.getAd_setting_homeBanner().getInterval();
                    //广告数据
                    AppAdOther mAdData= AppSharedPreferences.getInstance().getAdData("1");

                    if (mAdData!=null && mAdData.getAd()!=null){
                        mAd_BannerDataList=mAdData.getAd();
                    }else {
                        mAd_BannerDataList=new ArrayList<>();
                    }
                    //线上图片地址
                    mAd_images =new ArrayList<>();
                    if (mAd_BannerDataList!=null && mAd_BannerDataList.size()>0){

                        int index=0;

                        // index follows the position of appAdDetail in the list, and that is how
                        // setAdData_HomeBannerStatusShow addresses the stored entries.
                        for (AppAdDetail appAdDetail : mAd_BannerDataList){
                            //发送展示
                            if (!appAdDetail.isStatusShow()){
                                sendAdShowRequest(appAdDetail);
                                AppSharedPreferences.getInstance().setAdData_HomeBannerStatusShow(false,index);
                            }
                            //数据
                            if (appAdDetail.getApi()!=null && appAdDetail.getApi().size()>0 && !TextUtils.isEmpty(appAdDetail.getApi().get(0))){
                                mAd_images.add(appAdDetail.getApi().get(0));
                            }else {
                                mAd_images.add("");
                            }

                            index++;
                        }

                    }
                    //切换时间
                    mAd_banner.setDelayTime(intIntervalTime *1000);
                    if (mAd_images!=null && mAd_images.size()>0){
                        mAd_banner.setVisibility(View.VISIBLE);
                        mAd_banner.setImages(mAd_images);
                        mAd_banner.start();
                    }else {
                        mAd_banner.setVisibility(View.GONE);
                        mAd_banner.setImages(new ArrayList<String>());
                        mAd_banner.start();
                    }

                }else {
                    mAd_banner.setVisibility(View.GONE);
                }
            }else {
                mAd_banner.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Reads entry "0" of the ad's es map, parses it as a JSON array of URL strings and hands the
     * URLs to startTaskAppAdStatistics. A missing ad, map or key sends nothing, and a value that
     * does not parse is caught.
     */
    private void sendAdShowRequest(AppAdDetail mAppAdDetail){

        try {

            if (mAppAdDetail==null || mAppAdDetail.getEs()==null || !mAppAdDetail.getEs().containsKey("0")){
                return;
            }

            List<String> com=JSON.parseArray(mAppAdDetail.getEs().get("0").toString(), String.class);

            BaseActivity.startTaskAppAdStatistics(com);

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Expands placeholders in each click-tracking URL of ec, then sends the whole list. The list
     * returned by getEc is written back entry by entry with set.
     */
    private void sendAdClickRequest(AppAdDetail mAppAdDetail){

        try {

            if (mAppAdDetail==null || mAppAdDetail.getEc()==null || mAppAdDetail.getEc().size()<1){
                return;
            }

            List<String> com =mAppAdDetail.getEc();

            if (com!=null && com.size()>0){

                int intSize = com.size();

                // No touch point is recorded here, so all four coordinates start at -999.
                float down_x=-999;
                float down_y=-999;
                float up_x=-999;
                float up_y=-999;

                for (int i=0;i<intSize;i++){

                    String strUrl=com.get(i);

                    //绝对位置变换
                    if (strUrl.contains("{ABSOLUTE_COORD}")){
                        JSONObject mJsonObject=new JSONObject();
                        mJsonObject.put("down_x", down_x);
                        mJsonObject.put("down_y", down_y);
                        mJsonObject.put("up_x", up_x);
                        mJsonObject.put("up_y", up_y);
                        strUrl = strUrl.replace("{ABSOLUTE_COORD}", mJsonObject.toJSONString());
                    }
                    //相对位置变换
                    if (strUrl.contains("{RELATIVE_COORD}")){
                        JSONObject mJsonObject=new JSONObject();
                        // Each coordinate becomes value / -999 × 1000, so the starting -999
                        // becomes 1000. The variables keep the changed value for later URLs in the
                        // same list, including any that use the absolute placeholder.
                        down_x=down_x/-999f*1000;
                        down_y=down_y/-999f*1000;
                        up_x=up_x/-999f*1000;
                        up_y=up_y/-999f*1000;
                        mJsonObject.put("down_x", down_x);
                        mJsonObject.put("down_y", down_y);
                        mJsonObject.put("up_x", up_x);
                        mJsonObject.put("up_y", up_y);
                        strUrl = strUrl.replace("{RELATIVE_COORD}", mJsonObject.toJSONString());
                    }
                    //设备IMEI号变换
                    if (strUrl.contains("{UUID}")){
                        // The UUID placeholder is filled with the IMEI value from DeviceUtils.
                        strUrl = strUrl.replace("{UUID}", DeviceUtils.getIMEI(mContext));
                    }
                    com.set(i,strUrl);

                }

                BaseActivity.startTaskAppAdStatistics(com);

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens a new popup for either option list. The callback tells the two apart by the id of the
     * view that opened the popup, so it acts only for textViewFileFilter and textViewFileSort.
     */
    private void showPopupWindowFilterAndSort(View mView, final List<String> data,String selectedValue){

        //筛选
        mPopupWindowsFileFilter=new PopupWindowsFileFilter(mContext
                , mView
                , data
                , selectedValue);
        //选择
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View v, String selectValue){

                if (v.getId()==R.id.textViewFileFilter){

                    // The chosen filter is kept so that later loads apply it again, and the shown
                    // rows are rebuilt from the full list at once.
                    strSelectFilter=selectValue;
                    textViewFileFilter.setText(selectValue);
                    filterFileModelsShow(selectValue);

                    if (selectValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))){
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    }else if (selectValue.equalsIgnoreCase("DWG")){
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    }else if (selectValue.equalsIgnoreCase("OCF")){
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    }else if (selectValue.equalsIgnoreCase("DXF")){
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    }else if (selectValue.equalsIgnoreCase("DWS")){
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }

                }else if (v.getId()==R.id.textViewFileSort){

                    strSelectSort =selectValue;
                    textViewFileSort.setText(selectValue);

                    if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))){
                        // Every sort choice flips the direction, even when a different key is
                        // chosen, so picking time twice gives the order opposite to picking it
                        // once.
                        boolSortAsc = !boolSortAsc;
                        strSortValue="fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    }else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))){
                        boolSortAsc = !boolSortAsc;
                        strSortValue="fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    }else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))){
                        boolSortAsc = !boolSortAsc;
                        strSortValue="fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    }else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))){
                        boolSortAsc = !boolSortAsc;
                        strSortValue="fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }

                    //升序降序图片标志
                    if (boolSortAsc){
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0, R.drawable.filter_arrows_down, 0);
                    }else {
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0, R.drawable.filter_arrows_down, 0);
                    }

                }
            }
        });
        //显示
        mPopupWindowsFileFilter.show();
    }
    /**
     * Kept so that each new load can reapply the user's filter and sort; an empty filter means no
     * filtering.
     */
    private String strSelectFilter ="";
    private String strSelectSort ="";
    /**
     * Key name passed to FileUtils.sortFileModelList; the popup sets it to fileDate, fileName,
     * fileSize or fileType.
     */
    private String strSortValue="fileDate";
    private boolean boolSortAsc =false;
    /**
     * Builds a new list of files whose type equals filterType, ignoring case and skipping folders.
     * An empty filter or the localized "all" value shows m_ListFileModelsFilterAll itself rather
     * than a copy. The result then replaces the adapter's rows.
     */
    private void filterFileModelsShow(String filterType){

        try {

            if (!TextUtils.isEmpty(filterType) && !filterType.equalsIgnoreCase(mContext.getString(R.string.filter_all))){

                List<FileModel> newList=new ArrayList<FileModel>();
                for (FileModel mFileModel: m_ListFileModelsFilterAll){
                    if (mFileModel.isFile() && mFileModel.getFileType().equalsIgnoreCase(filterType)){
                        newList.add(mFileModel);
                    }
                }
                m_ListFileModels =newList;

            }else {
                //全部
                m_ListFileModels = m_ListFileModelsFilterAll;
            }

            // Load results replace FilterAll, so this guard keeps replaceAll from receiving null.
            if (m_ListFileModels ==null){
                m_ListFileModels =new ArrayList<FileModel>();
            }

            mQuickAdapter.replaceAll(m_ListFileModels);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sorts the shown list in place. Then, when slot "9" ads are enabled and at least one row
     * exists, it inserts one marker row per flow ad at its configured one-based position. Example:
     * with five files and positions [3, 7], the first ad goes in at index 2, giving six rows, and
     * the second (7 = 6 + 1) is appended. Later positions count ads already inserted. No row is
     * added for a position of 0, a position beyond the row count plus one, or an ad without a
     * position.
     */
    private void sortFileModelsShow(){

        try {

            if (m_ListFileModels ==null){
                m_ListFileModels = new ArrayList<FileModel>();
            }

            // Sorting runs before the ads go in, so ad rows keep their configured positions
            // whatever the sort order.
            FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);

            if (AppSharedPreferences.getInstance().checkAdDataShow("9")
                    && m_ListFileModels.size()>0){

                //广告数据
                AppAdOther mAdData= AppSharedPreferences.getInstance().getAdData("9");
                //广告列表
                if (mAdData!=null && mAdData.getAd()!=null){
                    mAd_FlowDataList =mAdData.getAd();
                }else {
                    mAd_FlowDataList =new ArrayList<>();
                }
                //广告位置
                mAdSettingPositionList=AppSharedPreferences.getInstance().getAdSetting().getAd_setting_homeFlow().getPositions();

                if (mAdSettingPositionList==null){
                    mAdSettingPositionList=new ArrayList<>();
                }
                //广告位置集合数量
                int intAdSettingPositionListSize=mAdSettingPositionList.size();
                //广告位置
                int intAdIndex=0;
                for (AppAdDetail appAdDetail : mAd_FlowDataList){
                    //发送展示
                    if (!appAdDetail.isStatusShow()){
                        // Show statistics go out once per ad, marked by intAdIndex, whether or not
                        // that ad gets a row.
                        sendAdShowRequest(appAdDetail);//发送展示统计
                        AppSharedPreferences.getInstance().setAdData_HomeFlowStatusShow(false,intAdIndex);
                    }

                    int tempAdSettingPosition = intAdSettingPositionListSize > intAdIndex ? mAdSettingPositionList.get(intAdIndex) : 0;
                    //插入广告数
                    if (intAdSettingPositionListSize > intAdIndex
                            && tempAdSettingPosition > 0
                            && tempAdSettingPosition <= m_ListFileModels.size()+1){

                        FileModel mFileModelAD=new FileModel();
                        mFileModelAD.setFileId("AD");
                        // fileSize carries the ad's index into mAd_FlowDataList; HelperHolderView
                        // and the click listener read it back.
                        mFileModelAD.setFileSize(intAdIndex);

                        if (tempAdSettingPosition<=m_ListFileModels.size()){
                            m_ListFileModels.add(tempAdSettingPosition -1, mFileModelAD);
                        }else if (tempAdSettingPosition == m_ListFileModels.size()+1){
                            m_ListFileModels.add(mFileModelAD);
                        }

                    }

                    intAdIndex++;
                }

            }

            mQuickAdapter.replaceAll(m_ListFileModels);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds file models from the recent-open store on an AppThreadManager worker. It posts them
     * to handlerFragmentChild as HANDLE_MSG_DATA_LOCAL, or sends HANDLE_MSG_DATA_LOCAL_ERROR when
     * anything throws. It does nothing while the fragment has no host activity.
     */
    private void getLocalFileModels(final boolean showLoading){

        if (getHoldingActivity()==null){
            return;
        }

        if (showLoading){
            showDataLoadingProgress();
        }

        AppThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {

                    List<FileModel> localModels=new ArrayList<FileModel>();
                    String strDate="";
                    FileModel mFileModel=null;

                    List<String> RecentOpenFiles=ApplicationStone.getInstance().getRecentOpenFile();

                    for (String string : RecentOpenFiles){

                        // Entries are read as path_##date_##from. indexOf greater than 1 requires
                        // the separator to start after the second character, and entries without
                        // one are skipped.
                        if (string.indexOf("_##")>1){
                            String strPath=string.split("_##")[0];
                            strDate=string.split("_##")[1];
                            // The -1 limit keeps a trailing empty part, so an entry ending in _##
                            // gives an empty source, which becomes local. An entry with only two
                            // parts throws here, and that sends the whole load to the error
                            // message.
                            String strFrom=string.split("_##", -1)[2];

                            if (TextUtils.isEmpty(strFrom) || "null".equalsIgnoreCase(strFrom) ){
                                strFrom="local";
                            }
                            File file = new File(strPath);
                            // Files deleted since they were recorded are left out of the list
                            // without notice.
                            if (file!=null && file.exists()){
                                mFileModel = FileUtils.getFileModel(strPath);
                                mFileModel.setFileFrom(strFrom);
                                //时间
                                if (strDate.length()>13){
                                    mFileModel.setFileDate(DateUtils.getStringToDate_YYYY_MM_DD_HH_MM_SS_EN(strDate).getTime());
                                    mFileModel.setFileDateShow(strDate);
                                }else {
                                    mFileModel.setFileDate(Long.parseLong(strDate));
                                    mFileModel.setFileDateShow(DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(strDate));
                                }
                                localModels.add(mFileModel);
                            }
                        }

                    }

                    // If the user cancelled the loading dialog, a load that showed it posts no
                    // result and the shown list stays as it was. The flag is reset on the next
                    // showDataLoadingProgress.
                    if (!showLoading || !boolCancelLoading){

                        Message mMessage = handlerFragmentChild.obtainMessage();
                        mMessage.what = HANDLE_MSG_DATA_LOCAL;
                        mMessage.obj = localModels;
                        handlerFragmentChild.sendMessage(mMessage);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message mMessage = handlerFragmentChild.obtainMessage();
                    mMessage.what = HANDLE_MSG_DATA_LOCAL_ERROR;
                    handlerFragmentChild.sendMessage(mMessage);
                }
            }
        });

    }

    /**
     * Creates a fresh adapter over m_ListFileModels for the current mode, attaches it to the
     * matching view and shows only that view's refresh layout; the mode icon shows the other mode
     * as the next choice.
     */
    private void setDataAdapter(){

        if (isGridView){
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
            swipeRefreshLayoutList.setVisibility(View.GONE);
            mQuickAdapter =getQuickAdapter();
            appDataShow_GridView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
        }else {
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
            swipeRefreshLayoutGrid.setVisibility(View.GONE);
            mQuickAdapter =getQuickAdapter();
            appDataShow_ListView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutList.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Grid and list differ only in item layout; both bind their rows through HelperHolderView.
     */
    private QuickAdapter<FileModel> getQuickAdapter(){

        if (isGridView){
            return new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_recent, m_ListFileModels) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel item) {
                    HelperHolderView(helper,item);
                }
            };
        }else {
            return new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_recent, m_ListFileModels) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel item) {
                    HelperHolderView(helper,item);
                }
            };
        }

    }
    /**
     * Shows either the ad part or the file part of the item layout. Ad rows use fileSize as an
     * index into mAd_FlowDataList. File rows get name, date, size, source and a type icon, which
     * the file's own thumbnail replaces when it has one. The detail button gets the model as its
     * tag, so ListItemClickListener can open its details.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel item){

        try {

            if (isAdDataShow(item)){

                helper.setVisible(R.id.viewAdData,true);
                helper.setVisible(R.id.viewFileData,false);

                //获取广告数据
                int intAdDataIndex=(int)item.getFileSize();

                helper.setText(R.id.textViewAdName,mAd_FlowDataList.get(intAdDataIndex).getAti());
                helper.setText(R.id.textViewAdSubject,mAd_FlowDataList.get(intAdDataIndex).getSubtitle());

                String strImageUrl="";
                if (mAd_FlowDataList.get(intAdDataIndex).getApi()!=null && mAd_FlowDataList.get(intAdDataIndex).getApi().size()>0 && !TextUtils.isEmpty(mAd_FlowDataList.get(intAdDataIndex).getApi().get(0))){
                    strImageUrl=mAd_FlowDataList.get(intAdDataIndex).getApi().get(0);
                }

                getHoldingActivity().defaultLoadImage2View(mContext,strImageUrl
                        ,helper.getView(R.id.imageViewAdIcon)
                        ,R.drawable.ad_default_flow
                        ,R.drawable.ad_default_flow);

            }else {

                helper.setVisible(R.id.viewAdData,false);
                helper.setVisible(R.id.viewFileData,true);
                // The selection checkbox is hidden on this page.
                helper.setVisible(R.id.checkBoxFileSelect,false);
                if (isGridView){
                    helper.setVisible(R.id.imageViewFileDetail,true);
                }

                if (item!=null){
                    helper.setChecked(R.id.checkBoxFileSelect,true);
                    helper.setText(R.id.textViewFileName, item.getFileName());
                    helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                    helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
                    helper.setText(R.id.textViewFileFrom,AppConstants.getFileFromString(mContext, item.getFileFrom()));
                    int resourceFile = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                    helper.setImageResource(R.id.imageViewFileIcon, resourceFile);
                    if (item.isFile() && !TextUtils.isEmpty(item.getFileIcon())){
                        getHoldingActivity().defaultLoadImage2View(mContext,new File(item.getFileIcon())
                                ,helper.getView(R.id.imageViewFileIcon),resourceFile,resourceFile);
                    }
                    // The size text is hidden for folders and shown for files, since the view is
                    // recycled between rows.
                    if (item.isDir()){
                        helper.setVisible(R.id.textViewFileSize,false);
                    }else {
                        helper.setVisible(R.id.textViewFileSize,true);
                    }

                    // The tag gives the button listener the model without a position lookup.
                    helper.setTag(R.id.imageViewFileDetail, item);
                    helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An ad row sends click statistics once and opens the ad detail. A file row opens the file
     * with the app for its recorded source, or shows a not-found toast if the file has gone since
     * loading.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            //广告点击
            if (m_ListFileModels!=null && isAdDataShow(m_ListFileModels.get(position))){
                JNIMethodCall.setUmengDataAnalysis("AD_HOMEFLOW_CLICK_CHAODING");
                int intAdIndex =(int)m_ListFileModels.get(position).getFileSize();

                if (mAd_FlowDataList!=null && mAd_FlowDataList.size()>intAdIndex){
                    if (!mAd_FlowDataList.get(intAdIndex).isStatusClick()){
                        sendAdClickRequest(mAd_FlowDataList.get(intAdIndex));
                        AppSharedPreferences.getInstance().setAdData_HomeFlowStatusShow(true,intAdIndex);
                    }

                    FileUtils.gotoAdDetailNew(getHoldingActivity(), mAd_FlowDataList.get(intAdIndex));
                }

            }else {

                String strFile =m_ListFileModels.get(position).getFilePath();
                String strFileFrom =m_ListFileModels.get(position).getFileFrom();

                if (FileUtils.isFileExist(strFile)){
                    FileUtils.openFileByApp(mContext, strFileFrom, strFile, false);
                }else {
                    //文件不存在，则提示
                    ToastUtils.showToastPublic(mContext.getString(R.string.cad_file_notexist));
                }

            }

        }
    };
    /**
     * Ad rows consume the long press without a menu; file rows open the operations menu if the
     * file still exists. Returning true keeps a normal click from following.
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

            //广告点击
            if (isAdDataShow(m_ListFileModels.get(position))){
                return true;
            }

            //文件是否存在
            if (FileUtils.isFileExist(m_ListFileModels.get(position).getFilePath())){

                //操作
                showDialogOperatioMenus(position);

            }else {
                //文件不存在，则提示
                ToastUtils.showToastPublic(mContext.getString(R.string.cad_file_notexist));
            }

            return true;
        }
    };

    /**
     * Chooses menu set RECENT1 when the file is a favorite and RECENT2 otherwise, then dispatches
     * on the string resource id of the chosen entry. index is the row position captured at the
     * long press.
     */
    private void showDialogOperatioMenus(final int index){

        if (ApplicationStone.getInstance().checkFavoriteFile(m_ListFileModels.get(index).getFilePath())){
            intOperationMenus= AppConstants.MENUS_TAB0_RECENT1;
        }else {
            intOperationMenus= AppConstants.MENUS_TAB0_RECENT2;
        }


        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext
                , intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {

                switch (intOperationMenus[position]) {
                    //取消
                    case R.string.cancel:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                    case R.string.clear:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CLEAR");
                        //删除
                        deleteFile(index);
                        break;
                    case R.string.detail:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        //详情
                        detailFile(m_ListFileModels.get(index));
                        break;
                    case R.string.favorite://收藏
                    case R.string.unfavorite://取消收藏
                        favoriteFile(m_ListFileModels.get(index));
                        break;
                    case R.string.share:
                        //分享
                        shareFile(m_ListFileModels.get(index));
                        break;
                    default:
                        break;
                }
                // Closes the menu after any choice; the delete confirmation is a separate dialog.
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();

    }

    /**
     * Menu entries for the current long-press dialog; the click callback reads them back by
     * position.
     */
    private int[] intOperationMenus=null;

    /**
     * Hands the file path to the system share sheet with the localized title.
     */
    private void shareFile(FileModel mFileModel){
        String share_title = mContext.getResources().getString(R.string.share_dwg);
        ShareUtils mShareUtils = new ShareUtils(mContext);
        mShareUtils.shareToSystem(getHoldingActivity(),mFileModel.getFilePath(),share_title);
    }

    /**
     * Toggles favorite status by path, storing the file's source when adding.
     */
    private void favoriteFile(FileModel mFileModel){

        if (ApplicationStone.getInstance().checkFavoriteFile(mFileModel.getFilePath())){
            ApplicationStone.getInstance().removeFavoriteFile(mFileModel.getFilePath());
        }else {
            ApplicationStone.getInstance().setFavoriteFile(mFileModel.getFilePath(), mFileModel.getFileFrom());
        }

    }
    /**
     * Asks for confirmation, and only then removes the entry from the recent store, the shown list
     * and the adapter, followed by a quiet reload from the store. Only the recent-list entry is
     * removed here.
     */
    private void deleteFile(final int index){

        try {

            new CustomDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.clear))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //删除最近打开的文件
                            ApplicationStone.getInstance().removeRecentOpenFiles(m_ListFileModels.get(index).getFilePath());
                            //移除数据
                            m_ListFileModels.remove(index);
                            mQuickAdapter.remove(index);
                            // The reload rebuilds both lists from the store and reapplies the
                            // filter, the sort and the ads.
                            getLocalFileModels(false);

                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Opens the details screen with request code 109; onResume reloads the list when the user
     * comes back.
     */
    private void detailFile(FileModel mFileModel){
        Intent mIntent = new Intent(mContext, FileDetailActivity.class);
        mIntent.putExtra("extra_file_from_key", mFileModel.getFileFrom());
        mIntent.putExtra("extra_file_detail_path", mFileModel.getFilePath());
        startActivityForResult(mIntent, 109);
    }

    /**
     * Handles the detail button in each row, taking the row's FileModel from the tag set in
     * HelperHolderView.
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.imageViewFileDetail:
                    //详情
                    detailFile((FileModel)view.getTag());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads quietly on every resume, so files opened or removed elsewhere appear without a pull.
     */
    @Override
    public void onResume() {
        super.onResume();
        getLocalFileModels(false);
    }

    /**
     * Reacts to event-bus codes. Some reload the list, one refreshes the top-ad rotation, the
     * ad-data code reloads the banner or the list according to the slot in its data, and one
     * reloads all three.
     */
    @Override
    protected void onReceiveEvent(EventBusData event) {

        switch (event.getCode()){
            //刷新列表
            case 1118481:
            case 15798545:
            case 15868450:
                getLocalFileModels(false);
                break;
            //showDataByThumbNail
            case 2236962:
                handlerFragmentChild.sendEmptyMessageDelayed(HANDLE_MSG_SHOW_DATA_BY_THUMBNAIL, 500);
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
            //AD更新完成
            case 2237183:
                //home
                if (event.getData().toString().equalsIgnoreCase("1")){
                    loadBannerData();
                }else if (event.getData().toString().equalsIgnoreCase("9")){
                    getLocalFileModels(false);
                }else if (event.getData().toString().equalsIgnoreCase("0")){
                    loadBannerData();
                    getLocalFileModels(false);
                }
                break;
            //AD setting更新完成
            case 2236975:
                //home
                loadAdHomeTop();
                break;
            case 1118719:
                loadAdHomeTop();
                loadBannerData();
                getLocalFileModels(false);
                break;
        }


    }

    /**
     * Message codes for handlerFragmentChild; initDataFragment sends HANDLE_MSG_GUIDE_PAGE's value
     * as a literal.
     */
    private static final int HANDLE_MSG_DATA_LOCAL = 100;
    private static final int HANDLE_MSG_DATA_LOCAL_ERROR = 400;
    private static final int HANDLE_MSG_GUIDE_PAGE = 88;
    private static final int HANDLE_MSG_SHOW_DATA_BY_THUMBNAIL = 99;
	private static final int HANDLE_MSG_SETTIME_HOME_AD = 555;

    private void showGuidePage1(){
    }

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab0_0;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so worker results and
     * top-ad ticks are applied on that thread.
     */
    public Handler handlerFragmentChild = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				
				case HANDLE_MSG_DATA_LOCAL:
					try {
                        //隐藏loading
                        hideDataLoadingProgress();
						//获取数据
						List<FileModel> data=new ArrayList<>();
						if (msg.obj!=null){
							// A null obj leaves an empty list, so the page shows its empty view.
							data =(List<FileModel>) msg.obj;
						}
                        //生成缩略图
                        getHoldingActivity().loadLocalThumbnailPic(data);
						//赋值为原始数据
						m_ListFileModelsFilterAll=data;
                        //显示
						m_ListFileModels=data;
                        //对文件再一次过滤，是由于数据分为原始Filter数据和显示Filter数据
                        filterFileModelsShow(strSelectFilter);
                        //对文件进行排序
                        sortFileModelsShow();

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HANDLE_MSG_DATA_LOCAL_ERROR:
                    try {
                        //隐藏loading
                        hideDataLoadingProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLE_MSG_GUIDE_PAGE:
                    // Falls through to the next case's break; showGuidePage1 has an empty body.
                    showGuidePage1();
                case HANDLE_MSG_SHOW_DATA_BY_THUMBNAIL:
                    break;
                case HANDLE_MSG_SETTIME_HOME_AD:
					try {
						// The setting is checked on every tick, so switching the top slot off
						// stops the cycle at the next tick.
						if (AppSharedPreferences.getInstance().getAdSetting().getAd_setting_hometop().getStatus() == 1){
                            imageViewHomeAd.setVisibility(View.VISIBLE);
                            // Picks ads round robin: with three ads, ticks 0, 1, 2 and 3 show ads
                            // 0, 1, 2 and 0.
                            m_AdHomeCurrent = m_AdHomeList.get(intAdHomePlayPosition % m_AdHomeList.size());
                            getHoldingActivity().defaultLoadImage2View(mContext,m_AdHomeCurrent.getAd_icon(),imageViewHomeAd);
                            intAdHomePlayPosition++;
                            // Schedules the next tick; loadAdHomeTop removes pending ticks before
                            // starting a new cycle.
                            handlerFragmentChild.sendEmptyMessageDelayed(HANDLE_MSG_SETTIME_HOME_AD, intAdHomePlayInterval*1000);
                        }else {
                            imageViewHomeAd.setVisibility(View.GONE);
                        }
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		
		}
	};
}
