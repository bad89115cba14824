/*
 * Lists hospitals by name and address from a list that setNotifyDataSetChanged can replace; item
 * ids are positions, and getItem returns the Hospital.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Hospital;

import java.util.List;

/**
 * 三甲医院：名称和地址
 */
public class HosptalListAdapter extends BaseAdapter {
    private Context context;
    private List<Hospital> list;

    public HosptalListAdapter(Context context, List<Hospital> list) {
        this.context = context;
        this.list = list;
    }

    public void setNotifyDataSetChanged(List<Hospital> list) {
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
        // Inflated against the parent without attaching, so the row layout's params apply;
        // recycled rows keep their views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_hospital, parent, false);
        }
        // Both text fields are rewritten on every bind, so no stale text survives recycling.
        Hospital hospital = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(hospital.getName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(hospital.getAddress());
        return convertView;
    }
}
