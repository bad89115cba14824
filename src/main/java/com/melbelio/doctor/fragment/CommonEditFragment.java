/*
 * Edits one text field of the doctor's profile (specialty, professional publications, practice
 * institution or introduction) and returns it to the calling activity. The "name" argument becomes
 * the screen title and also picks the result code; the "content" argument fills the editor. The
 * complete button is disabled and greyed while the text is empty and enabled whenever it is not.
 * On completion the text goes back in the "content" extra.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.StringUtils;

/**
 * 个人信息中，专长、专业发布、执业机构、个人简介
 */
public class CommonEditFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private TextView mTvRight;
    /**
     * Default is empty when no arguments are given; it is compared with string resources in
     * onClick to choose the result code.
     */
    private String name = "";
    private String content = "";
    private EditText mEditContent;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_commedit, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        getBundle();

        initTitleView();
    }

    /**
     * 获取传递过来的值
     */
    private void getBundle() {
                /*获取页面之间传递过来的参数*/
        Bundle bundle = getArguments();
        if (bundle != null) {
            name = bundle.getString("name");
            content = bundle.getString("content");
        }
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(name);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);

        mLlBack.setOnClickListener(this);

        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setText(R.string.complete);

        mTvRight.setOnClickListener(this);

        mTvRight.setVisibility(View.VISIBLE);


        mEditContent = (EditText) view.findViewById(R.id.edit_content);
        mEditContent.setText(content);

        // Sets the button state at start, because the watcher below runs only on later edits.
        if (StringUtils.isEmpty(content)) {
            mTvRight.setEnabled(false);
            mTvRight.setTextColor(context.getResources().getColor(R.color.textcolor3));
        }

        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the whole text again after every change, so removing the last character
                // disables the button once more.
                if (StringUtils.isEmpty(mEditContent.getText().toString())) {
                    mTvRight.setEnabled(false);
                    mTvRight.setTextColor(context.getResources().getColor(R.color.textcolor3));
                } else {
                    mTvRight.setEnabled(true);
                    mTvRight.setTextColor(context.getResources().getColor(R.color.tab_text_color));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_back:
                getActivity().finish();
                break;
            // A name equal to the goodat, publish, which or introduction string selects that
            // field's result code; if none match, no result is set before finishing.
            case R.id.text_custom:
                Intent intent = new Intent();
                intent.putExtra("content", mEditContent.getText().toString());
                if (name.equals(getString(R.string.goodat))) {
                    getActivity().setResult(Constants.GOOD_CODE, intent);
                }
                if (name.equals(getString(R.string.publish))) {
                    getActivity().setResult(Constants.PUBLISH_CODE, intent);
                }
                if (name.equals(getString(R.string.which))) {
                    getActivity().setResult(Constants.WHICH_CODE, intent);
                }
                if (name.equals(getString(R.string.introduction))) {
                    getActivity().setResult(Constants.INTRODUCTION_CODE, intent);
                }
                getActivity().finish();
                break;
        }
    }
}
