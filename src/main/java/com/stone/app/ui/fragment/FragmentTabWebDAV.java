/*
 * Hosts two child pages in a pager that cannot be swiped and drives it from a two-button radio
 * group in the top bar. Radio checks, the edit button and event-bus code 4473924 are turned into
 * messages on handlerFragmentTabWebDAV. That handler either moves the pager to the chosen page or
 * flips edit mode and sends message 1 to the current child's handler. The handler is also passed
 * to the hosting MainActivityHome in onAttach. showWebDAVLogin enables or disables the top bar and
 * hides or shows an empty-state panel, based on NetdiskWebDAVUtils.getNetdiskWebDAVLogin(). The
 * panel's button opens the login screen, and every activity result is forwarded to both children.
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

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.LoginWebDAVActivity;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.widget.StoneViewPaper;
import com.stone.util.NetdiskWebDAVUtils;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * 使用 {@link FragmentTabWebDAV#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentTabWebDAV extends BaseFragment {

    /**
     * Bundle keys shared by newInstance and onCreate: param1 holds a page tag string, and param2 a
     * tab id that putSerializable boxes to an Integer, which getInt in onCreate can read back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Context mContext;

    /**
     * Empty-state panel that showWebDAVLogin shows while no WebDAV login is recorded; its button
     * opens the login screen.
     */
    NoDataTipsWidget noDataTipsView;	//空提示窗口
    private boolean isGridView = false;
    /**
     * Flipped once per Handler_SwitchFileEditMode message; the child pages are never given its
     * value, only a bare message 1 each time it flips.
     */
    private boolean boolEditMode = false;

    /**
     * Set in onAttach; the cast there means this fragment can only attach to a MainActivityHome,
     * and any other activity throws ClassCastException.
     */
    private MainActivityHome mainActivity;

    private TextView textViewMessageCount2;	//TopBar-消息条数
    private View buttonTopMyCenter;//个人中心  菜单
    private View buttonTopMyManage;//编辑模式 菜单

    private RadioGroup radioGroupTopBar;	//TopBar 切换选项
    /**
     * Holds the checked radio button's view id, not a page index; the 0 or 1 index lives in
     * intRadioGroupTopBarCurrentIndex.
     */
    private int intRadioGroupTopBarSelected;	//TopBar 切换选项
    private RadioButton radioButton0;
    private RadioButton radioButton1;

    //*******************************************************************************
    //页面切换选项卡
    private StoneViewPaper mPager;
    private ArrayList<Fragment> fragmentsList;
    /**
     * currIndex follows the pager's selected page through MyOnPageChangeListener and drives
     * setUserVisibleHint. intRadioGroupTopBarCurrentIndex follows the top bar and drives paging
     * and edit mode routing. Since swiping is off and the pager only moves through the handler,
     * both normally hold the same value.
     */
    private int currIndex = 0;
    private int intRadioGroupTopBarCurrentIndex = 0;
    /**
     * Created in InitViewPager; the handler, setUserVisibleHint and onActivityResult reach the
     * child pages through these fields.
     */
    FragmentTabWebDAV_0 mFragmentTabWebDAV_0;
    FragmentTabWebDAV_1 mFragmentTabWebDAV_1;
    //*******************************************************************************


    public FragmentTabWebDAV() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentTabWebDAV.
     */
    public static FragmentTabWebDAV newInstance(String param1, int param2) {
        FragmentTabWebDAV fragment = new FragmentTabWebDAV();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor rather than
        // newInstance.
        if (getArguments() != null) {
            String strPageTag = (String) getArguments().getSerializable
                    (ARG_PARAM1);
            int strPageTabID = getArguments().getInt(ARG_PARAM2);
        }
    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Whatever isVisibleToUser is, the child at currIndex is told it is visible, and the other
		// child is not called.
		if(currIndex == 0){
			mFragmentTabWebDAV_0.setUserVisibleHint(true);
		}
		else {
			mFragmentTabWebDAV_1.setUserVisibleHint(true);
		}
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivityHome) activity;
        // Gives the activity this fragment's handler through setHandlerTab0, so the activity holds
        // a handle that can post messages to it.
        mainActivity.setHandlerTab0(handlerFragmentTabWebDAV);
    }

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        // Codes 1118481 and 2236962 are accepted and ignored. For 3355443, the data's toString
        // must parse as an int, otherwise Integer.parseInt throws NumberFormatException. 4473924
        // posts the same edit mode toggle as the edit button.
        switch (event.getCode()) {
            case 1118481:
            case 2236962:
                break;
            case 3355443:
                //刷新 messageCount 消息数
                refreshMessageCount(Integer.parseInt(event.getData().toString()));
                break;
            case 4473924:
                //切换编辑模式
                Message message = new Message();
                // Carries the current top bar index so the toggle reaches the child page the user
                // is looking at.
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = Handler_SwitchFileEditMode;
                handlerFragmentTabWebDAV.sendMessage(message);
                break;
        }
    }

    /**
     * 刷新消息条数
     *
     * @param intCount
     */
    public void refreshMessageCount(int intCount) {
    }

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // The holding activity serves as context for strings, resources and the login intent, so
        // it must be set before any view setup below.
        mContext = this.getHoldingActivity();
        //*******************************************************************************
        //无数据显示
        noDataTipsView = (NoDataTipsWidget) view.findViewById(R.id.nodata_tipsview);
        noDataTipsView.setText(mContext.getString(R.string.nodata_cloud));
        noDataTipsView.setImage(R.drawable.nodata_cloud);
		noDataTipsView.setButtonVisible(true);
		noDataTipsView.setButtonClickListener(new NoDataTipsWidget.ButtonOnClickListener() {
			
			@Override
			public void OnClick() {
                Intent intentLogin = new Intent(mContext, LoginWebDAVActivity.class);
                // REORDER_TO_FRONT brings an existing LoginWebDAVActivity instance forward instead
                // of stacking a new one.
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentLogin.putExtra("htmlpath", FragmentTabWebDAV.this.getResources().getString(R.string.CAD_Help_Help));
                // The result returns with request code 153 to onActivityResult, which hands it on
                // to both child pages.
                startActivityForResult(intentLogin, 153);
			}
		});
        //*******************************************************************************
        initView(view);
        ApplicationStone mApp = ApplicationStone.getInstance();
        refreshMessageCount(mApp.getActivityMessageNewCount());
    }

    /**
     * 表视图控件定义
     */
    private void initView(View rootView) {
        initTopBar(rootView);
        InitViewPager(rootView);
    }

    /**
     * TopBar控件的定义,单击行为事件
     *
     * @param rootView
     */
    private void initTopBar(View rootView) {
        //****************************************************************
        //消息条数显示
        textViewMessageCount2 = (TextView) rootView.findViewById(R.id.textViewMessageCount2);
        //****************************************************************
        //左上-侧滑开关
        buttonTopMyCenter = rootView.findViewById(R.id.buttonTopMyCenter);
        buttonTopMyCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openLeftMenus();
            }
        });
        //编辑模式开关
        buttonTopMyManage = rootView.findViewById(R.id.buttonTopMyManage);
        // The edit button does not toggle directly; it posts a message, and the handler flips
        // boolEditMode and notifies the child for the current top bar index.
        buttonTopMyManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = Handler_SwitchFileEditMode;
                handlerFragmentTabWebDAV.sendMessage(message);
            }
        });
        //*******************************************************************************
        //Top Bar 导航
        radioGroupTopBar = (RadioGroup) rootView.findViewById(R.id.radioGroupTopBar);
        // Any checked button other than radioButton0 maps to index 1. For example, checking
        // radioButton1 sets index 1 and posts Handler_SwitchViewPager with arg1 = 1. That moves
        // the pager to page 1, and onPageSelected then sets currIndex to 1.
        radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                intRadioGroupTopBarSelected = checkedId;
                if (group.getCheckedRadioButtonId() == R.id.radioButton0) {
                    intRadioGroupTopBarCurrentIndex = 0;
                } else {
                    intRadioGroupTopBarCurrentIndex = 1;
                }
                //******************************************************************************************
                Message message = new Message();
                // The page switch is posted rather than done inline, so it runs on a later pass of
                // the handler's looper.
                message.arg1 = intRadioGroupTopBarCurrentIndex;
                message.what = Handler_SwitchViewPager;
                handlerFragmentTabWebDAV.sendMessage(message);
                //******************************************************************************************
            }
        });
        // Starts as radioButton0's id, matching the pager's initial page 0 set in InitViewPager.
        intRadioGroupTopBarSelected = R.id.radioButton0;
        radioButton0 = (RadioButton) rootView.findViewById(R.id.radioButton0);
        radioButton1 = (RadioButton) rootView.findViewById(R.id.radioButton1);
        radioButton0.setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab0));
        radioButton1.setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));
    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager(View rootView) {
        // setScrollable(false) blocks swipe paging, so the top bar through the handler is the only
        // way to change page. This keeps currIndex and intRadioGroupTopBarCurrentIndex in step.
        mPager = (StoneViewPaper) rootView.findViewById(R.id.vPager);
        //禁止滑动切换页面
        mPager.setScrollable(false);
        //
        fragmentsList = new ArrayList<Fragment>();
        //
        mFragmentTabWebDAV_0 = new FragmentTabWebDAV_0();
        mFragmentTabWebDAV_1 = new FragmentTabWebDAV_1();
        fragmentsList.add(mFragmentTabWebDAV_0);
        fragmentsList.add(mFragmentTabWebDAV_1);
        // The child fragment manager nests both pages under this fragment rather than under the
        // activity.
        mPager.setAdapter(new MyFragmentPagerAdapter(this.getChildFragmentManager(),
                fragmentsList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);
    }

    public void showWebDAVLogin() {
        // Needs initTopBar and initViewFragment to have run, since it touches their views. When
        // logged in, it enables the tab and edit controls and hides the empty panel; otherwise it
        // disables them and shows the panel.
        if (NetdiskWebDAVUtils.getNetdiskWebDAVLogin()) {
            // Enabling a RadioGroup does not carry over to its buttons, so each button is set on
            // its own as well.
            radioGroupTopBar.setEnabled(true);
            buttonTopMyManage.setEnabled(true);
            radioButton0.setEnabled(true);
            radioButton1.setEnabled(true);
            if (noDataTipsView.getVisibility() == View.VISIBLE) {
                noDataTipsView.setVisibility(View.GONE);
            }
        } else {
            radioGroupTopBar.setEnabled(false);
            radioButton0.setEnabled(false);
            radioButton1.setEnabled(false);
            buttonTopMyManage.setEnabled(false);
            if (noDataTipsView.getVisibility() != View.VISIBLE) {
                noDataTipsView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * ViewPager切换监听方法
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Only the selected page is tracked; the scroll callbacks are left empty.
            currIndex = arg0;
        }
    }


    @Override
    protected void initDataFragment(View rootView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both children, whatever the request code.
        mFragmentTabWebDAV_0.onActivityResult(requestCode, resultCode, data);
        mFragmentTabWebDAV_1.onActivityResult(requestCode, resultCode, data);
    }

    /**************************************************************************************************************************************/
    private static final int Handler_SwitchViewPager = 23;    //  0x0017  TopBar切换视图事件
    /**
     * Message codes for handlerFragmentTabWebDAV: 23 moves the pager to the page in arg1, and 13
     * toggles edit mode for the child at intRadioGroupTopBarCurrentIndex.
     */
    private static final int Handler_SwitchFileEditMode = 13;//  0x000D   切换视图文件编辑模式
    /**
     * Handler处理消息
     */
    public Handler handlerFragmentTabWebDAV = new Handler() {
        // The no-argument Handler constructor binds this handler to the looper of the thread that
        // creates the fragment. For a page switch, arg1 becomes both the stored top bar index and
        // the pager page.
        public void handleMessage(Message msg) {
            if (msg.what == Handler_SwitchViewPager) {
                //******************************************************************************************
                intRadioGroupTopBarCurrentIndex = msg.arg1;
                //******************************************************************************************
                //TabBar切换视图事件
                mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);
                //******************************************************************************************
            } else if (msg.what == Handler_SwitchFileEditMode) {
                //******************************************************************************************
                boolEditMode = !boolEditMode;
                //******************************************************************************************
                //通知当前子页面切换编辑模式
                if (intRadioGroupTopBarCurrentIndex == 0) {
                    // Only the child for the top bar index gets message 1. The null checks cover a
                    // toggle arriving before InitViewPager has created the children.
                    if (mFragmentTabWebDAV_0 != null) {
                        mFragmentTabWebDAV_0.handlerFragmentChild.sendEmptyMessage(1);
                    }
                } else {
                    if (mFragmentTabWebDAV_1 != null) {
                        mFragmentTabWebDAV_1.handlerFragmentChild.sendEmptyMessage(1);
                    }
                }
            }
        }
    };

}
