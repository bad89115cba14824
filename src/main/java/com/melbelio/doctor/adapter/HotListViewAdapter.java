/*
 * Shows Hot entries as rows with title, introduction and a cropped image, and opens
 * HotDetailActivity with the entry's title, content, image and id on tap. After the texts are set,
 * each bind starts a MyOpenTask whose main-thread callback reads the rendered line counts and
 * splits the row's lines between title and introduction.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.HotDetailActivity;
import com.melbelio.doctor.bean.Hot;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class HotListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Hot> list;

	public void setNotifyDataSetChanged(List<Hot> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public HotListViewAdapter(Context context, List<Hot> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_item_hotzixun, null);

			viewHolder.mTvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.mTvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.mIvPhoto = (ImageView) convertView
					.findViewById(R.id.img_photo);

			convertView.setTag(viewHolder);

			AutoUtils.autoSize(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mTvTitle.setText(list.get(position).getTitle());
		viewHolder.mTvContent.setText(list.get(position).getIntrodu());

		// Started after both setText calls so the line counts read in onPostExecute reflect this
		// item's text; the task only defers that check to a later main-thread callback.
		new MyOpenTask(viewHolder.mTvTitle, viewHolder.mTvContent).execute(0);

		// No animation is used here, so a recycled image swaps straight from placeholder to
		// picture without a cross-fade.
		Glide.with(context).load(list.get(position).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.imgbig_some).dontAnimate().centerCrop().into(viewHolder.mIvPhoto);

		// Rebound on each call so the extras come from the item now at this position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HotDetailActivity.class);
				intent.putExtra("title", list.get(position).getTitle());
				intent.putExtra("content", list.get(position).getContent());
				intent.putExtra("image", list.get(position).getImage());
				intent.putExtra("id", list.get(position).getHotid());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 自适应显示2行,因为简介是两行.所以标题最合适显示1行.但当只有一行简介的时候
	 * .有时候标题会显示不全.所以要自适应一下
	 * 
	 */
	private class MyOpenTask extends AsyncTask<Integer, Integer, Integer> {
		private TextView textContent;
		private TextView textTitle;

		public MyOpenTask(TextView textT, TextView textC) {
			textContent = textC;
			textTitle = textT;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		public void start() {
			execute(0);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// No background work is done; the returned value is unused and only leads to
			// onPostExecute.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			int linecontent = textContent.getLineCount();
			int linetitle = textTitle.getLineCount();
			// Title and introduction share three lines at most. A title of two or more lines keeps
			// two and leaves one for the introduction; a one-line title leaves two lines for an
			// introduction of two or more lines, else one. E.g. a one-line title with a three-line
			// introduction gives 1 + 2.
			if (linetitle >= 2) {
				textTitle.setMaxLines(2);
				textContent.setMaxLines(1);
			} else {
				textTitle.setMaxLines(1);
				if (linecontent >= 2) {
					textContent.setMaxLines(2);
				} else {
					textContent.setMaxLines(1);
				}
			}
		}
	}

	class ViewHolder {
		TextView mTvTitle;
		TextView mTvContent;

		ImageView mIvPhoto;

	}
}
