/*
 * Binds a list of Reply records to ListView rows. Each row shows a title, a date formatted by
 * DateUtils, content rebuilt through EmojiUtils and an image loaded with Glide. getView inflates a
 * row only when the ListView offers no view to reuse, keeps its child views in a ViewHolder stored
 * as the row's tag, and then refills every field for the requested position. The reply's numeric
 * type decides whether the photo is visible and which Constants type CommonDetailActivity receives
 * when the content area is tapped. setNotifyDataSetChanged swaps the backing list and asks the
 * ListView to redraw.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.bean.Reply;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.emoji.EmojiUtils;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.GlideCircleTransform;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class ReplyListViewAdapter extends BaseAdapter{
	
	/**
	 * Used to inflate rows, by Glide and EmojiUtils, and to start the detail activity from the
	 * click handlers.
	 */
	private Context context;
	private List<Reply> list;
	private int replyType;
	
	
	/**
	 * Replaces the list reference without copying it. The ListView then calls getCount and getView
	 * again, and click handlers that are already attached read the new list because they look the
	 * item up only when tapped.
	 */
	public void setNotifyDataSetChanged(List<Reply> list){
		this.list=list;
		notifyDataSetChanged();
	}
	
	public ReplyListViewAdapter(Context context,List<Reply> list,int replyType){
		this.context=context;
		this.list=list;
		this.replyType=replyType;
	}

	@Override
	public int getCount() {
		// The list must be non-null by the time the ListView asks; an empty list gives zero rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// No item object is returned, so row data is read from the list field rather than through
		// the AdapterView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Inflation and the findViewById lookups happen only for a new row. A recycled row gets
		// its holder back from the tag, so both branches leave viewHolder set before binding.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_reply_listview_item, null);
			viewHolder.textTitle=(TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.textContent=(TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.textDate=(TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.imgPhoto=(ImageView) convertView.findViewById(R.id.img_photo);
			viewHolder.llContent=(LinearLayout) convertView.findViewById(R.id.ll_content);
			viewHolder.textNor=(TextView) convertView.findViewById(R.id.tv_nor);
			convertView.setTag(viewHolder);
			// Scaling runs only on a freshly inflated row, so a reused row is not scaled a second
			// time.
			AutoUtils.autoSize(convertView);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// Types 1 and 2 keep the photo visible and types 3 and 4 hide it. For example, a reply of
		// type 3 with typeid 42 hides the photo, and a tap opens CommonDetailActivity with id 42
		// and Constants.TYPE_KNOWLEDGE.
		if(1==this.list.get(position).getType()){
			viewHolder.imgPhoto.setVisibility(View.VISIBLE);
			viewHolder.llContent.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,CommonDetailActivity.class);
					intent.putExtra("id", list.get(position).getTypeid());
					intent.putExtra("type", Constants.TYPE_DISEASE);
					// Lets startActivity work when the stored context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		if(2==this.list.get(position).getType()){
			viewHolder.imgPhoto.setVisibility(View.VISIBLE);
			viewHolder.llContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,CommonDetailActivity.class);
					intent.putExtra("id", list.get(position).getTypeid());
					intent.putExtra("type", Constants.TYPE_SOME);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		if(3==this.list.get(position).getType()){
			viewHolder.imgPhoto.setVisibility(View.GONE);
			viewHolder.llContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,CommonDetailActivity.class);
					intent.putExtra("id", list.get(position).getTypeid());
					intent.putExtra("type", Constants.TYPE_KNOWLEDGE);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		if(4==this.list.get(position).getType()){
			viewHolder.imgPhoto.setVisibility(View.GONE);
			viewHolder.llContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,CommonDetailActivity.class);
					intent.putExtra("id", list.get(position).getTypeid());
					intent.putExtra("type", Constants.TYPE_ACTIVITY);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		viewHolder.textTitle.setText(this.list.get(position).getTitle());
		viewHolder.textDate.setText(DateUtils.getDateTime(this.list.get(position).getDate()));
		viewHolder.textContent.setText(this.list.get(position).getContent());
		// The content is set first and read back as a String. EmojiUtils then turns it into a
		// SpannableString that replaces the plain text, and this happens on the UI thread on every
		// bind.
		SpannableString contentSpan = EmojiUtils.getExpressionString(context,viewHolder.textContent.getText().toString(), 15);   
     	viewHolder.textContent.setText(contentSpan);
		// The load targets the photo view even when the type has hidden it. The placeholder shows
		// until the image arrives, DiskCacheStrategy.ALL keeps both the source and the transformed
		// result on disk, and the image is centre-cropped, cross-faded in and passed through
		// GlideCircleTransform.
		Glide.with(context).load(list.get(position).getPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.photo_defaul)
		.centerCrop().crossFade().transform(new GlideCircleTransform(context)).into(viewHolder.imgPhoto);
		return convertView;
	}

	/**
	 * Caches the row's child views so that findViewById runs once per inflated row.
	 */
	class ViewHolder{
		TextView textTitle;
		TextView textContent;
		TextView textDate;
		TextView textNor;
		LinearLayout llContent;
		ImageView imgPhoto;
	}
	
    /**
     * Runs the EmojiUtils conversion off the UI thread. The constructor captures the view's text,
     * doInBackground builds the span, and onPostExecute sets it back on the UI thread. Call start
     * to begin; doInBackground ignores its argument 0, and an AsyncTask instance can execute only
     * once.
     */
    private class MyOpenTask extends AsyncTask<Integer, Integer, Integer> {
        private TextView textContent;
        private String text;
        private SpannableString contentSpan;
        
        public MyOpenTask( TextView textContent){
            this.textContent = textContent;
            // The text is copied on the calling thread, so later changes to the view are not seen
            // by the background conversion.
            text = textContent.getText().toString();
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        public void start(){
            execute(0);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
        	contentSpan = EmojiUtils.getExpressionString(context,text, 15);   
            return 1;
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            textContent.setText(contentSpan);
        }
    }
}
