/*
 * Hosts two prescription-history tabs, each a paged list fragment that asks the server for one
 * prescription type, inside a pager linked to a TabLayout. The title bar shows a back control that
 * finishes the activity, and its right-hand text is hidden.
 */
package com.melbelio.doctor.fragment;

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
 * 咨询历史处方
 */
public class PrescriptionHistoryFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvTitle;
    private TextView mTvRight;
    private LinearLayout mLlBack;
    private TabLayout mTabLayout;
    private NoScrollViewPager mNoScrollViewPager;

    private PrescriptionFragment1 mPrescriptionFragment1;
    private PrescriptionFragment2 mPrescriptionFragment2;
    /**
     * Filled once in initTitleView; its order pairs index 0 with titles[0] and index 1 with
     * titles[1] in the adapter.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_myreply, null);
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
        mTvTitle.setText("历史处方");
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        // This fragment is the click listener; onClick below handles ll_back.
        mLlBack.setOnClickListener(this);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setVisibility(View.GONE);

        String[] titles = {"西药历史处方", "中药历史处方"};

        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        mNoScrollViewPager = (NoScrollViewPager) view.findViewById(R.id.no_scroll_pager);

        mPrescriptionFragment1 = new PrescriptionFragment1();
        mPrescriptionFragment2 = new PrescriptionFragment2();

        mFragments.add(mPrescriptionFragment1);
        mFragments.add(mPrescriptionFragment2);

        // Uses the activity's fragment manager, so the tab fragments are owned by the activity
        // rather than as children of this fragment.
        mNoScrollViewPager.setAdapter(new ViewpagerFragmentAdapter(getActivity().getSupportFragmentManager(), mFragments, titles));
        // With the limit equal to the tab count, both pages stay attached while switching tabs, so
        // neither is torn down and rebuilt.
        mNoScrollViewPager.setOffscreenPageLimit(mFragments.size());
        // Must come after setAdapter so the tabs are built from the adapter's pages and titles.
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
