/*
 * Shows keyword suggestions as plain text, one Content per row. getItem returns null and getItemId
 * returns 0, so a click handler must read the keyword from its own list by position.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Content;

import java.util.List;

/**
 * 搜索时的关键字提示，每行一个关键字；点击由搜索界面处理
 */
public class SearchKeywordListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Content> list;

    /**
     * Replaces the reference to the caller's list and redraws the suggestions.
     */
    public void setNotifyDataSetChanged(List<Content> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public SearchKeywordListViewAdapter(Context context, List<Content> list) {
        this.context = context;
        this.list = list;
    }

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of adapter_item_keyword is cast to TextView below, so that layout's root
            // must be a TextView.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_keyword, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getContent());
        return convertView;
    }
}
