/*
 * Hosts three help fragments in a ViewPager under a TabLayout, along with a link to the record
 * screen. initView finds the pager, the tabs and the link. lazyLoad then creates the fragments,
 * attaches them through ViewpagerFragmentAdapter with the child fragment manager, and ties the
 * tabs to the pager. notifyData forwards to each fragment that has been created.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.RecordActivity;
import com.melbelio.doctor.adapter.ViewpagerFragmentAdapter;
import com.melbelio.doctor.base.BaseLazyFragment;

import java.util.ArrayList;

public class FragmentTabZiXun extends BaseLazyFragment implements View.OnClickListener {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();//存放容器
    private HelpFragment helpFragment;
    private HelpFragment2 helpFragment2;
    private HelpFragment3 helpFragment3;
    private TextView mTvRecord;
    private void initTitleView() {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_zixun);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        mTvRecord = (TextView) view.findViewById(R.id.tv_record);
        mTvRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_record:
                // Started through the stored context rather than through getActivity.
                Intent intent = new Intent(context, RecordActivity.class);
                context.startActivity(intent);
                break;
        }
    }


    @Override
    public View rootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_zixun, null);
    }

    @Override
    public void initView() {
        initTitleView();
    }

    @Override
    protected void lazyLoad() {
        // Three titles for the three fragments, in the same order in which they are added below.
        String[] titles = {"我的求助", "待我解答" , "患者问诊"};

        helpFragment = new HelpFragment();
        helpFragment2 = new HelpFragment2();
        helpFragment3 = new HelpFragment3();
        mFragments.add(helpFragment);
        mFragments.add(helpFragment2);
        mFragments.add(helpFragment3);

        mViewPager.setAdapter(new ViewpagerFragmentAdapter(getChildFragmentManager(), mFragments, titles));
        // The limit equals the fragment count (3), so all three pages are kept alive while the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        mHasLoadedOnce = true;
    }

    /**
     * The null checks cover calls made before lazyLoad has created the fragments.
     */
    public void notifyData() {
        if (helpFragment != null)
            helpFragment.notifyData();
        if (helpFragment2!= null)
            helpFragment2.notifyData();
        if (helpFragment3!= null)
            helpFragment3.notifyData();
    }
}
