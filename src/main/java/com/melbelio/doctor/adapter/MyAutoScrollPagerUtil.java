/*
 * Builds an endlessly looping banner carousel. setData creates one ImageView per banner and a row
 * of indicator dots in group, then wires an adapter and a page listener onto the
 * AutoScrollViewPager and starts auto-scroll. The adapter reports Integer.MAX_VALUE pages and maps
 * each position back to mViewlist by modulo; the listener maps the selected position the same way
 * to light one dot. With exactly two banners the pages are doubled to four while only two dots are
 * shown, so both mappings reduce again by modulo 2. Each banner image opens a screen chosen by its
 * type, some only after login.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CertificationActivity;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.activity.LiveActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.ServicesActivity;
import com.melbelio.doctor.activity.WebActivityActivity;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.bean.Banner;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.DensityUtils;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class MyAutoScrollPagerUtil {

	private Context context;
	private AutoScrollViewPager viewPager;
	private List<ImageView> mViewlist = new ArrayList<>();
	private List<Banner> mBannerlist = new ArrayList<>();
	private ImageView imageView;
	/**
	 * Index of the selected page; setData highlights the dot at this index, and onPageSelected
	 * overwrites it with the raw pager position.
	 */
	private int num = 0;
	/**
	 * Indicator dots, one per distinct banner; allocated and filled in setData.
	 */
	private ImageView[] imageViews;

	private ViewGroup group;

	/**
	 * Only stores references; setData must be called afterwards to build the pages and dots.
	 */
	public MyAutoScrollPagerUtil(Context context, List<Banner> mData,
			AutoScrollViewPager viewPager, ViewGroup group) {
		this.context = context;
		this.mBannerlist = mData;
		this.viewPager = viewPager;
		this.group = group;
	}

	public void setData() {
		// Both the page list and the dot row are rebuilt, so calling setData again after the
		// banner list changes leaves no stale views.
		mViewlist = new ArrayList<>();
		group.removeAllViews();
		// with exactly two banners the pages are doubled so the loop scrolls smoothly
		if (mBannerlist.size() == 2) {
			// i % 2 gives banner indices 0, 1, 0, 1.
			for (int i = 0; i < 4; i++) {
				mViewlist.add(getImageView(i % 2, true));
			}
		} else {
			for (int i = 0; i < mBannerlist.size(); i++) {
				mViewlist.add(getImageView(i, false));
			}
		}

		// With one page or none the dots are hidden, since there is nothing to switch between.
		if (mViewlist.size() > 1) {
			group.setVisibility(View.VISIBLE);
		} else {
			group.setVisibility(View.GONE);
		}
		// Two banners get two dots even though four pages exist.
		if (mBannerlist.size() == 2) {
			imageViews = new ImageView[2];
		} else {
			imageViews = new ImageView[mViewlist.size()];
		}
		for (int i = 0; i < mViewlist.size(); i++) {
			if (mBannerlist.size() == 2) {
				// In the doubled case the loop stops after two dots, so indices 2 and 3 are never
				// written into the two-slot array.
				if (i > 1) {
					break;
				}
			}
			imageView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DensityUtils.dip2px(context, 9),
					DensityUtils.dip2px(context, 9));
			// Each dot is 9dp square with a 9dp gap on its right.
			layoutParams.setMargins(0, 0, DensityUtils.dip2px(context, 9), 0);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;

			if (i == num) {
				imageViews[i].setBackgroundResource(R.drawable.adv_dot_select);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.adv_dot_normal);
			}
			group.addView(imageView);

		}

		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyListener());
		viewPager.setInterval(3000);// 切换的间隔时间
		// Starting deep in the virtual range lets the user swipe backwards a long way; e.g. 3
		// pages * 1000 = 3000, and 3000 % 3 = 0, so the first banner shows first.
		viewPager.setCurrentItem(mViewlist.size() * 1000);
		viewPager.setStopScrollWhenTouch(true);
		viewPager.setBorderAnimation(true);
		viewPager.setScrollDurationFactor(2.0);
		viewPager.startAutoScroll();
		// Offscreen limit is 2 in the doubled case, otherwise half the banner count by integer
		// division, e.g. 5 banners give 2.
		if (mBannerlist.size() == 2) {
			viewPager.setOffscreenPageLimit(mBannerlist.size());
		} else {
			viewPager.setOffscreenPageLimit(mBannerlist.size() / 2);
		}
	}

	/**
	 * Pager adapter over the shared mViewlist; each ImageView object serves every virtual position
	 * that maps to it.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// No page or a single page does not loop. Otherwise the count is effectively
			// unbounded, and positions are mapped back by modulo.
			return mViewlist.size() <= 1 ? mViewlist.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Nothing is removed here; views stay attached, and instantiateItem detaches and re-adds
		 * them when their index comes round again.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public Object instantiateItem(View arg0, int position) {
			// Example: with 4 views, position 4001 maps to view 1.
			ImageView view = mViewlist.get(position % mViewlist.size());
			ViewParent vp = view.getParent();
			// The view may still be attached for another virtual position; it is removed first
			// because addView rejects a child that already has a parent.
			if (vp != null) {
				((ViewPager) arg0).removeView(view);
			}
			((ViewPager) arg0).addView(view, 0);
			return view;

		}

	}

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			num = arg0;
			// Example: 3 banners, page 3001 lights dot 1; with 2 banners (4 views), page 4003
			// gives 3, then 3 % 2 = 1.
			int j = arg0 % mViewlist.size();
			if (mBannerlist.size() == 2) {
				j = j % 2;
			}
			// Marks the chosen dot selected and every other dot normal.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[j].setBackgroundResource(R.drawable.adv_dot_select);
				if (j != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.adv_dot_normal);
				}
			}
		}

	}

	/**
	 * Builds one banner page: loads its URL with Glide (full disk caching, placeholder, crossfade,
	 * centre crop) and attaches a click handler; position indexes mBannerlist, so in the doubled
	 * case two views share a position.
	 */
	public ImageView getImageView(final int position, boolean tag) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Glide.with(context)
				.load(mBannerlist.get(position).getUrl())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.imgbig_default).crossFade()
				.centerCrop().into(imageView);
		imageView.setTag(position);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Type 1 opens certification with the current user info for a logged-in user, and
				// the login screen otherwise.
				if (1 == mBannerlist.get(position).getType()) {
					if (SharedPreferencesData.isLogin(context)) {
						Intent intent = new Intent(context,
								CertificationActivity.class);
						intent.putExtra("user", MyApplication.getUserInfo());
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}

				}
				// Type 2 opens the services screen with no extras.
				if (2 == mBannerlist.get(position).getType()) {
					Intent intent = new Intent(context, ServicesActivity.class);
					context.startActivity(intent);
				}

				// Type 3 opens the live screen with the banner's prize URL as "link", again only
				// after login.
				if (3 == mBannerlist.get(position).getType()) {
					if (SharedPreferencesData.isLogin(context)) {

						Intent intent = new Intent(context,
								LiveActivity.class);
						intent.putExtra("link", mBannerlist.get(position)
								.getPrizeurl());
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}

				}
				// Type 4 opens the detail screen for the activity with this type id; type 5 below
				// opens a web page at the prize URL; any other type does nothing.
				if (4 == mBannerlist.get(position).getType()) {
					Intent intent = new Intent(context,
							CommonDetailActivity.class);
					intent.putExtra("id", mBannerlist.get(position)
							.getTypeid());
					intent.putExtra("type", Constants.TYPE_ACTIVITY);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				if (5 == mBannerlist.get(position).getType()) {
					Intent intent = new Intent(context,
							WebActivityActivity.class);
					intent.putExtra("url", mBannerlist.get(position)
							.getPrizeurl());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}

		});

		return imageView;
	}

}
