/*
 * Feeds a ListView with rows of Some items. Each row shows content, name, a formatted date and a
 * circular avatar. Tapping a row opens CommonDetailActivity for that item's saidid with type
 * Constants.TYPE_SOME. The list is held by reference and can be swapped through
 * setNotifyDataSetChanged, and rows are recycled through a ViewHolder kept in each view's tag.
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
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.bean.Some;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.GlideCircleTransform;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class SearchSaidListViewAdapter extends BaseAdapter {

    private List<Some> list;
    private Context context;

    /**
     * Swaps the backing list reference and triggers a redraw, after which the row count follows
     * the new list's size.
     */
    public void setNotifyDataSetChanged(List<Some> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public SearchSaidListViewAdapter(Context context, List<Some> list){
        this.context = context;
        this.list = list;
    }

    /**
     * The row count comes straight from the list, so the list must not be null; an empty list
     * gives zero rows.
     */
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

    /**
     * Fresh rows are inflated and their child views cached in a ViewHolder tag, while recycled
     * rows reuse that holder. Every field is therefore rebound on each call so a row never keeps a
     * previous item's text or photo.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_news, null);
            viewHolder.textContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.textDate = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.textName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
            convertView.setTag(viewHolder);
            // Scaling runs only on freshly inflated rows, so a recycled view is not resized a
            // second time.
            AutoUtils.autoSize(convertView);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textContent.setText(list.get(position).getContent());
        viewHolder.textName.setText(list.get(position).getName());
        viewHolder.textDate.setText(DateUtils.getStandardDate(list.get(position).getDate()));
        // The photo is loaded with full disk caching, shows the default photo drawable until it
        // arrives, and is cropped to a circle; targeting the recycled ImageView lets Glide replace
        // any load still pending for it.
        Glide.with(context)
                .load(list.get(position).getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .crossFade()
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.imgPhoto);

        // The listener is reassigned on every bind so it captures this call's position; the item
        // itself is read from the list at tap time, not at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommonDetailActivity.class);
                intent.putExtra("id", list.get(position).getSaidid());
                intent.putExtra("type", Constants.TYPE_SOME);
                // The new-task flag lets the start succeed even when the context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    class ViewHolder{
        TextView textDate;
        TextView textContent;
        TextView textName;
        ImageView imgPhoto;

    }
}
