/*
 * Binds a list of Experts to list rows: each row shows a circular head image, name, hospital with
 * title, specialty and star score, and a tap opens UserHomepageActivity with that expert's id and
 * name. The list reference is read by getCount, getView and the click handlers, and
 * setNotifyDataSetChanged swaps it whole, so it must never be null.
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
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.CustomRatingBar;
import com.melbelio.doctor.view.GlideCircleTransform;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class HomeExpertsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Experts> list;
	private Context context;

	public HomeExpertsListAdapter(Context c, List<Experts> list) {
		inflater = LayoutInflater.from(c);
		this.list = list;
		this.context = c;
	}

	/**
	 * Replaces the backing list reference and asks the view to rebind; callers pass the full list,
	 * not a delta, and later taps read from the new list.
	 */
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
		// No item object or stable id is offered; rows reach their data only through list
		// positions inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row, and the holder is stored as the view
		// tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_item_expertslist,
					parent, false);

			holder = new ViewHolder();
			holder.mImgPhoto = (ImageView) convertView
					.findViewById(R.id.img_photo);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvPosition = (TextView) convertView
					.findViewById(R.id.tv_position);
			holder.mTvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.mRatingBar = (CustomRatingBar) convertView.findViewById(R.id.ratingBar);
			
			convertView.setTag(holder);

			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Glide caches both source and transformed image on disk, shows the default photo while
		// loading, then crops and rounds the picture through GlideCircleTransform.
		Glide.with(context).load(list.get(position).getHeadImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.photo_defaul).centerCrop().crossFade().
				transform(new GlideCircleTransform(context)).into(holder.mImgPhoto);

		holder.mTvName.setText(list.get(position).getName());
		// An empty specialty gets a fixed label instead of the prefix followed by nothing.
		if(StringUtils.isEmpty(list.get(position).getSpecialty())){
			holder.mTvContent.setText("擅长: 暂未添加");
  		}else{
  			holder.mTvContent.setText("擅长: "+ list.get(position).getSpecialty());
  		}
		// Hospital and appellation id share one line, four spaces apart, so hospital "A" with id 3
		// gives "A    3".
		holder.mTvPosition.setText(list.get(position).getHospital() + "    "
				+ list.get(position).getAppellationid());

		holder.mRatingBar.setScore(list.get(position).getStar());
		
		// A new listener is set on every bind so a recycled row opens the expert now at this
		// position, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserHomepageActivity.class);
				intent.putExtra("userid", list.get(position).getId());
				intent.putExtra("name", list.get(position).getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView mImgPhoto;
		TextView mTvName;
		TextView mTvPosition;
		TextView mTvContent;
		CustomRatingBar mRatingBar;
	}

}
