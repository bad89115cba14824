/*
 * Shows the user's teams over the shared adapter_item_myhzlist layout: a round team picture, the
 * team name and its introduction. No row sets a click listener, and getItem returns null with id
 * 0, so a list-level click handler must index the team list itself.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Team;
import com.melbelio.doctor.view.GlideCircleTransform;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 我的团队：团队照片、名称和介绍；点击由列表打开团队详情
 */
public class MyTeamListAdapter extends BaseAdapter {
    private Context context;
    private List<Team> list;

    public MyTeamListAdapter(Context context, List<Team> list) {
        this.context = context;
        this.list = list;
    }

    public void setNotifyDataSetChanged(List<Team> list) {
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
            // Scaling happens once per inflated view; recycled views keep their sizes.
            AutoUtils.autoSize(convertView);
        }
        Team team = list.get(position);
        // The circle transform runs after centerCrop, so the square-cropped picture is clipped
        // round, and the default photo stands in while it loads. Loading into the ImageView also
        // cancels any earlier load on a recycled row, so an old team's picture cannot land late.
        Glide.with(context).load(team.getTeamImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.photo_defaul)
                .centerCrop().crossFade().transform(new GlideCircleTransform(context))
                .into((ImageView) convertView.findViewById(R.id.img_photo));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(team.getTeamName());
        ((TextView) convertView.findViewById(R.id.tv_position)).setText(team.getIntroduce());
        return convertView;
    }
}
