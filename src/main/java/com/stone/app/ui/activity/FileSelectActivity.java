/*
 * Lets the user browse local storage folder by folder, tick files, and hand the chosen paths back
 * to the caller as an activity result. onCreate reads the start folder and a type filter ("dwg",
 * "font", or anything else for all files) from the intent, builds the list and breadcrumb views,
 * then starts the first load. Each load rebuilds the breadcrumb at once, lists the folder on a
 * worker thread, and posts the result to handlerMain, which counts folders and hands the sorted
 * list to the adapter. The selection lives in m_ListFileModelSelected and is matched by path;
 * every change to it redraws the list and recomputes the select-all box and count. A save path
 * copies strOpenFilePath through a native call in an AsyncTask and reports back through the same
 * handler.
 */
package com.stone.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rensabex.JNIInvokeTest;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressView;
import com.stone.tools.FileUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件选择
 */
public class FileSelectActivity extends BaseActivity {

    /**
     * Intent extra naming the folder to open first; when it is missing or empty, the storage root
     * from FileUtils is used instead.
     */
    public static final String EXTRA_FILE_SELECT_ROOT = "extra_file_select_root";
    /**
     * Intent extra holding the type filter; "dwg" and "font" choose the matching FileUtils listing
     * and title, and any other value lists every file.
     */
    public static final String EXTRA_FILE_SELECT_TYPE = "extra_file_select_type";
    protected static final int TOCADRESULTCODEFORCANCEL = 3;
    protected static final int TOLOCALFILESULTCODE = 2;

    private Context mContext = null;
    private CustomDialogProgressLoading mCustomDialogLoading;
    /**
     * Created once in setDataAdapter and refilled by every finished load; formatFileModels stores
     * nothing until it exists.
     */
    private QuickAdapter<FileModel> mQuickAdapter;

    private ListView listViewFolders;
    private SwipeRefreshLayout swipeRefreshLayoutList;
    private CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount;
    /**
     * Rows on screen, in sorted order; item clicks index into it by position, so it must stay the
     * same list the adapter holds.
     */
    private List<FileModel> m_ListFileModels = null;
    /**
     * Files the user has ticked, matched by path rather than by object; select-all never puts
     * folders in it.
     */
    private List<FileModel> m_ListFileModelSelected = new ArrayList<FileModel>();
    /**
     * strFolderPathSelected is the folder on screen and also the parent used for new folders and
     * saved files.
     */
    private String strPageTitle = "", fileOperateType = null, strFolderPathSelected = "";

    private boolean isShowDialog = false;
    /**
     * strOpenFilePath is passed as the source to the native save call and supplies the extension
     * of the new name; strNewSaveFilePath is set by the save dialog before the task starts.
     */
    private String strOpenFilePath = "", strNewSaveFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_select);

        mContext = this;

        // If reading the extras throws, whatever was assigned so far is kept and the page still
        // opens.
        try {
            //获取
            fileOperateType = getIntent().getStringExtra(EXTRA_FILE_SELECT_TYPE);
            strFolderPathSelected = getIntent().getStringExtra(EXTRA_FILE_SELECT_ROOT);
            // An absent type becomes "", so every comparison below falls through to the all-files
            // title and listing.
            if (TextUtils.isEmpty(fileOperateType)) {
                fileOperateType = "";
            }
            if (TextUtils.isEmpty(strFolderPathSelected)) {
                strFolderPathSelected = FileUtils.getStorageRoot();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title follows the filter; "all" and unknown values share the general select-file
        // string.
        if ("all".equals(fileOperateType)) {
            strPageTitle = mContext.getString(R.string.select_file);
        } else if ("dwg".equals(fileOperateType)) {
            strPageTitle = mContext.getString(R.string.select_file_dwg);
        } else if ("font".equals(fileOperateType)) {
            strPageTitle = mContext.getString(R.string.select_file_font);
        } else {
            strPageTitle = mContext.getString(R.string.select_file);
        }

        // Both views must exist before the first load: loadFilePathData fills the breadcrumb
        // adapter from initFilePathView, and the handler uses the list adapter and swipe layout
        // from initControl.
        initControl();
        initFilePathView();

        //初始加载数据
        getLocalFileModels(true, strFolderPathSelected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the start of the page session to the Umeng analytics SDK; onPause reports its
        // end.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back acts like the Cancel button and returns result 0 with no data.
        goBackForResult(false);
    }

    /**
     * 获取本地filemodel
     *
     * @param boolShowDialog 是否显示加载框
     * @param strPath        路径
     */
    private void getLocalFileModels(boolean boolShowDialog, final String strPath) {
        //显示路径，启动一个线程获取路径下的文件
        try {
            boolCancelLoading = false;
            if (boolShowDialog) {
                showDataLoadingProgress();
            }
            // The breadcrumb is rebuilt synchronously, before the listing, so the path bar changes
            // at once while the folder is still being read.
            loadFilePathData(new File(strPath));
            // The listing runs off the main thread; the views are touched only by handlerMain,
            // through message 100 carrying the new ArrayList.
            AppThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    ArrayList<FileModel> objectList = new ArrayList<>();
                    // fileOperateType is read when the worker runs; each branch fills the same
                    // objectList for strPath.
                    if ("dwg".equals(fileOperateType)) {
                        FileUtils.getFileModelListCurrentDwg(new File(strPath), objectList);
                    } else if ("font".equals(fileOperateType)) {
                        FileUtils.getFileModelListCurrentFont(new File(strPath), objectList);
                    } else {
                        FileUtils.getFileModelListCurrent(new File(strPath), objectList);
                    }
                    // A cancel from the loading dialog sets this flag, so the listing is dropped
                    // instead of replacing the list. The flag is cleared again when the next
                    // load starts, whether or not it shows the dialog.
                    if (!boolCancelLoading) {
                        Message handlerMessage = handlerMain.obtainMessage();
                        handlerMessage.what = 100;
                        handlerMessage.obj = objectList;
                        handlerMain.sendMessage(handlerMessage);
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while starting the load land here, such as the breadcrumb update or
            // the thread start; an exception inside run() happens on the worker thread and never
            // reaches this catch. Message 400 only closes the loading indicators.
            if (!boolCancelLoading) {
                e.printStackTrace();
                Message handlerMessage = handlerMain.obtainMessage();
                handlerMessage.what = 400;
                handlerMain.sendMessage(handlerMessage);
            }
        }
    }

    /**
     * 显示文件列表数据
     *
     * @param m_ListFileModels 集合
     */
    private void formatFileModels(List<FileModel> m_ListFileModels) {
        try {
            // The parameter shadows the field; a null listing becomes an empty list, so the
            // adapter receives an empty list instead of keeping the previous folder's rows.
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<FileModel>();
            }

            //重新排序
            FileUtils.sortFileModelList(m_ListFileModels, "fileName", true);

            // The field is swapped only together with replaceAll, which keeps m_ListFileModels and
            // the adapter rows in step; item clicks depend on that to map a position to a model.
            if (mQuickAdapter != null) {
                if (this.m_ListFileModels == null) {
                    this.m_ListFileModels = new ArrayList<FileModel>();
                }
                this.m_ListFileModels = m_ListFileModels;
                mQuickAdapter.replaceAll(this.m_ListFileModels);
                mQuickAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void initControl() {
        try {
            //base对象
            showBaseHeader();
            // strPageTitle must already be set, which is why onCreate chooses it before calling
            // here.
            getHeaderTextViewTitle().setText(strPageTitle);
            hideHeaderButtonLeft(false);
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackForResult(false);
                }
            });
            hideHeaderButtonRight(true);
            getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new folder is offered only where FileUtils allows folder operations on the
                    // current folder; otherwise a read-permission toast is shown.
                    if (FileUtils.getFilePermissionFolderOperation(strFolderPathSelected)) {
                        showDialogFolderNew();
                    } else {
                        ToastUtils.showToastPublic(getString(R.string.file_permission_read));
                    }

                }
            });

            //控制显示
            checkBoxSelectAll = (CheckBox) findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) findViewById(R.id.textViewSelectCount);
            // The box state after the click decides the action: checked selects every file in the
            // current list, unchecked clears the whole selection.
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //全选
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModels);
                    } else {
                        //反选
                        clearFileModelSelected();
                    }
                }
            });

            //文件夹列表
            listViewFolders = (ListView) findViewById(R.id.listViewFolders);
            listViewFolders.setOnItemClickListener(OnItemClickListener);
            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
            // Pull-to-refresh starts disabled; the scroll listener below enables it only while the
            // first row is visible, so swiping down mid-list scrolls instead of refreshing.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutList.setRefreshing(true);
                    // Refresh reloads the same folder without the loading dialog; the swipe
                    // spinner takes its place, and hideDataLoadingProgress stops it when message
                    // 100 or 400 arrives.
                    getLocalFileModels(false, strFolderPathSelected);
                }
            });
            listViewFolders.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: with row 0 on screen, firstVisibleItem is 0 and refresh is enabled;
                    // after scrolling so that row 5 is the top row, it is 5 and refresh is
                    // disabled.
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            //按扭
            findViewById(R.id.buttonSelectFileOK).setOnClickListener(myClickListener);
            findViewById(R.id.buttonSelectFileCancel).setOnClickListener(myClickListener);

            // Runs after listViewFolders and swipeRefreshLayoutList are found, since
            // setDataAdapter uses both.
            setDataAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表点击
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // position indexes m_ListFileModels, which matches the adapter rows because
            // formatFileModels updates both together.
            String strPath = m_ListFileModels.get(position).getFilePath();
            // The disk decides, not the model: any path that is not a regular file right now,
            // including one deleted since the listing, is opened as a folder.
            if (new File(strPath).isFile()) {
                //文件 - 判断选择状态
                if (checkFileModelSelected(m_ListFileModels.get(position))) {
                    removeFileModelSelected(m_ListFileModels.get(position));
                } else {
                    addFileModelSelected(m_ListFileModels.get(position));
                }
            } else {
                //文件夹 - 重新加载
                strFolderPathSelected = strPath;
                // Navigating does not clear the selection, so files ticked in other folders stay
                // in the result; new folders and refresh now use the folder just opened.
                getLocalFileModels(true, strFolderPathSelected);
            }
        }
    };

    /**
     * 添加Model Selected 数据
     *
     * @param m_ListFileModelsTemp
     */
    private void addFileModelSelected(List<FileModel> m_ListFileModelsTemp) {
        // Select-all rebuilds the selection from scratch: it drops everything, including files
        // chosen in other folders, then adds only the non-folder entries. A null list leaves the
        // selection unchanged.
        if (m_ListFileModelsTemp != null) {
            m_ListFileModelSelected.clear();
            for (FileModel mFileModel : m_ListFileModelsTemp) {
                if (!mFileModel.isDir()) {
                    m_ListFileModelSelected.add(mFileModel);
                }
            }
        }
        // Redrawing makes every row run HelperHolderView again, which reads the selection to set
        // its checkbox.
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();

        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * 单个添加
     *
     * @param mFileModel
     */
    private void addFileModelSelected(FileModel mFileModel) {
        // There is no duplicate check here; the item click calls checkFileModelSelected first and
        // only adds when the path is absent.
        m_ListFileModelSelected.add(mFileModel);
        // This compares against the full row count, folders included; refreshFileModelSelected
        // right below sets the box again from the folder-adjusted count, so that call decides the
        // final state.
        if (m_ListFileModels.size() == m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * 删除Model Selected 数据
     *
     * @param mFileModelTmp
     */
    private void removeFileModelSelected(FileModel mFileModelTmp) {
        if (m_ListFileModelSelected != null && mFileModelTmp != null) {
            // Matching uses FileUtils.isCompareFiles on paths, and the break stops at the first
            // match, so at most one entry is removed per call.
            for (int i = (m_ListFileModelSelected.size() - 1); i >= 0; i--) {
                if (FileUtils.isCompareFiles(mFileModelTmp.getFilePath(), m_ListFileModelSelected.get(i).getFilePath())) {
                    m_ListFileModelSelected.remove(i);
                    break;
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * 清空Model Selected 数据
     */
    private void clearFileModelSelected() {
        // Also drops files chosen in other folders, because the selection is not kept per folder.
        if (m_ListFileModelSelected != null) {
            m_ListFileModelSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    //刷新状态

    private int intFolderCount = 0;

    /**
     * The box is ticked when the selection is non-empty and its size equals rows minus folders,
     * with intFolderCount coming from the last message 100. Example: 10 rows with 3 folders need
     * exactly 7 selected entries; an empty selection always unticks the box. Because only sizes
     * are compared, files kept from other folders count too. The label shows the whole selection
     * size in brackets, e.g. "(7)".
     */
    private void refreshFileModelSelected() {
        if (m_ListFileModels == null) {
            m_ListFileModels = new ArrayList<FileModel>();
        }
        if (m_ListFileModelSelected == null) {
            m_ListFileModelSelected = new ArrayList<FileModel>();
        }
        if (m_ListFileModels != null && m_ListFileModelSelected.size() > 0 && (m_ListFileModels.size() - intFolderCount) == m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }
        //显示选中数量
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));
    }

    /**
     * 匹配路径是否存在
     * <p>
     * 为true - 存在;false-不存在
     *
     * @param mFileModelTmp
     * @return
     */
    private boolean checkFileModelSelected(FileModel mFileModelTmp) {
        // Linear scan by path; every row bind calls it, so redraw cost grows with rows times
        // selection size.
        if (m_ListFileModelSelected != null && mFileModelTmp != null) {
            for (FileModel mFileModel : m_ListFileModelSelected) {
                if (FileUtils.isCompareFiles(mFileModelTmp.getFilePath(), mFileModel.getFilePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回页面，返回数组
     *
     * @param boolAddFiles
     */
    private void goBackForResult(boolean boolAddFiles) {
        try {
            // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED.
            if (boolAddFiles) {
                List<String> fileList = new ArrayList<String>();
                for (FileModel mFileModel : m_ListFileModelSelected) {
                    fileList.add(mFileModel.getFilePath());
                }
                Intent resultIntent = new Intent();
                // The caller reads the paths from the "filePathArray" extra as a String array, in
                // the order they were selected.
                resultIntent.putExtra("filePathArray", fileList.toArray(new String[fileList.size()]));
                setResult(-1, resultIntent);
            } else {
                setResult(0, null);
            }
            // If anything above throws, the catch skips this call and the page stays open.
            AppManager.getInstance().finishActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对话框 - New
     */
    private void showDialogFolderNew() {
        try {
            //新建文件夹
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //统计
                            JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                            // The name is trimmed, and an empty result shows a toast and returns
                            // before the dismiss call below.
                            String strFolderNew = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strFolderNew)) {
                                ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
                                return;
                            }

                            //看看是否本地存在此文件
                            String strPathNew = strFolderPathSelected + File.separator + strFolderNew;
                            // An existing file or folder of that name is refused instead of being
                            // reused. On success the folder is reloaded with the dialog, so the
                            // new entry appears in sorted position.
                            if (FileUtils.isFileExist(strPathNew)) {
                                ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
                                return;
                            }

                            //处理新建文件夹
                            if (FileUtils.createDir(strPathNew)) {
                                //成功就直接刷新显示--- 重新加载
                                getLocalFileModels(true, strFolderPathSelected);
                            } else {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
                            }

                            // Reached after both success and failure of createDir, but not after
                            // the two early returns above.
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否取消加载
     */
    private boolean boolCancelLoading = false;

    private void showDataLoadingProgress() {
        try {
            // One dialog instance is created lazily and reused for every later load.
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                // Back presses and outside taps do not close it; its cancel button hides it and
                // raises boolCancelLoading, so the listing still running is dropped.
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDataLoadingProgress();
                        boolCancelLoading = true;
                    }
                });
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
            // The swipe spinner is stopped here too, so one call ends either kind of loading
            // indicator.
            swipeRefreshLayoutList.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对话框 - 保存
     */
    private void showDialogSave() {
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit mCustomDialogEdit = builder.setTitle(mContext.getResources().getString(R.string.save))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String strNewName = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strNewName)) {
                                ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
                                return;
                            }

                            //看看是否本地存在此文件
                            String strPathNew = strFolderPathSelected + File.separator + strNewName + FileUtils.getFileExtensionPoint(strOpenFilePath);
                            // The new name keeps the extension of strOpenFilePath; for example, if
                            // getFileExtensionPoint returns ".dwg", folder "/b" with the typed
                            // name "copy" gives "/b/copy.dwg". The field is set before the
                            // existence check because the task reads the field, not only its
                            // argument.
                            strNewSaveFilePath = strPathNew;
                            if (FileUtils.isFileExist(strPathNew)) {
                                ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
                                return;
                            }

                            //保存文件
                            String strDialogTitle = getResources().getString(R.string.save) + "...";
                            // Runs with boolIsHasData true, so the task shows the horizontal
                            // ProgressDialog.
                            new SaveFileAsyncTask(mContext, strDialogTitle, handlerMain, true).execute(strNewSaveFilePath);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            //判断是否.new.dwg文件
            if (!".new.dwg".equalsIgnoreCase(FileUtils.getFileName(strOpenFilePath))) {
                // Reached only when the source file is not named exactly ".new.dwg"; for that name
                // the box stays empty. Otherwise it gets a hint, is prefilled with the current
                // name without its extension, and the cursor goes to the end.
                builder.getEditText().setHint(ApplicationStone.getInstance().getResources().getString(R.string.toast_fileinput));
                builder.getEditText().setText(FileUtils.getFileNameNoExtension(strOpenFilePath));
                ViewUtils.setEditTextCursorToLast(builder.getEditText());
            }
            mCustomDialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存文件
     */
    private class SaveFileAsyncTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private Handler mainHandler;
        private String strPath;
        private String strTitle;
        /**
         * boolIsHasData chooses the dialog: true gives a 0–100 horizontal ProgressDialog that
         * onProgressUpdate moves, false gives a CustomDialogProgressView with its cancel button
         * hidden and no progress value.
         */
        private boolean boolIsHasData = false;
        private ProgressDialog progressDialog;
        private CustomDialogProgressView progressBarDialog;

        public SaveFileAsyncTask(Context context, String strShowTitle, Handler mainHandler, boolean boolIsHasData) {
            this.context = context;
            this.mainHandler = mainHandler;
            this.strTitle = strShowTitle;
            this.boolIsHasData = boolIsHasData;
        }

        @Override
        protected void onPreExecute() {
            //进度条
            if (boolIsHasData) {
                // An AsyncTask can execute only once, so these null checks only matter on the
                // first call of each instance.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setTitle(strTitle);//设置标题
                    progressDialog.setIcon(R.drawable.public_error);
                    progressDialog.setCancelable(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置风格为水平进度条
                    progressDialog.setProgress(0);//设置进度条的初始进度为0
                    progressDialog.setMax(100);//设置进度最大值
                }
                progressDialog.show();
                progressDialog.setProgress(0);
            } else {
                //启动主对话框
                if (progressBarDialog == null) {
                    progressBarDialog = new CustomDialogProgressView.Builder(mContext).setTitle(strTitle).create();
                    progressBarDialog.getCancelButton().setVisibility(View.GONE);
                }
                progressBarDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            //进度条
            if (boolIsHasData) {
                // Only the ProgressDialog shows a value; the custom view ignores progress updates.
                progressDialog.setProgress(values[0]);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String strResult = "200";
            try {
                //获取参数
                strPath = params[0];
                // strTitle is overwritten with the last path segment after onPreExecute has
                // already used it, so the title on screen does not change.
                strTitle = strPath.substring(strPath.lastIndexOf(File.separator) + 1);
                //判断文件夹是否存在，如果不存在就创建多层文件夹
                FileUtils.isHasDirectory(strPath);
                // The native call's return string becomes the result code; onPostExecute treats
                // only exactly "200" as success.
                strResult = JNIInvokeTest.writeJsonToFile(strOpenFilePath, strNewSaveFilePath);
                // Progress is set once, to 100, after the write returns; the short sleep lets the
                // full bar show before onPostExecute dismisses the dialog.
                publishProgress(100);
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, whether from the native call or the sleep, becomes the failure
                // code "201".
                strResult = "201";
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            if (boolIsHasData) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                //关闭对话框
                if (progressBarDialog != null) {
                    progressBarDialog.dismiss();
                }
            }
            if ("200".equals(strResult)) {
                //保存成功
                mainHandler.sendEmptyMessage(200);
            } else {
                //保存失败
                mainHandler.sendEmptyMessage(201);
            }
        }
    }

    /**
     * 主线程消息Handler
     */
    private Handler handlerMain = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 100 means a listing is ready, 200 and 201 mean the save finished, and 400
            // means a load could not start; any other code is ignored.
            switch (msg.what) {
                case 100: {
                    try {
                        //完成 - 关闭ProgressDialog
                        hideDataLoadingProgress();
                        // Shadows the field; a message without obj yields an empty list, which
                        // clears the view.
                        List<FileModel> m_ListFileModels = new ArrayList<FileModel>();
                        if (msg.obj != null) {
                            m_ListFileModels = (List<FileModel>) msg.obj;
                        }

                        // Counted for this listing only; refreshFileModelSelected subtracts it
                        // from the row count when deciding the select-all state.
                        intFolderCount = 0;
                        for (FileModel mFileModel : m_ListFileModels) {
                            if (mFileModel.isDir()) {
                                intFolderCount++;
                            }
                        }

                        //加载预览图
                        loadLocalThumbnailPic(m_ListFileModels);

                        //处理数据
                        formatFileModels(m_ListFileModels);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 200: {
                    try {
                        //完成 - 关闭ProgressDialog
                        hideLoadingProgressPublicWhite();

                        //显示成功
                        ToastUtils.showToastPublic(getString(R.string.toast_savesuccess));
                        //返回数组数据
                        goBackForResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Failure also ends with goBackForResult(true), so the caller receives result -1
                // and the selected paths in both cases; only the toast differs.
                case 201: {
                    try {
                        //完成 - 关闭ProgressDialog
                        hideLoadingProgressPublicWhite();

                        //显示失败
                        ToastUtils.showToastPublic(getString(R.string.toast_savefailed));
                        //返回数组数据
                        goBackForResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 400: {
                    try {
                        // Only the indicators close; the list keeps the previous folder, while the
                        // breadcrumb may already show the new path.
                        hideDataLoadingProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                default: {
                }
                break;
            }
        }
    };

    /**
     * 按扭监听
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK with nothing selected returns as a cancel, so this button never hands back an
            // empty path array.
            if (v.getId() == R.id.buttonSelectFileOK) {
                //添加文件，返回
                if (m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0) {
                    goBackForResult(true);
                } else {
                    goBackForResult(false);
                }
            } else if (v.getId() == R.id.buttonSelectFileCancel) {
                //取消
                goBackForResult(false);
            }
        }
    };

    /**
     * 设置数据Adapter
     */
    private void setDataAdapter() {
        mQuickAdapter = getQuickAdapter();
        // The swipe layout is made visible only after the adapter is attached.
        listViewFolders.setAdapter(mQuickAdapter);
        //设置可见
        swipeRefreshLayoutList.setVisibility(View.VISIBLE);
    }


    /**
     * BaseAdapterHelper - LocalFileModel
     *
     * @return
     */
    private QuickAdapter<FileModel> getQuickAdapter() {
        // m_ListFileModels is still null here, because this runs from initControl before any load
        // has finished; rows appear when formatFileModels calls replaceAll.
        QuickAdapter<FileModel> mQuickAdapter = new QuickAdapter<FileModel>(mContext,
                R.layout.public_item_list_local, (List<FileModel>) m_ListFileModels) {
            @Override
            protected void convert(final BaseAdapterHelper helper,
                                   FileModel result) {
                //添加数据
                HelperHolderView(helper, result);
            }
        };
        return mQuickAdapter;
    }

    /**
     * BaseAdapterHelper - addFileModel
     *
     * @param helper
     * @param mFileModel
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel mFileModel) {
        try {
            // Rows are recycled, so every visibility and checked state is set on each bind instead
            // of relying on the layout defaults.
            helper.setVisible(R.id.checkBoxFileSelect, true);
            helper.setVisible(R.id.imageViewFileDetail, false);
            if (mFileModel != null) {
                if (checkFileModelSelected(mFileModel)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }
                helper.setText(R.id.textViewFileName, mFileModel.getFileName());
                helper.setText(R.id.textViewFileDate, mFileModel.getFileDateShow());
                helper.setText(R.id.textViewFileSize, mFileModel.getFileSizeShow());

                //取默认图标
                int drawableFile = FileUtils.getFileIcon(mFileModel.isDir(), mFileModel.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, drawableFile);
                // The type icon is set first so the row always has an image; a file that has an
                // icon path then has that image loaded into the same view.
                if (mFileModel.isFile() && !TextUtils.isEmpty(mFileModel.getFileIcon())) {
                    //获取图标或者其他
                    defaultLoadImage2View(mContext, new File(mFileModel.getFileIcon()), helper.getView(R.id.imageViewFileIcon), drawableFile, drawableFile);
                }
                // Folders use INVISIBLE rather than GONE, so the checkbox space is kept and names
                // line up with file rows.
                if (mFileModel.isDir()) {
                    //方块隐藏
                    helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
                    //隐藏大小
                    helper.setVisible(R.id.textViewFileSize, false);
                } else {
                    //方块显示
                    helper.setVisible(R.id.checkBoxFileSelect, true);
                    //显示大小
                    helper.setVisible(R.id.textViewFileSize, true);
                }
                helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////


    private RecyclerView mRecyclerView;
    private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;
    private List<File> listFilePathShow = new ArrayList<File>();

    /**
     * FilePath路径显示
     */
    private void initFilePathView() {
        try {
            // The breadcrumb starts empty; loadFilePathData fills it on every load.
            listFilePathShow = new ArrayList<File>();
            mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            // Horizontal layout lays the path out in a row, root first.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, File item) {
                    //初始化显示
                    if (FileUtils.isStorageRoot(item.getPath())) {
                        // The storage root shows the localized root label instead of its last path
                        // segment.
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.root));
                    } else {
                        helper.setText(R.id.textViewValue, item.getName());
                    }
                }
            };
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //文件夹 - 重新加载
                    String strOpenFolderTemp = listFilePathShow.get(position).getPath();
                    // Tapping a crumb opens that ancestor; positions match because
                    // loadFilePathData passes the same listFilePathShow to replaceAll.
                    strFolderPathSelected = strOpenFolderTemp;
                    getLocalFileModels(true, strFolderPathSelected);
                }
            });
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    // Returning true marks the long press as handled, and no action is taken.
                    return true;
                }
            });
            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);

            //添加显示数据
            mQuickAdapterRecyclerView.addAll(listFilePathShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充要显示的路径
     *
     * @param mFile
     */
    private void loadFilePathData(File mFile) {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<File>();
            }
            // The list is rebuilt on every load: the current folder goes in first and each
            // ancestor is inserted in front of it, which gives root-to-current order.
            listFilePathShow.clear();
            listFilePathShow.add(0, mFile);

            //根目录判断 - 非根目录时向上添加父目录
            if (!FileUtils.isStorageRoot(mFile.getPath())) {
                // Walks upward until the storage root is added or there is no parent; missing
                // folders and any folder named emulated are skipped. Example: if FileUtils treats
                // /storage/emulated/0 as the root, opening /storage/emulated/0/Download/cad gives
                // [/storage/emulated/0, Download, cad].
                while (mFile != null && mFile.getParentFile() != null) {
                    //获取父节点
                    mFile = mFile.getParentFile();
                    //是否存在&&名称是否是emulated： /storage/emulated
                    if (mFile.exists() && !mFile.getName().equalsIgnoreCase("emulated")) {
                        //根目录判断 - 添加数据、跳出循环
                        if (FileUtils.isStorageRoot(mFile.getPath())) {
                            listFilePathShow.add(0, mFile);
                            break;
                        }

                        //添加数据
                        listFilePathShow.add(0, mFile);
                    }
                }
            }

            //显示
            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                // replaceAll swaps in the new crumbs, so later taps use positions from this list.
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
