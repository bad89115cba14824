/*
 * Shows the static user agreement page. Everything except the title bar comes from the inflated
 * layout, so initData has nothing to load, and the only interaction is the back control, which
 * finishes the host activity.
 */
package com.melbelio.doctor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;

/**
 * 用户使用协议
 */

public class UserAgreementFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_useragreement, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        initTitleView();
    }

    /**
     * Finds the title bar inside the inflated layout, sets the agreement title, and makes the back
     * control visible and clickable so that onClick can handle it.
     */
    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.user_agreement1);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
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
