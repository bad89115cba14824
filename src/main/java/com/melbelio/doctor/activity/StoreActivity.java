package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.FragmentTabStore;

/**
 * Hosts a FragmentTabStore and asks it to show its back title on every resume.
 */
public class StoreActivity extends BaseAppCompatActivity {
	
	private FragmentTabStore mFragmentTabStore;

	@Override
	protected Fragment createFragment() {
		mFragmentTabStore=new FragmentTabStore();
		return mFragmentTabStore;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Requires createFragment to have assigned mFragmentTabStore before the first onResume,
		// because the field is dereferenced without a null check.
		mFragmentTabStore.showTitleBack();
	}
	
}
