package com.stone.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.rensabex.CADJniWrap;
import com.rensabex.MyCADView;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.ClipboardManagerUtils;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

public class CADFilesActivity extends BaseActivity implements
		InputKeyBoardTools.OnSoftKeyboardChangeListener {

	public static CADFilesActivity instance = null;

	private Context mContext;

	// MyCADView的实例;
	public MyCADView m_MyCADView;

	// 打开文件的来源标识;
	public String openFileFromKey = "";
	// 记录当前已打开文件的文件路径;
	public String m_OpenFilePath_Current = "";
	// 是否是新建文件;
	public boolean isNewFile = false;

	private void loadFile() {
		try {
			// 判断加载的文件类型;
			if (!ApplicationStone.getInstance().isSupportFileType_Dwg(
					m_OpenFilePath_Current)) {
				this.CAD_setUmengDataAnalysis("OPEN_FILE_ERROR");
				ToastUtils.showToastPublic(mContext.getResources().getString(
						R.string.cad_filetype_error));
				// isloadOk is set true before exit() on every failure path, so load completion is
				// reported even when nothing was opened.
				isloadOk = true;
				exit();
				return;
			}

			// 统计文件大小值;
			this.CAD_setUmengDataAnalysis("OPEN_SIZE_DRAWING", new Long(
					FileUtils.getFileSizeKB(m_OpenFilePath_Current, false))
					.intValue());

			// 异步线程加载图纸;
			ApplicationStone application = ApplicationStone.getInstance();
			CADJniWrap appJniWrap = application.getJNIMethodCall();

			// If the JNI wrapper is not ready yet, the looper preparation is run first so that
			// getJNIMethodCall returns a usable instance. The second result is not checked for
			// null.
			if (appJniWrap == null) {
				// 循环调用机制的事件响应;
				application.m_LoopWrap.onLooperPrepared();
				appJniWrap = application.getJNIMethodCall();
			}
			// The runnable runs wherever CADJniWrap.packageCall dispatches it. The UI work is
			// handed to a main-looper Handler, while the failure branch shows a toast and calls
			// exit() directly from that context.
			appJniWrap.packageCall(new Runnable() {
				@Override
				public void run() {
					// 打开文件;
					if (loadFileDelay()) {
						final boolean myBooleanIs3DDwg = ApplicationStone
								.getInstance().getJNIMethodCall().is3DDwg();
						// Posting through a Handler on the main looper moves the post-load UI
						// steps onto the UI thread. msg.obj carries the 3D flag, but handleMessage
						// never reads it.
						Handler mHandlerFlag = new Handler(
								Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								try {
									// 显示视图箭头工具栏;
									showViewType2D_3D();

									isloadOk = true;

									// nowLoading is set true while the follow-up dialogs and the
									// guide page are queued and cleared again right after, so
									// other code can tell this window of post-load work apart from
									// normal use.
									nowLoading = true;
									if (m_MyCADView != null) {
										m_MyCADView.postInvalidate();
									}

									// 显示字体缺失;
									String fileNameWidthPath = ApplicationStone
											.getInstance().getAppSamplePath()
											+ File.separator
											+ FileUtils
													.getFileName(m_OpenFilePath_Current);
									// Files whose name also exists in the app sample folder skip
									// the missing-font report and have it cleared. The xref checks
									// still run for them.
									if (!FileUtils
											.isFileExist(fileNameWidthPath)) {
										showFontsLosts();
									} else {
										strFontsLostsShow = "";
										showXrefLosts();
									}

									// 显示操作引导界面;
									showGuidePage1();

									nowLoading = false;

									// 获取LUNITS的值;
									intPanelInch = ApplicationStone
											.getInstance().getJNIMethodCall()
											.GetSysVarInt("LUNITS");
									// LUNITS values 3 and 4 switch booleanPannelTypeYZ on. Every
									// other value, including 0, switches it off.
									if (intPanelInch == 3
											|| intPanelInch == 4) {
										booleanPannelTypeYZ = true;
									} else {
										booleanPannelTypeYZ = false;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						Message msg = new Message();
						msg.obj = myBooleanIs3DDwg;
						mHandlerFlag.sendMessage(msg);
					} else {
						nowLoading = false;

						CADFilesActivity.this.CAD_setUmengDataAnalysis("OPEN_FILE_ERROR");
						ToastUtils.showToastPublic(mContext.getResources().getString(
								R.string.cad_openfile_error));

						isloadOk = true;
						exit();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String strFontsLostsShow = "";
	public String strXrefLostsShow = "";
	public String strXrefErrorShow = "";
	public boolean isloadOk = false;
	public boolean boolFileStatusEdit = false;

	/**
	 * Returns true only when the file exists and openOCFFile succeeds. Any exception counts as
	 * failure.
	 */
	private boolean loadFileDelay() {
		try {
			if (!FileUtils.isFileExist(m_OpenFilePath_Current)) {
				ToastUtils.showToastPublic(getString(R.string.cad_file_notexist)
						+ ":" + m_OpenFilePath_Current);
				isloadOk = true;
				return false;
			}

			// 记录最近打开的文件;
			ApplicationStone.getInstance().setRecentOpenFile(
					m_OpenFilePath_Current, openFileFromKey);

			// 是否是保存或另存为的图形;
			if (!ApplicationStone.getInstance().isFileSaveOrSaveAs(
					m_OpenFilePath_Current)) {
				// isNewFlag only ever moves from 0 to 1 here and is never reset in this method. A
				// later call therefore keeps 1 even for a file that was saved.
				isNewFlag = 1;
			}

			// 按文件权限打开图形;
			return openOCFFile(m_OpenFilePath_Current, isNewFlag,
					FileUtils.getFilePermission(m_OpenFilePath_Current));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private StringBuffer mFontsLostsBuffer = null;

	/**
	 * This is the first step of the dialog chain: fonts, then missing xrefs, then xref errors.
	 * Each step moves on to the next when it has nothing to show or is dismissed. An empty or null
	 * report goes straight to the xref check.
	 */
	private void showFontsLosts() {
		try {
			if (strFontsLostsShow == null || "".equals(strFontsLostsShow)) {
				showXrefLosts();
				return;
			} else {
				mFontsLostsBuffer = new StringBuffer();
				// The TreeSet lowercases and sorts entries and drops duplicates, so "Arial.ttf"
				// and "arial.ttf" are listed once.
				Set<String> treeSet = new TreeSet<String>();
				String[] lostStrings = strFontsLostsShow.split("\n");
				for (String lostString : lostStrings) {
					treeSet.add(lostString.toLowerCase());// 英文转化为小写来做归类;
				}

				for (String str : treeSet) {
					// Only entries containing a dot, taken to be file names, are listed. If none
					// qualify, the buffer is empty and the dialog is skipped.
					if (str.contains(".")) {
						mFontsLostsBuffer.append(str + "\n");
					}
				}
				final String mBuffer = mFontsLostsBuffer.toString();
				// A getFontsShow value other than 1 suppresses the font dialog but still continues
				// the chain.
				if (ApplicationStone.getInstance().getFontsShow() == 1) {// 提醒用户;
					if (TextUtils.isEmpty(mBuffer)) {
						showXrefLosts();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								instance);
						dialog.setTitle(mContext.getResources().getString(
								R.string.cad_fonts_lost));
						dialog.setMessage(mBuffer);
						dialog.setPositiveButton(mContext.getResources()
								.getString(R.string.cad_edit_copy),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ClipboardManagerUtils
												.setClipboardText(mContext,
														mBuffer);

										strFontsLostsShow = "";
										mFontsLostsBuffer = null;
										treeSet.clear();

										ToastUtils.showToastPublic(getString(R.string.toast_copy_success));

										dialog.dismiss();

										showXrefLosts();
									}
								});
						dialog.setNegativeButton(
								getResources().getString(R.string.cad_close),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										strFontsLostsShow = "";
										mFontsLostsBuffer = null;
										treeSet.clear();
										dialog.dismiss();

										showXrefLosts();
									}
								});
						AlertDialog builder = dialog.create();
						// The dialog is not cancelable, so the chain continues only through a
						// button that calls the next step.
						builder.setCancelable(false);
						builder.show();

						// 反射找到包裹了title的mAlert可访问mAlert;
						Field mAlert;
						try {
							mAlert = AlertDialog.class
									.getDeclaredField("mAlert");
							mAlert.setAccessible(true);
							Object mAlertController = mAlert.get(builder);
							Field mTitle = mAlertController.getClass()
									.getDeclaredField("mTitleView");
							mTitle.setAccessible(true);
							// 获得title的TextView的对象;
							TextView mTitleView = (TextView) mTitle
									.get(mAlertController);
							// 设字体的大小;
							float height = mTitleView.getTextSize();
							// Scales the current pixel size by 0.4, but setTextSize takes scaled
							// pixels, so the visible result depends on density. For example, 60px
							// at density 3 becomes 24sp, which is 72px on screen.
							mTitleView.setTextSize(height * 0.4f);

							Field mMessage = mAlertController.getClass()
									.getDeclaredField("mMessageView");
							mMessage.setAccessible(true);
							TextView mMessageView = (TextView) mMessage
									.get(mAlertController);

							mMessageView.setTextColor(ViewUtils.getColor(
									mContext,
									R.color.gstar_text_color_black_title));
							// 设字体的大小;
							float msgHeight = mMessageView.getTextSize();
							mMessageView.setTextSize(msgHeight * 0.4f);

						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						}
					}
				} else {
					showXrefLosts();
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the message as: tips, a blank line, file-name label, the list, then tips2. Because
	 * strXrefLostsShow is rewritten in place and only cleared by the buttons, calling this again
	 * before a click would wrap the text twice.
	 */
	private void showXrefLosts() {
		try {
			if (!TextUtils.isEmpty(strXrefLostsShow)) {
				strXrefLostsShow = mContext.getResources().getString(
						R.string.cad_export_filename)
						+ "：\n" + strXrefLostsShow;
				strXrefLostsShow = mContext.getResources().getString(
						R.string.cad_cmd_xref_losts_tips)
						+ "\n"
						+ strXrefLostsShow;
				strXrefLostsShow = strXrefLostsShow
						+ "\n\n"
						+ mContext.getResources().getString(
								R.string.cad_cmd_xref_losts_tips2);
				AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
				dialog.setTitle(mContext.getResources().getString(
						R.string.public_prompt));
				dialog.setMessage(strXrefLostsShow);
				dialog.setPositiveButton(mContext.getResources().getString(
						R.string.public_ignore),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								strXrefLostsShow = "";
								dialog.dismiss();

								showXrefError();
							}
						});
				dialog.setNegativeButton(
						getResources().getString(R.string.cad_close),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								strXrefLostsShow = "";
								dialog.dismiss();
								// Closing here ends the activity, and the xref-error step is never
								// reached.
								exit();
							}
						});
				AlertDialog builder = dialog.create();
				builder.setCancelable(false);
				builder.show();

				// 反射找到包裹了title的mAlert可访问mAlert;
				Field mAlert;
				try {
					mAlert = AlertDialog.class.getDeclaredField("mAlert");
					mAlert.setAccessible(true);
					Object mAlertController = mAlert.get(builder);
					Field mTitle = mAlertController.getClass()
							.getDeclaredField("mTitleView");
					mTitle.setAccessible(true);
					// 获得title的TextView的对象;
					TextView mTitleView = (TextView) mTitle
							.get(mAlertController);
					// 设字体的大小;
					float height = mTitleView.getTextSize();
					mTitleView.setTextSize(height * 0.4f);

					Field mMessage = mAlertController.getClass()
							.getDeclaredField("mMessageView");
					mMessage.setAccessible(true);
					TextView mMessageView = (TextView) mMessage
							.get(mAlertController);

					mMessageView.setTextColor(ViewUtils.getColor(mContext,
							R.color.gstar_text_color_black_title));
					// 设字体的大小;
					float msgHeight = mMessageView.getTextSize();
					mMessageView.setTextSize(msgHeight * 0.4f);

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			} else {
				showXrefError();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is the last step of the chain. With nothing to report it simply returns.
	 */
	private void showXrefError() {
		try {
			if (!TextUtils.isEmpty(strXrefErrorShow)) {
				strXrefErrorShow = mContext.getResources().getString(
						R.string.cad_export_filename)
						+ "：\n" + strXrefErrorShow;
				strXrefErrorShow = mContext.getResources().getString(
						R.string.cad_cmd_xref_error_tips)
						+ "\n"
						+ strXrefErrorShow;
				AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
				dialog.setTitle(mContext.getResources().getString(
						R.string.public_prompt));
				dialog.setMessage(strXrefErrorShow);
				dialog.setPositiveButton(mContext.getResources().getString(
						R.string.public_ignore),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								strXrefErrorShow = "";
								dialog.dismiss();
							}
						});
				dialog.setNegativeButton(
						getResources().getString(R.string.cad_close),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								strXrefErrorShow = "";
								dialog.dismiss();
								exit();
							}
						});
				AlertDialog builder = dialog.create();
				builder.setCancelable(false);
				builder.show();

				// 反射找到包裹了title的mAlert可访问mAlert;
				Field mAlert;
				try {
					mAlert = AlertDialog.class.getDeclaredField("mAlert");
					mAlert.setAccessible(true);
					Object mAlertController = mAlert.get(builder);
					Field mTitle = mAlertController.getClass()
							.getDeclaredField("mTitleView");
					mTitle.setAccessible(true);
					// 获得title的TextView的对象;
					TextView mTitleView = (TextView) mTitle
							.get(mAlertController);
					// 设字体的大小;
					float height = mTitleView.getTextSize();
					mTitleView.setTextSize(height * 0.4f);

					Field mMessage = mAlertController.getClass()
							.getDeclaredField("mMessageView");
					mMessage.setAccessible(true);
					TextView mMessageView = (TextView) mMessage
							.get(mAlertController);

					mMessageView.setTextColor(ViewUtils.getColor(mContext,
							R.color.gstar_text_color_black_title));
					// 设字体的大小;
					float msgHeight = mMessageView.getTextSize();
					mMessageView.setTextSize(msgHeight * 0.4f);

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public int intCurrentOpenModeValue = 1;
	public int intPanelInch = 0;
	public boolean booleanPannelTypeYZ = false;

	private int isNewFlag = 0;

	public boolean nowLoading = false;

	/**
	 * getOutOpenFileIsModify returning exactly 1 selects the editable prompt. Any other value
	 * selects the read-only prompt.
	 */
	private void showDialogForOutOpen() {
		try {
			if (ApplicationStone.getInstance().getOutOpenFileIsModify() == 1) {
				showDialogForOutOpenEdit_Yes();
			} else {
				showDialogForOutOpenEdit_No();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 菜单;
	private PopupWindow popupWindowTopMenus = null;
	private PopupWindow popupWindowEditColor = null;
	private View popupWindow_TopMenus = null;
	private View popupWindow_EditColor = null;

	/**
	 * 菜单栏选项（更多）菜单;
	 */
	private void showTopMenusPopupWindow(View anchor) {
		try {
			CADFilesActivity.this.CAD_setUmengDataAnalysis("CALL_MORE");

			// The menu view and its listeners are built once and reused. Only the visibility of
			// items is recalculated on each show.
			if (popupWindowTopMenus == null) {
				popupWindow_TopMenus = View.inflate(mContext,
						R.layout.cadmain_popupwindow_top_menus, null);
				popupWindowTopMenus = new PopupWindow(popupWindow_TopMenus);

				// 宽度;
				int width = DeviceUtils.getScreenSizeMin(mContext) / 2;
				popupWindowTopMenus.setWidth(width);
				// 高度;
				popupWindowTopMenus.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindowTopMenus.setFocusable(true);
				popupWindowTopMenus.setTouchable(true);
				popupWindowTopMenus.setOutsideTouchable(false);
				// A non-null background drawable is set. On older platforms PopupWindow needs one
				// before it will dismiss on outside touches or the back key.
				popupWindowTopMenus.setBackgroundDrawable(new BitmapDrawable());
				// 设置进出动画;
				popupWindowTopMenus.setAnimationStyle(android.R.anim.fade_in);
				popupWindowTopMenus
						.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindowTopMenus
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				// 设置监听;
				// 属性;
				popupWindow_TopMenus.findViewById(R.id.textViewMenusFileInfo)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindowTopMenus.dismiss();

								// 命令开启;
								CADFilesActivity.this
										.CAD_setUmengDataAnalysis("CALL_FILEINFORMATION");

								Intent intent = new Intent(mContext,
										FileDetailActivity.class);
								intent.putExtra("extra_file_from_key",
										openFileFromKey);
								// 文件路径;
								intent.putExtra("extra_file_detail_path",
										m_OpenFilePath_Current);
								intent.putExtra("extra_file_detail_read_status",
										true);
								// 109 and 444 are request codes that onActivityResult must match.
								CADFilesActivity.this.startActivityForResult(
										intent, 109);
							}
						});
				// 帮助;
				popupWindow_TopMenus.findViewById(R.id.textViewMenusHelp)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindowTopMenus.dismiss();

								// 命令开启;
								CADFilesActivity.this
										.CAD_setUmengDataAnalysis("CALL_CMD_EDITMODE_HELP");

								helpDone();
							}
						});

				// 历史命令;
				popupWindow_TopMenus.findViewById(R.id.textViewMenusHistory)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindowTopMenus.dismiss();

								// 命令开启;
								CADFilesActivity.this
										.CAD_setUmengDataAnalysis("CALL_CMD_EDITMODE_HISTORY");

								historyDone(false);
							}
						});

				// 设置;
				popupWindow_TopMenus.findViewById(R.id.textViewMenusSetting)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindowTopMenus.dismiss();

								// 结束所有命令;
								runCommandInputPanelCancel();
								runCommandKeyWordCancel();

								hideToolbar();

								Intent intent = new Intent(mContext,
										AppSettingActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("extra_screen_mode", true);
								intent.putExtra("extra_open_mode",
										intCurrentOpenModeValue);
								startActivityForResult(intent, 444);
							}
						});
			}

			// File info is hidden only for an unedited new file whose name ends in ".new.dwg".
			if (isNewFile && boolFileStatusEdit == false
					&& FileUtils.getFileName(m_OpenFilePath_Current).endsWith(".new.dwg")) {
				popupWindow_TopMenus.findViewById(R.id.textViewMenusFileInfo)
						.setVisibility(View.GONE);
			} else {
				popupWindow_TopMenus.findViewById(R.id.textViewMenusFileInfo)
						.setVisibility(View.VISIBLE);
			}

			// 3D图纸时隐藏设置;
			if (is3DDwgNow()) {
				popupWindow_TopMenus.findViewById(R.id.textViewMenusSetting)
						.setVisibility(View.GONE);
			} else {
				popupWindow_TopMenus.findViewById(R.id.textViewMenusSetting)
						.setVisibility(View.VISIBLE);
			}

			// 监听整个View事件;
			popupWindow_TopMenus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭弹出窗口;
					if (popupWindowTopMenus != null) {
						popupWindowTopMenus.dismiss();
					}
				}
			});

			// 最后，显示POPUPWINDOW;
			popupWindowTopMenus.showAsDropDown(anchor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * PopupWindow弹出窗口选择某种编辑颜色;
	 */
	private void showEditColorPopupWindow(View anchor) {
		try {
			if (popupWindowEditColor == null) {
				popupWindow_EditColor = View.inflate(mContext,
						R.layout.cadmain_popupwindow_edit_color, null);
				popupWindowEditColor = new PopupWindow(popupWindow_EditColor);

				// 宽度;
				int width = DeviceUtils.getScreenSizeMin(mContext) / 2;
				popupWindowEditColor.setWidth(width);
				// 高度;
				popupWindowEditColor.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindowEditColor.setFocusable(true);
				popupWindowEditColor.setTouchable(true);
				popupWindowEditColor.setOutsideTouchable(false);
				popupWindowEditColor.setBackgroundDrawable(new BitmapDrawable());
				// 设置进出动画;
				popupWindowEditColor.setAnimationStyle(android.R.anim.fade_in);
				popupWindowEditColor
						.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindowEditColor
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				// 设置监听;
				// 红;
				popupWindow_EditColor.findViewById(R.id.buttonColor_red)
						.setOnClickListener(myClickColor);
				// 黄;
				popupWindow_EditColor.findViewById(R.id.buttonColor_yellow)
						.setOnClickListener(myClickColor);
				// 绿;
				popupWindow_EditColor.findViewById(R.id.buttonColor_green)
						.setOnClickListener(myClickColor);
				// 青;
				popupWindow_EditColor.findViewById(R.id.buttonColor_cyan)
						.setOnClickListener(myClickColor);
				// 蓝;
				popupWindow_EditColor.findViewById(R.id.buttonColor_blue)
						.setOnClickListener(myClickColor);
				// 紫;
				popupWindow_EditColor.findViewById(R.id.buttonColor_purple)
						.setOnClickListener(myClickColor);
				// 白;
				popupWindow_EditColor.findViewById(R.id.buttonColor_white)
						.setOnClickListener(myClickColor);
				// 黑;
				popupWindow_EditColor.findViewById(R.id.buttonColor_black)
						.setOnClickListener(myClickColor);
			}

			// 调整适合的背景色;
			if (ApplicationStone.getInstance().getBackgroundColor() == 0) {
				popupWindow_EditColor.findViewById(R.id.buttonColor_black)
						.setVisibility(View.GONE);
				popupWindow_EditColor.findViewById(R.id.buttonColor_white)
						.setVisibility(View.VISIBLE);
				popupWindow_EditColor.findViewById(
						R.id.buttonColor_white_padding).setVisibility(
						View.VISIBLE);
			} else {
				popupWindow_EditColor.findViewById(R.id.buttonColor_black)
						.setVisibility(View.VISIBLE);
				popupWindow_EditColor.findViewById(R.id.buttonColor_white)
						.setVisibility(View.GONE);
				popupWindow_EditColor.findViewById(
						R.id.buttonColor_white_padding).setVisibility(
						View.GONE);
			}

			// 监听整个View事件;
			popupWindow_EditColor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭弹出窗口;
					if (popupWindowEditColor != null) {
						popupWindowEditColor.dismiss();
					}
				}
			});

			// 最后，显示POPUPWINDOW;
			popupWindowEditColor
					.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
