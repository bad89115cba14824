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
import com.melbelio.doctor.adapter.Area2ListAdapter;
import com.melbelio.doctor.adapter.AreaListAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.bean.Area;
import com.melbelio.doctor.bean.Area2;
import com.melbelio.doctor.util.AreaUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAreaFragment extends BaseFragment {
	private View mTitleView;
	private TextView mTvTitle;
	private LinearLayout mLlBack;
	private AreaListAdapter areaListAdapter;
	private Area2ListAdapter area2ListAdapter;
	private ListView mListArea1;
	private ListView mListArea2;
	private int code;
	private String name = "";
	private List<Area> areaList = new ArrayList<Area>();
	private List<Area2> areaList22;
	private String name1 = "";
	private String id1 = "";
	private String name2 = "";
	private String id2 = "";
	@Override
	public View initView(LayoutInflater inflater,ViewGroup container){
		return inflater.inflate(R.layout.fragment_layout_choicearea, null);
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
			name = getString(R.string.choice_area);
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
		mListArea1 = (ListView)view.findViewById(R.id.list1);
		mListArea2 = (ListView)view.findViewById(R.id.list2);
		AreaUtil areaUtil = new AreaUtil(context);
		List<Area> areaList2 = areaUtil.area();
		areaList.addAll(areaList2);
		areaListAdapter = new AreaListAdapter(context,areaList);
		mListArea1.setAdapter(areaListAdapter);
		areaListAdapter.setSelectedPosition(0);
		name1 = areaList.get(0).getName();
		id1 = areaList.get(0).getId()+"";
		areaList22 = new ArrayList<Area2>();
		List<Area2> area2Lists = areaList.get(0).getData();
		areaList22.addAll(area2Lists);
		area2ListAdapter = new Area2ListAdapter(context, areaList22);
		area2ListAdapter.setSelectedPosition(0);
		mListArea2.setAdapter(area2ListAdapter);	
	
		mListArea1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaListAdapter.setSelectedPosition(position);
			    areaListAdapter.notifyDataSetChanged();
			    name1 = areaList.get(position).getName();
			    id1 = areaList.get(position).getId()+"";
			    areaList22 = new ArrayList<Area2>();
				List<Area2> area2Lists = areaList.get(position).getData();
				areaList22.addAll(area2Lists);	
				area2ListAdapter = new Area2ListAdapter(context, areaList22);
				area2ListAdapter.setSelectedPosition(0);
				mListArea2.setAdapter(area2ListAdapter);				
			}			
		});
		
		mListArea2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				area2ListAdapter.setSelectedPosition(position);
			    area2ListAdapter.notifyDataSetChanged();
			    name2 = areaList22.get(position).getName();
			    id2 = areaList22.get(position).getId()+"";
			    Intent intent = new Intent();
				intent.putExtra("content", name1 + name2);
				intent.putExtra("province", id1);
				intent.putExtra("region", id2);
				getActivity().setResult(Constants.AREA_CODE,intent);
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
