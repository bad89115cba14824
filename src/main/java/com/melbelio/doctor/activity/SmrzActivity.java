package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.SmrzFragment;

/**
 * Supplies a new SmrzFragment without arguments through the createFragment override and keeps it
 * in a field.
 */
public class SmrzActivity extends BaseAppCompatActivity {

	private SmrzFragment mSmrzFragment;

	@Override
	protected Fragment createFragment() {
		mSmrzFragment=new SmrzFragment();
		return mSmrzFragment;
	}
}
