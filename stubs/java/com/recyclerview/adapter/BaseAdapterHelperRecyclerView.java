package com.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the unserved RecyclerView port of base-adapter-helper (package com.recyclerview.adapter),
 * written from this app's calls: the view holder handed to QuickAdapterRecyclerView.convert().
 * The callers use setText(viewId, String) and the inherited getPosition().
 */
public class BaseAdapterHelperRecyclerView extends RecyclerView.ViewHolder {

    // child views already looked up, by id
    private final SparseArray<View> views = new SparseArray<View>();

    public BaseAdapterHelperRecyclerView(View itemView) {
        super(itemView);
    }

    /** Sets the text of the TextView with the given id inside the item. */
    public BaseAdapterHelperRecyclerView setText(int viewId, String value) {
        TextView view = retrieveView(viewId);
        view.setText(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V retrieveView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
