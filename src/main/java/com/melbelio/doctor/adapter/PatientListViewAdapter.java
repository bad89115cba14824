/*
 * Lists patients by name so one can be picked. getItem returns the Patient at a position and
 * getItemId returns the position itself, so a list click handler can get the chosen patient
 * through the adapter.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Patient;

import java.util.List;

/**
 * 选择患者：每行一个患者的姓名
 */
public class PatientListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Patient> list;

    public PatientListViewAdapter(Context context, List<Patient> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in the caller's new list and redraws; the list is not copied.
     */
    public void setNotifyDataSetChanged(List<Patient> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_patient, viewGroup, false);
        }
        // The name view is looked up on every bind, because no holder is kept.
        TextView textName = (TextView) convertView.findViewById(R.id.tv_name);
        textName.setText(list.get(i).getName());
        return convertView;
    }
}
