/*
 * Shows seven cloud-storage providers, each with a status label taken from its stored login state,
 * and turns a tap into a login, a logout or that provider's child screen. initViewFragment finds
 * the views and attaches one shared click listener to all of them, and loadData colours each label
 * from the provider's login flag. Tapping a logged-in row records the provider in
 * intNetworkDisk_Type and swaps its child fragment into the netdisk_fragment container, hiding the
 * list in netdisk_main. Results from started activities go to that child by the same tag.
 * Event-bus codes repaint the labels. The host activity must be a MainActivityHome.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.LoginBaiduDriveActivity;
import com.stone.app.ui.activity.LoginBoxDriveActivity;
import com.stone.app.ui.activity.LoginDropBoxDriveActivity;
import com.stone.app.ui.activity.LoginGoogleDriveActivity;
import com.stone.app.ui.activity.LoginOneDriveActivity;
import com.stone.app.ui.activity.LoginOneDriveBusinessActivity;
import com.stone.app.ui.activity.LoginWebDAVActivity;
import com.stone.app.ui.activity.MainActivityHome;
import com.stone.app.ui.base.BaseFragment;
import com.stone.tools.MikyouCommonDialog;
import com.stone.util.NetdiskBaiduDriveUtils;
import com.stone.util.NetdiskBoxDriveUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;
import com.stone.util.NetdiskGoogleDriveUtils;
import com.stone.util.NetdiskOneDriveBusinessUtils;
import com.stone.util.NetdiskOneDriveUtils;
import com.stone.util.NetdiskWebDAVUtils;

public class FragmentTab3 extends BaseFragment {

	/**
	 * Provider ids shared by updateFragment, showDialogDeleteNetdisk and onActivityResultFragment.
	 * Each of 0 to 6 maps to the same provider in all three switches. -1 has no case in any of
	 * them, so it selects no child, no logout action and no result target.
	 */
	public static final int NETWORKDISK_TYPE_MYCLOUD = -1;
	public static final int NETWORKDISK_TYPE_DROPBOX = 0;
	public static final int NETWORKDISK_TYPE_BAIDU = 1;
	public static final int NETWORKDISK_TYPE_ONDEDRIVE = 2;
	public static final int NETWORKDISK_TYPE_GOOGLEDRIVE = 3;
	public static final int NETWORKDISK_TYPE_BOXDRIVE = 4;
	public static final int NETWORKDISK_TYPE_WEBDAV = 5;
	public static final int NETWORKDISK_TYPE_ONDEDRIVEBUSINESS = 6;

	private View netdisk_main;
	private View netdisk_fragment;

	private View viewDropbox;
	private TextView textViewDropboxStatus;
	private View viewBaidu;
	private TextView textViewBaiduStatus;
	private View viewOneDrive;
	private TextView textViewOneDriveStatus;
	private View viewGoogleDrive;
	private TextView textViewGoogleDriveStatus;
	private View viewBoxDrive;
	private TextView textViewBoxDriveStatus;
	private View viewWebDAV;
	private TextView textViewWebDAVStatus;
	private View viewOneDriveBusiness;
	private TextView textViewOneDriveBusinessStatus;

	private TextView textViewTitle;
	private TextView textViewMessageCount2;

	/**
	 * The provider chosen last, set just before a child is opened or a logout dialog is shown.
	 * onActivityResultFragment reads it to pick the child tag. It starts at -1, so no result is
	 * forwarded until a row or label of a logged-in provider has been tapped. The login* launches
	 * leave it unchanged, so their results reach only the child of the provider chosen before, if
	 * that child is attached.
	 */
	private int intNetworkDisk_Type = -1;

	/**
	 * Reassigned from getChildFragmentManager on each use, so these always belong to this
	 * fragment's own child fragments.
	 */
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private Context mContext;
	private MainActivityHome mainActivity;

	/**
	 * Packs two values as serializable arguments. onCreate reads them back; updateFragment builds
	 * children through their own newInstance with an empty string and 0.
	 */
	public static FragmentTab3 newInstance(String param1, int param2) {
		FragmentTab3 fragment = new FragmentTab3();
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tab3;
	}

	/**
	 * Registered with the host in onAttach, and it also receives what 1 from the manage button in
	 * initTopBar. handleMessage only reads msg.what.
	 */
	public Handler handlerFragmentTab3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	public FragmentTab3() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are absent when the fragment is built with the bare constructor, so they are
		// read only when present.
		if (getArguments() != null) {
			String mParam1 = (String) getArguments().getSerializable("param1");
			int mParam2 = getArguments().getInt("param2");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity. mainActivity is
		// later used by the top-bar menu button.
		mainActivity = (MainActivityHome) activity;
		mainActivity.setHandlerTab0(handlerFragmentTab3);
	}

	@Override
	protected void initViewFragment(View view, Bundle savedInstanceState) {
		// Must come before initView, because initTopBar calls mContext.getString for the title.
		// With a null context that call would throw.
		mContext = getHoldingActivity();

		initView(view);

		// Seeds the message count from the application singleton; later changes arrive through
		// event code 3355443 in onReceiveEvent.
		int intMessageCount = ApplicationStone.getInstance().getActivityMessageNewCount();
		refreshMessageCount(intMessageCount);

	}

	@Override
	protected void initDataFragment(View view) {
		loadData();
	}

	/**
	 * Looks up the two containers that showNetdiskMain toggles and wires the rows and labels. Each
	 * provider's row and status label share NetdiskOnClick, which tells them apart by view id.
	 */
	private void initView(View rootView) {

		initTopBar(rootView);

		netdisk_main = (View) rootView.findViewById(R.id.netdisk_main);
		netdisk_fragment = (View) rootView.findViewById(R.id.netdisk_fragment);

		//Dropbox
		viewDropbox = rootView.findViewById(R.id.viewDropbox);
		textViewDropboxStatus = (TextView) rootView.findViewById(R.id.textViewDropboxStatus);
		viewDropbox.setOnClickListener(NetdiskOnClick);
		textViewDropboxStatus.setOnClickListener(NetdiskOnClick);

		//Baidu
		viewBaidu = rootView.findViewById(R.id.viewBaidu);
		textViewBaiduStatus = (TextView) rootView.findViewById(R.id.textViewBaiduStatus);
		viewBaidu.setOnClickListener(NetdiskOnClick);
		textViewBaiduStatus.setOnClickListener(NetdiskOnClick);

		//OneDrive
		viewOneDrive = rootView.findViewById(R.id.viewOneDrive);
		textViewOneDriveStatus = (TextView) rootView.findViewById(R.id.textViewOneDriveStatus);
		viewOneDrive.setOnClickListener(NetdiskOnClick);
		textViewOneDriveStatus.setOnClickListener(NetdiskOnClick);

		//GoogleDrive
		viewGoogleDrive = rootView.findViewById(R.id.viewGoogleDrive);
		textViewGoogleDriveStatus = (TextView) rootView.findViewById(R.id.textViewGoogleDriveStatus);
		viewGoogleDrive.setOnClickListener(NetdiskOnClick);
		textViewGoogleDriveStatus.setOnClickListener(NetdiskOnClick);

		//Box
		viewBoxDrive = rootView.findViewById(R.id.viewBoxDrive);
		textViewBoxDriveStatus = (TextView) rootView.findViewById(R.id.textViewBoxDriveStatus);
		viewBoxDrive.setOnClickListener(NetdiskOnClick);
		textViewBoxDriveStatus.setOnClickListener(NetdiskOnClick);

		//WebDAV
		viewWebDAV = rootView.findViewById(R.id.viewWebDAV);
		textViewWebDAVStatus = (TextView) rootView.findViewById(R.id.textViewWebDAVStatus);
		viewWebDAV.setOnClickListener(NetdiskOnClick);
		textViewWebDAVStatus.setOnClickListener(NetdiskOnClick);

		//OneDriveBusiness
		viewOneDriveBusiness = rootView.findViewById(R.id.viewOneDriveBusiness);
		textViewOneDriveBusinessStatus = (TextView) rootView.findViewById(R.id.textViewOneDriveBusinessStatus);
		viewOneDriveBusiness.setOnClickListener(NetdiskOnClick);
		textViewOneDriveBusinessStatus.setOnClickListener(NetdiskOnClick);
	}

	/**
	 * Repaints every label from its provider's static login flag. A logged-in provider shows the
	 * logout text in red, any other shows the login text in the title colour. Tapping a label
	 * therefore does what it reads, because NetdiskOnClick checks the same flag. Called on data
	 * load, when the list is shown again, after a confirmed logout and on login-state events.
	 */
	private void loadData() {

		//Dropbox
		if (NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin()) {
			textViewDropboxStatus.setText(mContext.getString(R.string.account_logout));
			textViewDropboxStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewDropboxStatus.setText(mContext.getString(R.string.account_login));
			textViewDropboxStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}

		//Baidu
		if (NetdiskBaiduDriveUtils.getNetdiskBaiduDriveLogin()) {
			textViewBaiduStatus.setText(mContext.getString(R.string.account_logout));
			textViewBaiduStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewBaiduStatus.setText(mContext.getString(R.string.account_login));
			textViewBaiduStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}

		//OneDrive
		if (NetdiskOneDriveUtils.getNetdiskOneDriveLogin()) {
			textViewOneDriveStatus.setText(mContext.getString(R.string.account_logout));
			textViewOneDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewOneDriveStatus.setText(mContext.getString(R.string.account_login));
			textViewOneDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}

		//GoogleDrive
		if (NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin()) {
			textViewGoogleDriveStatus.setText(mContext.getString(R.string.account_logout));
			textViewGoogleDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewGoogleDriveStatus.setText(mContext.getString(R.string.account_login));
			textViewGoogleDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}

		//Box
		if (NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin()) {
			textViewBoxDriveStatus.setText(mContext.getString(R.string.account_logout));
			textViewBoxDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewBoxDriveStatus.setText(mContext.getString(R.string.account_login));
			textViewBoxDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}

		//WebDAV
		if (NetdiskWebDAVUtils.getNetdiskWebDAVLogin()) {
			textViewWebDAVStatus.setText(mContext.getString(R.string.account_logout));
			textViewWebDAVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewWebDAVStatus.setText(mContext.getString(R.string.account_login));
			textViewWebDAVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}

		//OneDriveBusiness
		if (NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin()) {
			textViewOneDriveBusinessStatus.setText(mContext.getString(R.string.account_logout));
			textViewOneDriveBusinessStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewOneDriveBusinessStatus.setText(mContext.getString(R.string.account_login));
			textViewOneDriveBusinessStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}
	}

	/**
	 * Wires the two top-bar buttons, hides the manage button and the radio group, and shows the
	 * netdisk title. The manage button keeps its listener, but while it is GONE that path cannot
	 * be reached by a tap.
	 */
	private void initTopBar(View rootView) {

		textViewMessageCount2 = (TextView) rootView.findViewById(R.id.textViewMessageCount2);

		View buttonTopMyCenter = (View) rootView.findViewById(R.id.buttonTopMyCenter);
		buttonTopMyCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Asks the host activity to open its side menu; this relies on onAttach having
				// stored mainActivity.
				mainActivity.openLeftMenus();
			}
		});

		View buttonTopMyManage = (View) rootView.findViewById(R.id.buttonTopMyManage);
		buttonTopMyManage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs an analytics event and posts what 1 to this fragment's own handler.
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT");
				Message msg = new Message();
				msg.what = 1;
				handlerFragmentTab3.sendMessage(msg);
			}
		});
		// Looked up again by id rather than through the local variable; it is the same view, now
		// hidden.
		rootView.findViewById(R.id.buttonTopMyManage).setVisibility(View.GONE);
		rootView.findViewById(R.id.radioGroupTopBar).setVisibility(View.GONE);

		textViewTitle = (TextView) rootView.findViewById(R.id.textViewTitle);
		textViewTitle.setText(mContext.getString(R.string.menu_bottom_netdisk));
		textViewTitle.setVisibility(View.VISIBLE);
	}

	public void refreshMessageCount(int messageCount) {

	}

	/**
	 * Does nothing when checkNetworkAvailable(true) reports no network. Otherwise it logs the
	 * event and starts the login screen. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
	 * instance of that activity forward instead of stacking a new one. The login activities of the
	 * other providers follow the same pattern, each with its own request code.
	 */
	private void loginDropbox() {
		if (getHoldingActivity().checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_DROPBOXLOGIN");

			Intent intent = new Intent(mContext, LoginDropBoxDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 152);
		}
	}

	/**
	 * Unlike the other providers, Baidu is started with startActivity, so no result for it comes
	 * back through onActivityResult. Its label is refreshed only through loadData, for example on
	 * a login-state event.
	 */
	private void loginBaidu() {
		if (getHoldingActivity().checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_BAIDULOGIN");

			Intent intent = new Intent(mContext, LoginBaiduDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivity(intent);
		}
	}

	private void loginBox() {
		if (getHoldingActivity().checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_BOX_LOGIN");

			Intent intent = new Intent(mContext, LoginBoxDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 151);
		}
	}

	private void loginGoogleDrive() {
		if (getHoldingActivity().checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_GOOGLE_DRIVE_LOGIN");

			Intent intent = new Intent(mContext, LoginGoogleDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 150);
		}
	}

	private void loginOneDrive() {
		if (getHoldingActivity().checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_ONEDRIVE_LOGIN");

			Intent intent = new Intent(mContext, LoginOneDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 140);
		}
	}

	private void loginOneDriveForBusiness() {
		if (getHoldingActivity().checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_ONEDRIVE_FOR_BUSINESS_LOGIN");

			Intent intent = new Intent(mContext, LoginOneDriveBusinessActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 154);
		}
	}

	private void loginWebDAV() {
		if (getHoldingActivity().checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_WEBDAV_LOGIN");

			Intent intent = new Intent(mContext, LoginWebDAVActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 153);
		}
	}

	/**
	 * Maps the provider id to a new child fragment and a tag equal to the child's simple class
	 * name. onActivityResultFragment uses the same tag to find the child again. For -1 or any id
	 * outside 0 to 6 nothing is created, and both the view state and the child stack stay as they
	 * were.
	 */
	private void updateFragment(int intNetworkDisk_Type) {
		mFragmentManager = getChildFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();

		String tag = null;
		BaseFragment mNewFragment = null;
		switch (intNetworkDisk_Type) {
			case NETWORKDISK_TYPE_DROPBOX:
				tag = FragmentTabDropBoxDrive.class.getSimpleName();
				mNewFragment = FragmentTabDropBoxDrive.newInstance("", 0);
				break;
			case NETWORKDISK_TYPE_BAIDU:
				tag = FragmentTabBaidu.class.getSimpleName();
				mNewFragment = FragmentTabBaidu.newInstance("", 0);
				break;
			case NETWORKDISK_TYPE_ONDEDRIVE:
				tag = FragmentTabOneDrive.class.getSimpleName();
				mNewFragment = FragmentTabOneDrive.newInstance("", 0);
				break;
			case NETWORKDISK_TYPE_GOOGLEDRIVE:
				tag = FragmentTabGoogleDrive.class.getSimpleName();
				mNewFragment = FragmentTabGoogleDrive.newInstance("", 0);
				break;
			case NETWORKDISK_TYPE_BOXDRIVE:
				tag = FragmentTabBoxDrive.class.getSimpleName();
				mNewFragment = FragmentTabBoxDrive.newInstance("", 0);
				break;
			case NETWORKDISK_TYPE_WEBDAV:
				tag = FragmentTabWebDAV.class.getSimpleName();
				mNewFragment = FragmentTabWebDAV.newInstance("", 0);
				break;
			case NETWORKDISK_TYPE_ONDEDRIVEBUSINESS:
				tag = FragmentTabOneDriveBusiness.class.getSimpleName();
				mNewFragment = FragmentTabOneDriveBusiness.newInstance("", 0);
				break;
		}

		if (mNewFragment != null) {
			// Runs before the replace so the labels are repainted and the child container is
			// visible when the new child attaches.
			showNetdiskMain(false);

			// replace removes whatever child held the container before, so at most one provider
			// screen is attached at a time.
			mFragmentTransaction.replace(R.id.netdisk_fragment, mNewFragment, tag);
			// Allows the commit after the host's state has been saved instead of throwing; the
			// change may then be lost if that state is later restored.
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * true shows the provider list and hides the child container; false does the reverse. Labels
	 * are reloaded first so a login or logout made on a child screen is shown when the list
	 * returns.
	 */
	public void showNetdiskMain(boolean flag) {
		loadData();
		if (flag) {
			netdisk_main.setVisibility(View.VISIBLE);
			netdisk_fragment.setVisibility(View.GONE);
		} else {
			netdisk_fragment.setVisibility(View.VISIBLE);
			netdisk_main.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles all fourteen views. A row tap opens the provider's child screen when logged in. A
	 * label tap asks to confirm logout when logged in. Either tap starts the provider's login when
	 * not logged in.
	 */
	private View.OnClickListener NetdiskOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.viewDropbox) {
				if (NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
					// Token refresh is started before the child screen opens. The same happens for
					// OneDrive, Google Drive, Box and OneDrive Business, but not for Baidu or
					// WebDAV. The helper is built with mContext and null.
					NetdiskDropBoxDriveUtils ogpUtils = new NetdiskDropBoxDriveUtils(mContext, null);
					ogpUtils.getRefreshToken();

					// Stored before updateFragment so that later activity results are routed to
					// this provider's child.
					intNetworkDisk_Type = NETWORKDISK_TYPE_DROPBOX;
					updateFragment(intNetworkDisk_Type);
				} else {
					loginDropbox();
				}
			} else if (v.getId() == R.id.textViewDropboxStatus) {
				if (NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin()) {
					intNetworkDisk_Type = NETWORKDISK_TYPE_DROPBOX;
					// The type is stored here too, although the dialog gets it as a parameter.
					// onActivityResultFragment will now look for this provider's child.
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					loginDropbox();
				}
			} else if (v.getId() == R.id.viewBaidu) {
				if (NetdiskBaiduDriveUtils.getNetdiskBaiduDriveLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");

					intNetworkDisk_Type = NETWORKDISK_TYPE_BAIDU;
					updateFragment(intNetworkDisk_Type);
				} else {
					loginBaidu();
				}
			} else if (v.getId() == R.id.textViewBaiduStatus) {
				if (NetdiskBaiduDriveUtils.getNetdiskBaiduDriveLogin()) {
					intNetworkDisk_Type = NETWORKDISK_TYPE_BAIDU;
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					loginBaidu();
				}
			} else if (v.getId() == R.id.viewOneDrive) {
				if (NetdiskOneDriveUtils.getNetdiskOneDriveLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");

					NetdiskOneDriveUtils ogpUtils = new NetdiskOneDriveUtils(mContext, null);
					ogpUtils.getRefreshToken();

					intNetworkDisk_Type = NETWORKDISK_TYPE_ONDEDRIVE;
					updateFragment(intNetworkDisk_Type);
				} else {
					loginOneDrive();
				}
			} else if (v.getId() == R.id.textViewOneDriveStatus) {
				if (NetdiskOneDriveUtils.getNetdiskOneDriveLogin()) {
					intNetworkDisk_Type = NETWORKDISK_TYPE_ONDEDRIVE;
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					loginOneDrive();
				}
			} else if (v.getId() == R.id.viewGoogleDrive) {
				if (NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
					NetdiskGoogleDriveUtils ogpUtils = new NetdiskGoogleDriveUtils(mContext, null);
					ogpUtils.getRefreshToken();

					intNetworkDisk_Type = NETWORKDISK_TYPE_GOOGLEDRIVE;
					updateFragment(intNetworkDisk_Type);
				} else {
					loginGoogleDrive();
				}
			} else if (v.getId() == R.id.textViewGoogleDriveStatus) {
				if (NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin()) {
					intNetworkDisk_Type = NETWORKDISK_TYPE_GOOGLEDRIVE;
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					loginGoogleDrive();
				}
			} else if (v.getId() == R.id.viewBoxDrive) {
				if (NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");

					NetdiskBoxDriveUtils ogpUtils = new NetdiskBoxDriveUtils(mContext, null);
					ogpUtils.getRefreshToken();

					intNetworkDisk_Type = NETWORKDISK_TYPE_BOXDRIVE;
					updateFragment(intNetworkDisk_Type);
				} else {
					loginBox();
				}
			} else if (v.getId() == R.id.textViewBoxDriveStatus) {
				if (NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin()) {
					intNetworkDisk_Type = NETWORKDISK_TYPE_BOXDRIVE;
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					loginBox();
				}
			} else if (v.getId() == R.id.viewWebDAV) {
				if (NetdiskWebDAVUtils.getNetdiskWebDAVLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");

					intNetworkDisk_Type = NETWORKDISK_TYPE_WEBDAV;
					updateFragment(intNetworkDisk_Type);
				} else {
					loginWebDAV();
				}
			} else if (v.getId() == R.id.textViewWebDAVStatus) {
				if (NetdiskWebDAVUtils.getNetdiskWebDAVLogin()) {
					intNetworkDisk_Type = NETWORKDISK_TYPE_WEBDAV;
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					loginWebDAV();
				}
			} else if (v.getId() == R.id.viewOneDriveBusiness) {
				if (NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");

					NetdiskOneDriveBusinessUtils ogpUtils = new NetdiskOneDriveBusinessUtils(mContext, null);
					ogpUtils.getRefreshToken();

					intNetworkDisk_Type = NETWORKDISK_TYPE_ONDEDRIVEBUSINESS;
					updateFragment(intNetworkDisk_Type);
				} else {
					loginOneDriveForBusiness();
				}
			} else if (v.getId() == R.id.textViewOneDriveBusinessStatus) {
				if (NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin()) {
					intNetworkDisk_Type = NETWORKDISK_TYPE_ONDEDRIVEBUSINESS;
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					loginOneDriveForBusiness();
				}
			}
		}
	};

	/**
	 * Builds a two-button confirmation with the logout title, tips, OK and cancel texts. The last
	 * constructor argument is false. Cancel does nothing.
	 */
	private void showDialogDeleteNetdisk(final int intType) {
		MikyouCommonDialog dialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.account_logout),
				mContext.getResources().getString(R.string.account_logout_tips),
				mContext.getResources().getString(R.string.ok),
				mContext.getResources().getString(R.string.cancel), false);

		dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

			@Override
			public void dialogPositiveListener(View v, DialogInterface dialog, int id) {
				// intType is captured as final because the listener runs later, after other taps
				// may have changed intNetworkDisk_Type.
				switch (intType) {
					case NETWORKDISK_TYPE_DROPBOX:
						NetdiskDropBoxDriveUtils.clearDropBoxDriveCacheData();
						break;
					case NETWORKDISK_TYPE_BAIDU:
						// Baidu has no single clear helper here. Its stored data is cleared
						// through the application, and then its login flag and access token are
						// reset one by one, with the token set to an empty string.
						ApplicationStone.getInstance().clearBaidu(ApplicationStone.getInstance().NETDISK_BAIDU_NAME);
						NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(false);
						NetdiskBaiduDriveUtils.setNetdiskBaiduDriveAccessToken("");
						break;
					case NETWORKDISK_TYPE_ONDEDRIVE:
						NetdiskOneDriveUtils.clearOneDriveCacheData();
						break;
					case NETWORKDISK_TYPE_GOOGLEDRIVE:
						NetdiskGoogleDriveUtils.clearGoogleDriveCacheData();
						break;
					case NETWORKDISK_TYPE_BOXDRIVE:
						NetdiskBoxDriveUtils.clearBoxDriveCacheData();
						break;
					case NETWORKDISK_TYPE_WEBDAV:
						NetdiskWebDAVUtils.clearWebDAVCacheData();
						break;
					case NETWORKDISK_TYPE_ONDEDRIVEBUSINESS:
						NetdiskOneDriveBusinessUtils.clearOneDriveBusinessCacheData();
						break;
				}

				// Repaints the labels so the provider just logged out shows the login text again.
				loadData();
			}

			@Override
			public void dialogNegativeListener(View v, DialogInterface dialog, int id) {

			}
		});
		dialog.showDialog();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request codes such as 140 or 150–154 arrive at this fragment because the
		// login screens were started from it. They are forwarded to the current child as well.
		super.onActivityResult(requestCode, resultCode, data);

		onActivityResultFragment(requestCode, resultCode, data);
	}

	/**
	 * Picks the tag from intNetworkDisk_Type the same way updateFragment did. An empty tag, for -1
	 * or an unknown id, skips the lookup. If the child with that tag was never created or has been
	 * replaced, findFragmentByTag returns null and the result is dropped. Example: after tapping
	 * the Google Drive row, type 3 gives the FragmentTabGoogleDrive tag, and a result is passed to
	 * that child if it is still attached.
	 */
	public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
		String tag = "";
		switch (intNetworkDisk_Type) {
			case NETWORKDISK_TYPE_DROPBOX:
				tag = FragmentTabDropBoxDrive.class.getSimpleName();
				break;
			case NETWORKDISK_TYPE_BAIDU:
				tag = FragmentTabBaidu.class.getSimpleName();
				break;
			case NETWORKDISK_TYPE_ONDEDRIVE:
				tag = FragmentTabOneDrive.class.getSimpleName();
				break;
			case NETWORKDISK_TYPE_GOOGLEDRIVE:
				tag = FragmentTabGoogleDrive.class.getSimpleName();
				break;
			case NETWORKDISK_TYPE_BOXDRIVE:
				tag = FragmentTabBoxDrive.class.getSimpleName();
				break;
			case NETWORKDISK_TYPE_WEBDAV:
				tag = FragmentTabWebDAV.class.getSimpleName();
				break;
			case NETWORKDISK_TYPE_ONDEDRIVEBUSINESS:
				tag = FragmentTabOneDriveBusiness.class.getSimpleName();
				break;
		}

		if (!TextUtils.isEmpty(tag)) {
			mFragmentManager = getChildFragmentManager();
			mFragmentTransaction = mFragmentManager.beginTransaction();

			Fragment fragment = mFragmentManager.findFragmentByTag(tag);
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onReceiveEvent(EventBusData busData) {
		int intCode = busData.getCode();
		switch (intCode) {
			case 3355443:
				// The payload must hold a decimal integer in its string form; anything else makes
				// Integer.parseInt throw NumberFormatException.
				int intMessageCount = Integer.parseInt(busData.getData().toString());
				refreshMessageCount(intMessageCount);
				break;
			// netdisk login state changed
			case 5592405:
			// Each of these codes leads only to a full label refresh, so adding another
			// login-state code needs only a new case label here.
			case 6710886:
			case 6710895:
			case 7829367:
			case 7829375:
			case 8947848:
			case 8947855:
				loadData();
				break;
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}
}
