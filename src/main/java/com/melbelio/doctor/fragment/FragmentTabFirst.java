/*
 * Hosts four tab pages (knowledge, activity, cases and some) in a ViewPager with a TabLayout,
 * under a title bar with back, search and edit controls. initNewView reads the starting page from
 * the "code" argument, finds the views and builds the pager. A page listener keeps currentPage in
 * step with the visible tab, and onClick uses currentPage to choose which search type or posting
 * screen to open. Posting screens are started for a result, and onActivityResult switches to a tab
 * chosen by the returned result code and refreshes that page.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CertificationActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.SearchActivity;
import com.melbelio.doctor.activity.SendCasesActivity;
import com.melbelio.doctor.activity.SendSomeActivity;
import com.melbelio.doctor.adapter.ViewpagerFragmentAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.SharedPreferencesData;

import java.util.ArrayList;

public class FragmentTabFirst extends BaseFragment {
    private LinearLayout mLlSearch;
    private ImageView mIvEdit;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private FragmentTabFirstCases caseFragment;
    private FragmentTabFirstSome someFragment;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private View mTitleView;
    /**
     * Index of the shown page: 0 knowledge, 1 activity, 2 cases, 3 some, in the order the pages
     * are added in initViewPager.
     */
    private int currentPage = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_first, null);
    }

    @Override
    public void initData() {
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.study);
        // The edit button is looked up in the whole layout, not in the title bar.
        mIvEdit = (ImageView) view.findViewById(R.id.iv_edit);
        mLlSearch = (LinearLayout) mTitleView.findViewById(R.id.ll_search);
        mLlSearch.setVisibility(View.VISIBLE);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mLlBack.setOnClickListener(this);
        mLlSearch.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
    }

    @Override
    public void initNewView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt gives 0 for a missing key, so the knowledge page is the default.
            currentPage = bundle.getInt("code");
        }
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_login);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        initTitleView();
        initViewPager();
    }

    public void initViewPager() {
        // Titles are listed in the same order as the pages added below.
        String[] titles = {
                context.getString(R.string.knowledge),
                context.getString(R.string.activity),
                context.getString(R.string.cases),
                context.getString(R.string.some)};
        FragmentTabFirstKnowledge knowledgeFragment = new FragmentTabFirstKnowledge();
        caseFragment = new FragmentTabFirstCases();
        someFragment = new FragmentTabFirstSome();
        FragmentTabFirstActivity activityFragment = new FragmentTabFirstActivity();


        //添加到fragment
        mFragments.add(knowledgeFragment);
        mFragments.add(activityFragment);
        mFragments.add(caseFragment);
        mFragments.add(someFragment);

        mViewPager.setAdapter(new ViewpagerFragmentAdapter(getChildFragmentManager(), mFragments, titles));
        // Keeps all four pages alive, so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
        // Applied before the listener is attached, so this first jump does not run the edit-button
        // visibility logic below.
        mViewPager.setCurrentItem(currentPage);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The edit button appears only on the cases and some pages, the two pages that
                // have posting screens.
                if (currentPage == 2 || currentPage == 3) {
                    mIvEdit.setVisibility(View.VISIBLE);
                } else {
                    mIvEdit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit:
                // A logged-out user is sent to login, whatever the page.
                if(SharedPreferencesData.isLogin(context)) {
                    if (currentPage == 2) {
                        // On the cases page only a provestate of 3 opens the posting screen. Any
                        // other value opens certification with the current user info attached.
                        if (3 ==  MyApplication.getUserInfo().getProvestate()) {
                            Intent intentCases = new Intent(context, SendCasesActivity.class);
                            startActivityForResult(intentCases, 11);

                        } else {
                            Intent intent = new Intent(context, CertificationActivity.class);
                            intent.putExtra("user", MyApplication.getUserInfo());
                            context.startActivity(intent);
                        }
                    }

                    if (currentPage == 3) {
                        Intent intentSome = new Intent(context, SendSomeActivity.class);
                        startActivityForResult(intentSome, 10);
                    }
                }else{
                    Intent intentLogin = new Intent(context, LoginActivity.class);
                    startActivity(intentLogin);
                }
                break;
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.ll_search:
                // Each page maps to its own search type; the knowledge search also carries a
                // knowledge extra of 2.
                if (currentPage == 0) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("type", Constants.TYPE_KNOWLEDGE);
                    intent.putExtra("knowledge", 2);
                    startActivity(intent);
                }
                if (currentPage == 1) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("type", Constants.TYPE_ACTIVITY);
                    startActivity(intent);
                }

                if (currentPage == 2) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("type", Constants.TYPE_DISEASE);
                    startActivity(intent);
                }
                if (currentPage == 3) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("type", Constants.TYPE_SOME);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the screen is recreated the pager shows the pages its manager restored, not the
        // ones made in initViewPager, so the page refreshed is the one the pager holds.
        if (resultCode == 10) {
            // The result code, not the request code, picks the page: 10 leads to the cases page
            // and 11 to the some page.
            mViewPager.setCurrentItem(2);
            ((FragmentTabFirstCases) mViewPager.getAdapter().instantiateItem(mViewPager, 2)).refresh();
        }
        if (resultCode == 11) {
            mViewPager.setCurrentItem(3);
            ((FragmentTabFirstSome) mViewPager.getAdapter().instantiateItem(mViewPager, 3)).refresh();
        }
    }
}
