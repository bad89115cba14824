package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.ServicesFragment;

/**
 * Supplies a new ServicesFragment with no arguments from the createFragment override, storing it
 * in a field.
 */
public class ServicesActivity extends BaseAppCompatActivity {

	private ServicesFragment mServicesFragment;
	@Override
	protected Fragment createFragment() {
		mServicesFragment = new ServicesFragment();
		return mServicesFragment;
	}
	
}
