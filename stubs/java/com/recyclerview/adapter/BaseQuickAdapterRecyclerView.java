package com.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the unserved RecyclerView port of base-adapter-helper (package com.recyclerview.adapter),
 * written from this app's calls: a RecyclerView.Adapter over a list of items, each shown in one item layout
 * and filled by convert(helper, item). Item click, long click and touch are passed to the listeners set on it.
 */
public abstract class BaseQuickAdapterRecyclerView<T> extends RecyclerView.Adapter<BaseAdapterHelperRecyclerView> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnItemTouchEvent {
        boolean onItemTouch(View view, int position, MotionEvent event);
    }

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemTouchEvent mOnItemTouchEvent;

    public BaseQuickAdapterRecyclerView(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = new ArrayList<T>();
    }

    @Override
    public BaseAdapterHelperRecyclerView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        final BaseAdapterHelperRecyclerView helper = new BaseAdapterHelperRecyclerView(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = helper.getAdapterPosition();
                if (mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemLongClickListener.onItemLongClick(v, position);
                }
                return false;
            }
        });
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int position = helper.getAdapterPosition();
                if (mOnItemTouchEvent != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemTouchEvent.onItemTouch(v, position, event);
                }
                return false;
            }
        });
        return helper;
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelperRecyclerView helper, int position) {
        convert(helper, getItem(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected T getItem(int position) {
        return data.get(position);
    }

    /** Adds the items after the current ones and refreshes the list. */
    public void addAll(List<T> elem) {
        data.addAll(elem);
        notifyDataSetChanged();
    }

    /** Replaces all items with the given ones and refreshes the list. */
    public void replaceAll(List<T> elem) {
        data.clear();
        addAll(elem);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemTouchEvent(OnItemTouchEvent listener) {
        mOnItemTouchEvent = listener;
    }

    /** Fills the item view held by helper with the item's values. */
    protected abstract void convert(BaseAdapterHelperRecyclerView helper, T item);
}
