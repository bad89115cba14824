/*
 * Lists video knowledge search results with a cover, title, introduction and date on the
 * autoscaled adapter_item_search_common layout. Tapping a row opens CommonDetailActivity with the
 * knowledge id and the knowledge type constant. Child views are looked up on every bind, and the
 * listener reads the list at tap time.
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
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.bean.Knowledge;
import com.melbelio.doctor.config.Constants;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 视频知识的搜索结果：封面、标题、简介和时间，点击打开知识详情（type 3）
 */
public class SearchKnowledgeVideoListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Knowledge> list;

    public void setNotifyDataSetChanged(List<Knowledge> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public SearchKnowledgeVideoListViewAdapter(Context context, List<Knowledge> list) {
        this.context = context;
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_search_common, parent, false);
            // Only newly inflated views are scaled, so each view is scaled once.
            AutoUtils.autoSize(convertView);
        }
        Knowledge knowledge = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(knowledge.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(knowledge.getIntroduce());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(knowledge.getDate());
        // No disk cache strategy is set, so Glide's default applies. The default image shows while
        // the cover loads, and loading into the ImageView cancels any earlier load on a recycled
        // row.
        Glide.with(context).load(knowledge.getCover()).placeholder(R.drawable.imgbig_default).centerCrop().crossFade()
                .into((ImageView) convertView.findViewById(R.id.img_photo));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommonDetailActivity.class);
                // The item is read from the list when tapped, so if the list was swapped, the id
                // comes from the new list at the same position.
                intent.putExtra("id", list.get(position).getKnowledgeid());
                intent.putExtra("type", Constants.TYPE_KNOWLEDGE);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the stored context
                // is not an Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
