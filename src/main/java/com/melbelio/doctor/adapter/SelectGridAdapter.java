/*
 * Shows picked image paths as a grid, with an extra add cell after them until maxNum images are
 * picked. The caller keeps the list and must call notifyDataSetChanged itself after changing it,
 * because no setter is offered here.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbelio.doctor.R;

import java.util.List;

/**
 * 选择图片的网格：已选的图片，未满 maxNum 张时最后一格是添加按钮（position == list.size()）
 */
public class SelectGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private int maxNum;

    public SelectGridAdapter(Context context, List<String> list, int maxNum) {
        this.context = context;
        this.list = list;
        this.maxNum = maxNum;
    }

    @Override
    public int getCount() {
        // With maxNum 9, three images give 4 cells, the last being the add cell. Nine images give
        // 9 cells and no add cell, and more than nine still give 9.
        return list.size() < maxNum ? list.size() + 1 : maxNum;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_select_grid, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.img_select);
        if (position < list.size()) {
            Glide.with(context).load(list.get(position)).placeholder(R.drawable.square_default).centerCrop().into(image);
        } else {
            // Clearing first stops a pending load, started when this recycled cell showed an
            // image, from overwriting the add icon.
            Glide.clear(image);
            image.setImageResource(R.drawable.icon_addpic);
        }
        return convertView;
    }
}
