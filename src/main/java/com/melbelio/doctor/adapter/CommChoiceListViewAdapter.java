/*
 * Lists the given string array with one entry per row in the shared choice row layout; item ids
 * are positions, and getItem returns the string.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;

/**
 * 公共选择列表：每行一项文字
 */
public class CommChoiceListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; its length is the row count.
     */
    private String[] lists;

    public CommChoiceListViewAdapter(Context context, String[] lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.length;
    }

    @Override
    public Object getItem(int i) {
        return lists[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused as it is, and only its text is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_choice, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(lists[i]);
        return convertView;
    }
}
