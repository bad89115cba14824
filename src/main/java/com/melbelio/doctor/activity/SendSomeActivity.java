package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.SendSomeFragment;

/**
 * Supplies a new SendSomeFragment without arguments from the createFragment override and keeps it
 * in a field.
 */
public class SendSomeActivity extends BaseAppCompatActivity {

	private SendSomeFragment mSendSomeFragment;

	@Override
	protected Fragment createFragment() {
		mSendSomeFragment = new SendSomeFragment();
		return mSendSomeFragment;
	}
	
}
