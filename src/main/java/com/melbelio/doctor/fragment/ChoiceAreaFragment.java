/*
 * Two-level picker for a province and one of its regions. Provinces come from AreaUtil, and the
 * region list always mirrors the selected province's data. Choosing a region returns the combined
 * name and both ids to the caller with Constants.AREA_CODE and closes the activity. The first
 * province and its first region start highlighted.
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
	private ListView mListProvince;
	private ListView mListRegion;
	private int code;
	private String name = "";
	private List<Area> areaList = new ArrayList<Area>();
	private List<Area2> regionList;
	private String provinceName = "";
	private String provinceId = "";
	private String regionName = "";
	private String regionId = "";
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
			// The title is set only when arguments exist; without them it stays empty.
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
		mListProvince = (ListView)view.findViewById(R.id.list1);
		mListRegion = (ListView)view.findViewById(R.id.list2);
		AreaUtil areaUtil = new AreaUtil(context);
		// The area list must be non-empty, because the first entry is read right away for the
		// default province and its regions.
		List<Area> areas = areaUtil.area();
		areaList.addAll(areas);
		areaListAdapter = new AreaListAdapter(context,areaList);
		mListProvince.setAdapter(areaListAdapter);
		areaListAdapter.setSelectedPosition(0);
		provinceName = areaList.get(0).getName();
		provinceId = areaList.get(0).getId()+"";
		// Provinces and regions use separate adapters; the region adapter is rebuilt for each
		// province, so its list and its selection reset together.
		regionList = new ArrayList<Area2>();
		List<Area2> regions = areaList.get(0).getData();
		regionList.addAll(regions);
		area2ListAdapter = new Area2ListAdapter(context, regionList);
		area2ListAdapter.setSelectedPosition(0);
		mListRegion.setAdapter(area2ListAdapter);	
	
		mListProvince.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaListAdapter.setSelectedPosition(position);
			    areaListAdapter.notifyDataSetChanged();
			    provinceName = areaList.get(position).getName();
			    provinceId = areaList.get(position).getId()+"";
			    // regionList is replaced, not cleared. The region click listener reads this field,
			    // so it always indexes the list of the currently selected province.
			    regionList = new ArrayList<Area2>();
				List<Area2> regions = areaList.get(position).getData();
				regionList.addAll(regions);	
				area2ListAdapter = new Area2ListAdapter(context, regionList);
				area2ListAdapter.setSelectedPosition(0);
				mListRegion.setAdapter(area2ListAdapter);				
			}			
		});
		
		mListRegion.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a region tap ends the picker; tapping a province just swaps the region
				// list.
				area2ListAdapter.setSelectedPosition(position);
			    area2ListAdapter.notifyDataSetChanged();
			    regionName = regionList.get(position).getName();
			    regionId = regionList.get(position).getId()+"";
			    Intent intent = new Intent();
				// Names are joined with no separator, so province "A" and region "B" give "AB";
				// the ids are sent as strings.
				intent.putExtra("content", provinceName + regionName);
				intent.putExtra("province", provinceId);
				intent.putExtra("region", regionId);
				// The caller receives the content, province and region extras under
				// Constants.AREA_CODE.
				getActivity().setResult(Constants.AREA_CODE,intent);
				getActivity().finish();
			}			
		});
	}
	
	
	
	/**
	 * The back button closes the activity without setting a result.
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
