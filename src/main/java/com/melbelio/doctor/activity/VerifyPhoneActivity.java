/*
 * Supplies a new VerifyPhoneFragment created without arguments through the createFragment override
 * and stores it in a field.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.VerifyPhoneFragment;

public class VerifyPhoneActivity extends BaseAppCompatActivity {

	private VerifyPhoneFragment mVerifyPhoneFragment;

	@Override
	protected Fragment createFragment() {
		mVerifyPhoneFragment=new VerifyPhoneFragment();
		return mVerifyPhoneFragment;
	}
}
