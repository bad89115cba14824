/*
 * Generic single-choice list whose title and entries are chosen by the code passed in the
 * arguments. getBundle maps each known code to a title and a string-array resource, and
 * initListView shows that array. Tapping an item returns its text and 1-based position to the
 * caller, with the same code as the result code, then closes the activity. Some codes share an
 * array: the waichu array serves three codes and the yiyuan array three others.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.CommChoiceListViewAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.config.Constants;

public class CommonChoiceFragment extends BaseFragment {
	private View mTitleView;
	private TextView mTvTitle;
	private LinearLayout mLlBack;
	private ListView mListView;
	/**
	 * Request code from the arguments; it selects both the list shown and the result code sent
	 * back.
	 */
	private int code;
	private String name = "";
	/**
	 * Stays null when no arguments are given or the code matches none of the checks below.
	 */
	private String [] lists;
	@Override
	public View initView(LayoutInflater inflater,ViewGroup container){
		return inflater.inflate(R.layout.fragment_layout_commchoice, null);
	}
	@Override
	public void initData(){
		
	}
	@Override
	public void initNewView(){
		getBundle();
		initTitleView();
		initListView();
	}
	private void getBundle(){
		Bundle bundle = getArguments();
		if(bundle != null){
			// The checks are separate ifs, not else-ifs, so a later match would override an
			// earlier one; each match sets both the title and the array.
			code = bundle.getInt("code");
			if(code == Constants.DEPARTMENT_CODE){
				name = getString(R.string.choice_department);
				lists = getResources().getStringArray(R.array.department);
			}
			if(code == Constants.POSITION_CODE){
				name = getString(R.string.choice_position);
				lists = getResources().getStringArray(R.array.position);
			}
			
			if(code == Constants.WORK_CODE){
				name = getString(R.string.choice_work);
				lists = getResources().getStringArray(R.array.work_time);
			}
			// From here on, the titles are literal strings rather than string resources.
			if(code == Constants.KESHI_CODE){
				name = "选择科室类别";
				lists = getResources().getStringArray(R.array.keshi);
			}
			if(code == Constants.ZHUANJIA_CODE){
				name = "选择专家级别";
				lists = getResources().getStringArray(R.array.zhuanjia);
			}
			if(code == Constants.JINXIU_CODE1){
				name = "医院是否同意";
				lists = getResources().getStringArray(R.array.yiyuan);
			}
			if(code == Constants.JINXIU_CODE2){
				name = "外出进修批准件";
				lists = getResources().getStringArray(R.array.waichu);
			}
			if(code == Constants.JINXIU_CODE3){
				name = "有无进修经历";
				lists = getResources().getStringArray(R.array.jingli);
			}
			if(code == Constants.ZHIBO_CODE1){
				name = "有无手术视频";
				lists = getResources().getStringArray(R.array.waichu);
			}
			if(code == Constants.ZHIBO_CODE2){
				name = "有无PPT介绍";
				lists = getResources().getStringArray(R.array.waichu);
			}
			if(code == Constants.ZHIBO_CODE3){
				name = "是否远程支持";
				lists = getResources().getStringArray(R.array.yiyuan);
			}
			if(code == Constants.ZHIBO_CODE4){
				name = "是否首页推广";
				lists = getResources().getStringArray(R.array.yiyuan);
			}
			if(code == Constants.ZHIBO_CODE5){
				name = "技术支持";
				lists = getResources().getStringArray(R.array.jishu);
			}
			if(code == Constants.YY_CODE1){
				name = "医院级别";
				lists = getResources().getStringArray(R.array.yyjb);
			}
			if(code == Constants.YY_CODE2){
				name = "医院性质";
				lists = getResources().getStringArray(R.array.yyxz);
			}
			if(code == Constants.YY_CODE3){
				name = "医院类别";
				lists = getResources().getStringArray(R.array.yylb);
			}
		}
	}
	
	private void initTitleView(){
		mTitleView = view.findViewById(R.id.view_title);
		mTvTitle = (TextView)mTitleView.findViewById(R.id.text_title);
		mTvTitle.setText(name);
		mLlBack = (LinearLayout)mTitleView.findViewById(R.id.ll_back);
		mLlBack.setVisibility(View.VISIBLE);
		mLlBack.setOnClickListener(this);
	}
	
	private void initListView(){
		mListView = (ListView)view.findViewById(R.id.choice_list);
		// The adapter receives the array chosen in getBundle, which is why getBundle must run
		// before this method.
		mListView.setAdapter(new CommChoiceListViewAdapter(context,lists));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent =  new Intent();
				// The position is sent 1-based: tapping the third row sends content lists[2] and
				// position 3.
				intent.putExtra("content", lists[position]);
				intent.putExtra("position", position+1);
				// Every branch passes code itself as the result code, so the caller gets back the
				// code it sent; if code matches none of them, no result is set before finishing.
				if(code == Constants.DEPARTMENT_CODE){					
					getActivity().setResult(Constants.DEPARTMENT_CODE,intent);
				}
				if(code == Constants.POSITION_CODE){
					getActivity().setResult(Constants.POSITION_CODE,intent);
				}
				if(code == Constants.WORK_CODE){
					getActivity().setResult(Constants.WORK_CODE,intent);
				}
				if(code == Constants.KESHI_CODE){
					getActivity().setResult(Constants.KESHI_CODE,intent);
				}
				if(code == Constants.ZHUANJIA_CODE){
					getActivity().setResult(Constants.ZHUANJIA_CODE,intent);
				}
				if(code == Constants.JINXIU_CODE1){
					getActivity().setResult(Constants.JINXIU_CODE1,intent);
				}
				if(code == Constants.JINXIU_CODE2){
					getActivity().setResult(Constants.JINXIU_CODE2,intent);
				}
				if(code == Constants.JINXIU_CODE3){
					getActivity().setResult(Constants.JINXIU_CODE3,intent);
				}
				if(code == Constants.ZHIBO_CODE1){
					getActivity().setResult(Constants.ZHIBO_CODE1,intent);
				}
				if(code == Constants.ZHIBO_CODE2){
					getActivity().setResult(Constants.ZHIBO_CODE2,intent);
				}
				if(code == Constants.ZHIBO_CODE3){
					getActivity().setResult(Constants.ZHIBO_CODE3,intent);
				}
				if(code == Constants.ZHIBO_CODE4){
					getActivity().setResult(Constants.ZHIBO_CODE4,intent);
				}
				if(code == Constants.ZHIBO_CODE5){
					getActivity().setResult(Constants.ZHIBO_CODE5,intent);
				}
				if(code == Constants.YY_CODE1){
					getActivity().setResult(Constants.YY_CODE1,intent);
				}
				if(code == Constants.YY_CODE2){
					getActivity().setResult(Constants.YY_CODE2,intent);
				}
				if(code == Constants.YY_CODE3){
					getActivity().setResult(Constants.YY_CODE3,intent);
				}
				// Finishes whether or not a result was set.
				getActivity().finish();
			}			
		});
	}
	
	
	
	/**
	 * Only the back button is handled; it closes the activity without setting a result.
	 */
	public void onClick(View v) {
	    int id = v.getId();
	    switch (id) {			
		case R.id.ll_back:
			getActivity().finish();
			break;
			}
	    
	}

}
