package com.recyclerview.adapter;

import android.content.Context;

/**
 * Stand-in for the unserved RecyclerView port of base-adapter-helper (package com.recyclerview.adapter),
 * written from this app's calls: the adapter the app subclasses with convert(helper, item), made from a
 * context and one item layout; the list work is in BaseQuickAdapterRecyclerView.
 */
public abstract class QuickAdapterRecyclerView<T> extends BaseQuickAdapterRecyclerView<T> {

    public QuickAdapterRecyclerView(Context context, int layoutResId) {
        super(context, layoutResId);
    }
}
