/*
 * Lists Teams with a circular team image, name and introduction, plus a button to apply to join. A
 * tap on the row opens TeamDetailActivity with the team id; a tap on the button is passed to the
 * Argee listener with the position and team id, and the adapter does nothing else with it.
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
import com.melbelio.doctor.activity.TeamDetailActivity;
import com.melbelio.doctor.bean.Team;
import com.melbelio.doctor.view.GlideCircleTransform;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class JoinTeamListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Team> list;
    private Context context;

    public JoinTeamListAdapter(Context c, List<Team> list) {
        inflater = LayoutInflater.from(c);
        this.list = list;
        this.context = c;
    }

    /**
     * Swaps the whole list and rebinds; row and button taps after this report positions and ids
     * from the new list.
     */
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item_myhzlist,
                    parent, false);

            holder = new ViewHolder();
            holder.mImgPhoto = (ImageView) convertView
                    .findViewById(R.id.img_photo);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvPosition = (TextView) convertView
                    .findViewById(R.id.tv_position);

            holder.mTvTongYi = (TextView) convertView.findViewById(R.id.tv_tongyi);

            convertView.setTag(holder);

            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The team image is loaded like the expert photos: disk-cached, default photo while
        // loading, then cropped and made round.
        Glide.with(context).load(list.get(position).getTeamImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.photo_defaul).centerCrop().crossFade().
                transform(new GlideCircleTransform(context)).into(holder.mImgPhoto);

        holder.mTvName.setText(list.get(position).getTeamName());
        holder.mTvPosition.setText(list.get(position).getIntroduce());

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeamDetailActivity.class);
                intent.putExtra("id", list.get(position).getId());
                context.startActivity(intent);
            }
        });

        // Visibility and label are set on every bind, so each row shows the join button whatever
        // the layout's default is.
        holder.mTvTongYi.setVisibility(View.VISIBLE);
        holder.mTvTongYi.setText("申请加入");
        holder.mTvTongYi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // argee is read at tap time, so setAgree must have been called by then; position
                // and id let the listener act on this team.
                argee.select(position, list.get(position).getId());
            }
        });


        return convertView;
    }

    /**
     * Public and also set through setAgree; null until then.
     */
    public Argee argee;

    public void setAgree(Argee argee) {
        this.argee = argee;
    }

    /**
     * Callback for the join button; id is the Team id and position the row index in the current
     * list.
     */
    public interface Argee {
        void select(int position, int id);
    }

    public class ViewHolder {
        ImageView mImgPhoto;
        TextView mTvName;
        TextView mTvPosition;
        TextView mTvTongYi;
    }
}
