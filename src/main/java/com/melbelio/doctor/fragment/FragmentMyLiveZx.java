/*
 * Hosts two tab pages, FragmentTabLive and FragmentTabZx, in a ViewPager linked to a TabLayout,
 * and builds them lazily. initView only finds the pager and the tab bar. lazyLoad creates both
 * child fragments, binds them through a ViewpagerFragmentAdapter on the child fragment manager and
 * records that loading has happened.
 */
package com.melbelio.doctor.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.ViewpagerFragmentAdapter;
import com.melbelio.doctor.base.BaseLazyFragment;

import java.util.ArrayList;

public class FragmentMyLiveZx extends BaseLazyFragment {

    private FragmentTabLive liveFragment;
    private FragmentTabZx zxFragment;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private void initTitleView() {

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_zixun);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
    }

    @Override
    public View rootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_live2, null);
    }

    @Override
    public void initView() {
        initTitleView();
    }

    @Override
    protected void lazyLoad() {
        String[] titles = {"直播", "资讯"};
        liveFragment = new FragmentTabLive();
        zxFragment = new FragmentTabZx();
        mFragments.add(liveFragment);
        mFragments.add(zxFragment);
        mViewPager.setAdapter(new ViewpagerFragmentAdapter(getChildFragmentManager(), mFragments, titles));
        // A limit equal to the page count keeps both pages alive when switching tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);


        // Records that the pages have been built.
        mHasLoadedOnce = true;
    }
}
