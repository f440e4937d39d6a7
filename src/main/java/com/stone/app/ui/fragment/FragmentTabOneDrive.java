/*
 * Drives a two-page tab screen: a radio group at the top picks between two child fragments shown
 * in a StoneViewPaper. Button clicks, radio changes and one event-bus code are turned into
 * Messages posted to handlerFragmentTabOneDrive, which moves the pager on code 23 and, on code 13,
 * flips edit mode and sends message 1 to the current child's handlerFragmentChild. onAttach also
 * hands this handler to MainActivityHome, so the activity can post the same codes.
 * intRadioGroupTopBarCurrentIndex picks the child for edit-mode messages, and currIndex, kept by
 * the page listener, picks the child for visibility hints.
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
 * This UI is the files Fragment.
 */
public class FragmentTabOneDrive extends BaseFragment {
    /**
     * Page 0 of the pager, created in InitViewPager; it gets edit-mode messages while the top bar
     * index is 0.
     */
    FragmentTabOneDrive_0 mFragmentTabOneDrive_0;
    FragmentTabOneDrive_1 mFragmentTabOneDrive_1;
    private boolean isGridView = false;
    private RadioGroup radioGroupTopBar;
    private StoneViewPaper mPager;//页卡内容
    private ArrayList<Fragment> fragmentsList;
    private int intRadioGroupTopBarSelected;
    private boolean boolEditMode = false;
    /**
     * Top bar index, 0 or 1. Both the radio listener and the code-23 branch write it, and the
     * code-13 branch reads it to pick a child.
     */
    private int intRadioGroupTopBarCurrentIndex = 0;
    private TextView textViewMessageCount2;
    private Context mContext;

    /**
     * Written only by MyOnPageChangeListener.onPageSelected and read by setUserVisibleHint.
     */
    private int currIndex = 0;//当前页卡编号
    private MainActivityHome mainActivity;

    /**
     * param2 is boxed to Integer when stored with putSerializable, so onCreate can read it back
     * with getInt.
     */
    public static FragmentTabOneDrive newInstance(String param1, int param2) {
        FragmentTabOneDrive fragment = new FragmentTabOneDrive();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    // 将可见状态传给当前页卡对应的子Fragment
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any non-zero currIndex goes to page 1. Both child fields are used without a null check,
        // so this expects InitViewPager to have run.
        if (currIndex == 0) {
            mFragmentTabOneDrive_0.setUserVisibleHint(true);
        } else {
            mFragmentTabOneDrive_1.setUserVisibleHint(true);
        }
    }

    /**
     * 活动fragment加入以后(通常算是加入到当前的activity中了)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a MainActivityHome, or the cast throws ClassCastException. The handler
        // field is set at construction, so it is non-null when passed here.
        mainActivity = (MainActivityHome) activity;
        mainActivity.setHandlerTab0(handlerFragmentTabOneDrive);
    }

    /**
     * 在fragment首次创建的时候会调用,一般用户初始化于与fragment生命周期无关的资源。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int mParam2 = getArguments().getInt("param2");
            String mParam1 = (String) getArguments().getSerializable("param1");
        }
    }

    @Override
    protected void initViewFragment(View rootView, Bundle savedInstanceState) {
        // mContext must be set before initView, because initTopBar reads string resources through
        // it.
        mContext = getHoldingActivity();
        initView(rootView);
        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    @Override
    protected void initDataFragment(View rootView) {
    }

    private void initView(View rootView) {
        // The radio listener only posts messages, and the handler reads mPager later from the
        // message queue, so wiring the top bar before the pager exists works.
        initTopBar(rootView);
        InitViewPager(rootView);
    }

    private void initTopBar(View rootView) {
        textViewMessageCount2 = (TextView) rootView.findViewById(R.id.textViewMessageCount2);
        rootView.findViewById(R.id.buttonTopMyCenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openLeftMenus();
            }
        });

        rootView.findViewById(R.id.buttonTopMyManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT");
                // For code 13 the handler ignores arg1 and reads intRadioGroupTopBarCurrentIndex
                // itself.
                Message message = new Message();
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = 13;
                handlerFragmentTabOneDrive.sendMessage(message);
            }
        });

        //切换按钮
        radioGroupTopBar = (RadioGroup) rootView.findViewById(R.id.radioGroupTopBar);
        radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                intRadioGroupTopBarSelected = checkedId;
                // radioButton0 maps to index 0 and any other checked id to 1. Example: checking
                // the second button sets index 1, reports CALL_CLOUD_OFFLINE through
                // JNIMethodCall, and posts code 23 with arg1 1, so the handler shows pager item 1.
                if (group.getCheckedRadioButtonId() == R.id.radioButton0) {
                    intRadioGroupTopBarCurrentIndex = 0;
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
                } else {
                    intRadioGroupTopBarCurrentIndex = 1;
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE");
                }
                Message message = new Message();
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = 23;
                handlerFragmentTabOneDrive.sendMessage(message);
            }
        });

        // Set after the listener is registered but without checking a button, so no change event
        // fires. It matches the pager starting on page 0.
        intRadioGroupTopBarSelected = R.id.radioButton0;

        // Labels are assigned by child position, so the layout's radio group needs RadioButtons at
        // positions 0 and 1.
        RadioButton mRadioButtonTemp0 = ((RadioButton) radioGroupTopBar.getChildAt(0));
        mRadioButtonTemp0.setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab0));
        RadioButton mRadioButtonTemp1 = ((RadioButton) radioGroupTopBar.getChildAt(1));
        mRadioButtonTemp1.setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));
    }

    /**
     * 初始化Viewpager页
     */
    private void InitViewPager(View rootView) {
        mPager = (StoneViewPaper) rootView.findViewById(R.id.vPager);
        mPager.setScrollable(false);
        fragmentsList = new ArrayList<Fragment>();

        // Each view build creates new children. Their order in the list is the page index,
        // matching the radio index 0 or 1.
        mFragmentTabOneDrive_0 = new FragmentTabOneDrive_0();
        mFragmentTabOneDrive_1 = new FragmentTabOneDrive_1();
        fragmentsList.add(mFragmentTabOneDrive_0);
        fragmentsList.add(mFragmentTabOneDrive_1);

        //给ViewPager设置适配器
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));

        // The listener is registered before setCurrentItem(0), so currIndex follows every later
        // page change made by the code-23 branch.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());//页面变化时的监听器
        mPager.setCurrentItem(0);//设置当前显示标签页为第一页
    }

    public void refreshMessageCount(int paramNewCount) {
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        // Codes 1118481, 2236962 and unlisted codes do nothing. For 3355443 the data's string must
        // parse as an int, or parseInt throws NumberFormatException. 4473924 posts the same
        // code-13 message as the manage button.
        switch (event.getCode()) {
            case 1118481:
                break;
            case 2236962:
                break;
            case 3355443:
                // 消息数量变化
                refreshMessageCount(Integer.parseInt(event.getData().toString()));
                break;
            case 4473924:
                // 切换编辑模式
                Message message = new Message();
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = 13;
                handlerFragmentTabOneDrive.sendMessage(message);
                break;
            default:
                break;
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {//页面选择响应函数
            currIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive;
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. Messages are handled after the current callback returns.
     */
    public Handler handlerFragmentTabOneDrive = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 23:
                    intRadioGroupTopBarCurrentIndex = msg.arg1;
                    mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);
                    break;
                case 13:
                    // Edit mode flips on every code-13 message, so two quick messages cancel out.
                    // Only the child for the current top bar index is told, and the null checks
                    // cover messages that arrive before InitViewPager creates the children.
                    boolEditMode = !boolEditMode;
                    if (intRadioGroupTopBarCurrentIndex == 0) {
                        if (mFragmentTabOneDrive_0 != null) {
                            mFragmentTabOneDrive_0.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    } else {
                        if (mFragmentTabOneDrive_1 != null) {
                            mFragmentTabOneDrive_1.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both children, whatever the request code. Each child must ignore
        // codes it did not start.
        mFragmentTabOneDrive_0.onActivityResult(requestCode, resultCode, data);
        mFragmentTabOneDrive_1.onActivityResult(requestCode, resultCode, data);
    }
}
