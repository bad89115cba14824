/*
 * Shows each Category as one grid cell of text and turns a tap into a launch of
 * ExpertsListActivity for that category. The caller owns the list. setNotifyDataSetChanged swaps
 * in a new list and redraws, and getItem and getItemId both work by position.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.ExpertsListActivity;
import com.melbelio.doctor.bean.Category;

import java.util.List;

/**
 * 热门问题（分类）：点击打开该分类的专家列表
 */
public class HotProblemGridAdapter extends BaseAdapter {
    private Context context;
    private List<Category> list;

    public HotProblemGridAdapter(Context context, List<Category> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying it, then asks the grid to rebind every
     * visible cell.
     */
    public void setNotifyDataSetChanged(List<Category> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of adapter_item_hotproblem is cast straight to TextView below, so that
            // layout must have a TextView as its root.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_hotproblem, parent, false);
        }
        final Category category = list.get(position);
        ((TextView) convertView).setText(category.getName());
        // A new listener is set on every bind, so a recycled cell always opens the category it
        // shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExpertsListActivity.class);
                // The "type" extra is 3 for every category; the category's id and name follow it.
                intent.putExtra("type", 3);
                intent.putExtra("id", category.getCategoryid());
                intent.putExtra("name", category.getName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
