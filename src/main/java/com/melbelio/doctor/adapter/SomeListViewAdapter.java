package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Some;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 说说列表：每行由 SomeAdaperView 绑定，最后一行不显示分割线
 */
public class SomeListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Some> list;

    public void setNotifyDataSetChanged(List<Some> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public SomeListViewAdapter(Context context, List<Some> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_some_listview_item, parent, false);
            convertView.setTag(new SomeAdaperView(context, convertView));
            AutoUtils.autoSize(convertView);
        }
        ((SomeAdaperView) convertView.getTag()).setData(list.get(position), position == list.size() - 1);
        return convertView;
    }
}
