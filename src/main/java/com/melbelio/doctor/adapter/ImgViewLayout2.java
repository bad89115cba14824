/*
 * Like ImgViewLayout, fills a row's image area from a list of URLs, but thumbnails and viewer draw
 * from two lists: list picks the layout and the images shown, while list2 is what
 * PhotoDetailViewpagerActivity receives. There is no video layout, the play icon is hidden
 * whenever a layout is chosen, and style 1 wires the image taps. initData and initData2 differ
 * only in the placeholder of the single large image.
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

public class ImgViewLayout2 {

	private ImageView imgBig;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;

	private LinearLayout llImg;

	private ImageView img_player;

	private FrameLayout frame_img;

	/**
	 * Finds the seven child views once; the row must contain every id, since both init methods use
	 * them without null checks.
	 */
	public ImgViewLayout2(View convertView) {

		img_player = (ImageView) convertView.findViewById(R.id.img_player);

		imgBig = (ImageView) convertView.findViewById(R.id.img_big);

		img1 = (ImageView) convertView.findViewById(R.id.img1);

		img2 = (ImageView) convertView.findViewById(R.id.img2);

		img3 = (ImageView) convertView.findViewById(R.id.img3);

		llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);

		frame_img = (FrameLayout) convertView.findViewById(R.id.frame_img);
	}

	/**
	 * The tap handlers keep list2 and pass it at tap time, while list is read only during this
	 * call; a tap on the second square sends index 1 with list2.
	 */
	public void initData(final Context c, ArrayList<String> list, final ArrayList<String> list2, int chuanStyle) {

		if (list != null) {
			// A null list changes nothing; an empty one changes no visibility or image.
			if (list.size() == 1) {
				// 1张
				frame_img.setVisibility(View.VISIBLE);
				imgBig.setVisibility(View.VISIBLE);
				llImg.setVisibility(View.GONE);
				img_player.setVisibility(View.GONE);
				Glide.with(c).load(list.get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.imgbig_some).centerCrop().crossFade().into(imgBig);
			}

			// The size checks build on each other: three or more URLs first get two squares with
			// the third hidden, then the next block loads and shows the third. A list of five
			// shows only the first three.
			if (list.size() > 1) {
				// 2张
				frame_img.setVisibility(View.GONE);
				imgBig.setVisibility(View.GONE);
				llImg.setVisibility(View.VISIBLE);
				img_player.setVisibility(View.GONE);
				Glide.with(c).load(list.get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.square_default).centerCrop().crossFade().into(img1);
				Glide.with(c).load(list.get(1)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.square_default).centerCrop().crossFade().into(img2);
				// Hiding img3 here keeps a row reused from a three-image item from showing its old
				// third square.
				img3.setVisibility(View.GONE);
			}
			if (list.size() > 2) {
				// 3张
				Glide.with(c).load(list.get(2)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.square_default).crossFade().into(img3);
				img3.setVisibility(View.VISIBLE);
			}

			// The squares open the viewer at 0, 1 and 2 and the big image at 0; the new-task flag
			// lets c be a context that is not an activity.
			if (1 == chuanStyle) {
				img1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
						intent.putStringArrayListExtra("list", list2);
						intent.putExtra("num", 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(intent);
					}
				});

				img2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
						intent.putStringArrayListExtra("list", list2);
						intent.putExtra("num", 1);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(intent);

					}
				});

				img3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
						intent.putStringArrayListExtra("list", list2);
						intent.putExtra("num", 2);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(intent);

					}
				});

				imgBig.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
						intent.putStringArrayListExtra("list", list2);
						intent.putExtra("num", 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(intent);

					}
				});

			}
		}
	}

	/**
	 * Mirrors initData step for step, so changes to the layout rules or tap targets have to be
	 * made in both.
	 */
	public void initData2(final Context c, ArrayList<String> list, final ArrayList<String> list2, int chuanStyle) {

		if (list != null) {
			if (list.size() == 1) {
				// 1张
				frame_img.setVisibility(View.VISIBLE);
				imgBig.setVisibility(View.VISIBLE);
				llImg.setVisibility(View.GONE);
				img_player.setVisibility(View.GONE);
				Glide.with(c).load(list.get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.imgbig_default).centerCrop().crossFade().into(imgBig);
			}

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
			// Index 2 goes with list2 even when list had only two URLs; img3 is hidden then, so
			// that handler cannot be reached by a tap.
			if (1 == chuanStyle) {

				img1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
						intent.putStringArrayListExtra("list", list2);
						intent.putExtra("num", 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(intent);
					}
				});

				img2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
						intent.putStringArrayListExtra("list", list2);
						intent.putExtra("num", 1);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(intent);

					}
				});

				img3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
						intent.putStringArrayListExtra("list", list2);
						intent.putExtra("num", 2);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(intent);

					}
				});

				imgBig.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(c, PhotoDetailViewpagerActivity.class);
						intent.putStringArrayListExtra("list", list2);
						intent.putExtra("num", 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(intent);

					}
				});

			}

		}
	}

}
