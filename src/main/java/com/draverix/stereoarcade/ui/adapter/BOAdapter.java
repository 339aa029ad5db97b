/*
 * Shows a list through one row layout per item. getView inflates a row only when the list offers
 * no view to reuse, and then always calls getItemDisplayed. A reused row still shows the previous
 * item's values, so getItemDisplayed must set every field of the row.
 */
package com.draverix.stereoarcade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Lists business objects, one row layout each; subclasses fill a row in getItemDisplayed.
 */
public abstract class BOAdapter<T> extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<T> mItems;
    private final int mLayoutId;

    public BOAdapter(Context context, List<T> items, int layoutId) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so a change to it shows in getCount and getView
        // once the list is told to refresh.
        mItems = items;
        mLayoutId = layoutId;
    }

    protected abstract void getItemDisplayed(View view, T item, int position);

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent supplies the layout params, and attachToRoot is false because the list
            // view adds the row itself.
            convertView = mInflater.inflate(mLayoutId, parent, false);
        }
        getItemDisplayed(convertView, mItems.get(position), position);
        return convertView;
    }
}
