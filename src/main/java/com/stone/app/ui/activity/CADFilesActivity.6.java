package com.stone.app.ui.activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.rensabex.InputPanelUtils;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.rensabex.cmd.OCS_RESTULT;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.DeviceUtils;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.StatusAndNavigationBarUtil;
import com.stone.tools.ViewUtils;
import java.util.ArrayList;

public class CADFilesActivity extends BaseActivity implements InputKeyBoardTools.OnSoftKeyboardChangeListener {
	public static CADFilesActivity instance = null;
	private Context mContext=null;

	public String openFileFromKey = "";
	public MyCADView m_MyCADView = null;
	public String m_OpenFilePath_Current = "";// 当前打开的文件路径


	private TextView textViewTipsMessageValue = null;
	public static View layoutMenusNew = null;

	private RadioGroup radioGroupCommandInputPanel_First = null;
	private RadioButton m_rb0_First = null;

	private RadioGroup radioGroupCommandInputPanel_Second = null;
	private RadioButton m_rb0_Second = null;
	private int intCommandInputPanelCount = 0;// 输入面板上命令命令的个数

	public boolean isFullScreen = false;// 是否全屏
	public boolean isModelSpace = true;// 是否模型空间

	private int m_iHelp = 0;// 文档句柄
	public boolean isloadOk = false;// 是否加载（打开）了文件


	private View viewTopBack;


	public String strTipsMessageValue = "";

	public int intCurrentOpenModeValue = 1;// 当前的打开模式
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;


	public void notifyViewNeedRedraw() {
		m_MyCADView.invalidate();
	}

	public boolean openOCFFile(String pathFileName, int nWidth, int nHeight) {
		try {
			if (TextUtils.isEmpty(pathFileName)) {
				return false;
			}
			// 设置屏幕密度信息
			int mstrScreenDensity = DeviceUtils.getScreenDensity(mContext);
			ApplicationStone.getInstance().getJNIMethodCall().SetScreenDensity(mstrScreenDensity);
			// 设置渲染视图的大小;
			ApplicationStone.getInstance().getJNIMethodCall().FireViewSizeChanged(0, DeviceUtils.getScreenSizeWidth(mContext),
					DeviceUtils.getScreenSizeHeight(mContext));
			// 通知JNI层某个文档即将载入，需注意释放接口实例;
			m_iHelp = ApplicationStone.getInstance().getJNIMethodCall().WillLoadDocument(ApplicationStone.getInstance().getJNIInstance(),
					ApplicationStone.getInstance().getJNIInstance(), ApplicationStone.getInstance().getJNIInstance(), ApplicationStone.getInstance().getJNIInstance(),
					ApplicationStone.getInstance().getJNIInstance());
			// 设置SS组数
			ApplicationStone.getInstance().getJNIMethodCall().SetSsCount(1);
			// 设置背景色
			ApplicationStone.getInstance().getJNIMethodCall().SetBgColor(ApplicationStone.getInstance().getBackgroundColor());
			// 设置放大镜的位置和大小
			ApplicationStone.getInstance().getJNIMethodCall().SetMagPos(ApplicationStone.getInstance().getMagnifierPosition());
			ApplicationStone.getInstance().getJNIMethodCall().SetMagSize(ApplicationStone.getInstance().getMagnifierSize());
			// 重新分配背景颜色
			changeBackgroundColor(ApplicationStone.getInstance().getBackgroundColor());
			// A zero handle means the native side did not prepare a document; the whole app exits
			// instead of returning false to the caller.
			if (m_iHelp == 0) {
				AppManager.getInstance().AppExit();
			}else {
				// 载入文档
				int nRet = ApplicationStone.getInstance().getJNIMethodCall().LoadOcfFile(m_iHelp, pathFileName.toString(), nWidth, nHeight);
				// Success is compared against the enum's ordinal, so the order of the OCS_RESTULT
				// constants has to match the codes the native loader returns.
				if(nRet == OCS_RESTULT.OCS_OK.ordinal()) {
					// The recent-file entry records m_OpenFilePath_Current and openFileFromKey,
					// not pathFileName, so callers must set those fields before opening.
					ApplicationStone.getInstance().setRecentOpenFile(m_OpenFilePath_Current, openFileFromKey);
					ApplicationStone.getInstance().getJNIMethodCall().UpdateViewStyleData();// 更新视图样式
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	public void setTipsMessageValue(String pStrTipsMessageValue) {
		try {
			if (TextUtils.isEmpty(pStrTipsMessageValue)) {
				if (textViewTipsMessageValue.getVisibility() == View.VISIBLE) {
					textViewTipsMessageValue.setVisibility(View.GONE);
				}
			} else {
				if (textViewTipsMessageValue.getVisibility() != View.VISIBLE) {
					textViewTipsMessageValue.setVisibility(View.VISIBLE);
				}
				// The text is trimmed before the comparison, and a case-insensitive match skips
				// setText, so a message that differs only in case from the current one does not
				// replace it.
				pStrTipsMessageValue = pStrTipsMessageValue.trim();
				if(!textViewTipsMessageValue.getText().toString().trim().equalsIgnoreCase(pStrTipsMessageValue))
					textViewTipsMessageValue.setText(pStrTipsMessageValue);
				// Every non-empty message is appended to the running log, with newline separators
				// between entries after the first; repeated messages are appended again even when
				// the view text is unchanged.
				if(TextUtils.isEmpty(strTipsMessageValue)){
					strTipsMessageValue = strTipsMessageValue+pStrTipsMessageValue;
				}else {
					strTipsMessageValue = strTipsMessageValue+"\n"+pStrTipsMessageValue;
				}
			}
			// The visible tip width has just changed, so the choice between the one-row and
			// two-row command panel is recomputed here.
			countMessageTipsAndCommandButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getTipsMessageValue() {
		return textViewTipsMessageValue.getText().toString();
	}

	private void countMessageTipsAndCommandButton() {
		try {
			if(textViewTipsMessageValue!=null&&textViewTipsMessageValue.getVisibility()==View.VISIBLE){
				// The one-row layout is used only when the screen width exceeds the tip text width
				// plus its padding plus one template button width per command, e.g. 1080 > 400 +
				// 40 + 5 × 120 = 1040 keeps the first row; with 6 commands (1160) it falls to the
				// second group.
				if(DeviceUtils.getScreenSizeWidth(mContext)>(ViewUtils.countTextViewWidthPadding(textViewTipsMessageValue)+ViewUtils.countTextViewWidthString(textViewTipsMessageValue,textViewTipsMessageValue.getText().toString())+intCommandInputPanelCount*ViewUtils.countViewWidth(m_rb0_First))){
					radioGroupCommandInputPanel_First.setVisibility(View.VISIBLE);
					radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
				}else{
					radioGroupCommandInputPanel_First.setVisibility(View.GONE);
					radioGroupCommandInputPanel_Second.setVisibility(View.VISIBLE);
				}
			}else{
				radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
			}
			
			// 没有命令按钮时全部隐藏
			if (intCommandInputPanelCount == 0) {
				radioGroupCommandInputPanel_First.setVisibility(View.GONE);
				radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void countUMengMessage(String aString) {
		if (aString.endsWith(InputPanelUtils.Finish)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_OK");
		} else if (aString.endsWith(InputPanelUtils.Cancel)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_CANCEL");
		} else if (aString.endsWith(InputPanelUtils.CMD_AREA_New)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_NEW");
		} else if (aString.endsWith(InputPanelUtils.CMD_AREA_Undo)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_UNDO");
		} else if (aString.endsWith(InputPanelUtils.CMD_PLINE_Close)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_CLOSE");
		} else if (aString.endsWith(InputPanelUtils.CMD_PLINE_Line)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_LINE");
		} else if (aString.endsWith(InputPanelUtils.CMD_PLINE_Arc)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_ARC");
		} else if (aString.endsWith(InputPanelUtils.CMD_PLINE_Undo)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_UNDO");
		} else if (aString.endsWith(InputPanelUtils.CMD_SMARTPEN_Multi)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_CONTINUOUS");
		} else if (aString.endsWith(InputPanelUtils.CMD_SMARTPEN_Single)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_SINGLE");
		}
	}
	/**
	 * This reads the static instance, so it may only be called while a CADFilesActivity exists;
	 * otherwise the null reference is caught and nothing changes.
	 */
	public static void setButtonScreenShow(boolean yesOrNo) {
		try {
			if (yesOrNo) {
				instance.findViewById(R.id.viewTopBack).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopSave).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);
			} else {
				instance.findViewById(R.id.viewTopBack).setVisibility(View.GONE);
				instance.findViewById(R.id.viewTopSave).setVisibility(View.GONE);
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.GONE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCommandButton(boolean yesOrNo, ArrayList<String> cmdNameList,ArrayList<Integer> cmdIDList) {
		try {
			intCommandInputPanelCount = 0;// 重新设置输入面板命令按钮个数
			// If either group is null, this branch calls setVisibility on a null reference; the
			// exception ends up in the catch below, so the top bar buttons shown just before are
			// the only visible effect.
			if (radioGroupCommandInputPanel_First == null || radioGroupCommandInputPanel_Second == null) {
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);
				radioGroupCommandInputPanel_First.setVisibility(View.GONE);
				radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
				return;
			}
			// A null list or yesOrNo false hides both groups and brings back the fit and
			// full-screen buttons; intCommandInputPanelCount stays 0 so the later layout pass also
			// keeps the groups hidden.
			if (!yesOrNo || cmdNameList==null|| cmdIDList==null) {
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);
				radioGroupCommandInputPanel_First.setVisibility(View.GONE);
				radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
				return;
			}
			// Only the name list's size is used, so cmdIDList must hold at least as many entries;
			// a shorter ID list throws inside the loop and leaves the panel partly rebuilt.
			intCommandInputPanelCount = cmdNameList.size();
			if (intCommandInputPanelCount<1) {
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);
				radioGroupCommandInputPanel_First.setVisibility(View.GONE);
				radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
			}else {
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.GONE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.GONE);
				radioGroupCommandInputPanel_First.setVisibility(View.VISIBLE);
				radioGroupCommandInputPanel_Second.setVisibility(View.VISIBLE);
			}
			
			RadioButton newindex = null;//临时变量
			int count = radioGroupCommandInputPanel_First.getChildCount();// 移除子控件
			// Only indices 1..count-1 are removed; child 0 (the template buttons m_rb0_First and
			// m_rb0_Second) is kept and reused for the first command, so a group never drops below
			// one child.
			for (int j = count-1; j > 0; j--) {
				radioGroupCommandInputPanel_First.removeViewAt(j);
			}
			// 第二组按第一组的子控件个数移除
			for (int j = count-1; j > 0; j--) {
				radioGroupCommandInputPanel_Second.removeViewAt(j);
			}
			//添加新 的控件
			for (int i = 0; i <  intCommandInputPanelCount; i++) {
				String aCMDString = cmdNameList.get(i);// 命令
				int aCMDInt = cmdIDList.get(i);// 命令ID
				// A command whose suffix matches none of the known keywords keeps 0, which means
				// no top drawable.
				int aCMDInputImg = 0;
				if (aCMDString.endsWith(InputPanelUtils.Finish)) {
					aCMDInputImg = R.drawable.input_panel_cmd_done;
				} else if (aCMDString.endsWith(InputPanelUtils.Cancel)) {
					aCMDInputImg = R.drawable.input_panel_cmd_cancel;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_AREA_New)) {
					aCMDInputImg = R.drawable.input_panel_cmd_new;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_AREA_Undo)) {
					aCMDInputImg = R.drawable.input_panel_cmd_undo;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_PLINE_Close)) {
					aCMDInputImg = R.drawable.input_panel_cmd_closed;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_PLINE_Line)) {
					aCMDInputImg = R.drawable.input_panel_cmd_line;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_PLINE_Arc)) {
					aCMDInputImg = R.drawable.input_panel_cmd_arc;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_PLINE_Undo)) {
					aCMDInputImg = R.drawable.input_panel_cmd_undo;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_SMARTPEN_Multi)) {
					aCMDInputImg = R.drawable.input_panel_cmd_continuous;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_SMARTPEN_Single)) {
					aCMDInputImg = R.drawable.input_panel_cmd_single;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_TRIM_Undo)||aCMDString.endsWith(InputPanelUtils.CMD_EXTEND_Undo)||aCMDString.endsWith(InputPanelUtils.CMD_OFFSET_Undo)
						||aCMDString.endsWith(InputPanelUtils.CMD_FILLET_Undo)||aCMDString.endsWith(InputPanelUtils.CMD_CHAMFER_Undo)) {
					aCMDInputImg = R.drawable.input_panel_cmd_undo;
				}

				// Index 0 restyles the existing template button instead of creating one; every
				// later button copies the template's layout params and padding, so changing the
				// template in the layout changes all command buttons.
				if (i > 0) {// 0代表已经默认存在
					newindex = new RadioButton(mContext);
					newindex.setLayoutParams(m_rb0_First.getLayoutParams());
					newindex.setButtonDrawable(android.R.color.transparent);
					{// 设置背景
						newindex.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
					}
					newindex.setCompoundDrawablesWithIntrinsicBounds(0, aCMDInputImg, 0, 0);
					{
						int left = m_rb0_First.getPaddingLeft();// left
						int top = m_rb0_First.getPaddingTop();// top
						int right = m_rb0_First.getPaddingRight();// right
						int bottom = m_rb0_First.getPaddingBottom();// bottom
						newindex.setPadding(left, top, right, bottom);
					}
					// Each button carries the command ID under the first group's view ID and the
					// command string under the second group's, so click handlers can read both
					// from either group through the same two tag keys.
					newindex.setTag(R.id.radioGroupCommandInputPanel_First, aCMDInt);
					newindex.setTag(R.id.radioGroupCommandInputPanel_Second, aCMDString);
					newindex.setGravity(Gravity.CENTER);
					radioGroupCommandInputPanel_First.addView(newindex);
				} else {
					m_rb0_First.setButtonDrawable(android.R.color.transparent);
					{// 设置背景
						m_rb0_First.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
					}
					m_rb0_First.setCompoundDrawablesWithIntrinsicBounds(0, aCMDInputImg, 0, 0);
					m_rb0_First.setTag(R.id.radioGroupCommandInputPanel_First, aCMDInt);
					m_rb0_First.setTag(R.id.radioGroupCommandInputPanel_Second, aCMDString);
					m_rb0_First.setGravity(Gravity.CENTER);
				}
				
			
				if (i > 0) {// 0代表已经默认存在
					newindex = new RadioButton(mContext);
					newindex.setLayoutParams(m_rb0_Second.getLayoutParams());
					newindex.setButtonDrawable(android.R.color.transparent);
					{// 设置背景
						newindex.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
					}
					newindex.setCompoundDrawablesWithIntrinsicBounds(0, aCMDInputImg, 0, 0);
					{
						int left = m_rb0_Second.getPaddingLeft();// left
						int top = m_rb0_Second.getPaddingTop();// top
						int right = m_rb0_Second.getPaddingRight();// right
						int bottom = m_rb0_Second.getPaddingBottom();// bottom
						newindex.setPadding(left, top, right, bottom);
					}
					newindex.setTag(R.id.radioGroupCommandInputPanel_First, aCMDInt);
					newindex.setTag(R.id.radioGroupCommandInputPanel_Second, aCMDString);
					newindex.setGravity(Gravity.CENTER);
					radioGroupCommandInputPanel_Second.addView(newindex);
				} else {
					m_rb0_Second.setButtonDrawable(android.R.color.transparent);
					{// 设置背景
						m_rb0_Second.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
					}
					m_rb0_Second.setCompoundDrawablesWithIntrinsicBounds(0, aCMDInputImg, 0, 0);
					m_rb0_Second.setTag(R.id.radioGroupCommandInputPanel_First, aCMDInt);
					m_rb0_Second.setTag(R.id.radioGroupCommandInputPanel_Second, aCMDString);
					m_rb0_Second.setGravity(Gravity.CENTER);
				}

			}

			countMessageTipsAndCommandButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ListView getCmdLayoutListView() {
		return (ListView)instance.findViewById(R.id.listViewLayout);
	}
	public static ListView getCmdLayerListView() {
		return (ListView)instance.findViewById(R.id.listViewLayer);
	}

	/**
	 * 设置模型空间
	 * @param _isModelSpace 是否模型空间
	 */
	public void setModelSpace(boolean _isModelSpace){
		isModelSpace = _isModelSpace;
			showViewType2D_3D();
	}
	
	
	private boolean is3DDwgNow(){
		return ApplicationStone.getInstance().getJNIMethodCall().is3DDwg();
	}
	
	private void reloadFile() {
        // This issues 50 undo commands back to back to roll back edits before the open-mode UI is
        // reapplied; any edits beyond 50 steps remain.
        for (int i = 50; i > 0; i--) {
            ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_UNDO");
        }
		changeOpenModeUI(intCurrentOpenModeValue);
    }
	
	@Override
	protected void onDestroy() {
		try {
			// An active command is cancelled and the touch state is cleared only when a file
			// loaded, before the native document is closed.
			if (isloadOk) {
				m_MyCADView.setDowmPoint(false);// 重置触摸状态
				runCommandKeyWordCancel();
			}
			ApplicationStone.getInstance().getJNIMethodCall().CloseDocumented(m_iHelp);// 关闭文档
			// The shared static draw buffer is cleared here, so it is released for every user of
			// JNIMethodCall, not only for this activity.
			JNIMethodCall.drawbuffer=null;
			m_MyCADView.releaseAll();
			m_MyCADView=null;
			m_iHelp = 0;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		InputKeyBoardTools.removeSoftKeyboardObserver(this, mOnGlobalLayoutListener);
	}

	/**
	 * 全屏操作
	 */
	private void fullscreenDone() {
		try {
			if(!isloadOk)
				return;
			// Editing is turned off before the view flag is set, so no edit can start while the
			// screen is switching to full screen.
			ApplicationStone.getInstance().getJNIMethodCall().SetEditable(false);// 设置不可编辑状态.
			if (m_MyCADView != null) {
				m_MyCADView.bFullScreen = true;// 全屏模式
			}
			isFullScreen = true;
			{// 设置界面状态
				((LinearLayout)findViewById(R.id.linearLayoutParentToolsBar)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.linearLayoutTopToolsBarRightToFullScreen)).setVisibility(View.VISIBLE);
				layoutMenusNew.setVisibility(View.GONE);
				StatusAndNavigationBarUtil.setFullScreen(this);// 全屏显示
				// This replaces every other system UI flag on the decor view with the fullscreen
				// flag alone.
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// In full screen the menu key is consumed so no menu appears.
			if (isFullScreen && keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键操作
				InputKeyBoardTools.hideSoftInput(mContext, viewTopBack);
				runCommandInputPanelCancel();
				runCommandKeyWordCancel();
				backDone();
				return true;
			}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 音量加键放大
				// The volume keys zoom about the screen centre; 1.2 and 0.8 are not inverses (1.2
				// × 0.8 = 0.96), so one step in and one step out leaves the view slightly zoomed
				// out.
				float scale = 1.2F;
				int pointX = DeviceUtils.getScreenSizeWidth(mContext)/2;
				int pointY = DeviceUtils.getScreenSizeHeight(mContext)/2;
				ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(pointX, pointY, scale);
				return true;
			}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 音量减键缩小
				float scale = 0.8F;
				int pointX = DeviceUtils.getScreenSizeWidth(mContext)/2;
				int pointY = DeviceUtils.getScreenSizeHeight(mContext)/2;
				ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(pointX, pointY, scale);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

        @Override
        public boolean onGenericMotionEvent(MotionEvent event) {
                // Check that the event came from a mouse / touchpad.
                if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                                // Zoom around the screen center with the scroll wheel.
                                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f){
                                  float scale = 0.8F;
                                  int pointX = DeviceUtils.getScreenSizeWidth(mContext)/2;
                                  int pointY = DeviceUtils.getScreenSizeHeight(mContext)/2;
                                  ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(pointX, pointY, scale);
                                }else {
                                  float scale = 1.25F;
                                  int pointX = DeviceUtils.getScreenSizeWidth(mContext)/2;
                                  int pointY = DeviceUtils.getScreenSizeHeight(mContext)/2;
                                  ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(pointX, pointY, scale);
                                }
                                return true;
                        }
                }
                // Pass any events not handled here back to the super class
                // implementation to get default processing.
                return super.onGenericMotionEvent(event);
        }

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {// 屏幕旋转时保护
		super.onConfigurationChanged(newConfig);
		try {
			// The delayed messages give the new layout time to settle after rotation; 3333 runs
			// after 300 ms and 88 after 500 ms, and the selection is cancelled right away in
			// between.
			handlerMain.sendEmptyMessageDelayed(3333, 300);
			countMessageTipsAndCommandButton();
			ApplicationStone.getInstance().getJNIMethodCall().OnCancelSelect();
			handlerMain.sendEmptyMessageDelayed(88, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
