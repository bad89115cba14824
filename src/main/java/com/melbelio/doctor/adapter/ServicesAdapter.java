/*
 * Shows hospital service items as an icon and a name, each taken from a Services bean. The icon is
 * a drawable resource id set directly, not an image to load. A tap opens ServicesDetailActivity
 * with the item's id and name, and getItem and getItemId work by position.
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
import com.melbelio.doctor.activity.ServicesDetailActivity;
import com.melbelio.doctor.bean.Services;

import java.util.List;

/**
 * 医院服务项目：图标和名称，点击打开项目详情
 */
public class ServicesAdapter extends BaseAdapter {
    private Context context;
    private List<Services> list;

    public ServicesAdapter(Context context, List<Services> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the held list with the caller's and redraws; nothing is copied.
     */
    public void setNotifyDataSetChanged(List<Services> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_services, parent, false);
        }
        // Captured as final so that the listener below opens the service bound now, even if the
        // list is swapped before the next redraw.
        final Services services = list.get(position);
        ((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(services.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(services.getName());
        // Set on every bind so a recycled cell never keeps the listener of the item it showed
        // before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServicesDetailActivity.class);
                intent.putExtra("id", services.getServicesid());
                intent.putExtra("name", services.getName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
