/*
 * Lists cooperation applications over the shared adapter_item_myhzlist layout with the photo
 * hidden. The first line is the application type, and the second joins the applicant's name and
 * the creation time with four spaces. Rows set no click handling here.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Sqjl;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 合作申请记录：申请类别、申请人和申请时间
 */
public class MyHzsqListAdapter extends BaseAdapter {
    private Context context;
    private List<Sqjl> list;

    public MyHzsqListAdapter(Context context, List<Sqjl> list) {
        this.context = context;
        this.list = list;
    }

    public void setNotifyDataSetChanged(List<Sqjl> list) {
        this.list = list;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_myhzlist, parent, false);
            // Hidden only on inflation; a ListView hands recycled rows back only to this adapter,
            // so they stay hidden.
            convertView.findViewById(R.id.img_photo).setVisibility(View.GONE);
            AutoUtils.autoSize(convertView);
        }
        // getItem returns null, so a list-level handler has to index its own copy of the list to
        // reach a Sqjl.
        Sqjl sqjl = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(sqjl.getTypeName());
        ((TextView) convertView.findViewById(R.id.tv_position)).setText(sqjl.getApplyName() + "    " + sqjl.getCreateTime());
        return convertView;
    }
}
