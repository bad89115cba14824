package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.FragmentTabFirst;

/**
 * Hosts a FragmentTabFirst whose only argument is the intent's code extra.
 */
public class StudyActivity extends BaseAppCompatActivity{
	
	private FragmentTabFirst mFragmentTabFirst;

	@Override
	protected Fragment createFragment() {
		mFragmentTabFirst=new FragmentTabFirst();
		// A missing code extra becomes 0, so the fragment always finds the "code" key in its
		// arguments.
		int code = getIntent().getIntExtra("code", 0);
		Bundle bundle = new Bundle();
		bundle.putInt("code", code);
		mFragmentTabFirst.setArguments(bundle);
		return mFragmentTabFirst;
	} 
	
}
