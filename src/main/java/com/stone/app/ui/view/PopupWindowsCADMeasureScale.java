/*
 * Shows a full-screen popup that lists measurement scales and checks the row whose ratio matches
 * the current scale. It passes row selection, delete requests, the two header buttons and
 * pull-to-refresh to listeners set by the caller. The constructor builds a separate inner
 * PopupWindow, and show and close act only on that window. setDefaultValue runs once the adapter
 * exists and again in refreshData; it appends the current scale to the given list when no row
 * matches. The popup never removes rows itself: the caller changes the data and hands it back
 * through refreshData.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.model.CADMeasureScale;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;

import java.util.List;

public class PopupWindowsCADMeasureScale extends PopupWindow {
    private Context mContext;
    private PopupWindow popupWindow;
    private View parentView;
    private ListView appDataShow_ListView;
    private List<CADMeasureScale> listDataShow;
    /**
     * Starts as a 1:1 scale, but the constructor always replaces it with the scale passed in.
     */
    private CADMeasureScale mCADMeasureScale = new CADMeasureScale(1.0);
    private QuickAdapter<CADMeasureScale> mQuickAdapter;

    private PopupMeasureScaleItemInterface mPopupSelectInterface;
    private PopupMeasureScaleButtonInterface mPopupButtonInterface;

    private SwipeRefreshLayout swipeRefreshLayoutList;

    /**
     * Index of the row matching the current scale, kept by setDefaultValue; the delete handler
     * uses it to refuse removing that row.
     */
    private int selectedIndex = 0;

    // 构造函数
    public PopupWindowsCADMeasureScale(Context context, View parent, List<CADMeasureScale> listDataShow, CADMeasureScale mCADMeasureScale) {
        this.mContext = context;
        this.parentView = parent;
        this.listDataShow = listDataShow;
        this.mCADMeasureScale = mCADMeasureScale;

        View view = View.inflate(this.mContext, R.layout.popup_cad_measure_scale_view, null);

        // The field has no initializer and this is the constructor, so the check always passes and
        // a new window is created.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this.mContext);
        }
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        view.findViewById(R.id.linearLayoutCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Focusable and outside-touchable together with the background drawable set below let a
        // tap outside, or the Back key, dismiss the window.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.anim.fade_in);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The close button reports code 0 and the add button code 1; the caller tells them apart
        // only by this number.
        view.findViewById(R.id.imageButtonScaleClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupButtonInterface != null) {
                    mPopupButtonInterface.onPopupButtonClick(v, 0);
                }
            }
        });
        view.findViewById(R.id.imageButtonScaleAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupButtonInterface != null) {
                    mPopupButtonInterface.onPopupButtonClick(v, 1);
                }
            }
        });

        appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
        appDataShow_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPopupSelectInterface != null) {
                    // The row is read from the current listDataShow field, so after refreshData it
                    // comes from the new list; parentView is passed, not the clicked row view.
                    mPopupSelectInterface.onPopupSelectItem(parentView, PopupWindowsCADMeasureScale.this.listDataShow.get(position));
                }
            }
        });
        // 下拉刷新监听器
        swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
        // 禁用
        swipeRefreshLayoutList.setEnabled(false);
        swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started here is stopped only when the caller answers onRefreshData
                // with refreshData.
                swipeRefreshLayoutList.setRefreshing(true);
                if (mPopupSelectInterface != null) {
                    mPopupSelectInterface.onRefreshData();
                }
            }
        });
        // 列表下拉刷新配置
        appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is on only while row 0 is at least partly visible, so a pull in
                // the middle of the list scrolls rather than refreshes.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayoutList.setEnabled(true);
                } else {
                    swipeRefreshLayoutList.setEnabled(false);
                }
            }
        });
        mQuickAdapter = new QuickAdapter<CADMeasureScale>(mContext, R.layout.popup_cad_measure_scale_view_item, listDataShow) {
            @Override
            protected void convert(BaseAdapterHelper mHelper, CADMeasureScale item) {
                // Rows without a name show the numerator and denominator rounded to whole numbers,
                // e.g. 1.0 and 100.0 give "1:100".
                if (TextUtils.isEmpty(item.getName())) {
                    mHelper.setText(R.id.textViewValue, String.format("%.0f:%.0f", item.getScaleFZ(), item.getScaleFM()));
                } else {
                    mHelper.setText(R.id.textViewValue, item.getName());
                }
                mHelper.setVisible(R.id.imageViewSelect, true);
                // The check icon follows the ListView's checked state, which setDefaultValue sets.
                if (appDataShow_ListView.isItemChecked(mHelper.getPosition())) {
                    mHelper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_yes);
                } else {
                    mHelper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_no);
                }
                // Rows are recycled, so the position tag is set again on each bind and the click
                // handler reads the row index from it.
                mHelper.getView(R.id.imageViewDelete).setTag(mHelper.getPosition());
                mHelper.getView(R.id.imageViewDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt(v.getTag().toString());
                        // Deletion is refused for the selected row and for any 1:1 row even if not
                        // selected, e.g. FZ 1 and FM 1; a tip is shown instead.
                        double scaleFZ = PopupWindowsCADMeasureScale.this.listDataShow.get(index).getScaleFZ();
                        double scaleFM = PopupWindowsCADMeasureScale.this.listDataShow.get(index).getScaleFM();
                        // 选中状态不允许删除
                        if (index == selectedIndex || (scaleFZ == scaleFM && scaleFM == 1)) {
                            ToastUtils.showToastPublic(mContext.getResources().getString(R.string.cad_cmd_measure_scale_delete_tip));
                            return;
                        }
                        if (mPopupSelectInterface != null) {
                            // Only the index is reported; the row stays until the caller sends a
                            // new list.
                            mPopupSelectInterface.onPopupDeleteItem(parentView, index);
                        }
                    }
                });
            }
        };
        appDataShow_ListView.setAdapter(mQuickAdapter);
        setDefaultValue();
    }

    public void setPopupSelect(PopupMeasureScaleItemInterface popupSelect) {
        this.mPopupSelectInterface = popupSelect;
    }

    public void setPopupButtonClick(PopupMeasureScaleButtonInterface popupButtonClick) {
        this.mPopupButtonInterface = popupButtonClick;
    }

    /**
     * 设置默认值
     */
    private void setDefaultValue() {
        // 如果列表中有当前的比例，设置为选中状态；如果没有，添加，并设置为选中状态
        selectedIndex = -1;
        int size = listDataShow.size();
        // Compares ratios rather than the two numbers, so 1:50 and 2:100 both give 0.02. This is
        // double division, so an FM of 0 yields Infinity or NaN instead of throwing.
        double orderScale = mCADMeasureScale.getScaleFZ() / mCADMeasureScale.getScaleFM();
        for (int i = 0; i < size; i++) {
            double value = listDataShow.get(i).getScaleFZ() / listDataShow.get(i).getScaleFM();
            // The first match wins, so among duplicate ratios the earliest row is selected.
            if (CADMeasureScale.compareScaleValue(orderScale, value)) {
                selectedIndex = i;
                break;
            }
        }
        // With no match the current scale is appended to the caller's list and selected; e.g. with
        // 3 rows it lands at index 3.
        if (selectedIndex == -1) {
            listDataShow.add(mCADMeasureScale);
            selectedIndex = listDataShow.size() - 1;
            mQuickAdapter.replaceAll(listDataShow);
        }
        // This checked state decides which row convert draws with the "yes" icon.
        appDataShow_ListView.setItemChecked(selectedIndex, true);
    }

    /**
     * 刷新列表
     */
    public void refreshData(List<CADMeasureScale> listDataShow) {
        // The field now points at the new list, so later clicks and deletes index into it.
        this.listDataShow = listDataShow;

        mQuickAdapter.replaceAll(this.listDataShow);
        setDefaultValue();
        // Ends the refresh animation started in onRefresh.
        swipeRefreshLayoutList.setRefreshing(false);
    }

    public void show() {
        // The check keeps a window that is already open from being shown again; it is centred over
        // parentView.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }
    }

    public void close() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Callbacks receive parentView and the chosen scale, the index of the row to delete, or a
     * pull-to-refresh request.
     */
    public interface PopupMeasureScaleItemInterface {
        public void onPopupSelectItem(View view, CADMeasureScale mCADMeasureScale);

        public void onPopupDeleteItem(View view, int position);

        public void onRefreshData();
    }

    public interface PopupMeasureScaleButtonInterface {
        /**
         * positon is 0 for the close button and 1 for the add button.
         */
        public void onPopupButtonClick(View view, int positon);
    }
}
