/*
 * Shows a popup list of strings with one row pre-checked. When a row is picked, the window closes
 * and the chosen string goes to a listener. The two constructors differ only in the centred flag.
 * In centred mode the window is 80% as wide as the screen's shorter side and appears in the middle
 * of the parent. Otherwise it is full width and drops down below the parent through show3. The
 * preselected string is matched ignoring case, and the first row is checked when nothing matches.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.tools.DeviceUtils;

import java.util.List;

public class PopupWindowsFileFilter extends PopupWindow {
    private Context mContext;
    private PopupWindow popupWindow;
    private ListView listViewClassList;
    private View parentView;
    private List<String> listDataShow;
    private String strSelected = "";
    private QuickAdapter<String> mQuickAdapter;
    private PopupSelectInterface mPopupSelectInterface;

    /**
     * Stays 0 when no entry matches, which makes the first row the default check.
     */
    private int selectedIndex = 0;

    /**
     * Chooses both the width in initView and the placement in show.
     */
    private boolean boolShowInCenter = false;

    // 构造函数
    public PopupWindowsFileFilter(Context context, View parent, List<String> listDataShow, String strSelected) {
        this.mContext = context;
        this.parentView = parent;
        // 初始化
        initView(listDataShow, strSelected);
    }

    public PopupWindowsFileFilter(Context context, View parent, List<String> listDataShow, String strSelected, boolean boolShowInCenter) {
        this.mContext = context;
        this.parentView = parent;
        this.boolShowInCenter = boolShowInCenter;
        // 初始化
        initView(listDataShow, strSelected);
    }

    public void setPopupSelect(PopupSelectInterface popupSelect) {
        this.mPopupSelectInterface = popupSelect;
    }

    /**
     * 初始化界面
     */
    private void initView(List<String> listDataShow, String strSelected) {
        this.listDataShow = listDataShow;
        this.strSelected = strSelected;
        // 初始化
        int size = this.listDataShow.size();
        // Only the first entry equal to strSelected, ignoring case, is used; a null strSelected
        // matches nothing, since equalsIgnoreCase returns false for null.
        for (int i = 0; i < size; i++) {
            if (this.listDataShow.get(i).equalsIgnoreCase(strSelected)) {
                this.selectedIndex = i;
                break;
            }
        }
        View view = View.inflate(this.mContext, R.layout.popup_file_filter, null);

        // Still null on the single call from a constructor, so a new window is always built.
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(this.mContext);
        }
        this.popupWindow.setOnDismissListener(new OnDismissListener() {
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

        this.popupWindow.setContentView(view);
        if (boolShowInCenter) {
            // E.g. a shorter screen side of 1080 px gives a width of 864 px.
            this.popupWindow.setWidth((int) (DeviceUtils.getScreenSizeMin(mContext) * 0.8));
        } else {
            this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        this.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(android.R.anim.fade_in);
        this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体的背景
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());

        listViewClassList = (ListView) view.findViewById(R.id.listViewDataShow);
        listViewClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 隐藏弹出窗口
                popupWindow.dismiss();
                // The window closes before the listener runs, and the listener gets parentView
                // together with the chosen string.
                if (mPopupSelectInterface != null) {
                    mPopupSelectInterface.onPopupSelectItem(parentView, listDataShow.get(position));
                }
            }
        });
        mQuickAdapter = new QuickAdapter<String>(mContext, R.layout.public_file_filter_item, listDataShow) {
            @Override
            protected void convert(BaseAdapterHelper mHelper, String item) {
                mHelper.setText(R.id.textViewValue, item);
                mHelper.setVisible(R.id.imageViewSelect, true);
                // The icon follows the ListView's checked state, which is set once at the end of
                // initView.
                if (listViewClassList.isItemChecked(mHelper.getPosition())) {
                    mHelper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_yes);
                } else {
                    mHelper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_no);
                }
            }
        };
        listViewClassList.setAdapter(mQuickAdapter);
        // 默认选中
        listViewClassList.setItemChecked(selectedIndex, true);
    }

    public void show() {
        if (!popupWindow.isShowing()) {
            // Opening is skipped if the window is already visible.
            if (this.boolShowInCenter) {
                popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            } else {
                show3(parentView);
            }
        }
    }

    public void show1(View view) {
        // Above API 23, the window's top-left corner is placed at x 0 and at the parent's top edge
        // on screen; older versions drop it below the parent.
        if (Build.VERSION.SDK_INT > 23) {
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);
            // 父视图在屏幕上的纵坐标
            int statusBar = location[1];
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, statusBar);
        } else {
            popupWindow.showAsDropDown(parentView);
        }
    }

    public void show2(View view) {
        // From API 24 the height is cut to the space below the anchor, e.g. a screen 1920 px tall
        // with the anchor bottom at 300 gives 1620. The window then drops down.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            view.getGlobalVisibleRect(visibleFrame);
            int height = view.getResources().getDisplayMetrics().heightPixels;
            popupWindow.setHeight(height - visibleFrame.bottom);
        }
        popupWindow.showAsDropDown(view);
    }

    public void show3(View view) {
        show3(popupWindow, view, 0, 0);
    }

    /**
     * Same height cut as show2 but for any window and with offsets; below API 24 the window keeps
     * whatever height was set before, MATCH_PARENT for this class's own window.
     */
    public void show3(PopupWindow pop, View view, int x, int y) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            view.getGlobalVisibleRect(visibleFrame);
            int height = view.getResources().getDisplayMetrics().heightPixels;
            pop.setHeight(height - visibleFrame.bottom);
            pop.showAsDropDown(view, x, y);
        } else {
            pop.showAsDropDown(view, x, y);
        }
    }

    public interface PopupSelectInterface {
        /**
         * Receives parentView and the picked string.
         */
        public void onPopupSelectItem(View view, String strValue);
    }
}
