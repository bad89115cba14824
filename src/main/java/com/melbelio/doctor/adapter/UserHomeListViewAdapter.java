/*
 * Shows a list of Send items as rows, each of which opens CommonDetailActivity when tapped. Type 1
 * rows show a title and open with getDiseaseid and Constants.TYPE_DISEASE; other rows hide the
 * title and open with getSaidid and Constants.TYPE_SOME. getView recycles rows through a
 * ViewHolder kept in the view tag, so each property set in one branch is set again in the other.
 * setNotifyDataSetChanged swaps in a new list and redraws.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.bean.Send;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.DateUtils;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class UserHomeListViewAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference and read live by getCount and the click listeners, so changing it
	 * elsewhere without notifying leaves the shown rows out of step.
	 */
	private List<Send> list;
	/**
	 * Replaces the backing list and asks the ListView to rebind; passing null makes the next
	 * getCount throw.
	 */
	public void setNotifyDataSetChanged( List<Send> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	public UserHomeListViewAdapter(Context context, List<Send> list) {
		super();
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// An empty list shows no rows; a null list throws here.
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Rows are not exposed as items: getItemAtPosition receives null, and every row reports id
		// 0 below.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null){
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the item root's layout params are ignored;
			// AutoUtils.autoSize then scales the row once, only when it is first created.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_userhome_listview_item, null);
			viewHolder.imgLayoutView = convertView.findViewById(R.id.view_img);
			// One ImgViewLayout wraps the image area per row view and is reused for whichever item
			// that row later shows.
			viewHolder.viewLayout = new ImgViewLayout(viewHolder.imgLayoutView);
			viewHolder.textDiseaseTitle = (TextView) convertView
					.findViewById(R.id.tv_diseasetitle);
			viewHolder.textDiseaseContent = (TextView) convertView
					.findViewById(R.id.tv_diseasecontent);
			viewHolder.textCollect = (TextView) convertView
					.findViewById(R.id.tv_collect);
			viewHolder.textRead = (TextView) convertView
					.findViewById(R.id.tv_read);
			viewHolder.textDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.textComment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			// Tagging the holder lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
			AutoUtils.autoSize(convertView);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Type 1 rows always cap content at 3 lines, while other rows use 5 lines without images
		// and 3 with them.
		if (1 == list.get(position).getType()){
			if (list.get(position).getSmallimage().size()==0){
				viewHolder.imgLayoutView.setVisibility(View.GONE);
			}else {
				viewHolder.imgLayoutView.setVisibility(View.VISIBLE);
				viewHolder.viewLayout.initData(context, list.get(position).getSmallimage(),0);
			}
			// Line cap, title visibility and text colour are set on every bind because a recycled
			// row may last have shown the other type.
			viewHolder.textDiseaseContent.setMaxLines(3);
			viewHolder.textDiseaseTitle.setVisibility(View.VISIBLE);
			viewHolder.textDiseaseTitle.setText(list.get(position).getTitle());
			viewHolder.textDiseaseContent.setTextColor(Color.parseColor("#666666"));
			viewHolder.textDiseaseContent.setText(list.get(position).getDiseasehistory());
			viewHolder.textCollect.setText(""+list.get(position).getPraisenumber());
			viewHolder.textRead.setText(""+list.get(position).getReadingnumber());
			viewHolder.textDate.setText(DateUtils.getDateTime(list.get(position).getDate()));
			viewHolder.textComment.setText(""+list.get(position).getCommentnumber());
			// A fresh listener replaces the one from the row's previous position. The list is read
			// at click time, so a click after the list changes opens whatever item now sits at
			// that index.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CommonDetailActivity.class);
					intent.putExtra("id", list.get(position).getDiseaseid());
					intent.putExtra("type", Constants.TYPE_DISEASE);
					// Needed because the adapter's context may not be an Activity, and starting an
					// activity from another context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}else {
			if (list.get(position).getSmallimage().size()==0){
				viewHolder.imgLayoutView.setVisibility(View.GONE);
				viewHolder.textDiseaseContent.setMaxLines(5);
			}else {
				viewHolder.imgLayoutView.setVisibility(View.VISIBLE);
				viewHolder.viewLayout.initData(context, list.get(position).getSmallimage(),0);
				viewHolder.textDiseaseContent.setMaxLines(3);
			}
			viewHolder.textDiseaseTitle.setVisibility(View.GONE);
			viewHolder.textDiseaseContent.setTextColor(Color.parseColor("#333333"));
			viewHolder.textDiseaseContent.setText(list.get(position).getContent());
			viewHolder.textCollect.setText(""+list.get(position).getPraisenumber());
			viewHolder.textRead.setText(""+list.get(position).getReadingnumber());
			viewHolder.textDate.setText(DateUtils.getDateTime(list.get(position).getDate()));
			viewHolder.textComment.setText(""+list.get(position).getCommentnumber());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CommonDetailActivity.class);
					intent.putExtra("id", list.get(position).getSaidid());
					intent.putExtra("type", Constants.TYPE_SOME);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	/**
	 * Caches the row's child views so that rebinding only sets values.
	 */
	class ViewHolder {
		View imgLayoutView;
		ImgViewLayout viewLayout;
		TextView textDiseaseTitle;
		TextView textDiseaseContent;
		TextView textCollect;
		TextView textRead;
		TextView textDate;
		TextView textComment;
	}
}
