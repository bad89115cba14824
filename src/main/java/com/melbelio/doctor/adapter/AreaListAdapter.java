/*
 * Shows Area names in the shared choice row layout, giving the row at selectedPosition a white
 * background and every other row the background colour.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Area;

import java.util.List;

/**
 * 省份列表：选中的一行为白底
 */
public class AreaListAdapter extends BaseAdapter {
    private Context context;
    private List<Area> list;
    /**
     * Defaults to 0, so the first row is white until setSelectedPosition is called.
     */
    private int selectedPosition;

    public AreaListAdapter(Context context, List<Area> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the index only; nothing repaints until the rows are bound again, e.g. after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_choice, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(i).getName());
        // Set on every bind, both ways, so a recycled row never keeps a stale white background.
        convertView.setBackgroundResource(i == selectedPosition ? R.color.white : R.color.background);
        return convertView;
    }
}
