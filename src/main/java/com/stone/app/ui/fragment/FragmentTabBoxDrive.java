/*
 * Runs a two-page tab in which a top-bar radio group switches a StoneViewPaper between
 * FragmentTabBoxDrive_0 and FragmentTabBoxDrive_1. The radio listener, the manage button and bus
 * events each post a Message to handlerFragmentTabBoxDrive. There, code 23 changes the page, and
 * code 13 flips edit mode and sends message 1 to the current child's handler. Two fields track
 * position: the top-bar index, which chooses the child for edit messages, and the pager index,
 * which chooses the child for visibility hints. Attaching requires a MainActivityHome host, which
 * is given this fragment's handler.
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

public class FragmentTabBoxDrive extends BaseFragment
{

	// 通用
	private MainActivityHome mainActivity;
	private Context mContext;
	/**
	 * Set only by onPageSelected; setUserVisibleHint uses it to pick which child is told it is
	 * visible.
	 */
	private int currIndex = 0;// 当前页卡编号
	private StoneViewPaper mPager;// 页卡内容
	private TextView textViewMessageCount2 = null;
	private boolean isGridView = false;

	// TopBar相关
	private RadioGroup radioGroupTopBar = null;
	private int intRadioGroupTopBarSelected;
	/**
	 * Toggled by each message 13, starting from false.
	 */
	private boolean boolEditMode = false;
	/**
	 * Holds 0 or 1 from the radio listener or message 23; it travels as arg1 of outgoing messages
	 * and chooses the child that receives edit-mode message 1.
	 */
	private int intRadioGroupTopBarCurrentIndex = 0;

	// 各个页卡Fragment
	private ArrayList<Fragment> fragmentsList;
	FragmentTabBoxDrive_0 mFragmentTabBoxDrive_0;
	FragmentTabBoxDrive_1 mFragmentTabBoxDrive_1;

	@Override
	protected int getLayoutIdFragment()
	{
		return R.layout.activity_main_fragment_tabdrive;
	}

	@Override
	protected void initViewFragment(View view, Bundle savedInstanceState)
	{
		// Assigned before initView, because initTopBar needs mContext.getResources() to label the
		// radio buttons.
		mContext = this.getHoldingActivity();
		initView(view);
		// Supplies the application-wide new-message count at creation; later counts come through
		// event 3355443.
		int nMessageCount = ApplicationStone.getInstance().getActivityMessageNewCount();
		refreshMessageCount(nMessageCount);
	}

	@Override
	protected void initDataFragment(View view)
	{

	}

	@Override
	protected boolean isRegisterEventBus()
	{
		return true;
	}

	/**
	 * Stores both values in the arguments Bundle, which survives recreation through the empty
	 * constructor.
	 */
	public static FragmentTabBoxDrive newInstance(String param1, int param2)
	{
		FragmentTabBoxDrive fragment = new FragmentTabBoxDrive();
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	public FragmentTabBoxDrive()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			String mParam1 = (String) getArguments().getSerializable("param1");
			int mParam2 = getArguments().getInt("param2");
		}
	}

	/**
	 * Regardless of isVisibleToUser, the child at currIndex receives a true hint and the other
	 * child receives none.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		if (currIndex == 0)
		{
			mFragmentTabBoxDrive_0.setUserVisibleHint(true);
		}
		else
		{
			mFragmentTabBoxDrive_1.setUserVisibleHint(true);
		}

	}

	/**
	 * The cast makes MainActivityHome a required host, since any other activity throws
	 * ClassCastException; setHandlerTab0 then receives this fragment's handler.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mainActivity = (MainActivityHome) activity;
		this.mainActivity.setHandlerTab0(handlerFragmentTabBoxDrive);
	}

	private void initView(View view)
	{
		initTopBar(view);
		InitViewPager(view);
	}

	private void initTopBar(View view)
	{
		textViewMessageCount2 = (TextView) view.findViewById(R.id.textViewMessageCount2);

		View buttonTopMyCenter = view.findViewById(R.id.buttonTopMyCenter);
		buttonTopMyCenter.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mainActivity.openLeftMenus();
			}
		});

		View buttonTopMyManage = view.findViewById(R.id.buttonTopMyManage);
		buttonTopMyManage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// After reporting the edit label, posts message 13 so the toggle runs on the
				// handler once this click has finished.
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT");

				// 通知Handler切换编辑模式
				Message msg = new Message();
				msg.arg1 = intRadioGroupTopBarCurrentIndex;
				msg.what = 13;
				handlerFragmentTabBoxDrive.sendMessage(msg);
			}
		});

		radioGroupTopBar = (RadioGroup) view.findViewById(R.id.radioGroupTopBar);
		radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{

				// Example: checking radioButton0 sets index 0, reports the files label and posts
				// what=23, arg1=0; the handler shows page 0, and the page listener sets currIndex
				// to 0. Every other button yields index 1.
				intRadioGroupTopBarSelected = checkedId;
				if (group.getCheckedRadioButtonId() == R.id.radioButton0)
				{
					intRadioGroupTopBarCurrentIndex = 0;

					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");

				}
				else

				{

					intRadioGroupTopBarCurrentIndex = 1;

					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE");

				}

				// 通知Handler切换页卡
				Message msg = new Message();
				msg.arg1 = intRadioGroupTopBarCurrentIndex;
				msg.what = 23;
				handlerFragmentTabBoxDrive.sendMessage(msg);
			}
		});
		// Starts the recorded selection at radioButton0, matching the page 0 that InitViewPager
		// shows first.
		intRadioGroupTopBarSelected = (int) R.id.radioButton0;

		((RadioButton) radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab0));

		((RadioButton) radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));

	}

	private void InitViewPager(View view)
	{
		// 禁止左右滑动切换
		mPager = (StoneViewPaper) view.findViewById(R.id.vPager);
		mPager.setScrollable(false);

		// Page numbers follow insertion order: FragmentTabBoxDrive_0 at 0 and
		// FragmentTabBoxDrive_1 at 1, the same values the radio listener produces.
		fragmentsList = new ArrayList<Fragment>();

		mFragmentTabBoxDrive_0 = new FragmentTabBoxDrive_0();
		mFragmentTabBoxDrive_1 = new FragmentTabBoxDrive_1();

		fragmentsList.add(mFragmentTabBoxDrive_0);
		fragmentsList.add(mFragmentTabBoxDrive_1);

		// The child FragmentManager is used, so both pages are nested inside this fragment.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 设置ViewPager的初始页面
		mPager.setCurrentItem(0);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Every result goes to both children without any check on requestCode.
		mFragmentTabBoxDrive_0.onActivityResult(requestCode, resultCode, data);
		mFragmentTabBoxDrive_1.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * ViewPager切换监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageSelected(int position)
		{
			// Mirrors the pager's page into currIndex; scroll callbacks are left empty.
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

	}

	// Handler 机制
	public Handler handlerFragmentTabBoxDrive = new Handler()
	{

		// The no-argument Handler is bound to the creating thread's Looper, so each switch runs
		// after the posting code returns. For 13, boolEditMode is flipped and message 1 goes to
		// the child chosen by intRadioGroupTopBarCurrentIndex, unless that child is still null.
		// For 23, arg1 becomes the new index and the pager moves to it. Other codes are ignored.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 13:
				// 切换编辑模式
				boolEditMode = !boolEditMode;
				// 通知当前页卡的Fragment
				if (intRadioGroupTopBarCurrentIndex == 0)
				{
					if (mFragmentTabBoxDrive_0 != null)
					{
						mFragmentTabBoxDrive_0.handlerFragmentChild.sendEmptyMessage(1);
					}

				}
				else
				{
					if (mFragmentTabBoxDrive_1 != null)
					{
						mFragmentTabBoxDrive_1.handlerFragmentChild.sendEmptyMessage(1);
					}
				}

				break;
			case 23:
				// 切换页卡
				intRadioGroupTopBarCurrentIndex = msg.arg1;
				mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);

				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onReceiveEvent(EventBusData event)
	{

		// Codes 1118481 and 2236962 have no effect, and codes not listed fall through the same
		// way.
		switch (event.getCode())
		{
		case 1118481:
		case 2236962:

			break;

		case 3355443:
			// 更新消息数量
			int nMessageCount = Integer.parseInt(event.getData().toString());
			// Data is turned into a number through its string form, so data "12" gives 12, while a
			// non-numeric payload throws NumberFormatException.
			refreshMessageCount(nMessageCount);
			break;

		case 4473924:
			// 切换编辑模式
			Message msg = new Message();
			// Routes a bus request for edit mode through message 13, the same path the manage
			// button uses, with the current top-bar index as arg1.
			msg.arg1 = intRadioGroupTopBarCurrentIndex;
			msg.what = 13;
			handlerFragmentTabBoxDrive.sendMessage(msg);

			break;

		}
	}

	public void refreshMessageCount(int nMessageCount)
	{
	}

}
