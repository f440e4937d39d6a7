/*
 * Shows the cached list of activity messages and lets the user refresh it from the server, mark
 * one or all as read, and open a message's link. onCreate builds the views and adapter, then posts
 * the locally cached list to handlerFragmentChild as a what=100 message. Server results from
 * getAppMessage and read-status changes take the same path. That handler is therefore the one
 * place that replaces m_ListActivityMessageModels, refreshes the adapter and broadcasts the unread
 * count. A what=400 message only hides the progress indicators. Read status and the cache are held
 * in ApplicationStone, and this page re-reads them after each change.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：消息页
 */

public class AppMessageActivity extends BaseActivity {

    private Context mContext;

    private SwipeRefreshLayout swipeRefreshLayoutList;

    private ListView appDataShow_ListView;
    private CustomDialogProgressLoading mCustomDialogLoading;

    private QuickAdapter<ActivityMessageModel> mQuickAdapter;

    /**
     * Backing list that the adapter shows and the click listener indexes. It is null until the
     * first what=100 message is handled, and after that it is never null, because the handler
     * substitutes an empty list.
     */
    private List<ActivityMessageModel> m_ListActivityMessageModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_app_message);
        mContext = this;
        initViews();
        // Must run after initViews, because it uses the list view and refresh layout found there.
        setDataAdapter();

        // 首先获取本地数据
        Message msg = handlerFragmentChild.obtainMessage();
        // The message is queued rather than handled inline, so the list is filled on a later
        // main-loop pass after onCreate returns.
        msg.what = 100;
        msg.obj = ApplicationStone.getInstance().getActivityMessage();
        handlerFragmentChild.sendMessage(msg);
    }


    @Override
    public void onBackPressed() {
        goBackForResult(false);
    }

    /**
     * 关闭当前页面
     */
    private void goBackForResult(boolean isNeedDo) {

        try {
            AppManager.getInstance().finishActivity(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 清除消息为已读
     *
     * @param activityId 活动ID
     */
    private void clearActivityMessageNew(String activityId) {
        try {
            // The analytics event is recorded even when the guard below returns early.
            JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_MESSAGE_ALLREAD");
            // With no messages loaded (null before the first handler pass, or an empty list) there
            // is nothing to mark as read.
            if (null == m_ListActivityMessageModels
                    || m_ListActivityMessageModels.size() < 1) {
                return;
            }
            // The header "read all" button passes an empty id, and item taps pass the tapped
            // message's id. The cache is then re-read and re-posted, so the indicators and unread
            // count show the change.
            ApplicationStone.getInstance().changeActivityMessageStatus(activityId);
            Message msg = handlerFragmentChild.obtainMessage();
            msg.what = 100;
            msg.obj = ApplicationStone.getInstance().getActivityMessage();
            handlerFragmentChild.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {

        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.menu_left_message));
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackForResult(false);
            }
        });
        // Unlike the history page, the right header button is shown here and acts as "read all".
        hideHeaderButtonRight(false);
        getHeaderButtonRight().setText(mContext.getString(R.string.read_all));
        getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearActivityMessageNew("");
            }
        });


        NoDataTipsWidget noDataTipsWidget = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        noDataTipsWidget.setText(mContext.getString(R.string.nodata_public));
        noDataTipsWidget.setImage(R.drawable.nodata_default);
        // Tapping the empty-state widget retries the server fetch.
        noDataTipsWidget.setTipsClickListener(new NoDataTipsWidget.TipsOnClickListener() {
            @Override
            public void OnClick() {
                getAppMessage(mContext);
            }
        });

        appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
        // The tips widget is shown automatically whenever the adapter has no rows.
        appDataShow_ListView.setEmptyView(noDataTipsWidget);

        appDataShow_ListView.setOnItemClickListener(OnItemClickListener);

        swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
        // Pull-to-refresh starts disabled and is switched by the scroll listener below. The swipe
        // only triggers when the list is at its top; otherwise vertical drags scroll the ListView.
        // For example, firstVisibleItem 0 enables it and 3 disables it.
        swipeRefreshLayoutList.setEnabled(false);
        swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until hideActivityDataProgress runs from the handler, on
                // success or failure.
                swipeRefreshLayoutList.setRefreshing(true);
                getAppMessage(mContext);
            }
        });

        appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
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
     * Created when the activity is constructed, so it already exists when initViews registers it
     * on the list.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_MESSAGE_SINGLE");

            // Taps on positions 0 to 6 also log a position-specific event; for example, position 2
            // logs "MAIN_MENU_MESSAGE_3". Later rows log only the generic event.
            switch (position) {
                case 0:
                    setUmengDataAnalysis("MAIN_MENU_MESSAGE_1");
                    break;
                case 1:
                    setUmengDataAnalysis("MAIN_MENU_MESSAGE_2");
                    break;
                case 2:
                    setUmengDataAnalysis("MAIN_MENU_MESSAGE_3");
                    break;
                case 3:
                    setUmengDataAnalysis("MAIN_MENU_MESSAGE_4");
                    break;
                case 4:
                    setUmengDataAnalysis("MAIN_MENU_MESSAGE_5");
                    break;
                case 5:
                    setUmengDataAnalysis("MAIN_MENU_MESSAGE_6");
                    break;
                case 6:
                    setUmengDataAnalysis("MAIN_MENU_MESSAGE_7");
                    break;
                default:
                    break;
            }

            // position indexes the field list, which the handler keeps in step with the adapter
            // contents.
            String linkUrl = m_ListActivityMessageModels.get(position).getColumn_link();
            String activityId = m_ListActivityMessageModels.get(position).getId();
            // 点击打开之前清除消息为已读
            clearActivityMessageNew(activityId);

            // 只响应 column_flag 为 1 的消息
            if (m_ListActivityMessageModels.get(position).getColumn_flag() == 1) {
                // 点击跳转相应链接
                if (checkNetworkAvailable(true) && !TextUtils.isEmpty(linkUrl)) {
                    // 跳转浏览器方式浏览
                    DeviceUtils.gotoSystemWebView(mContext, linkUrl);

                    // 设置启动应用时为短暂性广告方式启动
                    AppSharedPreferences.getInstance().setAppBackgroundFromAD(true);
                }
            }
        }
    };


    private void showActivityDataProgress() {
        try {
            // The dialog is created once and reused on later fetches; it is cancelable, so the
            // user can dismiss it during a slow request.
            if (null == mCustomDialogLoading) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
                        .setTitle("")
                        .setCancelable(true)
                        .create();
            }
            mCustomDialogLoading.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideActivityDataProgress() {
        if (null != mCustomDialogLoading) {
            mCustomDialogLoading.dismiss();
        }
        // Also stops the swipe spinner, since a fetch may have started from pull-to-refresh.
        swipeRefreshLayoutList.setRefreshing(false);
    }

    /**
     * 消息中心未读消息数量
     */
    private void showMessageNewCount() {
        // The count is read from the cached state in ApplicationStone, not from the adapter's
        // list.
        int newCount = ApplicationStone.getInstance().getActivityMessageNewCount();
        try {
            // Posts the count as an EventBusData tagged 3355443 so listeners registered through
            // EventBusUtils can receive it.
            EventBusData<Integer> newCountEvent = new EventBusData<>(3355443, newCount);
            EventBusUtils.sendEvent(newCountEvent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 设置数据源
     */
    private void setDataAdapter() {

        mQuickAdapter = getQuickAdapter();
        appDataShow_ListView.setAdapter(mQuickAdapter);
        // The refresh layout is made visible only once the adapter is attached.
        swipeRefreshLayoutList.setVisibility(View.VISIBLE);
    }

    private QuickAdapter<ActivityMessageModel> getQuickAdapter() {
        // The list passed here is still null, so rows appear only after the handler calls
        // replaceAll.
        return new QuickAdapter<ActivityMessageModel>(mContext, R.layout.public_item_list_message, m_ListActivityMessageModels) {
            @Override
            protected void convert(BaseAdapterHelper helper, ActivityMessageModel item) {
                if (null == item) {
                    return;
                }

                // The try stops one malformed item from breaking the whole list. The row keeps
                // whatever was set before the exception.
                try {
                    // 消息是否已读
                    if (item.getActivityNewStatus() < 1) {
                        // A status below 1 counts as unread and shows the indicator; 0 shows it
                        // and 1 hides it.
                        helper.setVisible(R.id.imageViewIndicatorActivity, true);
                    } else {
                        helper.setVisible(R.id.imageViewIndicatorActivity, false);
                    }

                    // 消息标题
                    helper.setText(R.id.textViewMessageTitle, item.getColumn_name());

                    // 消息内容
                    helper.setText(R.id.textViewMessageContent, item.getColumn_content());

                    // 消息图标
                    if (item.getType().equalsIgnoreCase("1") && !TextUtils.isEmpty(item.getPic_url())) {
                        // The icon appears only for type "1" with a non-empty picture URL. A null
                        // type throws, and the catch below absorbs it.
                        helper.setVisible(R.id.imageViewMessageIcon, true);
                        defaultLoadImage2View(mContext, item.getPic_url(), helper.getView(R.id.imageViewMessageIcon));
                    } else {
                        helper.setVisible(R.id.imageViewMessageIcon, false);
                    }

                    // 消息保留时间
                    if (item.getColumn_flag() == 1) {
                        // Flag 1 is the same value the click listener requires before opening a
                        // link; it hides the expiry text. Any other flag shows column_buffer in
                        // its place.
                        helper.setVisible(R.id.textViewMessageExpireTips, false);
                        helper.setText(R.id.textViewMessageExpireTips, "");
                    } else {
                        helper.setVisible(R.id.textViewMessageExpireTips, true);
                        helper.setText(R.id.textViewMessageExpireTips, item.getColumn_buffer());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * 获取消息
     *
     * @param context 上下文
     */
    public void getAppMessage(Context context) {
        // Shown before the request. Both callbacks end in the handler, which hides it.
        showActivityDataProgress();
        BaseAPI.getAppMessage(context, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String ret) {
                // 解析消息列表
                List<ActivityMessageModel> m_ListActivityMessageModels = JSON.parseArray(ret, ActivityMessageModel.class);
                if (null == m_ListActivityMessageModels) {
                    // A null parse result becomes an empty list, so the calls below always receive
                    // a list.
                    m_ListActivityMessageModels = new ArrayList();
                }
                if (m_ListActivityMessageModels.size() < 1) {
                    // An empty server list clears the cache, so the page and the unread count
                    // become empty too.
                    ApplicationStone.getInstance().setActivityMessage(null);
                }

                // The fresh list is handed to ApplicationStone, and what is displayed is the cache
                // read back afterwards, not the raw server list.
                ApplicationStone.getInstance().checkActivityMessageStatus(m_ListActivityMessageModels);
                List<ActivityMessageModel> activityMessageCache = ApplicationStone.getInstance().getActivityMessage();

                Message msg = handlerFragmentChild.obtainMessage();
                msg.what = 100;
                msg.obj = activityMessageCache;
                handlerFragmentChild.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("getMessageList", ex.getMessage());
                // Failures post what=400, so the handler hides progress and leaves the current
                // list untouched.
                Message msg = handlerFragmentChild.obtainMessage();
                msg.what = 400;
                handlerFragmentChild.sendMessage(msg);
            }
        });
    }

    /**
     * A Handler built without a Looper argument binds to the thread that constructs the activity,
     * the main thread. Network callbacks are therefore applied to views on the UI thread.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    try {
                        hideActivityDataProgress();

                        // A null payload becomes an empty list, so the field is never null after
                        // this runs.
                        List<ActivityMessageModel> m_ListModels = new ArrayList();
                        if (null != msg.obj) {
                            m_ListModels = (List<ActivityMessageModel>) msg.obj;
                        }

                        AppMessageActivity.this.m_ListActivityMessageModels = m_ListModels;
                        // The adapter now holds the same list that the click listener indexes by
                        // position.
                        mQuickAdapter.replaceAll(AppMessageActivity.this.m_ListActivityMessageModels);
                        mQuickAdapter.notifyDataSetChanged();

                        // 更新未读消息数量
                        showMessageNewCount();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 400:// 请求失败
                    try {
                        hideActivityDataProgress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case Activity.RESULT_OK:
                break;

            default:
                break;
        }
    }
}
