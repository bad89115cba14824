package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.ServiceSettingFragment;

/**
 * Supplies a new ServiceSettingFragment, created without arguments, through the createFragment
 * override and keeps it in a field.
 */
public class ServiceSettingActivity extends BaseAppCompatActivity {

	private ServiceSettingFragment mServiceSettingFragment;

	@Override
	protected Fragment createFragment() {
		mServiceSettingFragment=new ServiceSettingFragment();
		return mServiceSettingFragment;
	}
}
