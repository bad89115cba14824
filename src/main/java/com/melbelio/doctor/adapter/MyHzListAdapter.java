/*
 * Lists a doctor's patients by name and mobile number over the shared adapter_item_myhzlist
 * layout, always with the default photo. A tap opens MyCasesActivity and passes the mobile number
 * as the patient's user id.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.MyCasesActivity;
import com.melbelio.doctor.bean.HuanZhe;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 我的患者：姓名和手机号，点击按手机号打开患者病例
 */
public class MyHzListAdapter extends BaseAdapter {
    private Context context;
    private List<HuanZhe> list;

    public MyHzListAdapter(Context context, List<HuanZhe> list) {
        this.context = context;
        this.list = list;
    }

    public void setNotifyDataSetChanged(List<HuanZhe> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_myhzlist, parent, false);
            // Sizes are scaled only when the view is first inflated, so each view is scaled once.
            AutoUtils.autoSize(convertView);
        }
        ((ImageView) convertView.findViewById(R.id.img_photo)).setImageResource(R.drawable.photo_defaul);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.tv_position)).setText(list.get(position).getMobile());
        // The listener reads list.get(position) at tap time instead of capturing the patient, so
        // after setNotifyDataSetChanged swaps the list, it looks up that position in the new list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyCasesActivity.class);
                // The extra is named "userid" but holds the mobile number; MyCasesActivity reads
                // it under that key.
                intent.putExtra("userid", list.get(position).getMobile());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
