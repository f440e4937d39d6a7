/*
 * Lists the cloud storage services a file can be uploaded to, shows whether each one is signed in,
 * and passes the chosen file paths to that service's upload screen. initControl connects every row
 * and every status label to one shared click listener. loadData repaints each label from the
 * stored login flags, and it runs again on resume, after any child screen returns, after a logout
 * and on certain bus events. Tapping the row of a signed-in service opens its upload screen, and
 * tapping its label offers a logout. When a service is signed out, tapping either one starts that
 * service's login screen.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.EventBusData;
import com.stone.app.model.PublicResponse;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.MikyouCommonDialog;
import com.stone.util.NetdiskBaiduDriveUtils;
import com.stone.util.NetdiskBoxDriveUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;
import com.stone.util.NetdiskGoogleDriveUtils;
import com.stone.util.NetdiskOneDriveBusinessUtils;
import com.stone.util.NetdiskOneDriveUtils;
import com.stone.util.NetdiskWebDAVUtils;
import com.umeng.analytics.MobclickAgent;

public class FileUploadActivity extends BaseActivity {

	private static final String TAG="FileUploadActivity";

	/**
	 * Points to this activity itself. It is set in onCreate before initControl or loadData use it
	 * for strings, colours and intents.
	 */
	private Context					mContext;

	/**
	 * Each service has a tappable row, held here, and a status TextView, held below. Both are
	 * given the same NetdiskOnClick listener, which tells them apart by view id.
	 */
	private View viewMyCloud;
	private View viewDropbox;
	private View viewBaidu;
	private View viewOneDrive;
	private View viewGoogleDrive;
	private View viewBoxDrive;
	private View viewWebDAV;
	private View viewOneDriveBusiness;
	
	/**
	 * These labels read "logout" in red when the service is signed in, and "login" in the title
	 * colour when it is not. loadData sets both the text and the colour.
	 */
	private TextView				textViewMyCloudStatus;
	private TextView				textViewDropboxStatus;
	private TextView				textViewBaiduStatus;
	private TextView				textViewOneDriveStatus;
	private TextView				textViewGoogleDriveStatus;
	private TextView				textViewBoxDriveStatus;
	private TextView				textViewWebDAVStatus;
	private TextView				textViewOneDriveBusinessStatus;

	/**
	 * Holds the service chosen by the last tap. It is set just before updateFragment or
	 * showDialogDeleteNetdisk is called, and those methods also receive it as their argument. The
	 * value -1 stands for My Cloud, which has no case in either switch.
	 */
	private int						intNetworkDisk_Type=-1;
	/**
	 * Switch keys shared by updateFragment and showDialogDeleteNetdisk, one for each external
	 * service, numbered 0 to 6.
	 */
	public static final int			NETWORKDISK_TYPE_DROPBOX=0;
	public static final int			NETWORKDISK_TYPE_BAIDU=1;
	public static final int			NETWORKDISK_TYPE_ONDEDRIVE=2;
	public static final int			NETWORKDISK_TYPE_GOOGLEDRIVE=3;
	public static final int			NETWORKDISK_TYPE_BOXDRIVE=4;
	public static final int			NETWORKDISK_TYPE_WebDAV=5;
	public static final int			NETWORKDISK_TYPE_ONDEDRIVEBUSINESS=6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initControl looks up views. initControl has to run
		// before loadData, which writes to the TextView fields that initControl fills.
		setContentLayout(R.layout.activity_file_upload);
		mContext=this;
		initControl();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshes the labels after screens that were started without a result, such as the Baidu
		// login, so their sign-in state shows on return. On first start this runs right after the
		// loadData in onCreate.
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume above, so the analytics session for this screen is
		// closed.
		MobclickAgent.onPause(this);
	}
	
	private void goBackForResult(boolean isSuccess)
	{
		// The result has to be set before finishing, or the caller would not receive it. True maps
		// to RESULT_OK and false maps to RESULT_CANCELED, with no data intent in either case.
		if(isSuccess)
			setResult(Activity.RESULT_OK, null);
		else
			setResult(Activity.RESULT_CANCELED, null);
		AppManager.getInstance().finishActivity(this);
	}

	private void initControl() {
		showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.upload));
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header back button always reports a cancel, with no upload.
				goBackForResult(false);
			}
		});

		// Both the row and its status label share one listener. onClick then acts differently by
		// view id: the row uploads or logs in, and the label logs out or logs in.
		viewMyCloud = findViewById(R.id.viewMyCloud);
		textViewMyCloudStatus = (TextView) findViewById(R.id.textViewMyCloudStatus);
		viewMyCloud.setOnClickListener(NetdiskOnClick);
		textViewMyCloudStatus.setOnClickListener(NetdiskOnClick);

		viewDropbox = findViewById(R.id.viewDropbox);
		textViewDropboxStatus = (TextView) findViewById(R.id.textViewDropboxStatus);
		viewDropbox.setOnClickListener(NetdiskOnClick);
		textViewDropboxStatus.setOnClickListener(NetdiskOnClick);

		viewBaidu = findViewById(R.id.viewBaidu);
		textViewBaiduStatus = (TextView) findViewById(R.id.textViewBaiduStatus);
		viewBaidu.setOnClickListener(NetdiskOnClick);
		textViewBaiduStatus.setOnClickListener(NetdiskOnClick);

		viewOneDrive = findViewById(R.id.viewOneDrive);
		textViewOneDriveStatus = (TextView) findViewById(R.id.textViewOneDriveStatus);
		viewOneDrive.setOnClickListener(NetdiskOnClick);
		textViewOneDriveStatus.setOnClickListener(NetdiskOnClick);
		
		viewGoogleDrive = findViewById(R.id.viewGoogleDrive);
		textViewGoogleDriveStatus = (TextView) findViewById(R.id.textViewGoogleDriveStatus);
		viewGoogleDrive.setOnClickListener(NetdiskOnClick);
		textViewGoogleDriveStatus.setOnClickListener(NetdiskOnClick);

		viewBoxDrive = findViewById(R.id.viewBoxDrive);
		textViewBoxDriveStatus = (TextView) findViewById(R.id.textViewBoxDriveStatus);
		viewBoxDrive.setOnClickListener(NetdiskOnClick);
		textViewBoxDriveStatus.setOnClickListener(NetdiskOnClick);

		viewWebDAV = findViewById(R.id.viewWebDAV);
		textViewWebDAVStatus = (TextView) findViewById(R.id.textViewWebDAVStatus);
		viewWebDAV.setOnClickListener(NetdiskOnClick);
		textViewWebDAVStatus.setOnClickListener(NetdiskOnClick);

		viewOneDriveBusiness = findViewById(R.id.viewOneDriveBusiness);
		textViewOneDriveBusinessStatus = (TextView) findViewById(R.id.textViewOneDriveBusinessStatus);
		viewOneDriveBusiness.setOnClickListener(NetdiskOnClick);
		textViewOneDriveBusinessStatus.setOnClickListener(NetdiskOnClick);

		// The My Cloud row is hidden, so neither the row nor its label (which sits inside it) can
		// be tapped, even though the label is still bound and painted.
		viewMyCloud.setVisibility(View.GONE);

	}

	private void loadData() {
		// Each block below has the same form. A stored login flag of true shows the logout text in
		// red, and false shows the login text in the title colour. The labels therefore double as
		// logout and login buttons.
		if (AppSharedPreferences.getInstance().getUserLoginStatus()) {
			textViewMyCloudStatus.setText(mContext.getString(R.string.account_logout));
			textViewMyCloudStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewMyCloudStatus.setText(mContext.getString(R.string.account_login));
			textViewMyCloudStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}

		//dropbox
		if (NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin()) {
			textViewDropboxStatus.setText(mContext.getString(R.string.account_logout));
			textViewDropboxStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewDropboxStatus.setText(mContext.getString(R.string.account_login));
			textViewDropboxStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}

		//baidu
		if (NetdiskBaiduDriveUtils.getNetdiskBaiduDriveLogin()) {
			textViewBaiduStatus.setText(mContext.getString(R.string.account_logout));
			textViewBaiduStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewBaiduStatus.setText(mContext.getString(R.string.account_login));
			textViewBaiduStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}
		
		if (NetdiskOneDriveUtils.getNetdiskOneDriveLogin()) {
			textViewOneDriveStatus.setText(mContext.getString(R.string.account_logout));
			textViewOneDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewOneDriveStatus.setText(mContext.getString(R.string.account_login));
			textViewOneDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}

		//google drive
		if (NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin()) {
			textViewGoogleDriveStatus.setText(mContext.getString(R.string.account_logout));
			textViewGoogleDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewGoogleDriveStatus.setText(mContext.getString(R.string.account_login));
			textViewGoogleDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}

		//box drive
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

		//ONDEDRIVEBUSINESS
		if (NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin()) {
			textViewOneDriveBusinessStatus.setText(mContext.getString(R.string.account_logout));
			textViewOneDriveBusinessStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		} else {
			textViewOneDriveBusinessStatus.setText(mContext.getString(R.string.account_login));
			textViewOneDriveBusinessStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
		}
	}

	/**
	 * Handles taps for every row and label. The My Cloud checks form one if/else chain, and the
	 * external services form a second chain that starts at Dropbox. A view id matches at most one
	 * branch overall, so exactly one action runs, or none at all.
	 */
	private OnClickListener NetdiskOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			//my cloud
			if (v.getId() == R.id.viewMyCloud) {
				if (AppSharedPreferences.getInstance().getUserLoginStatus()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
					// The value -1 matches no case in updateFragment's switch, so only the
					// analytics event is recorded here and no upload screen opens.
					intNetworkDisk_Type = -1;
					updateFragment(intNetworkDisk_Type);
				} else {
					gotoLoginPage();
				}
			}
			else if (v.getId() == R.id.textViewMyCloudStatus) {
				if (AppSharedPreferences.getInstance().getUserLoginStatus()) {
					intNetworkDisk_Type = -1;
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
					intNetworkDisk_Type = -1;
					updateFragment(intNetworkDisk_Type);
				}
			}

			//dropbox
			if (v.getId() == R.id.viewDropbox) {
				if (NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
					// Asks for a fresh token before the upload screen opens. updateFragment then
					// requests another one just before it starts FileUploadDropBoxDriveActivity.
					new NetdiskDropBoxDriveUtils(mContext, null).getRefreshToken();
					intNetworkDisk_Type = NETWORKDISK_TYPE_DROPBOX;
					updateFragment(intNetworkDisk_Type);
				} else {
					loginDropbox();
				}
			} else if (v.getId() == R.id.textViewDropboxStatus) {
				if (NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin()) {
					intNetworkDisk_Type = NETWORKDISK_TYPE_DROPBOX;
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					loginDropbox();
				}
			}
			//baidu
			else if (v.getId() == R.id.viewBaidu)
			{
				if (NetdiskBaiduDriveUtils.getNetdiskBaiduDriveLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
					// Baidu goes straight to its upload screen, without the refresh-token call
					// that the other OAuth-style services make.
					intNetworkDisk_Type = NETWORKDISK_TYPE_BAIDU;
					updateFragment(intNetworkDisk_Type);
				} else {
					loginBaidu();
				}
			}
			else if (v.getId() == R.id.textViewBaiduStatus)
			{
				if (NetdiskBaiduDriveUtils.getNetdiskBaiduDriveLogin()) {
					intNetworkDisk_Type = NETWORKDISK_TYPE_BAIDU;
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					loginBaidu();
				}
			}
			//one drive
			else if (v.getId() == R.id.viewOneDrive)
			{
				if (NetdiskOneDriveUtils.getNetdiskOneDriveLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
					new NetdiskOneDriveUtils(mContext, null).getRefreshToken();
					intNetworkDisk_Type = NETWORKDISK_TYPE_ONDEDRIVE;
					updateFragment(intNetworkDisk_Type);
				} else {
					loginOneDrive();
				}
			}
			else if (v.getId() == R.id.textViewOneDriveStatus)
			{
				if (NetdiskOneDriveUtils.getNetdiskOneDriveLogin()) {
					intNetworkDisk_Type = NETWORKDISK_TYPE_ONDEDRIVE;
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					loginOneDrive();
				}
			}
			//googledrive
			else if (v.getId() == R.id.viewGoogleDrive) {
				if (NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
					new NetdiskGoogleDriveUtils(mContext, null).getRefreshToken();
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
			}

			//box drive
			else if (v.getId() == R.id.viewBoxDrive) {
				if (NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
					new NetdiskBoxDriveUtils(mContext, null).getRefreshToken();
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
			}
			//WebDAV
			else if (v.getId() == R.id.viewWebDAV) {
				if (NetdiskWebDAVUtils.getNetdiskWebDAVLogin()) {
					// WebDAV starts its upload screen inline rather than through updateFragment.
					// The effect matches updateFragment's WebDAV case: the same activity, the same
					// extras and request code 200. No analytics event is recorded and no token is
					// refreshed.
					intNetworkDisk_Type = NETWORKDISK_TYPE_WebDAV;

					if (gotoUpload) {
						Intent intent = new Intent(mContext, FileUploadWebDAVActivity.class);
						intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
						intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
						startActivityForResult(intent, 200);
					}

				} else {
					loginWebDAV();
				}
			} else if (v.getId() == R.id.textViewWebDAVStatus) {
				if (NetdiskWebDAVUtils.getNetdiskWebDAVLogin()) {
					intNetworkDisk_Type = NETWORKDISK_TYPE_WebDAV;
					showDialogDeleteNetdisk(intNetworkDisk_Type);
				} else {
					loginWebDAV();
				}
			}
			//one drive business
			else if (v.getId() == R.id.viewOneDriveBusiness) {
				if (NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin()) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
					new NetdiskOneDriveBusinessUtils(mContext, null).getRefreshToken();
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
	 * Every login helper checks the network first, which presumably warns the user because true is
	 * passed, and does nothing when offline. The request codes are 152 for Dropbox, 151 for Box,
	 * 150 for Google Drive, 140 for OneDrive, 154 for OneDrive Business and 153 for WebDAV.
	 * onActivityResult ignores the request code and looks only at the result code.
	 */
	private void loginDropbox() {
		if (checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_DROPBOXLOGIN");
			Intent intent = new Intent(mContext, LoginDropBoxDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 152);
		}
	}

	/**
	 * Gates every upload launch. It starts as true and is never changed in this class, so every
	 * gated branch runs.
	 */
	private boolean gotoUpload=true;

	private void loginBaidu() {
		if (checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_BAIDULOGIN");
			Intent intent = new Intent(mContext, LoginBaiduDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			// Started without a result, so the Baidu label is refreshed by onResume rather than by
			// onActivityResult.
			startActivity(intent);
		}
	}

	private void loginBox() {
		if (checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_BOX_LOGIN");
			Intent intent = new Intent(mContext, LoginBoxDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 151);
		}
	}

	private void loginGoogleDrive() {
		if (checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_GOOGLE_DRIVE_LOGIN");
			Intent intent = new Intent(mContext, LoginGoogleDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 150);
		}
	}

	private void loginOneDrive() {
		if (checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_ONEDRIVE_LOGIN");
			Intent intent = new Intent(mContext, LoginOneDriveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 140);
		}
	}

	private void loginOneDriveForBusiness() {
		if (checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_ONEDRIVE_FOR_BUSINESS_LOGIN");
			Intent intent = new Intent(mContext, LoginOneDriveBusinessActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 154);
		}
	}

	private void loginWebDAV() {
		if (checkNetworkAvailable(true)) {
			JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_WEBDAV_LOGIN");
			Intent intent = new Intent(mContext, LoginWebDAVActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent, 153);
		}
	}

	/**
	 * Maps a service type to its upload activity and forwards two things: the upload operation
	 * label, and the filePathArray extra this screen was started with. That extra is null if the
	 * caller did not supply it. Every upload screen uses request code 200, and an unknown type
	 * such as -1 falls through the switch and does nothing.
	 */
	private void updateFragment(int intIndex) {
		switch(intIndex)
		{
			case NETWORKDISK_TYPE_DROPBOX://dropbox
				//加载
				if (gotoUpload) {
					new NetdiskDropBoxDriveUtils(mContext, null).getRefreshToken();
					Intent intent = new Intent(mContext, FileUploadDropBoxDriveActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
				}
			break;
			case NETWORKDISK_TYPE_BAIDU://baidu
				if (gotoUpload) {
					Intent intent = new Intent(mContext, FileUploadBaiduActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
				}
				break;
			case NETWORKDISK_TYPE_ONDEDRIVE:{//onedrive
				//加载
				if (gotoUpload) {
					// Token-based services refresh before launching, so the upload screen starts
					// with a current token. Baidu and WebDAV skip this step.
					new NetdiskOneDriveUtils(mContext, null).getRefreshToken();
					Intent intent = new Intent(mContext, FileUploadOneDriveActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
				}
			}
			break;
			case NETWORKDISK_TYPE_GOOGLEDRIVE:{//google drive
				//加载
				if (gotoUpload) {
					new NetdiskGoogleDriveUtils(mContext, null).getRefreshToken();
					Intent intent = new Intent(mContext, FileUploadGoogleDriveActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
				}
			}
			break;
			case NETWORKDISK_TYPE_BOXDRIVE:{//box drive
				//加载
				if (gotoUpload) {
					new NetdiskBoxDriveUtils(mContext, null).getRefreshToken();
					Intent intent = new Intent(mContext, FileUploadBoxDriveActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
				}
			}
			break;
			case NETWORKDISK_TYPE_WebDAV:{//WebDAV
				if (gotoUpload) {
					Intent intent = new Intent(mContext, FileUploadWebDAVActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
				}
			}
			break;
			case NETWORKDISK_TYPE_ONDEDRIVEBUSINESS:{//onedrivebusiness
				//加载
				if (gotoUpload) {
					new NetdiskOneDriveBusinessUtils(mContext, null).getRefreshToken();
					Intent intent = new Intent(mContext, FileUploadOneDriveBusinessActivity.class);
					intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
					intent.putExtra("filePathArray", getIntent().getStringArrayExtra("filePathArray"));
					startActivityForResult(intent, 200);
				}
			}
			break;
		}
	}

	/**
	 * Shows a logout confirmation, and on OK clears the stored session for the given service, then
	 * repaints the labels. Cancel does nothing. A type of -1 (My Cloud) matches no case, so OK
	 * only reruns loadData.
	 */
	private void showDialogDeleteNetdisk(final int intType) {
		MikyouCommonDialog dialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.account_logout), mContext.getResources().getString(R.string.account_logout_tips), mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), false);
		dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
				switch (intType) {
					case NETWORKDISK_TYPE_DROPBOX:
						NetdiskDropBoxDriveUtils.clearDropBoxDriveCacheData();
						break;
					case NETWORKDISK_TYPE_BAIDU:
						// Baidu has no single clear helper here. Its data is dropped through
						// ApplicationStone, and then its login flag is set to false and its token
						// to an empty string, so loadData shows it as signed out.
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
					case NETWORKDISK_TYPE_WebDAV:
						NetdiskWebDAVUtils.clearWebDAVCacheData();
						break;
					case NETWORKDISK_TYPE_ONDEDRIVEBUSINESS:
						NetdiskOneDriveBusinessUtils.clearOneDriveBusinessCacheData();
						break;
				}
				// Runs after any case, so the label flips to the "login" text at once, without
				// waiting for a resume.
				loadData();
			}

			@Override
			public void dialogNegativeListener(View view, DialogInterface dialog, int which) {

			}
		});
		dialog.showDialog();
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Labels are refreshed before the result check, so that a login screen that returns with
		// any code updates the status shown.
		loadData();
		switch(resultCode)
		{
			case Activity.RESULT_OK:
			{
				// Any child that returns RESULT_OK, whether a login screen (140, 150–154) or an
				// upload screen (200), ends this screen with RESULT_OK. Other result codes leave
				// it open.
				goBackForResult(true);
			}
			break;
		}
	}

	@Override
	protected void onReceiveEvent(EventBusData eventData) {
		// Only the listed event codes trigger a relabel, and all of them lead to the same loadData
		// call. Every other code is ignored.
		switch (eventData.getCode()) {
			case 5592405:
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

	/**
	 * Sends an upload check with two empty arguments. A response code of "0" takes the My Cloud
	 * path (type -1), and "416" shows the storage-freeze dialog. Any other code, a null response
	 * or a network error does nothing.
	 */
	private void getDrawingUploadCheckFreeze() {
		BaseAPI.getDrawingUploadCheck("", "", new xUtilsCallBackCommon<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					//返回结果
					PublicResponse response = JSON.parseObject(result, PublicResponse.class);
					// A null code would throw inside the try. It is caught and printed along with
					// any parse failure, so no callback error reaches the caller.
					if (response != null) {
						if (response.getCode().equalsIgnoreCase("0")) {
							JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
							intNetworkDisk_Type = -1;
							updateFragment(intNetworkDisk_Type);
						} else if (response.getCode().equalsIgnoreCase("416")) {
							//冻结
							showFreezeMessage();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}
		});
	}

	/**
	 * The positive button, labelled "detail", opens the freeze details page in WebViewActivity.
	 * FLAG_ACTIVITY_CLEAR_TOP is used, so an existing copy of that screen in the task is reused
	 * with the screens above it cleared. The negative "ok" button only dismisses the dialog.
	 */
	public void showFreezeMessage() {
		MikyouCommonDialog dialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.account_user_storage_freezing), "", mContext.getResources().getString(R.string.detail), mContext.getResources().getString(R.string.ok), false);
		dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("title", getString(R.string.account_user_storage_freezing));
				// The page URL is built by BaseAPI.userFreezing from the context, and is not
				// stored in this class.
				intent.putExtra("url", BaseAPI.userFreezing(mContext));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			@Override
			public void dialogNegativeListener(View view, DialogInterface dialog, int which) {

			}
		});
		dialog.showDialog();
	}

	@Override
	protected boolean isRegisterEventBus() {
		// Returning true is what lets this screen receive the bus events handled in
		// onReceiveEvent.
		return true;
	}

}
