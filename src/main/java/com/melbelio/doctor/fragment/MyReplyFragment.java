/*
 * Shows a reply screen with a back button and two tabs, "我回复过的" and "回复过我的", each backed by a
 * child fragment in a NoScrollViewPager.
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

public class MyReplyFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private TextView mTvRight;
    private TabLayout mTabLayout;
    private NoScrollViewPager mNoScrollViewPager;

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private MyReplyFragment1 myReplyFragment;
    private ReplyMeFragment replyMeFragment;

    @Override
    public View initView(LayoutInflater inflater,ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_myreply,null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        initTitleView();
    }


    /**
     * Titles are listed in the same order the two fragments are added to mFragments.
     */
    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.myreply);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setText(R.string.edit);
        mTvRight.setOnClickListener(this);
        // The edit button stays hidden, and onClick has no case for it.
        mTvRight.setVisibility(View.GONE);

        String[] titles = {"我回复过的", "回复过我的"};
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        mNoScrollViewPager = (NoScrollViewPager) view.findViewById(R.id.no_scroll_pager);

        myReplyFragment = new MyReplyFragment1();
        replyMeFragment = new ReplyMeFragment();

        mFragments.add(myReplyFragment);
        mFragments.add(replyMeFragment);

        mNoScrollViewPager.setAdapter(new ViewpagerFragmentAdapter(getActivity().getSupportFragmentManager(), mFragments,titles));
        // A limit equal to the page count keeps both tab fragments alive, so switching tabs does
        // not rebuild them.
        mNoScrollViewPager.setOffscreenPageLimit(mFragments.size());

        // The tabs take their labels from the adapter's page titles and follow the pager's current
        // page.
        mTabLayout.setupWithViewPager(mNoScrollViewPager);
    }

    /**
     * Only the back button is handled here; it finishes the host activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }

}
