/*
 * Lists the doctors a user has service records with, showing a round photo, the name, and a line
 * that joins hospital and title id with four spaces. Rows reuse the shared adapter_item_myhzlist
 * layout and are scaled once on inflation with AutoUtils. Child views are found again on every
 * bind. Any tap opens the same FwjlActivity screen with no extras.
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
import com.melbelio.doctor.activity.FwjlActivity;
import com.melbelio.doctor.bean.Experts;
import com.melbelio.doctor.view.GlideCircleTransform;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 我的服务记录：医生头像、姓名、医院和称谓，点击打开服务记录
 */
public class MyFwjlListAdapter extends BaseAdapter {
    private Context context;
    private List<Experts> list;

    public MyFwjlListAdapter(Context context, List<Experts> list) {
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_myhzlist, parent, false);
            // Scaling runs only for new views, so each view is scaled once and a recycled view
            // keeps its sizes.
            AutoUtils.autoSize(convertView);
        }
        Experts experts = list.get(position);
        // GlideCircleTransform clips the photo to a circle after centerCrop, and the default photo
        // shows while it loads. Loading into the ImageView also cancels any earlier load on a
        // recycled row.
        Glide.with(context).load(experts.getPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.photo_defaul)
                .centerCrop().crossFade().transform(new GlideCircleTransform(context))
                .into((ImageView) convertView.findViewById(R.id.img_photo));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(experts.getName());
        ((TextView) convertView.findViewById(R.id.tv_position)).setText(experts.getHospital() + "    " + experts.getAppellationid());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries nothing about the tapped doctor, so every row leads to the
                // same screen.
                context.startActivity(new Intent(context, FwjlActivity.class));
            }
        });
        return convertView;
    }
}
