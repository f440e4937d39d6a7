/*
 * Hosts a two-page tab whose radio bar, menu button and edit button drive a non-swipeable pager of
 * two child fragments. A radio check stores index 0 or 1 and posts message 23, and the Handler
 * shows that page. The edit button and event code 4473924 post message 13, which flips the edit
 * flag and sends empty message 1 to the child at the stored index. onAttach gives the Handler to
 * the hosting MainActivityHome, while visibility hints and activity results are forwarded to the
 * child pages built in InitViewPager.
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
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.widget.StoneViewPaper;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentTabGoogleDrive#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentTabGoogleDrive extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private boolean isGridView = false;
    /**
     * Flipped each time message 13 is handled.
     */
    private boolean boolEditMode = false;
    /**
     * Updated by onPageSelected and read by setUserVisibleHint; its starting value 0 matches the
     * first page shown.
     */
    private int    currIndex = 0;

    private TextView textViewMessageCount2;
    private RadioGroup radioGroupTopBar;
    private StoneViewPaper mPager;// 页卡内容
    private ArrayList<Fragment> fragmentsList;

    /**
     * Stay null until InitViewPager runs; the message 13 branch checks them for null.
     */
    FragmentTabGoogleDrive_0 mFragmentTabGoogleDrive_0;
    FragmentTabGoogleDrive_1 mFragmentTabGoogleDrive_1;

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // Set before initView, because initTopBar needs it to load the tab labels.
        mContext = getHoldingActivity();
        initView(view);
        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentTabGoogleDrive.
     */
    public static FragmentTabGoogleDrive newInstance(String param1, int param2) {
        FragmentTabGoogleDrive fragment = new FragmentTabGoogleDrive();
        Bundle args = new Bundle();
        // The int is autoboxed to Integer, and getInt in onCreate reads it back.
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentTabGoogleDrive() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment came from newInstance.
        if (getArguments() != null) {
            String param1 = (String) getArguments().getSerializable(ARG_PARAM1);
            int param2  = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)  //用户可见Fragment切换监听器
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Picks the child by currIndex and passes true to it regardless of isVisibleToUser.
        if(currIndex == 0) {
            mFragmentTabGoogleDrive_0.setUserVisibleHint(true);
        } else {
            mFragmentTabGoogleDrive_1.setUserVisibleHint(true);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // A host that is not a MainActivityHome makes this cast throw; the handler is registered
        // so the activity can post to this tab.
        mainActivity = (MainActivityHome) context;
        mainActivity.setHandlerTab0(handlerFragmentTabGoogleDrive);
    }

    private MainActivityHome mainActivity;

    private void initView(View view) {
        // The radio bar is set up first; its listener only posts messages, so mPager exists before
        // message 23 is handled.
        initTopBar(view);
        InitViewPager(view);
    }

    private void initTopBar(View view) {

        textViewMessageCount2 = (TextView) view.findViewById(R.id.textViewMessageCount2);

        view.findViewById(R.id.buttonTopMyCenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.openLeftMenus();
            }
        });

        view.findViewById(R.id.buttonTopMyManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //友盟数据分析-重要页面
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT");

                Message msg = new Message();
                // arg1 is filled, but message 13 handling uses the stored index field instead.
                msg.arg1 = intRadioGroupTopBarCurrentIndex;
                msg.what = 13;
                handlerFragmentTabGoogleDrive.sendMessage(msg);
            }
        });

        radioGroupTopBar = (RadioGroup) view.findViewById(R.id.radioGroupTopBar);
        radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If radioButton0 is checked the index is 0; any other checked button gives 1.
                intRadioGroupTopBarSelected = checkedId;
                if (group.getCheckedRadioButtonId() == R.id.radioButton0) {
                    intRadioGroupTopBarCurrentIndex = 0;
                    //友盟数据分析-重要页面
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
                } else {
                    intRadioGroupTopBarCurrentIndex = 1;
                    //友盟数据分析-重要页面
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE");
                }
                // Queues the page change through the handler.
                Message msg = new Message();
                msg.arg1 = intRadioGroupTopBarCurrentIndex;
                msg.what = 23;
                handlerFragmentTabGoogleDrive.sendMessage(msg);
            }
        });

        // Records radioButton0 as selected without running the listener.
        intRadioGroupTopBarSelected = R.id.radioButton0;
        ((RadioButton)radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab0));
        ((RadioButton)radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));
    }

    private void InitViewPager(View view) {
        mPager = (StoneViewPaper) view.findViewById(R.id.vPager);
        // Swiping is off, so only message 23 changes the page.
        mPager.setScrollable(false);

        fragmentsList = new ArrayList<Fragment>();
        mFragmentTabGoogleDrive_0 = new FragmentTabGoogleDrive_0();
        mFragmentTabGoogleDrive_1 = new FragmentTabGoogleDrive_1();
        fragmentsList.add(mFragmentTabGoogleDrive_0);
        fragmentsList.add(mFragmentTabGoogleDrive_1);

        // The pages are nested under the child fragment manager; list position gives page index 0
        // or 1.
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            currIndex = arg0;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both children, without filtering by requestCode.
        mFragmentTabGoogleDrive_0.onActivityResult(requestCode, resultCode, data);
        mFragmentTabGoogleDrive_1.onActivityResult(requestCode, resultCode, data);
    }

    private int intRadioGroupTopBarSelected;
    private int intRadioGroupTopBarCurrentIndex = 0;
    /**
     * Bound to the looper of the thread that creates the fragment.
     */
    public Handler handlerFragmentTabGoogleDrive = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 23: {
                    // For example, arg1 = 0 selects the first page.
                    intRadioGroupTopBarCurrentIndex = msg.arg1;
                    mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);
                }
                break;
                case 13: {
                    // The flag flips on each message, and the current child is sent message 1 each
                    // time.
                    boolEditMode = !boolEditMode;
                    if(intRadioGroupTopBarCurrentIndex == 0) {
                        if(mFragmentTabGoogleDrive_0 != null) {
                            mFragmentTabGoogleDrive_0.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    } else {
                        if(mFragmentTabGoogleDrive_1 != null) {
                            mFragmentTabGoogleDrive_1.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    }
                }
                break;
            }
        }
    };

    public void refreshMessageCount(int count) {
    }

    private Context                         mContext;

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive;
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            case 3355443: {//刷新消息数量
                // event.getData() is turned into text and parsed; a non-numeric value throws
                // NumberFormatException.
                refreshMessageCount(Integer.parseInt(event.getData().toString()));
            }
            return;
            case 4473924: {
                // Same message the edit button sends.
                Message msg = new Message();
                msg.arg1 = intRadioGroupTopBarCurrentIndex;
                msg.what = 13;
                handlerFragmentTabGoogleDrive.sendMessage(msg);
            }
            return;
        }
    }

    @Override
    protected void initDataFragment(View view) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Turns on event delivery to onReceiveEvent.
        return true;
    }

}
