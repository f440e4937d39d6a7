/*
 * Hosts a two-page tab with a top radio bar, a menu button and an edit button, and sends the radio
 * bar and edit button through one Handler. Checking a radio button stores index 0 or 1 and posts
 * message 23, which moves the non-swipeable pager to that page. The edit button and event code
 * 4473924 post message 13, which flips the edit flag and sends empty message 1 to the child page
 * for the stored index. onAttach registers that Handler with the hosting MainActivityHome, and
 * visibility hints and activity results are passed on to the child pages, which are created in
 * InitViewPager.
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
 * Use the {@link FragmentTabDropBoxDrive#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentTabDropBoxDrive extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private boolean isGridView = false;
    /**
     * Flipped on every message 13.
     */
    private boolean boolEditMode = false;
    /**
     * Page last reported by onPageSelected; setUserVisibleHint uses it to pick the child to mark
     * visible, starting at 0 to match setCurrentItem(0).
     */
    private int    currIndex = 0;

    private TextView textViewMessageCount2;
    private RadioGroup radioGroupTopBar;
    private StoneViewPaper mPager;// 页卡内容
    private ArrayList<Fragment> fragmentsList;

    /**
     * Created in InitViewPager, so they stay null until the view has been built; the message 13
     * branch checks for null before using them.
     */
    FragmentTabDropBoxDrive_0 mFragmentTabDropBoxDrive_0;
    FragmentTabDropBoxDrive_1 mFragmentTabDropBoxDrive_1;

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // Must be assigned before initView, because initTopBar reads the tab labels through
        // mContext.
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
     * @return A new instance of fragment FragmentTabDropBoxDrive.
     */
    public static FragmentTabDropBoxDrive newInstance(String param1, int param2) {
        FragmentTabDropBoxDrive fragment = new FragmentTabDropBoxDrive();
        // param2 is stored as a boxed Integer, which getInt in onCreate can read back.
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentTabDropBoxDrive() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the no-arg constructor instead of
        // newInstance.
        if (getArguments() != null) {
            String param1 = (String) getArguments().getSerializable(ARG_PARAM1);
            int param2  = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)  //用户可见Fragment切换监听器
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the child for currIndex is updated, and it always gets true whatever
        // isVisibleToUser is.
        if(currIndex == 0) {
            mFragmentTabDropBoxDrive_0.setUserVisibleHint(true);
        } else {
            mFragmentTabDropBoxDrive_1.setUserVisibleHint(true);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a MainActivityHome; registering the handler
        // lets the activity post messages to this tab.
        mainActivity = (MainActivityHome) context;
        mainActivity.setHandlerTab0(handlerFragmentTabDropBoxDrive);
    }

    private MainActivityHome mainActivity;

    private void initView(View view) {
        // The radio listener only posts a message, so mPager, assigned afterwards in
        // InitViewPager, is set by the time message 23 is handled.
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
                // The message 13 branch reads the stored index field, not arg1.
                msg.arg1 = intRadioGroupTopBarCurrentIndex;
                msg.what = 13;
                handlerFragmentTabDropBoxDrive.sendMessage(msg);
            }
        });

        radioGroupTopBar = (RadioGroup) view.findViewById(R.id.radioGroupTopBar);
        radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than radioButton0 maps to index 1. For example, checking the
                // second button stores its id and sets the index to 1.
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
                // The page switch is queued on the handler rather than done directly.
                Message msg = new Message();
                msg.arg1 = intRadioGroupTopBarCurrentIndex;
                msg.what = 23;
                handlerFragmentTabDropBoxDrive.sendMessage(msg);
            }
        });

        // Records the default selection without firing the check listener.
        intRadioGroupTopBarSelected = R.id.radioButton0;
        ((RadioButton)radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab0));
        ((RadioButton)radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));
    }

    private void InitViewPager(View view) {
        mPager = (StoneViewPaper) view.findViewById(R.id.vPager);
        // With swiping off, page changes come only from message 23.
        mPager.setScrollable(false);

        fragmentsList = new ArrayList<Fragment>();
        mFragmentTabDropBoxDrive_0 = new FragmentTabDropBoxDrive_0();
        mFragmentTabDropBoxDrive_1 = new FragmentTabDropBoxDrive_1();
        fragmentsList.add(mFragmentTabDropBoxDrive_0);
        fragmentsList.add(mFragmentTabDropBoxDrive_1);

        // List order fixes the page indexes: the first child is page 0 and the second is page 1.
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
        // Both children receive every result, whatever its requestCode.
        mFragmentTabDropBoxDrive_0.onActivityResult(requestCode, resultCode, data);
        mFragmentTabDropBoxDrive_1.onActivityResult(requestCode, resultCode, data);
    }

    private int intRadioGroupTopBarSelected;
    private int intRadioGroupTopBarCurrentIndex = 0;
    /**
     * The no-arg Handler binds to the looper of the thread that constructs the fragment.
     */
    public Handler handlerFragmentTabDropBoxDrive = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 23: {
                    // For example, arg1 = 1 stores index 1 and shows the second page.
                    intRadioGroupTopBarCurrentIndex = msg.arg1;
                    mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);
                }
                break;
                case 13: {
                    // For example, two presses turn the flag on and then off again, and each press
                    // sends message 1 to the current child.
                    boolEditMode = !boolEditMode;
                    if(intRadioGroupTopBarCurrentIndex == 0) {
                        if(mFragmentTabDropBoxDrive_0 != null) {
                            mFragmentTabDropBoxDrive_0.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    } else {
                        if(mFragmentTabDropBoxDrive_1 != null) {
                            mFragmentTabDropBoxDrive_1.handlerFragmentChild.sendEmptyMessage(1);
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
            // The event data is parsed from its string form; text that is not a number throws
            // NumberFormatException.
            case 3355443: {//刷新消息数量
                refreshMessageCount(Integer.parseInt(event.getData().toString()));
            }
            return;
            case 4473924: {
                // Takes the same path as the edit button.
                Message msg = new Message();
                msg.arg1 = intRadioGroupTopBarCurrentIndex;
                msg.what = 13;
                handlerFragmentTabDropBoxDrive.sendMessage(msg);
            }
            return;
        }
    }

    @Override
    protected void initDataFragment(View view) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true makes the base class deliver events to onReceiveEvent.
        return true;
    }

}
