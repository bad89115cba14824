/*
 * Binds a list of Experts to rows that show a circular photo, the name, and the hospital followed
 * by the appellation id. Tapping a row opens UserHomepageActivity for that expert, passing the
 * expert's userid and name. setEdit shows or hides a button on each row, and a tap on it is handed
 * to the Argee callback with the row index and the expert's id, so the owner must call setAgree
 * before turning edit mode on. Both setters replace adapter state and call notifyDataSetChanged so
 * that rows already on screen are rebound.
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

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class MyTeamPersonListAdapter extends BaseAdapter{
    private Context context;
    private List<Experts> list;
    private LayoutInflater inflater;
    private boolean isEditText = false;
    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show up on the next rebind.
     */
    public void setNotifyDataSetChanged(List<Experts> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * getView reads isEditText on every bind, so this refresh is what shows or hides the button on
     * rows that are already visible.
     */
    public void setEdit(boolean isEditText) {
        this.isEditText = isEditText;
        notifyDataSetChanged();
    }
    /**
     * The inflater is made once here and reused for every new row in getView.
     */
    public MyTeamPersonListAdapter(Context context,List<Experts> list){
        inflater=LayoutInflater.from(context);
        this.list=list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives zero rows.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // A recycled row already carries its ViewHolder as its tag, so the view lookups and
        // AutoUtils scaling run only once for each inflated view.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.adapter_item_myhzlist,viewGroup,false);
            holder=new ViewHolder();
            holder.mImgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvPosition = (TextView) convertView.findViewById(R.id.tv_position);
            holder.mTvShanChu =(TextView)convertView.findViewById(R.id.tv_shanchu);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }
        Glide.with(context)
                .load(list.get(i).getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .crossFade()
                .transform(new GlideCircleTransform(context))
                .into(holder.mImgPhoto);
        holder.mTvName.setText(list.get(i).getName());
        holder.mTvPosition.setText(list.get(i).getHospital() + "    " + list.get(i).getAppellationid());
        // The listener is reassigned on every bind because a recycled view can move to another
        // position; i is captured and looked up in list only when the row is clicked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("userid",list.get(i).getUserid());
                intent.putExtra("name",list.get(i).getName());
                context.startActivity(intent);
            }
        });
        // Both branches set visibility because a recycled row may still carry the state from an
        // earlier bind.
        if(isEditText){
            holder.mTvShanChu.setVisibility(View.VISIBLE);
        }else{
            holder.mTvShanChu.setVisibility(View.GONE);
        }

        holder.mTvShanChu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs argee to have been set through setAgree; it receives both the position and
                // the id, so the owner can update the list and act on the record.
                argee.select(i,list.get(i).getId());
            }
        });
        return convertView;
    }
    public Argee argee;
    public void setAgree(Argee argee){
        this.argee = argee;
    }

    /**
     * Callback for the per-row button, called with the row position and that row's Experts id.
     */
    public interface Argee{
        public void select(int index,int id);
    }


    public class ViewHolder {
        ImageView mImgPhoto;
        TextView mTvName;
        TextView mTvPosition;
        TextView mTvShanChu;

    }

}
