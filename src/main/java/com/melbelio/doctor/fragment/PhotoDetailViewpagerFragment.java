/*
 * Shows a swipeable, full-screen gallery of images whose URLs and starting index come from the
 * fragment arguments. initNewView builds one zoomable PhotoView per URL up front, starts a Glide
 * load into each, and hands the finished list to a private PagerAdapter. That adapter only
 * attaches and detaches those same prebuilt views. Tapping any photo finishes the host activity.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.zoom.HackyViewPager;
import com.melbelio.doctor.zoom.PhotoView;
import com.melbelio.doctor.zoom.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailViewpagerFragment extends BaseFragment {

    private HackyViewPager mViewPager;
    /**
     * Rebuilt in initNewView; the adapter keeps a reference to this list, and its order matches
     * imageUrls, so page i shows URL i.
     */
    private List<View> photoViews = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Index of the page shown first; Bundle.getInt yields 0 when the "num" key is absent.
     */
    private int currentItem = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_photoview_detail, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments at all, the empty default list is kept and the pager ends up with
            // zero pages.
            imageUrls = bundle.getStringArrayList("list");
            currentItem = bundle.getInt("num");
        }
        photoViews = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            PhotoView photoView = new PhotoView(context);
            // Every image is requested here, not when its page is reached, and
            // DiskCacheStrategy.ALL keeps both the source and the resized result on disk.
            Glide.with(context)
                    .load(imageUrls.get(i))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(photoView);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A single tap on any image closes the whole screen, not just this fragment.
                    getActivity().finish();
                }
            });
            photoViews.add(photoView);
        }
        // The view field must already hold the inflated layout from initView for this lookup to
        // succeed.
        mViewPager = ((HackyViewPager) view.findViewById(R.id.viewpager_img_detail));
        mViewPager.setAdapter(new ViewPagerAdapter(photoViews));
        mViewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onClick(View v) {

    }

    private class ViewPagerAdapter extends PagerAdapter {

        //界面列表
        private List<View> pages;

        public ViewPagerAdapter(List<View> lists) {
            pages = lists;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            // The view itself is the page key returned to the pager, which is why isViewFromObject
            // compares by identity.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
