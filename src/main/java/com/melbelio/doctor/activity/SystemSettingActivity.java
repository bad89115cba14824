package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.SystemSettingFragment;

/**
 * Supplies a new SystemSettingFragment, created without arguments, from the createFragment
 * override and keeps it in a field.
 */
public class SystemSettingActivity extends BaseAppCompatActivity {

	private SystemSettingFragment mSystemSettingFragment;

	@Override
	protected Fragment createFragment() {
		mSystemSettingFragment=new SystemSettingFragment();
		return mSystemSettingFragment;
	}
}
