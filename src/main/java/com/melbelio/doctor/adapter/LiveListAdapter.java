/*
 * Lists live broadcasts with a cover image and a title, and keeps each row's child views in a
 * ViewHolder stored in the row's tag. A tap checks the stored login state at the moment of the
 * tap. A logged-in user gets LiveActivity with the broadcast's link. Anyone else is sent to
 * LoginActivity and must tap again after logging in.
 */
package com.melbelio.doctor.adapter;

import android.app.Activity;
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
import com.melbelio.doctor.activity.LiveActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.bean.Live;
import com.melbelio.doctor.util.SharedPreferencesData;

import java.util.List;

/**
 * 直播列表：封面和标题，点击进入直播（未登录时先登录）
 */
public class LiveListAdapter extends BaseAdapter {
    /**
     * Held as an Activity, so startActivity runs inside the current task without extra intent
     * flags.
     */
    private Activity context;
    private List<Live> list;

    public LiveListAdapter(Activity context, List<Live> list) {
        this.context = context;
        this.list = list;
    }

    public void setNotifyDataSetChanged(List<Live> list) {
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
        ViewHolder viewHolder;
        // Only a freshly inflated row looks up its child views; the holder is stored as the tag so
        // that recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_live, null);
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.mIvLive = (ImageView) convertView.findViewById(R.id.iv_live);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Live live = list.get(position);
        // The title text comes from the broadcast's content field.
        viewHolder.mTvTitle.setText(live.getContent());
        // Glide caches both the source and the resized image on disk and drops its fade with
        // dontAnimate; the placeholder shows until the cover loads.
        Glide.with(context).load(live.getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.imgbig_some).dontAnimate().centerCrop().into(viewHolder.mIvLive);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is read when the tap happens, not when the row was bound, so logging in
                // elsewhere takes effect without a redraw.
                if (SharedPreferencesData.isLogin(context)) {
                    Intent intent = new Intent(context, LiveActivity.class);
                    intent.putExtra("link", live.getLink());
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        TextView mTvTitle;
        ImageView mIvLive;
    }
}
