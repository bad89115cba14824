/*
 * Shows two tabs of expert lists under a title bar with a back button. The two ExpertsListFragment
 * children differ only in the "type" argument, 1 or 2, which each sends with its request. The
 * pager adapter takes the fragments and tab titles in matching order, and the tab layout is bound
 * to the pager.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.ViewpagerFragmentAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 描述：找专家
 */
public class FindExpertFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;

    private TabLayout mTabLayout;
    private NoScrollViewPager mNoScrollViewPager;


    private ExpertsListFragment gynecologyFragment;
    private ExpertsListFragment breastFragment;
    private ArrayList<Fragment> mFragments = new ArrayList<>();


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_find_expert, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initNewView() {
        initTitleView();
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("找专家");
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        // Title order must match mFragments: index 0 is the type 1 fragment and index 1 is the
        // type 2 fragment.
        String[] titles = {"妇科","乳腺"};
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);

        mNoScrollViewPager = (NoScrollViewPager) view.findViewById(R.id.no_scroll_pager);

        gynecologyFragment = new ExpertsListFragment();
        breastFragment = new ExpertsListFragment();


        Bundle gynecologyBundle=new Bundle();
        gynecologyBundle.putInt("type",1);

        Bundle breastBundle=new Bundle();
        breastBundle.putInt("type",2);

        // Arguments are set before the fragments reach the adapter; ExpertsListFragment.initBundle
        // reads "type" from them.
        gynecologyFragment.setArguments(gynecologyBundle);
        breastFragment.setArguments(breastBundle);

        mFragments.add(gynecologyFragment);
        mFragments.add(breastFragment);


        // The pages are managed by the activity's support FragmentManager.
        mNoScrollViewPager.setAdapter(new ViewpagerFragmentAdapter(getActivity().getSupportFragmentManager(), mFragments, titles));
        // An offscreen limit equal to the page count (2) keeps both pages alive, so switching tabs
        // does not rebuild them or load their lists again.
        mNoScrollViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mNoScrollViewPager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }
}
