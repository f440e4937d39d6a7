/*
 * Hosts the home screen's two child pages in a pager and keeps the top RadioGroup, the pager and
 * the child pages in step. Radio changes, the manage button and codes arriving in onReceiveEvent
 * all become messages on handlerFragmentTab0. That handler moves the pager, flips edit mode and
 * forwards codes to the active child's handlerFragmentChild. onAttach hands the handler to
 * MainActivityHome so the activity can post to it too. Two indexes track the active page:
 * intRadioGroupTopBarCurrentIndex on the radio side and currIndex on the pager side.
 * onHiddenChanged, setUserVisibleHint and onActivityResult are routed to whichever child currIndex
 * names.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.newbieguide.NewbieGuideManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.widget.StoneViewPaper;
import com.stone.tools.LogUtils;

import java.util.ArrayList;

/**
 * 主页
 */
public class FragmentTab0 extends BaseFragment {
    private StoneViewPaper mPager;
    private ArrayList<Fragment> fragmentsList;
    private RadioGroup radioGroupTopBar;
    private int intRadioGroupTopBarSelected;

    FragmentTab0_0 mFragmentTab0_0;
    FragmentTab0_1 mFragmentTab0_1;
    private TextView textViewMessageCount2;
    private Context mContext;

    private MainActivityHome mainActivity;

    private NewbieGuideManager mNewbieGuideManager;

    private boolean isGridView = false;
    /**
     * Static, so readers always see the root view of the most recently initialised instance. It is
     * set in both initViewFragment and initDataFragment.
     */
    public static View homeView;

    private boolean boolEditMode = false;

    /**
     * 0 selects mFragmentTab0_0 and 1 selects mFragmentTab0_1 in every forwarding method below.
     */
    private int currIndex = 0;

    /**
     * Built with no explicit Looper, so it runs on the thread that created the fragment. Page
     * switches and edit-mode changes are queued here and handled in posting order.
     */
    public Handler handlerFragmentTab0 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3://首页搜索
                    // Search is forwarded only when the first page is active; on the second page,
                    // code 3 is dropped.
                    if (intRadioGroupTopBarCurrentIndex == 0) {
                        if (mFragmentTab0_0 != null) {
                            mFragmentTab0_0.handlerFragmentChild.sendEmptyMessage(3);
                        }
                    }
                    break;
                case 10://我的-编辑-切换到编辑模式

                    // The flag flips on every code 10, so two posts in a row return to the
                    // starting mode. The child is sent code 1 each time.
                    boolEditMode = !boolEditMode;

                    // The active child is chosen from the index field, not from msg.arg1, even
                    // though senders also put the index into arg1.
                    if (intRadioGroupTopBarCurrentIndex == 0) {
                        if (mFragmentTab0_0 != null) {
                            mFragmentTab0_0.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    } else {
                        if (mFragmentTab0_1 != null) {
                            mFragmentTab0_1.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    }

                    break;
                case 20:
                    //选择顶部RadioButton
                    intRadioGroupTopBarCurrentIndex = msg.arg1;
                    mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);
                    break;
                case 99:
                    showGuidePage1();
                    break;
            }
        }
    };

    /**
     * Declared after the handler, but it is only read inside handleMessage, which runs after
     * construction has finished.
     */
    private int intRadioGroupTopBarCurrentIndex = 0;

    public static FragmentTab0 newInstance(String param1, int param2) {
        // Both values are stored as serializable arguments so they stay with the fragment when it
        // is re-created.
        FragmentTab0 fragment = new FragmentTab0();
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
            int param2 = getArguments().getInt("param2");
        }
    }

    /**
     * show与hide交替调用时触发
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            LogUtils.d("FragmentTab0 当前隐藏");
        } else {
            LogUtils.d("FragmentTab0 当前显示");

            // Relies on initViewFragment having already created both children.
            if (currIndex == 0) {
                mFragmentTab0_0.refreshData();
            } else {
                mFragmentTab0_1.refreshData();
            }
        }
    }


    /**
     * 只要ViewPager中的Fragment数量大于1（包含1），程序的第一次加载都会执行setUserVisibleHint()  也就意味着该方法不可以作为第一次默认加载的依据。
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Whatever isVisibleToUser is, the active child is always told true.
        if (currIndex == 0) {
            mFragmentTab0_0.setUserVisibleHint(true);
        } else {
            mFragmentTab0_1.setUserVisibleHint(true);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The host must be a MainActivityHome; any other Activity fails this cast with a
        // ClassCastException.
        mainActivity = (MainActivityHome) context;
        mainActivity.setHandlerTab0(handlerFragmentTab0);
    }

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab0;
    }

    @Override
    protected void initViewFragment(View homeView, Bundle savedInstanceState) {
        // Order matters here: mContext must be set before initTopBar reads string resources
        // through it, and the pager must exist before handler code 20 can move it.
        this.mContext = getHoldingActivity();
        FragmentTab0.homeView = homeView;

        initTopBar(homeView);

        InitViewPager(homeView);

        // Seeds the badge with the count the application object already holds, before any update
        // event arrives.
        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    @Override
    protected void initDataFragment(View homeView) {
        FragmentTab0.homeView = homeView;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    private void initTopBar(View homeView) {
        textViewMessageCount2 = homeView.findViewById(R.id.textViewMessageCount2);

        homeView.findViewById(R.id.buttonTopMyCenter).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.openLeftMenus();
                    }
                }
        );

        homeView.findViewById(R.id.buttonTopMyManage).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//切换到编辑模式
                        // Passes a fixed tag to JNIMethodCall before asking the handler to toggle
                        // edit mode.
                        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT");

                        Message msg = new Message();
                        msg.arg1 = intRadioGroupTopBarCurrentIndex;
                        msg.what = 10;
                        handlerFragmentTab0.sendMessage(msg);
                    }
                }
        );

        // Hidden right after its listener is attached, so this click path is reached only if the
        // button is shown again. Event code 4473924 posts the same message.
        homeView.findViewById(R.id.buttonTopMyManage).setVisibility(View.GONE);

        radioGroupTopBar = homeView.findViewById(R.id.radioGroupTopBar);
        radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                intRadioGroupTopBarSelected = checkedId;
                // Any checked id other than radioButton0 maps to index 1, so the group is expected
                // to hold exactly two choices.
                if (group.getCheckedRadioButtonId() == R.id.radioButton0) {
                    intRadioGroupTopBarCurrentIndex = 0;
                    JNIMethodCall.setUmengDataAnalysis("OPEN_HOME_RECENT");
                } else {
                    intRadioGroupTopBarCurrentIndex = 1;
                    JNIMethodCall.setUmengDataAnalysis("OPEN_HOME_FAVORITE");
                }

                // The page switch goes through the handler as code 20 rather than calling the
                // pager directly, which keeps it in order with other queued messages.
                Message msg = new Message();
                msg.arg1 = intRadioGroupTopBarCurrentIndex;
                msg.what = 20;
                handlerFragmentTab0.sendMessage(msg);
            }
        });
        // Records the initial choice without going through the listener, so no code 20 is posted
        // for the starting page.
        intRadioGroupTopBarSelected = R.id.radioButton0;

        ((RadioButton) radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_home_tab0));
        ((RadioButton) radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_home_tab1));
    }

    private void InitViewPager(View homeView) {
        mPager = homeView.findViewById(R.id.vPager);
        mPager.setScrollable(false);

        fragmentsList = new ArrayList<Fragment>();

        mFragmentTab0_0 = new FragmentTab0_0();
        mFragmentTab0_1 = new FragmentTab0_1();

        // The list order defines the page indexes: position 0 is mFragmentTab0_0 and position 1 is
        // mFragmentTab0_1, matching the radio mapping.
        fragmentsList.add(mFragmentTab0_0);
        fragmentsList.add(mFragmentTab0_1);

        //给ViewPager设置适配器
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        // The listener is attached before any page change, so currIndex follows every later
        // selection.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        //显示第一个
        mPager.setCurrentItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes only to the active child; the other child never receives it.
        if (currIndex == 0) {
            mFragmentTab0_0.onActivityResult(requestCode, resultCode, data);
        } else {
            mFragmentTab0_1.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * ViewPager的监听器
     *
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int index) {
            // The only place currIndex changes.
            currIndex = index;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    @Override
    protected void onReceiveEvent(EventBusData eventBusData) {
        switch (eventBusData.getCode()) {
            case 2236962://延迟显示引导
                // Code 99 is posted with a 500 ms delay, so showGuidePage1 runs half a second
                // after the event.
                handlerFragmentTab0.sendEmptyMessageDelayed(99, 500);
                break;
            case 3355443://角标提醒更新
                //刷新角标
                refreshMessageCount(Integer.parseInt(eventBusData.getData().toString()));
                break;
            // This code is accepted and deliberately does nothing.
            case 1118481:
                break;
            case 4473924://切换到编辑模式
                // Posts the same message as the manage button, so edit mode can be toggled from
                // outside while the button stays hidden.
                Message msg = new Message();
                msg.arg1 = intRadioGroupTopBarCurrentIndex;
                msg.what = 10;
                handlerFragmentTab0.sendMessage(msg);
                break;
        }
    }

    private void refreshMessageCount(int intMessageCount) {
    }


    public void showGuidePage1() {
    }
}
