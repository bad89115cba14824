/*
 * Shows one course's title, speaker, hospital with appellation, and content, taken from a
 * KnowledgeDetail handed in by the caller. initNewView binds the four text views, so setData must
 * only be called after it has run.
 */
package com.melbelio.doctor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.bean.KnowledgeDetail;

public class CourseInfoFragment extends BaseFragment {
    private TextView mTvTitle;
    private TextView mTvName;
    private TextView mTvPosition;
    private TextView mTvContent;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_courseinfo, null);
    }

    @Override
    public void initData() {

    }
    public void setData(KnowledgeDetail knowledgeDetail){
        mTvTitle.setText(knowledgeDetail.getTitle());
        // The speaker name follows a fixed label prefix.
        mTvName.setText("主讲人:"+knowledgeDetail.getSpeaker());
        // Hospital and appellation are joined on one line by three spaces.
        mTvPosition.setText(knowledgeDetail.getHospital()+"   "+knowledgeDetail.getAppellation());
        mTvContent.setText(knowledgeDetail.getContent());
    }
    @Override
    public void initNewView() {
        mTvTitle= (TextView) view.findViewById(R.id.tv_title);
        mTvName= (TextView) view.findViewById(R.id.tv_name);
        mTvPosition= (TextView) view.findViewById(R.id.tv_position);
        mTvContent= (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    public void onClick(View v) {

    }
}
