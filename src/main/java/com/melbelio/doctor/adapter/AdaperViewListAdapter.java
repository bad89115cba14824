/*
 * Generic list adapter that inflates every row from one layout and stores a binder made by newRow
 * as the row's tag. On each getView it passes the current item, and whether that item is the last
 * one, to the binder through setData. Subclasses supply both hooks, and the adapter itself only
 * holds the list.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 学习中心的列表：每行由一个 AdaperView 绑定，最后一行不显示分割线
 */
public abstract class AdaperViewListAdapter<T, V> extends BaseAdapter {
    protected Context context;
    private List<T> list;
    private final int layout;

    public AdaperViewListAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    /**
     * Replaces the backing list by reference and redraws all rows.
     */
    public void setNotifyDataSetChanged(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** 为新建的一行创建它的 AdaperView */
    protected abstract V newRow(View view);

    /** 把数据交给该行的 AdaperView */
    protected abstract void setData(V row, T item, boolean isBottom);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            // The binder must be tagged before setData runs below, because that call reads it back
            // from the tag; recycled rows then reuse it without new view lookups.
            convertView.setTag(newRow(convertView));
            // Sizes are scaled once, when the row is inflated; recycled rows are already scaled.
            AutoUtils.autoSize(convertView);
        }
        // isBottom is true only for the final index, e.g. position 4 in a 5-item list.
        setData((V) convertView.getTag(), list.get(position), position == list.size() - 1);
        return convertView;
    }
}
