package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.SendCasesFragment;

/**
 * Supplies a new SendCasesFragment, created without arguments, from the createFragment override
 * and stores it in a field.
 */
public class SendCasesActivity extends BaseAppCompatActivity {

	private SendCasesFragment mSendCasesFragment;

	@Override
	protected Fragment createFragment() {
		mSendCasesFragment=new SendCasesFragment();
		return mSendCasesFragment;
	}
	
}
