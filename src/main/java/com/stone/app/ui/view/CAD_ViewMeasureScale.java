/*
 * A panel that lists measurement records, with close, clear and share buttons, inflated into this
 * LinearLayout. Every user action goes to an optional CAD_ViewMeasureScaleIO listener. Buttons
 * report flags 0, 1 and 2, row edit and delete report the row position, and a row tap reports the
 * record itself. The owner fills the list with show or refreshData, which replace the adapter
 * contents, and hides the panel with close. A static reference to the hosting CADFilesActivity is
 * set on inflate and on attach, and cleared on detach.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.model.CADMeasureRecord;
import com.stone.app.ui.activity.CADFilesActivity;

import java.util.List;

/**
 * 测量记录
 */
public class CAD_ViewMeasureScale extends LinearLayout implements View.OnClickListener {

    /**
     * This static field holds the last inflating activity while its view is attached to a window.
     */
    public static CADFilesActivity m_CADFilesActivity;
    private ListView listViewClassList;
    /**
     * Null until show or refreshData supplies a list; row taps read from it by position.
     */
    private List<CADMeasureRecord> listDataShow;
    private QuickAdapter<CADMeasureRecord> mQuickAdapter;
    /**
     * Optional listener; each callback checks it for null, so events are dropped while it is
     * unset.
     */
    private CAD_ViewMeasureScaleIO mCAD_ViewMeasureRecordIO;

    public void setCAD_ViewMeasureScaleIO(CAD_ViewMeasureScaleIO mCAD_ViewMeasureRecordIO) {
        this.mCAD_ViewMeasureRecordIO = mCAD_ViewMeasureRecordIO;
    }

    public CAD_ViewMeasureScale(Context context) {
        super(context);
        init(context, null);
    }

    public CAD_ViewMeasureScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // In the editor nothing is inflated and mQuickAdapter stays null, so refreshData and show
        // would throw.
        if (isInEditMode()) {
            return;
        }
        // With attachToRoot true, inflate returns this layout itself, so view and this are the
        // same object.
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_cad_measure_record_view, this, true);
        // The context must be a CADFilesActivity, otherwise this cast throws ClassCastException.
        m_CADFilesActivity = (CADFilesActivity) context;
        view.findViewById(R.id.imageButtonRecordClose).setOnClickListener(this);
        view.findViewById(R.id.imageButtonRecordClear).setOnClickListener(this);
        view.findViewById(R.id.imageButtonRecordShare).setOnClickListener(this);
        ((NoDataTipsWidget) view.findViewById(R.id.nodata_tipsview)).setText(context.getString(R.string.nodata_public));
        ((NoDataTipsWidget) view.findViewById(R.id.nodata_tipsview)).setImage(R.drawable.nodata_default);
        //设置“没有内容”时显示的View
        listViewClassList = (ListView) view.findViewById(R.id.listViewDataShow);
        // The tips widget shows whenever the adapter has no rows.
        listViewClassList.setEmptyView(view.findViewById(R.id.nodata_tipsview));
        //单击事件
        listViewClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCAD_ViewMeasureRecordIO != null) {
                    mCAD_ViewMeasureRecordIO.onListViewItemSelect(listDataShow.get(position));
                }
            }
        });
        // listDataShow is still null when the adapter is built; its rows arrive later through
        // replaceAll in show or refreshData.
        listViewClassList.setAdapter(mQuickAdapter = new QuickAdapter<CADMeasureRecord>(context, R.layout.popup_cad_measure_record_view_item, listDataShow) {
            @Override
            protected void convert(final BaseAdapterHelper helper, CADMeasureRecord item) {
                helper.setText(R.id.textViewRecordName, item.getName());
                helper.setText(R.id.textViewRecordContent, item.getResultSimple());
                // Rows are recycled, so both listeners are set again on every bind and capture the
                // position of the record currently shown in that row.
                final int pos = helper.getPosition();
                //修改指定字段
                helper.getView(R.id.textViewRecordName).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCAD_ViewMeasureRecordIO != null) {
                            mCAD_ViewMeasureRecordIO.onListViewItemEdit(pos);
                        }
                    }
                });
                //删除记录
                helper.getView(R.id.imageViewDelete).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCAD_ViewMeasureRecordIO != null) {
                            mCAD_ViewMeasureRecordIO.onListViewItemDelete(pos);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Button flags passed to onViewClick: close 0, clear 1, share 2.
        switch (v.getId()) {
            case R.id.imageButtonRecordClose: {
                if (mCAD_ViewMeasureRecordIO != null) {
                    mCAD_ViewMeasureRecordIO.onViewClick(v, 0);
                }
            }
            break;
            case R.id.imageButtonRecordClear: {
                if (mCAD_ViewMeasureRecordIO != null) {
                    mCAD_ViewMeasureRecordIO.onViewClick(v, 1);
                }
            }
            break;
            case R.id.imageButtonRecordShare: {
                if (mCAD_ViewMeasureRecordIO != null) {
                    mCAD_ViewMeasureRecordIO.onViewClick(v, 2);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Replaces the rows without changing visibility; show does the same and then makes the panel
     * visible.
     */
    public void refreshData(List<CADMeasureRecord> listDataShow) {
        this.listDataShow = listDataShow;
        mQuickAdapter.replaceAll(this.listDataShow);
    }

    public void show(List<CADMeasureRecord> listDataShow) {
        this.listDataShow = listDataShow;
        mQuickAdapter.replaceAll(this.listDataShow);
        setVisibility(View.VISIBLE);
    }

    public void close() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // listViewClassList is non-null only when init inflated the layout, so layout editor
        // previews never cast their context.
        if (listViewClassList != null) {
            m_CADFilesActivity = (CADFilesActivity) getContext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared only if the static field still points at this view's context, so a view of a
        // later activity that has since taken the field keeps it.
        if (m_CADFilesActivity == getContext()) {
            m_CADFilesActivity = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Callbacks the owner implements; the positions it receives are adapter positions captured at
     * bind time.
     */
    public interface CAD_ViewMeasureScaleIO {
        /**
         * 列表事件
         */
        void onListViewItemSelect(CADMeasureRecord mCADMeasureRecord);

        /**
         * 列表编辑事件
         */
        void onListViewItemEdit(int position);

        /**
         * 列表删除事件
         */
        void onListViewItemDelete(int position);

        /**
         * 按钮事件:返回 清除 共享
         */
        void onViewClick(View v, int flag);
    }
}
