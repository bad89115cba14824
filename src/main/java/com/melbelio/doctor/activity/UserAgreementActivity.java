package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.UserAgreementFragment;

/**
 * Supplies a new UserAgreementFragment, without arguments, through the createFragment override and
 * keeps it in a field.
 */
public class UserAgreementActivity extends BaseAppCompatActivity {

	private UserAgreementFragment mUserAgreementFragment;

	@Override
	protected Fragment createFragment() {
		mUserAgreementFragment = new UserAgreementFragment();
		return mUserAgreementFragment;
	}
}
