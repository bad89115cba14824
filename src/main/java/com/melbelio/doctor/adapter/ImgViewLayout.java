/*
 * Fills the image area of a list row from a list of image URLs, as either one large picture, with
 * a play icon for the video style, or a strip of up to three squares. The constructor finds the
 * views once; initData runs on each bind, first clearing image tap handlers, then choosing
 * visibility by style and count, and for style 3 wiring each image to PhotoDetailViewpagerActivity
 * at its index.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.PhotoDetailViewpagerActivity;

import java.util.ArrayList;

public class ImgViewLayout {

	private ImageView imgBig;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;

	private LinearLayout llImg;

	private ImageView img_player;

	private FrameLayout frame_img;

	/**
	 * Looks up the seven child views once; the row must contain every id, since initData uses them
	 * without null checks.
	 */
	public ImgViewLayout(View convertView) {

		img_player = (ImageView) convertView.findViewById(R.id.img_player);

		imgBig = (ImageView) convertView.findViewById(R.id.img_big);

		img1 = (ImageView) convertView.findViewById(R.id.img1);

		img2 = (ImageView) convertView.findViewById(R.id.img2);

		img3 = (ImageView) convertView.findViewById(R.id.img3);

		llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);

		frame_img = (FrameLayout) convertView.findViewById(R.id.frame_img);
	}

	/**
	 * A null list leaves every view as it was but for the viewer handlers. Style 1 is video: it
	 * always shows the first entry large with the play icon, so the list needs at least one
	 * element. Other styles pick the layout by count, and an empty list changes no visibility.
	 */
	public void initData(final Context c, final ArrayList<String> list, int chuanStyle) {

		// A recycled row drops the viewer handlers of the item it showed before, so a tap on its
		// images reaches the row again; style 3 sets them anew below.
		for (View img : new View[] { imgBig, img1, img2, img3 }) {
			img.setOnClickListener(null);
			img.setClickable(false);
		}
		if (list != null) {
			if (chuanStyle == 1) {// video

				frame_img.setVisibility(View.VISIBLE);

				imgBig.setVisibility(View.VISIBLE);

				llImg.setVisibility(View.GONE);

				img_player.setVisibility(View.VISIBLE);
				
				// Video rows load only the first URL into the big image; later entries are not
				// displayed.
				Glide.with(c).load(list.get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.imgbig_default).centerCrop().crossFade().into(imgBig);
			} else {

				if (list.size() == 1) {
					// 1张
					frame_img.setVisibility(View.VISIBLE);
					imgBig.setVisibility(View.VISIBLE);
					llImg.setVisibility(View.GONE);
					img_player.setVisibility(View.GONE);
					
					Glide.with(c).load(list.get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.imgbig_default).centerCrop().crossFade().into(imgBig);

				}

				// The size checks are cumulative: with three or more URLs this block first shows
				// two squares and hides the third, and the next block then loads and shows it.
				// E.g. five URLs show only the first three squares.
				if (list.size() > 1) {
					// 2张
					frame_img.setVisibility(View.GONE);
					imgBig.setVisibility(View.GONE);
					llImg.setVisibility(View.VISIBLE);
					img_player.setVisibility(View.GONE);
					
					Glide.with(c).load(list.get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.square_default).centerCrop().crossFade().into(img1);

					Glide.with(c).load(list.get(1)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.square_default).centerCrop().crossFade().into(img2);

					img3.setVisibility(View.GONE);

				}
				if (list.size() > 2) {
					// 3张

					
					Glide.with(c).load(list.get(2)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.square_default).crossFade().into(img3);
					img3.setVisibility(View.VISIBLE);

				}
				// Each image opens the viewer on the whole list at its own index, so with five
				// URLs a tap on the third square opens entry 2 of five, and the big image opens
				// entry 0.
				if (chuanStyle == 3) {
					img1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
							intent.putStringArrayListExtra("list", list);
							intent.putExtra("num", 0);
							c.startActivity(intent);
						}
					});

					img2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
							intent.putStringArrayListExtra("list", list);
							intent.putExtra("num", 1);
							c.startActivity(intent);

						}
					});

					img3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
							intent.putStringArrayListExtra("list", list);
							intent.putExtra("num", 2);
							c.startActivity(intent);

						}
					});

					imgBig.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
							intent.putStringArrayListExtra("list", list);
							intent.putExtra("num", 0);
							c.startActivity(intent);

						}
					});

				}
			}
		}
	}

}
