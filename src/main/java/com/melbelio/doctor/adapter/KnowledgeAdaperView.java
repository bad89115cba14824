/*
 * Binds one list row of the knowledge layout. The constructor looks up the row's child views once,
 * and either setData overload fills them from a Collection or a Knowledge item. Both overloads
 * take the same steps: hide the divider on the last row, give the image area either the single
 * cover URL (type 1) or the small-image list (other types), write title, intro, counts and
 * formatted date, then install a click listener. A click opens CommonDetailActivity with the
 * item's knowledge id, except for type 1 items, whose rows ignore taps.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.bean.Collection;
import com.melbelio.doctor.bean.Knowledge;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.DateUtils;

import java.util.ArrayList;

public class KnowledgeAdaperView {
	Context context;
	View view;
	/**
	 * Image area helper built over R.id.view_img; setData passes it the image URLs together with
	 * the item type.
	 */
	ImgViewLayout viewLayout;
	TextView textKnowTitle;
	TextView textKnowContent;
	TextView textCollect;
	TextView textRead;
	TextView textDate;
	ImageView imgCollect;
	TextView textComment;
	View imgLayoutView;
	View mDivider;

	/**
	 * Caches every child view of the row, so each later setData call on the same row skips the
	 * lookups.
	 */
	public KnowledgeAdaperView(Context context, View view) {
		this.context = context;
		this.view = view;
		imgLayoutView = view.findViewById(R.id.view_img);
		viewLayout = new ImgViewLayout(imgLayoutView);
		textKnowTitle = (TextView) view.findViewById(R.id.tv_knowtitle);
		textKnowContent = (TextView) view.findViewById(R.id.tv_knowcontent);
		textCollect = (TextView) view.findViewById(R.id.tv_collect);
		textRead = (TextView) view.findViewById(R.id.tv_read);
		textDate = (TextView) view.findViewById(R.id.tv_date);
		imgCollect = (ImageView) view.findViewById(R.id.img_collect);
		textComment = (TextView) view.findViewById(R.id.tv_comment);
		mDivider = view.findViewById(R.id.divider);
	}

	public void setData(final Collection collection, boolean isBottom) {
		// The else branch is required: a row bound earlier as the bottom row would otherwise keep
		// its divider hidden.
		if (isBottom) {
			mDivider.setVisibility(View.GONE);
		} else {
			mDivider.setVisibility(View.VISIBLE);
		}
		// Type 1 shows only the cover, wrapped in a one-element list so initData gets the same
		// list shape as in the small-image case.
		if (1 == collection.getType()) {
			ArrayList<String> list = new ArrayList<>();
			list.add(collection.getCover());

			viewLayout.initData(context, list, collection.getType());
		} else {

			viewLayout.initData(context, collection.getSmallimage(),
					collection.getType());
		}

		textKnowTitle.setText(collection.getTitle());
		textKnowContent.setText(collection.getIntroduce());
		// Concatenating with "" yields a String, so the count is shown as text rather than passed
		// to a setText overload that takes a resource id.
		textCollect.setText(collection.getPraisenumber() + "");
		textComment.setText(collection.getCommentnumber() + "");
		textRead.setText(collection.getReadingnumber() + "");
		textDate.setText(DateUtils.getStandardDate(collection.getDate()));
		// Each call replaces the previous listener with one that captures this collection, so a
		// rebound row opens the item it currently shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (1 != collection.getType()){
					Intent intent = new Intent(context, 
						  CommonDetailActivity.class);
					intent.putExtra("id", collection.getKnowledgeid());
					intent.putExtra("type", Constants.TYPE_KNOWLEDGE);
					// NEW_TASK lets the start succeed when context is not an Activity, such as an
					// application context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			
				
			}
		});

	}

	/**
	 * Mirrors the Collection overload step for step; only the source bean differs.
	 */
	public void setData(final Knowledge knowledge, boolean isBottom) {
		if (isBottom) {
			mDivider.setVisibility(View.GONE);
		} else {
			mDivider.setVisibility(View.VISIBLE);
		}
		if (1 == knowledge.getType()) {
			ArrayList<String> list = new ArrayList<>();
			list.add(knowledge.getCover());

			viewLayout.initData(context, list, knowledge.getType());
		} else {

			viewLayout.initData(context, knowledge.getSmallimage(),
					knowledge.getType());
		}

		textKnowTitle.setText(knowledge.getTitle());
		textKnowContent.setText(knowledge.getIntroduce());
		textCollect.setText(knowledge.getPraisenumber() + "");
		textComment.setText(knowledge.getCommentnumber() + "");
		textRead.setText(knowledge.getReadingnumber() + "");
		textDate.setText(DateUtils.getStandardDate(knowledge.getDate()));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// As in the Collection overload, taps on type 1 items do nothing.
				if (1 != knowledge.getType()) {
					Intent intent = new Intent(context,
							CommonDetailActivity.class);
					intent.putExtra("id", knowledge.getKnowledgeid());
					intent.putExtra("type", Constants.TYPE_KNOWLEDGE);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}

			}
		});

	}

}
