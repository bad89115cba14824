/*
 * Lets the user tick entries from the R.array.good string array and returns the choice as one
 * comma-separated string. getBundle reads the title and the earlier choice and builds a Good for
 * each array entry, ticking those whose name matches a part of that choice. initListView then
 * shows them through a GoodAdapter. Tapping the complete button joins the ticked names. Only when
 * the title equals R.string.goodat is the result set with Constants.GOOD_CODE before the activity
 * finishes.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.GoodAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.bean.Good;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 擅长领域选择
 */

public class GoodChoiceFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle, mTvRight;
    private LinearLayout mLlBack;
    private ListView mListView;
    private List<Good> goodList;
    private String[] goodNames;
    private String[] selectedNames;

    /**
     * Both come from the arguments; content is also reused to hold the joined result when the user
     * finishes.
     */
    private String name = "", content = "";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_commchoice, null);
    }

    @Override
    public void initData() {

    }
    @Override
    public void initNewView() {
        // Must run first: it sets the title that initTitleView shows and builds the list that
        // initListView binds.
        getBundle();
        initTitleView();
        initListView();
    }

    private void getBundle() {
        Bundle bundle=getArguments();
        if(bundle!=null){
            name=bundle.getString("name");
            content=bundle.getString("content");
        }
        Log.i("content----------",content);
        goodList=new ArrayList<>();
        if(!StringUtils.isEmpty(content)){
            // e.g. content "A,B" gives {"A","B"}; parts are compared exactly, so a space after a
            // comma leaves that entry unticked.
            selectedNames=content.split(",");
            goodNames=getResources().getStringArray(R.array.good);
            for(int i=0;i<goodNames.length;i++){
                Good good=new Good();
                good.setSelect(false);
                // Ticks the entry when any chosen part equals its name; chosen parts that are not
                // in the array are dropped.
                for(int j=0;j<selectedNames.length;j++){
                    if(goodNames[i].equals(selectedNames[j])){
                        good.setSelect(true);
                    }
                }
                good.setName(goodNames[i]);
                goodList.add(good);
            }
        }else{
            // No earlier choice, so every entry starts unticked.
            goodNames=getResources().getStringArray(R.array.good);
            for(int i=0;i<goodNames.length;i++){
                Good good=new Good();
                good.setSelect(false);
                good.setName(goodNames[i]);
                goodList.add(good);
            }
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
    }

    private void initListView() {
        mListView = (ListView) view.findViewById(R.id.choice_list);
        mListView.setAdapter(new GoodAdapter(context, goodList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                getActivity().finish();
                break;
            case R.id.text_custom://完成
                StringBuffer stringBuffer=new StringBuffer();
                Intent intent=new Intent();
                // Walks the list in array order, so the result follows the array's order, not the
                // order in which the user ticked entries.
                for (int i=0;i<goodList.size();i++){
                    if(goodList.get(i).isSelect()){
                       stringBuffer.append(goodList.get(i).getName()+",");
                    }
                }
                content=stringBuffer.toString();
                if(!StringUtils.isEmpty(content)){
                    // Strips the trailing comma, e.g. "A,B," becomes "A,B"; an empty selection
                    // stays empty.
                    content=content.substring(0,content.length()-1);
                }
                intent.putExtra("content",content);
                // With any other title the activity finishes without setting a result.
                if(name.equals(getString(R.string.goodat))){
                    getActivity().setResult(Constants.GOOD_CODE,intent);
                }
                getActivity().finish();
                break;
        }
    }
}
