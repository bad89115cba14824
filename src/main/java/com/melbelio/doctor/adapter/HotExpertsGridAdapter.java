/*
 * Shows doctors as grid cells with a circular avatar and a name, and a tap opens
 * UserHomepageActivity with that doctor's user id and name. setNotifyDataSetChanged swaps the list
 * by reference and redraws, and HomeGridAdapter reuses this class as it is.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.UserHomepageActivity;
import com.melbelio.doctor.bean.Experts;
import com.melbelio.doctor.view.GlideCircleTransform;

import java.util.List;

/**
 * 热门专家：头像和姓名，点击打开医生主页
 */
public class HotExpertsGridAdapter extends BaseAdapter {
    private Context context;
    private List<Experts> list;

    public HotExpertsGridAdapter(Context context, List<Experts> list) {
        this.context = context;
        this.list = list;
    }

    public void setNotifyDataSetChanged(List<Experts> list) {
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
            // Unlike ExpertsListAdapter, new cells are not passed through AutoUtils.autoSize.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_hotexperts, parent, false);
        }
        // experts is final, so the click listener captures this cell's doctor at bind time rather
        // than reading the list at tap time.
        final Experts experts = list.get(position);
        // Loads the avatar into the cell's ImageView, cropped to a circle and cached on disk, with
        // the placeholder shown while it loads.
        Glide.with(context).load(experts.getPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.photo_defaul)
                .centerCrop().crossFade().transform(new GlideCircleTransform(context))
                .into((ImageView) convertView.findViewById(R.id.img_photo));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(experts.getName());
        // Set again on every bind, so a recycled cell opens the doctor it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("userid", experts.getUserid());
                intent.putExtra("name", experts.getName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
