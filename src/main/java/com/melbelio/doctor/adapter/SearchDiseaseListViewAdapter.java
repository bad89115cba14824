/*
 * Lists Disease search results, filling each row of the shared search layout with the disease
 * history, title, raw date text and the first small image through Glide. Rows are inflated only
 * when none can be reused, and their views are cached in a tag-held ViewHolder. A tap opens
 * CommonDetailActivity with the diseaseid and Constants.TYPE_DISEASE. setNotifyDataSetChanged
 * replaces the list and redraws.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.bean.Disease;
import com.melbelio.doctor.config.Constants;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class SearchDiseaseListViewAdapter extends BaseAdapter{
	private Context context;
	private List<Disease> list;
	
	/**
	 * Keeps the caller's list without copying; existing tap handlers read the item from this field
	 * when clicked.
	 */
	public void setNotifyDataSetChanged(List<Disease> list){
		this.list=list;
		notifyDataSetChanged();
	}
	
	public SearchDiseaseListViewAdapter(Context context,List<Disease> list){
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list yields zero rows.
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
		ViewHolder viewHolder=null;
		// Inflation and findViewById happen once per new row; reused rows recover the holder from
		// the tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_item_search_common, null);
			viewHolder.textContent=(TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.textDate=(TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.textTitle=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.imgPhoto=(ImageView) convertView.findViewById(R.id.img_photo);
			convertView.setTag(viewHolder);
			AutoUtils.autoSize(convertView);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The disease history fills the content line, and the date string is shown as given with
		// no formatting.
		viewHolder.textContent.setText(this.list.get(position).getDiseasehistory());
		viewHolder.textTitle.setText(this.list.get(position).getTitle());
		viewHolder.textDate.setText(this.list.get(position).getDate());
		// Unlike the activity search list, the image view stays visible. An empty list shows the
		// default square, and otherwise only the first image is loaded, with that square as its
		// placeholder.
		if(this.list.get(position).getSmallimage().size()==0){
			viewHolder.imgPhoto.setImageResource(R.drawable.square_default);
		}else{
			Glide.with(context).load(list.get(position).getSmallimage().get(0)).placeholder(R.drawable.square_default)
			.centerCrop().crossFade().into(viewHolder.imgPhoto);
		}
		// Replaced on each bind so a recycled row opens its current disease; the id is looked up
		// when tapped.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,CommonDetailActivity.class);
				intent.putExtra("id", list.get(position).getDiseaseid());
				intent.putExtra("type", Constants.TYPE_DISEASE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder{
		TextView textTitle;
		TextView textContent;
		TextView textDate;
		ImageView imgPhoto;
	}
}
