/*
 * Lists specialty options, each with a checkbox. Tapping a row flips that Good's select flag and
 * redraws, so the selection lives in the Good objects and not in the views. Ids are positions.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Good;

import java.util.List;

/**
 * 擅长领域多选：点击一行切换选中
 */
public class GoodAdapter extends BaseAdapter {
    private Context context;
    private List<Good> list;

    public GoodAdapter(Context context, List<Good> list) {
        this.context = context;
        this.list = list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_good, null);
        }
        // The checkbox is set from the model on every bind, so recycled rows show the right state.
        final Good good = list.get(i);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(good.getName());
        ((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(good.isSelect());
        // Toggling the model and then calling notifyDataSetChanged makes getView redraw every
        // checkbox, and the list's Good objects hold the result.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                good.setSelect(!good.isSelect());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
