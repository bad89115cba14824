/*
 * Shows a list of Area2 names, colouring the text of the row at selectedPosition with the
 * highlight colour and every other row with the normal text colour.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Area2;

import java.util.List;

/**
 * 城市列表：选中的一行文字高亮
 */
public class Area2ListAdapter extends BaseAdapter {
    private Context context;
    private List<Area2> list;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public Area2ListAdapter(Context context, List<Area2> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the index; rows repaint with it on their next getView, e.g. after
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
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        name.setText(list.get(i).getName());
        // The colour is set on every bind, both ways, so a recycled row that was highlighted loses
        // the highlight.
        name.setTextColor(context.getResources().getColor(i == selectedPosition ? R.color.tab_color : R.color.textcolor));
        return convertView;
    }
}
