/*
 * Shows a static knowledge screen with a title bar. The back control finishes the host activity.
 * Tapping the phone text starts a call to whatever number that text shows.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;

// 知识库
public class KnowledgeFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private TextView mTvPhone;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_knowledge, null);
    }

    /**
     * The screen loads no data; its content comes only from the inflated layout.
     */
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
        mTvTitle.setText(R.string.knowledge);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
        mTvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the CALL_PHONE permission. The number is read from the TextView when it is
                // tapped.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mTvPhone.getText().toString()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only ll_back is handled; clicks from other views registered here are ignored.
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }
}
