/*
 * Hosts a two-page pager of child fragments (FragmentTab1_0 and FragmentTab1_1) under a top bar
 * with a two-button radio group, an edit button and a menu button. Clicks and event-bus events
 * become Messages on handlerFragmentTab1. The handler either moves the pager or forwards a code to
 * the current child's handlerFragmentChild. currIndex is updated by the pager listener and decides
 * which child receives visibility changes and activity results. onAttach has to run before the top
 * bar is built, because the click handlers use mainActivity; the children only exist after
 * initViewFragment, and handler cases 11 and 3 skip the forward while a child is still null.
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
import com.newbieguide.NewbieGuide;
import com.newbieguide.NewbieGuideManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.widget.StoneViewPaper;
import com.stone.tools.LogUtils;

import java.util.ArrayList;

public class FragmentTab1 extends BaseFragment {
    private MainActivityHome mainActivity;
    private Context mContext;
    private boolean isGridView = false;
    private TextView textViewMessageCount2;
    private boolean boolEditMode = false;
    private RadioGroup radioGroupTopBar;
    /**
     * Holds the checked RadioButton's view id, not a page index; it is set to R.id.radioButton0
     * during initTopBar and updated on every check change.
     */
    private int intRadioGroupTopBarSelected;
    /**
     * Page index 0 or 1 derived from the radio group; handler cases 11 and 3 use it to choose the
     * child that receives the forwarded message, and case 21 uses it as the pager position.
     */
    private int intRadioGroupTopBarCurrentIndex;
    private StoneViewPaper mPager;//页卡内容
    private ArrayList<Fragment> fragmentsList;
    /**
     * Written only by the pager listener, so it follows the page actually displayed; visibility
     * and activity results are routed by this value, not by the radio index.
     */
    private int currIndex = 0;//当前页卡编号
    FragmentTab1_0 mFragmentTab1_0;
    FragmentTab1_1 mFragmentTab1_1;
    // 用于弹出指引的管理器
    private NewbieGuideManager mNewbieGuideManager;
    /**
     * Static root view, assigned in both initViewFragment and initDataFragment; showGuidePage1
     * looks up the guide's anchor button inside it, so it must be set before a code-99 message is
     * handled.
     */
    public static View homeView;

    /**
     * Messages are handled on the thread that created the fragment. Code 11 toggles boolEditMode
     * and sends 1 to the current child, 21 moves the pager to arg1, 3 sends 3 to the first child
     * only when index 0 is current, and 99 shows the guide.
     */
    public Handler handlerFragmentTab1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // This is the only place the flag changes, so each code-11 message, whether
                    // from the edit button or the event bus, flips it exactly once.
                    boolEditMode = !boolEditMode;
                    if (intRadioGroupTopBarCurrentIndex == 0) {
                        if (mFragmentTab1_0 != null) {
                            mFragmentTab1_0.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    } else if (mFragmentTab1_1 != null) {
                        mFragmentTab1_1.handlerFragmentChild.sendEmptyMessage(1);
                    }
                    break;
                case 21:
                    // arg1 comes from the radio listener as 0 or 1 and is used directly as the
                    // pager position, which matches the order of fragmentsList.
                    intRadioGroupTopBarCurrentIndex = msg.arg1;
                    mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);
                    break;
                case 3:
                    // There is no branch for index 1, so the second child never receives code 3
                    // from here.
                    if (intRadioGroupTopBarCurrentIndex == 0) {
                        if (mFragmentTab1_0 != null) {
                            mFragmentTab1_0.handlerFragmentChild.sendEmptyMessage(3);
                        }
                    }
                    break;
                case 99:
                    showGuidePage1();
                    break;

            }
        }
    };

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab1;
    }

    @Override
    protected void initViewFragment(View hView, Bundle savedInstanceState) {
        // The context is assigned before initView because initTopBar reads string resources
        // through it.
        mContext = getHoldingActivity();
        homeView = hView;
        initView(hView);
        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initDataFragment(View hView) {
        homeView = hView;
    }

    /**
     * Closes any guide already on screen so repeated code-99 messages do not stack overlays. It
     * then builds guide id 2 anchored on buttonTopMyManage and shows it, unless isNeverShowed
     * returns true for that id.
     */
    public void showGuidePage1() {
        if (mNewbieGuideManager != null) {
            mNewbieGuideManager.close();
        }
        boolean never = NewbieGuideManager.isNeverShowed(getHoldingActivity(), 2);
        if (!never) {
            mNewbieGuideManager = new NewbieGuideManager(getHoldingActivity(), 2)
                    .addView(homeView.findViewById(R.id.buttonTopMyManage), 0);
            mNewbieGuideManager.showWithListener(0, new NewbieGuide.OnGuideChangedListener() {
                @Override
                public void onShowed() {

                }

                @Override
                public void onRemoved() {
                    // When the guide is removed, a code-3 message is posted, so the first child
                    // receives code 3 if page 0 is current.
                    Message msg = new Message();
                    msg.arg1 = intRadioGroupTopBarCurrentIndex;
                    msg.what = 3;
                    handlerFragmentTab1.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Stores both arguments in the fragment's Bundle under "param1" and "param2"; onCreate reads
     * them back with matching keys.
     */
    public static FragmentTab1 newInstance(String param1, int param2) {
        FragmentTab1 fragment = new FragmentTab1();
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //不在最前端显示，相当于调用了onPause()；
            LogUtils.d("FragmentTab1 当前隐藏");
        } else {
            //在最前端显示，相当于调用了onResume()；
            LogUtils.d("FragmentTab1 当前显示");
            if (currIndex == 0) {
                mFragmentTab1_0.setUserVisibleHint(true);
            } else {
                mFragmentTab1_1.setUserVisibleHint(true);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (currIndex == 0) {
            mFragmentTab1_0.setUserVisibleHint(true);
        } else {
            mFragmentTab1_1.setUserVisibleHint(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivityHome; registering the handler through
        // setHandlerTab0 lets the activity post codes such as 11 or 99 to this fragment.
        this.mainActivity = (MainActivityHome) activity;
        ((MainActivityHome) activity).setHandlerTab0(this.handlerFragmentTab1);
    }

    private void initView(View hView) {
        initTopBar(hView);
        InitViewPager(hView);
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
        // The edit button does not toggle anything itself; it posts code 11 with the current radio
        // index, so the handler does the toggle and forwards to the right child.
        hView.findViewById(R.id.buttonTopMyManage)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT");
                        Message msg = new Message();
                        msg.arg1 = intRadioGroupTopBarCurrentIndex;
                        msg.what = 11;
                        handlerFragmentTab1.sendMessage(msg);
                    }
                });
        radioGroupTopBar = (RadioGroup) hView.findViewById(R.id.radioGroupTopBar);
        // Any checked id other than radioButton0 maps to index 1, e.g. checking the second button
        // gives index 1 and a code-21 message that moves the pager to page 1.
        radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                intRadioGroupTopBarSelected = checkedId;
                if (group.getCheckedRadioButtonId() == R.id.radioButton0) {
                    intRadioGroupTopBarCurrentIndex = 0;
                    JNIMethodCall.setUmengDataAnalysis("OPEN_LOCAL_FILELIST");
                } else {
                    JNIMethodCall.setUmengDataAnalysis("CALL_LOCAL_ALLFILES");
                    intRadioGroupTopBarCurrentIndex = 1;
                }
                Message msg = new Message();
                msg.arg1 = intRadioGroupTopBarCurrentIndex;
                msg.what = 21;
                handlerFragmentTab1.sendMessage(msg);
            }
        });
        // The initial selection id is set by hand because the listener only fires on later check
        // changes.
        intRadioGroupTopBarSelected = R.id.radioButton0;
        ((RadioButton) radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_local_tab0));
        ((RadioButton) radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_local_tab1));
    }

    //==== 页卡切换功能 ====
    private void InitViewPager(View hView) {
        mPager = (StoneViewPaper) hView.findViewById(R.id.vPager);
        // Swiping is turned off, so pages change only through setCurrentItem driven by the radio
        // group.
        mPager.setScrollable(false);
        fragmentsList = new ArrayList<Fragment>();
        mFragmentTab1_0 = new FragmentTab1_0();
        mFragmentTab1_1 = new FragmentTab1_1();
        fragmentsList.add(mFragmentTab1_0);
        fragmentsList.add(mFragmentTab1_1);
        // The child fragment manager ties both children to this fragment's lifecycle; list order
        // gives positions 0 and 1, matching the radio indices.
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            // Keeps currIndex in step with the displayed page, whether the change came from code
            // 21 or from setCurrentItem(0) during setup.
            currIndex = arg0;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever child is shown when they arrive, so after a page switch they
        // reach the other child.
        if (currIndex == 0) {
            mFragmentTab1_0.onActivityResult(requestCode, resultCode, data);
        } else {
            mFragmentTab1_1.onActivityResult(requestCode, resultCode, data);
        }
    }

    //=====Event Bus=========
    @Override
    protected void onReceiveEvent(EventBusData event) {
        // Code 3355443 carries a value whose string form must parse as an int, or parseInt throws
        // NumberFormatException. Code 4473924 acts like pressing the edit button. Code 2236962
        // shows the guide 500 ms later, through message 99.
        switch (event.getCode()) {
            case 3355443:
                int msgCount = Integer.parseInt(event.getData().toString());
                refreshMessageCount(msgCount);
                break;
            case 4473924:
                Message msg = new Message();
                msg.arg1 = intRadioGroupTopBarCurrentIndex;
                msg.what = 11;
                handlerFragmentTab1.sendMessage(msg);
                break;
            case 2236962:
                handlerFragmentTab1.sendEmptyMessageDelayed(99, 500);
                break;
        }
    }

    private void refreshMessageCount(int count) {
    }

}
