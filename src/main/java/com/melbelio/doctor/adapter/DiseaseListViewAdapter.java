package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Disease;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 病例列表：每行由 DiseaseAdaperView 绑定，最后一行不显示分割线
 */
public class DiseaseListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Disease> list;

    public void setNotifyDataSetChanged(List<Disease> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public DiseaseListViewAdapter(Context context, List<Disease> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_disease_listview_item, parent, false);
            convertView.setTag(new DiseaseAdaperView(context, convertView));
            AutoUtils.autoSize(convertView);
        }
        ((DiseaseAdaperView) convertView.getTag()).setData(list.get(position), position == list.size() - 1);
        return convertView;
    }
}
