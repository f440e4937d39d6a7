/*
 * Shows the list of ActivityMessageModel items cached by ApplicationStone in a ListView, with a
 * read-all button and a pull-to-refresh that fetches the list from the server. Every list change
 * goes through handlerFragmentChild code 100. initView loads the cache; marking one item or all
 * items read reloads it; a successful fetch reconciles the server list into the cache before
 * reloading. Code 400 only ends the loading indicators. After each reload the unread count is
 * broadcast on the event bus under code 3355443. initView must build the top bar, child views and
 * adapter before posting data, because the handler uses the adapter and the refresh layout.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentTab4 extends BaseFragment {
    private MainActivityHome mainActivity;
    private Context mContext;
    private TextView textViewMessageCount2;
    private ListView appDataShow_ListView;
    private CustomDialogProgressLoading mCustomDialogLoading;
    /**
     * Null until the first code-100 message is handled, then replaced as a whole on each reload
     * rather than changed in place; item clicks index into it by list position.
     */
    private List<ActivityMessageModel> m_ListActivityMessageModels;
    private QuickAdapter<ActivityMessageModel> mQuickAdapter;
    private SwipeRefreshLayout swipeRefreshLayoutList;
    private TextView textViewTitle;


    /**
     * Registered with the host activity in onAttach; its handleMessage does nothing with any
     * message code.
     */
    public Handler handlerFragmentTab4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Positions 0 to 6 each pass a distinct tag to setUmengDataAnalysis, and other positions pass
     * only the generic one. The clicked item is then marked read by its id. Only items with
     * column_flag 1 open their column_link in the system web view, and only if the network check
     * passes and the link is non-empty; setAppBackgroundFromAD(true) is recorded right after
     * launching.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_MESSAGE_SINGLE");
            switch (position) {
                case 0:
                    JNIMethodCall.setUmengDataAnalysis("MAIN_MENU_MESSAGE_1");
                    break;
                case 1:
                    JNIMethodCall.setUmengDataAnalysis("MAIN_MENU_MESSAGE_2");
                    break;
                case 2:
                    JNIMethodCall.setUmengDataAnalysis("MAIN_MENU_MESSAGE_3");
                    break;
                case 3:
                    JNIMethodCall.setUmengDataAnalysis("MAIN_MENU_MESSAGE_4");
                    break;
                case 4:
                    JNIMethodCall.setUmengDataAnalysis("MAIN_MENU_MESSAGE_5");
                    break;
                case 5:
                    JNIMethodCall.setUmengDataAnalysis("MAIN_MENU_MESSAGE_6");
                    break;
                case 6:
                    JNIMethodCall.setUmengDataAnalysis("MAIN_MENU_MESSAGE_7");
                    break;

            }
            // The link and id are read before clearActivityMessageNew runs. That call only posts a
            // reload message, which is handled after this method returns, so position still refers
            // to the list the user clicked.
            String url = m_ListActivityMessageModels.get(position).getColumn_link();
            String keyId = m_ListActivityMessageModels.get(position).getId();
            clearActivityMessageNew(keyId);

            if (m_ListActivityMessageModels.get(position).getColumn_flag() == 1) {
                if (getHoldingActivity().checkNetworkAvailable(true)) {
                    if (!TextUtils.isEmpty(url)) {
                        DeviceUtils.gotoSystemWebView(mContext, url);
                        AppSharedPreferences.getInstance().setAppBackgroundFromAD(true);
                    }
                }
            }
        }
    };

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab4;
    }

    @Override
    protected void initViewFragment(View hView, Bundle savedInstanceState) {
        // The context is assigned before initView because initTopBar and initViewChilds read
        // string resources through it.
        mContext = getHoldingActivity();
        initView(hView);
        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    @Override
    protected void initDataFragment(View hView) {

    }

    /**
     * Stores both arguments in the fragment's Bundle under "param1" and "param2"; onCreate reads
     * them back with the same keys.
     */
    public static FragmentTab4 newInstance(String param1, int param2) {
        FragmentTab4 fragment = new FragmentTab4();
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
            String mParam1 = (String) getArguments().getSerializable("param1");
            int mParam2 = (int) getArguments().getInt("param2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivityHome; the activity receives this fragment's
        // handler through setHandlerTab0.
        this.mainActivity = (MainActivityHome) activity;
        ((MainActivityHome) activity).setHandlerTab0(this.handlerFragmentTab4);
    }

    private void initTopBar(View hView) {
        textViewMessageCount2 = (TextView) hView.findViewById(R.id.textViewMessageCount2);
        hView.findViewById(R.id.buttonTopMyCenter)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mainActivity.openLeftMenus();
                    }
                });
        // The shared top-bar layout is repurposed here: the read-all button is shown, viewRight
        // and the radio group are hidden, and a fixed title replaces them.
        hView.findViewById(R.id.buttonRightReadAll).setVisibility(View.VISIBLE);
        ((Button) hView.findViewById(R.id.buttonRightReadAll)).setText(mContext.getString(R.string.read_all));
        hView.findViewById(R.id.buttonRightReadAll)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clearActivityMessageNew("");//全部设置已读
                    }
                });
        hView.findViewById(R.id.viewRight).setVisibility(View.GONE);

        hView.findViewById(R.id.radioGroupTopBar).setVisibility(View.GONE);
        textViewTitle = ((TextView) hView.findViewById(R.id.textViewTitle));
        textViewTitle.setText(mContext.getString(R.string.menu_left_message));
        textViewTitle.setVisibility(View.VISIBLE);
    }

    private void initView(View hView) {
        initTopBar(hView);
        initViewChilds(hView);
        setDataAdapter();
        //load data
        Message dataMsg = handlerFragmentChild.obtainMessage();
        dataMsg.what = 100;
        dataMsg.obj = ApplicationStone.getInstance().getActivityMessage();
        handlerFragmentChild.sendMessage(dataMsg);
    }

    /**
     * The OPEN_MENU_MESSAGE_ALLREAD tag is passed on every call, including single-item clicks and
     * calls that return early. The method does nothing further when the list is null or empty.
     * Otherwise ApplicationStone changes the status for keyId, and the updated cache is reposted
     * as code 100.
     */
    private void clearActivityMessageNew(String keyId) {
        try {
            JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_MESSAGE_ALLREAD");
            if (m_ListActivityMessageModels == null || m_ListActivityMessageModels.size() < 1) {
                return;
            }
            ApplicationStone.getInstance().changeActivityMessageStatus(keyId);
            Message dataMsg = handlerFragmentChild.obtainMessage();
            dataMsg.what = 100;
            dataMsg.obj = ApplicationStone.getInstance().getActivityMessage();
            handlerFragmentChild.sendMessage(dataMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewChilds(View hView) {
        // The ListView shows this widget whenever the adapter has no rows; tapping it fetches the
        // list from the server, the same as pulling to refresh.
        NoDataTipsWidget mNoDataTipsWidget = (NoDataTipsWidget) hView.findViewById(R.id.nodata_tipsview);
        mNoDataTipsWidget.setText(mContext.getString(R.string.nodata_public));
        mNoDataTipsWidget.setImage(R.drawable.nodata_default);
        mNoDataTipsWidget.setTipsClickListener(new NoDataTipsWidget.TipsOnClickListener() {
            @Override
            public void OnClick() {
                getAppMessage(mContext);
            }
        });
        this.appDataShow_ListView = (ListView) hView.findViewById(R.id.appDataShow_ListView);
        this.appDataShow_ListView.setEmptyView(mNoDataTipsWidget);
        this.appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
        this.swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(hView, R.id.swipeRefreshLayoutList);
        // Pull-to-refresh starts disabled; the scroll listener below enables it only while the
        // first row is visible, so pulling down in the middle of the list scrolls instead of
        // refreshing.
        this.swipeRefreshLayoutList.setEnabled(false);
        this.swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayoutList.setRefreshing(true); // 显示指示器并且执行下拉刷新的回调
                getAppMessage(mContext);
            }
        });
        this.appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    swipeRefreshLayoutList.setEnabled(true);
                } else {
                    swipeRefreshLayoutList.setEnabled(false);
                }
            }
        });
    }

    /**
     * Code 100 expects a List of ActivityMessageModel in obj, with null treated as an empty list.
     * It hides loading, swaps the adapter rows and broadcasts the unread count. Code 400 only
     * hides loading; other codes are ignored.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    try {
                        hideActivityDataProgress();
                        List<ActivityMessageModel> listData = new ArrayList<ActivityMessageModel>();
                        if (msg.obj != null) {
                            // The cast is unchecked; an obj of another element type fails only
                            // later, when the adapter reads items, and the catch prints the
                            // exception.
                            listData = (List<ActivityMessageModel>) msg.obj;
                        }
                        m_ListActivityMessageModels = listData;
                        mQuickAdapter.replaceAll(m_ListActivityMessageModels);
                        mQuickAdapter.notifyDataSetChanged();
                        showMessageNewCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 400:
                    try {
                        hideActivityDataProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //加载进度
    private void showActivityDataProgress() {
        try {
            // The dialog is built once and reused on later fetches, and the user can cancel it.
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(true).create();
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideActivityDataProgress() {
        if (mCustomDialogLoading != null) {
            mCustomDialogLoading.dismiss();
        }
        // Also stops the swipe spinner, because a fetch started by pull-to-refresh or by the
        // empty-view tap ends here on both success and error.
        swipeRefreshLayoutList.setRefreshing(false);
    }

    public void refreshMessageCount(int count) {
    }

    /**
     * The count comes from ApplicationStone, not from the adapter rows, and is posted under code
     * 3355443, the code FragmentTab1 parses as a count.
     */
    private void showMessageNewCount() {
        int count=ApplicationStone.getInstance().getActivityMessageNewCount();
        try {
            EventBusUtils.sendEvent(new EventBusData<Object>(3355443, count));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The adapter starts with m_ListActivityMessageModels, which is still null at this point; rows
     * appear once the first code-100 message calls replaceAll.
     */
    private void setDataAdapter() {
        mQuickAdapter = getQuickAdapter();
        appDataShow_ListView.setAdapter(mQuickAdapter);
        swipeRefreshLayoutList.setVisibility(View.VISIBLE);
    }

    private QuickAdapter<ActivityMessageModel> getQuickAdapter() {
        // Each row shows the unread indicator when getActivityNewStatus is below 1. The icon
        // appears only for type "1" with a non-empty pic_url. The expiry text is hidden and
        // blanked for column_flag 1 items and shows column_buffer otherwise. Errors are printed,
        // so a bad row does not stop the list.
        return new QuickAdapter<ActivityMessageModel>(mContext, R.layout.public_item_list_message, this.m_ListActivityMessageModels) {
            @Override
            protected void convert(BaseAdapterHelper helper, ActivityMessageModel item) {
                try {
                    if (item != null) {
                        if (item.getActivityNewStatus() < 1) {
                            //待显示
                            helper.setVisible(R.id.imageViewIndicatorActivity, true);
                        } else {
                            helper.setVisible(R.id.imageViewIndicatorActivity, false);
                        }
                        helper.setText(R.id.textViewMessageTitle, item.getColumn_name());
                        helper.setText(R.id.textViewMessageContent, item.getColumn_content());
                        if (item.getType().equalsIgnoreCase("1") && !TextUtils.isEmpty(item.getPic_url())) {
                            helper.setVisible(R.id.imageViewMessageIcon, true);
                            getHoldingActivity().defaultLoadImage2View(mContext, item.getPic_url(), helper.getView(R.id.imageViewMessageIcon));
                        } else {
                            helper.setVisible(R.id.imageViewMessageIcon, false);
                        }
                        //显示时间控制
                        if (item.getColumn_flag() == 1) {
                            //线上广告链接显示
                            helper.setVisible(R.id.textViewMessageExpireTips, false);
                            helper.setText(R.id.textViewMessageExpireTips, "");
                        } else {
                            //线上广告链接隐藏
                            helper.setVisible(R.id.textViewMessageExpireTips, true);
                            helper.setText(R.id.textViewMessageExpireTips, item.getColumn_buffer());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Shows the loading dialog, then requests the message list. On success the JSON array is
     * parsed and reconciled into ApplicationStone, and the cache, not the parsed list, is posted
     * as code 100. On error the failure is logged and code 400 clears the indicators.
     */
    public void getAppMessage(Context context) {
        showActivityDataProgress();
        BaseAPI.getAppMessage(context, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                List<ActivityMessageModel> listData = JSON.parseArray(result, ActivityMessageModel.class);
                if (listData == null) {
                    listData = new ArrayList<ActivityMessageModel>();
                }
                if (listData.size() < 1) {
                    // With an empty result the cache is reset to null before reconciliation; if it
                    // stays null, code 100 turns it into an empty list and the empty view appears.
                    ApplicationStone.getInstance().setActivityMessage(null); // 清理下
                }

                //核对下数据
                ApplicationStone.getInstance().checkActivityMessageStatus(listData);

                //线上的最新信息
                List<ActivityMessageModel> listOnLineData = ApplicationStone.getInstance().getActivityMessage();

                Message msg = handlerFragmentChild.obtainMessage();
                msg.what = 100;
                // The posted list is what ApplicationStone holds after checkActivityMessageStatus,
                // which may differ from listData.
                msg.obj = listOnLineData;
                handlerFragmentChild.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("getMessageList", ex.getMessage());
                Message msg = handlerFragmentChild.obtainMessage();
                msg.what = 400;
                handlerFragmentChild.sendMessage(msg);
            }
        });
    }

}
