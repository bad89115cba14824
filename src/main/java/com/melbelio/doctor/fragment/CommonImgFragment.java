/*
 * Shows a titled screen with one fixed image and a back button. A "type" argument of 0 (also used
 * when the argument or bundle is missing) shows the gold coin rules; any other value shows the
 * notification center title with the certification-success image.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;

/**
 * 我的金币中的，金币规则，认证成功
 */
public class CommonImgFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private ImageView mIvCommon;
    /**
     * type==0表示金币规则
     */
    private int type = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_commonimg, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        initBundle();
        initTitleView();
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        }
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);


        mLlBack.setOnClickListener(this);

        mIvCommon = (ImageView) view.findViewById(R.id.comm_img);

        // Title and image are chosen together, so adding a third screen means adding another
        // branch here.
        if (type == 0) {
            mTvTitle.setText("金币规则");
            mIvCommon.setImageResource(R.drawable.gold_rules);
        } else {
            mTvTitle.setText("通知中心");
            mIvCommon.setImageResource(R.drawable.renzheng_success);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back closes the whole host activity, not only this fragment.
                getActivity().finish();
                break;
        }
    }
}
