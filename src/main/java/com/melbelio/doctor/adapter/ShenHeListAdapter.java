/*
 * Shows ShenHe entries as rows with a circular photo, a team name, and a line joining the doctor
 * name and hospital. Tapping a row opens ShenHeDetailActivity with the entry's applyId under the
 * "userid" key. Tapping the tv_tongyi label instead passes the row position and applyId to the
 * Argee callback registered through setAgree. Rows are recycled via a ViewHolder kept in the view
 * tag.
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
import com.melbelio.doctor.activity.ShenHeDetailActivity;
import com.melbelio.doctor.bean.ShenHe;
import com.melbelio.doctor.view.GlideCircleTransform;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class ShenHeListAdapter extends BaseAdapter {
    /**
     * Obtained once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    private List<ShenHe> list;
    private Context context;
    /**
     * This field is called without a null check, so setAgree must run before any tv_tongyi label
     * can be tapped.
     */
    public Argee argee;

    public ShenHeListAdapter(Context context, List<ShenHe> list){
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    public void setNotifyDataSetChanged(List<ShenHe> list){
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
            // Passing the parent with attach set to false lets the item root's layout parameters
            // resolve against the list, while the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.adapter_item_myhzlist, parent, false);
            holder = new ViewHolder();
            holder.mImgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvPosition = (TextView) convertView.findViewById(R.id.tv_position);
            holder.mTvTongYi = (TextView) convertView.findViewById(R.id.tv_tongyi);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Glide.with(context)
                .load(list.get(position).getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .crossFade()
                .transform(new GlideCircleTransform(context))
                .into(holder.mImgPhoto);
        holder.mTvName.setText(list.get(position).getTeamName());
        // Joins the two fields with four spaces; a null field is printed as the text "null" by
        // string concatenation.
        holder.mTvPosition.setText(list.get(position).getDoctorName()+"    "+list.get(position).getHospital());



        // No new-task flag is added here, so this start relies on the context being an Activity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShenHeDetailActivity.class);
                intent.putExtra("userid",list.get(position).getApplyId());
                context.startActivity(intent);
            }
        });

        // Visibility is forced on every bind so a recycled row always shows the label.
        holder.mTvTongYi.setVisibility(View.VISIBLE);
        holder.mTvTongYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time, while the id is read from the
                // list at tap time.
                argee.select(position,list.get(position).getApplyId());
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView mImgPhoto;
        TextView mTvName,mTvPosition,mTvTongYi;
    }

    public interface Argee{
        /**
         * Receives the row position and the entry's applyId.
         */
        void select(int position,int id);
    }

    public void setAgree(Argee argee){
        this.argee=argee;
    }

}
