/*
 * Shows the font files found in one folder on the device, lets the user pick that folder, add
 * fonts through a file picker, and open a per-file menu for rename, delete, copy, move, share,
 * upload and details. Loading runs on a worker thread that scans strCurrectPath and posts the
 * result to handlerFragmentChild, which drops folders, sorts by name and pushes the list into the
 * adapter. m_ListFileModels and mQuickAdapter are changed together so that list positions match
 * between them. Picker activities return through onActivityResult by request code, and each
 * successful return reloads the list.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.tools.FileUtils;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontsManageActivity extends BaseActivity {
    /**
     * Public key string held on the class for other code to use.
     */
    public final static String FILE_SEARCH_ROOT = "File_search_root";
    private Context mContext;

    private ListView appDataShow_ListView;// 文件列表
    private SwipeRefreshLayout swipeRefreshLayoutList;

    private QuickAdapter<FileModel> mQuickAdapter;

    /**
     * Stays null until the first load finishes, and each later load replaces it with a new list.
     * Menu actions use its indices, so they must match the adapter's positions.
     */
    private List<FileModel> m_ListFileModels;// 文件列表数据
    /**
     * Read by the multi-file upload, move/copy and delete methods. Each of those acts on every
     * entry in it.
     */
    private List<FileModel> m_ListFileModelSelected = new ArrayList<FileModel>();// 选中的文件列表数据
    /**
     * Unsorted copy of the files-only list from the last successful load. It is cleared and
     * refilled on each load.
     */
    private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<FileModel>();// 全部文件数据

    /**
     * Starts from the application's stored fonts path. It is replaced when the user picks a new
     * folder, and is read both by the background scan and by the add-font copy.
     */
    private String strCurrectPath = "";// 当前字体文件夹路径
    private TextView textViewFontsFolder;// 当前字体路径

    /**
     * When true, rows show their checkbox, long-press menus are turned off and pull-to-refresh is
     * disabled. Message 1 to the handler flips it.
     */
    private boolean boolEditMode = false;// 是否编辑状态

    private CustomDialogProgressLoading mCustomDialogLoading; // 加载数据

    private CustomDialogOperationMenus mCustomDialogOperationMenus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fonts_manage);

        mContext = FontsManageActivity.this;
        strCurrectPath = ApplicationStone.getInstance().getAppFontsPath();

        initViews();
        setDataAdapter();
        getLocalFileModels(true, "");// 获取本地文件数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        // umeng页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // umeng页面统计
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the app's activity manager rather than the default finish, so the
        // manager's record of open activities stays consistent.
        goBackForResult();
    }

    private void goBackForResult() {
        AppManager.getInstance().finishActivity(this);
    }

    private void initViews() {
        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.setting_fonts_manage));
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackForResult();
            }
        });
        hideHeaderButtonRight(false);
        getHeaderButtonRight().setText(null);
        // The right header button loses its text and shows only the add drawable. Request code 114
        // brings the picked font paths back to onActivityResult.
        getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_file_add, 0);
        getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_FONTS_ADD");
                Intent mIntent = new Intent(mContext, FileSelectActivity.class);
                mIntent.putExtra("extra_file_select_type", "font");
                mIntent.putExtra("extra_file_select_root", "");
                // The picker is limited to fonts, and the empty root extra leaves its starting
                // folder to the picker.
                startActivityForResult(mIntent, 114);
            }
        });

        textViewFontsFolder = (TextView) findViewById(R.id.textViewFontsFolder);
        textViewFontsFolder.setText(strCurrectPath);
        findViewById(R.id.buttonSelectFontsFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_FONTS_PATH");
                // 选择字体文件夹
                Intent intentCopyFile = new Intent(mContext, FileMoveActivity.class);
                intentCopyFile.putExtra("fileOperateType", "select");
                intentCopyFile.putExtra("folderPath", strCurrectPath);
                // The current folder is passed so the chooser opens there. Request code 113 brings
                // the new folder back under the FolderPathNew key.
                startActivityForResult(intentCopyFile, 113);
            }
        });

        // 无数据提示
        NoDataTipsWidget nodatatipswidget = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        nodatatipswidget.setText(mContext.getString(R.string.nodata_public));
        nodatatipswidget.setImage(R.drawable.nodata_fonts);
        appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
        // When the adapter is empty, the list view shows the no-data widget in its place.
        appDataShow_ListView.setEmptyView(nodatatipswidget);
        appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
        appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
        // 下拉刷新
        swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(FontsManageActivity.this, R.id.swipeRefreshLayoutList);
        // Disabled at first; the scroll listener below turns it on once the list reports its top
        // row.
        swipeRefreshLayoutList.setEnabled(false);
        swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole folder with the loading dialog. hideDataLoadingProgress
                // stops the spinner when either the success message or the failure message
                // arrives.
                swipeRefreshLayoutList.setRefreshing(true);
                getLocalFileModels(true, "");
            }
        });
        // ListView滑动判断
        appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first row is at the top, so a downward
                // drag in the middle of the list scrolls instead of refreshing. For example,
                // firstVisibleItem 0 enables it and 3 disables it.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayoutList.setEnabled(true);
                } else {
                    swipeRefreshLayoutList.setEnabled(false);
                }
            }
        });
    }

    /**
     * The dialog is built once and reused on later loads. Any failure while showing it is only
     * printed, so loading goes on without the dialog.
     */
    private void showDataLoadingProgress() {
        try {
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
                        .setTitle("")
                        .setCancelable(true)
                        .create();
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            // The swipe spinner is stopped here as well, so one call ends both kinds of loading
            // indicator whichever one started the load.
            swipeRefreshLayoutList.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEditMode() {
        try {
            // Long-press menus are removed while editing, and refresh is blocked, so a reload
            // cannot swap the rows during a selection. Leaving edit mode puts both back.
            if (boolEditMode) {
                appDataShow_ListView.setOnItemLongClickListener(null);
                swipeRefreshLayoutList.setEnabled(false);
            } else {
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                swipeRefreshLayoutList.setEnabled(true);
            }
            // A redraw is needed so HelperHolderView runs again for each visible row and shows or
            // hides the checkboxes.
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sortFileModelsShow() {
        // Guards the first call, when no load has set the list yet. The adapter then gets an empty
        // list instead of null.
        if (m_ListFileModels == null) {
            m_ListFileModels = new ArrayList<FileModel>();
        }
        FileUtils.sortFileModelList(m_ListFileModels, "fileName", true);
        // The adapter's contents are replaced with the sorted list, so adapter position i and
        // m_ListFileModels index i refer to the same file.
        mQuickAdapter.replaceAll(m_ListFileModels);
    }

    /**
     * Scans strCurrectPath off the UI thread and reports back through handlerFragmentChild.
     * Message 100 carries the found list in obj, and message 400 only signals failure so the
     * loading UI can be closed. The searchKey argument is not read in the body.
     */
    private void getLocalFileModels(final boolean showLoading, final String searchKey) {
        try {
            if (showLoading) {
                showDataLoadingProgress();
            }
            AppThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArrayList<FileModel> tempFileModelsList = new ArrayList<FileModel>();
                        // The scan fills tempFileModelsList in place. A new list is built on each
                        // run, so the UI thread gets its own list inside the message.
                        FileUtils.getFileModelListCurrentFont(new File(strCurrectPath), tempFileModelsList);
                        Message msg = handlerFragmentChild.obtainMessage();
                        msg.what = 100;
                        msg.obj = tempFileModelsList;
                        handlerFragmentChild.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = handlerFragmentChild.obtainMessage();
                        msg.what = 400;
                        handlerFragmentChild.sendMessage(msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Failing to start the thread sends the same 400 failure message as a failing scan, so
            // the loading dialog is dismissed in both cases.
            Message msg = handlerFragmentChild.obtainMessage();
            msg.what = 400;
            handlerFragmentChild.sendMessage(msg);
        }
    }

    /**
     * Must run after initViews, because it attaches the adapter to the list view found there.
     */
    private void setDataAdapter() {
        mQuickAdapter = getQuickAdapter();
        appDataShow_ListView.setAdapter(mQuickAdapter);
        swipeRefreshLayoutList.setVisibility(View.VISIBLE);
    }

    private QuickAdapter<FileModel> getQuickAdapter() {
        // Built before any load, when m_ListFileModels may still be null. Later loads reach it
        // through replaceAll in sortFileModelsShow.
        return new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_fonts, m_ListFileModels) {
            @Override
            protected void convert(BaseAdapterHelper helper, FileModel item) {
                HelperHolderView(helper, item);
            }
        };
    }

    /**
     * Binds one row. The checkbox shows only in edit mode, and folders hide the size field. The
     * row's path and position are stored as view tags for the click handlers.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel folder) {
        try {
            if (boolEditMode) {
                helper.setVisible(R.id.checkBoxFileSelect, true);
            } else {
                helper.setVisible(R.id.checkBoxFileSelect, false);
            }
            if (folder != null) {
                helper.setText(R.id.textViewFileName, folder.getFileName());
                helper.setText(R.id.textViewFileDate, folder.getFileDateShow());
                helper.setText(R.id.textViewFileSize, folder.getFileSizeShow());
                helper.setImageResource(R.id.imageViewFileIcon, FileUtils.getFileIcon(folder.isDir(), folder.getFilePath()));
                if (folder.isDir()) {
                    helper.setVisible(R.id.textViewFileSize, false);
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                }

                helper.setTag(R.id.checkBoxFileSelect, folder.getFilePath());

                // The position stored here is read back by ListItemClickListener to know which
                // entry its delete button belongs to. It matches m_ListFileModels only while both
                // lists share the same order.
                helper.setTag(R.id.imageViewFileDelete, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileDelete, ListItemClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            showDialogOperatioMenus(position);
            return true;
        }
    };

    /**
     * Holds the menu shown by the latest long-press. The menu listener maps the tapped position
     * into it, so each new dialog needs its own array stored here first.
     */
    private int[] intOperationMenus = null;

    private void showDialogOperatioMenus(final int index) {
        // Favourite and non-favourite files get different menu sets. Each entry is a string
        // resource id, and the switch below tests those ids directly.
        if (ApplicationStone.getInstance().checkFavoriteFile(m_ListFileModels.get(index).getFilePath())) {
            intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
        } else {
            intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
        }
        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position is turned into a string resource id, so the actions stay
                // correct whatever order the chosen menu array uses. Ids not in the switch fall
                // through to the dismiss call.
                switch (intOperationMenus[position]) {
                    case R.string.cancel: {
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                    }
                    case R.string.upload: {
                        uploadFile(m_ListFileModels.get(index));
                        break;
                    }
                    case R.string.share: {
                        shareFile(m_ListFileModels.get(index));
                        break;
                    }
                    case R.string.rename: {
                        renameFile(index);
                        break;
                    }
                    case R.string.copy: {
                        moveOrcopyFile(m_ListFileModels.get(index), "copy");
                        break;
                    }
                    case R.string.move: {
                        moveOrcopyFile(m_ListFileModels.get(index), "move");
                        break;
                    }
                    case R.string.detail: {
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailFile(m_ListFileModels.get(index));
                        break;
                    }
                    case R.string.delete: {
                        deleteFile(index);
                        break;
                    }
                }
                // Closes the menu after any choice. Dialogs opened by the chosen action, such as
                // rename or delete confirmation, are separate and stay open.
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();
    }

    /**
     * Hands the file path to the system share flow through ShareUtils, with the share_dwg string
     * as the dialog text.
     */
    private void shareFile(FileModel fileModel) {
        String dialogContent = mContext.getResources().getString(R.string.share_dwg);
        ShareUtils shareUtils = new ShareUtils(mContext);
        shareUtils.shareToSystem(FontsManageActivity.this, fileModel.getFilePath(), dialogContent);
    }

    /**
     * Uses the same system share flow and text as shareFile for the one file.
     */
    private void uploadFile(FileModel fileModel) {
        String dialogContent = mContext.getResources().getString(R.string.share_dwg);
        ShareUtils shareUtils = new ShareUtils(mContext);
        shareUtils.shareToSystem(FontsManageActivity.this, fileModel.getFilePath(), dialogContent);
    }

    // 重命名
    private void renameFile(final int index) {
        // The model is fetched once when the dialog opens, and the OK handler edits this same
        // object. The index must still point to it when the user confirms.
        final FileModel fileModel = m_ListFileModels.get(index);
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit dialogHint = builder
                    .setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                                    String fileNameNew = builder.getEditText().getText().toString().trim();
                                    // An empty or whitespace-only name keeps the dialog open with
                                    // a toast, because returning before dismiss leaves it on
                                    // screen.
                                    if (TextUtils.isEmpty(fileNameNew)) {
                                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                        return;
                                    }
                                    String filePathOfParent = FileUtils.getFilePathOfParent(fileModel.getFilePath());
                                    // 判断文件是否存在
                                    if (FileUtils.isFileExist(filePathOfParent + File.separator + fileNameNew)) {
                                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                                        return;
                                    }
                                    String oldFilePath = fileModel.getFilePath();
                                    // The model takes the path returned by FileUtils.renameFile,
                                    // not one built here, so it matches what that helper produced.
                                    String newFilePath = FileUtils.renameFile(oldFilePath, fileNameNew);
                                    fileModel.setFilePath(newFilePath);
                                    fileModel.setFileName(fileNameNew);// 重命名

                                    // Both the backing list and the adapter are updated at the
                                    // same index so the two stay in line. The list is not
                                    // re-sorted after a rename.
                                    m_ListFileModels.set(index, fileModel);
                                    mQuickAdapter.set(index, fileModel);

                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();// 创建

            // The field is pre-filled with the current name and the cursor is placed at its end,
            // so the user can edit it in place.
            builder.getEditText().setText(fileModel.getFileName());
            ViewUtils.setEditTextCursorToLast(builder.getEditText());

            dialogHint.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file at the given index only after confirmation. The entry is removed from
     * m_ListFileModels and from the adapter at the same position so later indices stay in line.
     */
    private void deleteFile(final int index) {
        try {
            new CustomDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The file on disk is deleted before the entry is taken out of
                                    // the list, so the path is read while the entry is still
                                    // there.
                                    FileUtils.deleteFile(m_ListFileModels.get(index).getFilePath());
                                    m_ListFileModels.remove(index);
                                    mQuickAdapter.remove(index);
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 移动文件 或者 复制文件
    private void moveOrcopyFile(final FileModel fileModel, String operateType) {
        // A single file is wrapped in an array so the move screen gets the same filePathArray
        // extra that the multi-file version sends.
        ArrayList<String> filePathArray = new ArrayList<String>();
        filePathArray.add(fileModel.getFilePath());
        Intent intentCopyFile = new Intent(mContext, FileMoveActivity.class);
        intentCopyFile.putExtra("fileOperateType", operateType);
        intentCopyFile.putExtra("filePathArray", filePathArray.toArray(new String[filePathArray.size()]));
        intentCopyFile.putExtra("folderPath", "");
        // Request code 112 makes onActivityResult reload the folder after the copy or move
        // finishes.
        startActivityForResult(intentCopyFile, 112);
    }

    // 文件详细信息
    private void detailFile(final FileModel fileModel) {
        Intent intentFileDetail = new Intent(mContext, FileDetailActivity.class);
        // The local source key tells the detail screen to treat the path as a file on the device.
        intentFileDetail.putExtra("extra_file_from_key", "local");
        intentFileDetail.putExtra("extra_file_detail_path", fileModel.getFilePath());
        startActivity(intentFileDetail);
    }

    /**
     * Gathers every path in m_ListFileModelSelected into one array for the upload screen. No
     * result is awaited, so the list is not reloaded afterwards.
     */
    private void uploadFileMore() {
        try {
            List<String> filePathArray = new ArrayList<String>();
            for (FileModel fileModel : m_ListFileModelSelected) {
                filePathArray.add(fileModel.getFilePath());
            }
            // 上传文件
            Intent intentCopyFile = new Intent(mContext, FileUploadActivity.class);
            intentCopyFile.putExtra("fileOperateType", "upload");
            intentCopyFile.putExtra("filePathArray", filePathArray.toArray(new String[filePathArray.size()]));
            startActivity(intentCopyFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multi-file form of moveOrcopyFile. It sends every selected path and uses the same request
     * code 112, so a successful return reloads the list.
     */
    private void moveOrcopyFileMore(String operateType) {
        try {
            List<String> filePathArray = new ArrayList<String>();
            for (FileModel fileModel : m_ListFileModelSelected) {
                filePathArray.add(fileModel.getFilePath());
            }
            // 移动文件 或者 复制文件
            Intent intentCopyFile = new Intent(mContext, FileMoveActivity.class);
            intentCopyFile.putExtra("fileOperateType", operateType);
            intentCopyFile.putExtra("filePathArray", filePathArray.toArray(new String[filePathArray.size()]));
            intentCopyFile.putExtra("folderPath", "");
            startActivityForResult(intentCopyFile, 112);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteFileMore() {
        try {
            new CustomDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                                    String filePath;
                                    // Deletes each selected entry from disk if it still exists,
                                    // using a file or folder delete to match its type, then
                                    // removes all matching rows from the list. A path missing from
                                    // disk is still taken off the list.
                                    for (FileModel fileModel : m_ListFileModelSelected) {
                                        filePath = fileModel.getFilePath();
                                        if (FileUtils.isFileExist(filePath)) {
                                            if (fileModel.isFile()) {
                                                FileUtils.deleteFile(filePath);
                                            } else {
                                                FileUtils.deleteDir(filePath);
                                            }
                                        }
                                        // Walks backwards so a removal does not shift entries not
                                        // yet checked, and compares paths ignoring case. For
                                        // example, with rows [A, b, B] and path B, i=2 and i=1
                                        // both match and are removed, leaving [A].
                                        for (int i = m_ListFileModels.size() - 1; i >= 0; i--) {
                                            if (filePath.equalsIgnoreCase(m_ListFileModels.get(i).getFilePath())) {
                                                m_ListFileModels.remove(i);
                                            }
                                        }
                                    }

                                    // The adapter is refilled once after all deletions rather than
                                    // per row, because indices change as rows are removed.
                                    mQuickAdapter.replaceAll(m_ListFileModels);
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created as a field while the activity is built, so it is bound to the UI thread's looper.
     * Messages from the worker thread are therefore handled where views may be changed.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {// 切换到编辑模式 或 退出编辑模式
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                }
                case 100: {
                    try {
                        hideDataLoadingProgress();
                        List<FileModel> tempList = new ArrayList<FileModel>();
                        if (msg.obj != null) {
                            // obj is cast to the list the worker thread put there. A missing obj
                            // leaves the empty list made above.
                            tempList = (List<FileModel>) msg.obj;
                        }
                        if (tempList == null) {
                            tempList = new ArrayList<FileModel>();
                        }
                        // 只保留文件，去掉文件夹
                        for (int i = tempList.size() - 1; i >= 0; i--) {
                            if (tempList.get(i).isDir()) {
                                tempList.remove(i);
                            }
                        }
                        m_ListFileModelsFilterAll.clear();
                        m_ListFileModelsFilterAll.addAll(tempList);

                        // The filtered list becomes the working list itself, not a copy, and is
                        // then sorted and handed to the adapter.
                        m_ListFileModels = tempList;

                        sortFileModelsShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Failure only ends the loading indicators, so the rows from the last successful
                // load stay on screen.
                case 400: {
                    try {
                        hideDataLoadingProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Only the row delete icon is handled. Its tag holds the row position set in HelperHolderView,
     * and that position is turned back into an int to pick the entry for deleteFile.
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imageViewFileDelete: {
                    int index = Integer.valueOf(view.getTag().toString());
                    deleteFile(index);
                    break;
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled or failed picker changes nothing, and data is
        // only read once a result has been confirmed.
        if (resultCode != -1)
            return;

        switch (requestCode) {
            case 112:
                getLocalFileModels(true, "");// 获取本地文件数据
                break;
            case 113:// 选择字体文件夹
                // The new folder becomes the current path, is shown in the header text and is
                // saved as the application's fonts path, so later sessions and the loader use it.
                strCurrectPath = data.getExtras().getString("FolderPathNew");
                textViewFontsFolder.setText(strCurrectPath);
                ApplicationStone.getInstance().setAppFontsPath(strCurrectPath);
                getLocalFileModels(true, "");// 获取本地文件数据
                break;
            case 114:// 添加字体文件
                // Each chosen path that still exists is copied into the current font folder. If
                // the array is absent, the method shows no toast and does not reload.
                String[] filePathArray = data.getStringArrayExtra("filePathArray");
                if (filePathArray != null) {
                    for (String filePath : filePathArray) {
                        if (FileUtils.isFileExist(filePath)) {
                            FileUtils.copyFileTo(filePath, strCurrectPath);
                        }
                    }
                    ToastUtils.showToastPublic(getString(R.string.toast_success));
                    getLocalFileModels(true, "");// 获取本地文件数据
                }
                break;
        }
    }

}
