/*
 * Shows collected doctors in a ListView, one row per CollectionExperts entry, with the name, the
 * hospital joined to the appellation id, and a circular photo. Rows are recycled through a
 * ViewHolder stored as the view's tag. Each row's checkbox follows the item's show flag. Toggling
 * it writes the item's select flag, calls the registered SelectListener and redraws the list, so
 * setSelectListener must be called before any checkbox can change. Tapping a row opens that
 * doctor's homepage.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.UserHomepageActivity;
import com.melbelio.doctor.bean.CollectionExperts;
import com.melbelio.doctor.view.GlideCircleTransform;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class CollectionDoctorAdapter extends BaseAdapter {
    private Context context;
    private List<CollectionExperts> list;

    /**
     * Stores the passed list reference itself and redraws, so later changes to that list appear on
     * the next redraw.
     */
    public void setNotifyDataSetChanged(final List<CollectionExperts> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public CollectionDoctorAdapter(Context context, List<CollectionExperts> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives zero rows.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, and getItemId gives 0, so getView reads row data only
        // from list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the inflater does not apply layout params from the
            // XML root. AutoUtils.autoSize then scales the new view once, only when it is first
            // created.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_collection_doctor_item, null);
            viewHolder.mTvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.mTvPosition = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.mIvPhoto = (ImageView) view.findViewById(R.id.img_photo);
            viewHolder.cbSelect = (CheckBox) view.findViewById(R.id.cbSelect);
            view.setTag(viewHolder);
            AutoUtils.autoSize(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mTvName.setText(list.get(position).getName());
        // Hospital and appellation id are joined with two spaces into one line.
        viewHolder.mTvPosition.setText(list.get(position).getHospital() + "  " + list.get(position).getAppellationid());
        // The photo is cached on disk, shows a placeholder while loading and is cropped to a
        // circle by GlideCircleTransform.
        Glide.with(context).load(list.get(position).getPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop().crossFade().transform(new GlideCircleTransform(context))
                .into(viewHolder.mIvPhoto);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("userid", list.get(position).getDoctorid());
                intent.putExtra("name", list.get(position).getName());
                context.startActivity(intent);
            }
        });

        if (list.get(position).isShow()) {
            viewHolder.cbSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cbSelect.setVisibility(View.GONE);
        }
        // Replaced on every bind so the checkbox updates the current position. It is attached
        // before setChecked below, so restoring a recycled box's state can fire this listener.
        viewHolder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                list.get(position).setSelect(isChecked);
                // selectListener must be set by now; the redraw afterwards lets other rows show
                // the changed selection.
                selectListener.select();
                notifyDataSetChanged();
            }
        });
        viewHolder.cbSelect.setChecked(list.get(position).isSelect());
        return view;
    }

    /**
     * Caches row widgets so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView mTvName;
        private TextView mTvPosition;
        private ImageView mIvPhoto;
        CheckBox cbSelect;
    }

    SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void select();
    }
}
