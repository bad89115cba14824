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

public class CommonChoiceFragment extends BaseFragment {
	private View mTitleView;
	private TextView mTvTitle;
	private LinearLayout mLlBack;
	private ListView mListView;
	private int code;
	private String name = "";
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
			code = bundle.getInt("code");
			if(code == 1004){
				name = getString(R.string.choice_department);
				lists = getResources().getStringArray(R.array.department);
			}
			if(code == 1005){
				name = getString(R.string.choice_position);
				lists = getResources().getStringArray(R.array.position);
			}
			
			if(code == 1006){
				name = getString(R.string.choice_work);
				lists = getResources().getStringArray(R.array.work_time);
			}
			if(code == 1011){
				name = "选择科室类别";
				lists = getResources().getStringArray(R.array.keshi);
			}
			if(code == 1012){
				name = "选择专家级别";
				lists = getResources().getStringArray(R.array.zhuanjia);
			}
			if(code == 1014){
				name = "医院是否同意";
				lists = getResources().getStringArray(R.array.yiyuan);
			}
			if(code == 1015){
				name = "外出进修批准件";
				lists = getResources().getStringArray(R.array.waichu);
			}
			if(code == 1016){
				name = "有无进修经历";
				lists = getResources().getStringArray(R.array.jingli);
			}
			if(code == 1021){
				name = "有无手术视频";
				lists = getResources().getStringArray(R.array.waichu);
			}
			if(code == 1022){
				name = "有无PPT介绍";
				lists = getResources().getStringArray(R.array.waichu);
			}
			if(code == 1023){
				name = "是否远程支持";
				lists = getResources().getStringArray(R.array.yiyuan);
			}
			if(code == 1024){
				name = "是否首页推广";
				lists = getResources().getStringArray(R.array.yiyuan);
			}
			if(code == 1025){
				name = "技术支持";
				lists = getResources().getStringArray(R.array.jishu);
			}
			if(code == 1026){
				name = "医院级别";
				lists = getResources().getStringArray(R.array.yyjb);
			}
			if(code == 1027){
				name = "医院性质";
				lists = getResources().getStringArray(R.array.yyxz);
			}
			if(code == 1028){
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
		mListView.setAdapter(new CommChoiceListViewAdapter(context,lists));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent =  new Intent();
				intent.putExtra("content", lists[position]);
				intent.putExtra("position", position+1);
				if(code == 1004){					
					getActivity().setResult(1004,intent);
				}
				if(code == 1005){
					getActivity().setResult(1005,intent);
				}
				if(code == 1006){
					getActivity().setResult(1006,intent);
				}
				if(code == 1011){
					getActivity().setResult(1011,intent);
				}
				if(code == 1012){
					getActivity().setResult(1012,intent);
				}
				if(code == 1014){
					getActivity().setResult(1014,intent);
				}
				if(code == 1015){
					getActivity().setResult(1015,intent);
				}
				if(code == 1016){
					getActivity().setResult(1016,intent);
				}
				if(code == 1021){
					getActivity().setResult(1021,intent);
				}
				if(code == 1022){
					getActivity().setResult(1022,intent);
				}
				if(code == 1023){
					getActivity().setResult(1023,intent);
				}
				if(code == 1024){
					getActivity().setResult(1024,intent);
				}
				if(code == 1025){
					getActivity().setResult(1025,intent);
				}
				if(code == 1026){
					getActivity().setResult(1026,intent);
				}
				if(code == 1027){
					getActivity().setResult(1027,intent);
				}
				if(code == 1028){
					getActivity().setResult(1028,intent);
				}
				getActivity().finish();
			}			
		});
	}
	
	
	
	public void onClick(View v) {
	    int id = v.getId();
	    switch (id) {			
		case R.id.ll_back:
			getActivity().finish();
			break;
			}
	    
	}

}
