package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.UserHomeWebFragment;

/**
 * Forwards the intent's userid and name extras, under the same keys, to a new UserHomeWebFragment
 * as its arguments.
 */
public class UserHomepageActivity extends BaseAppCompatActivity {

	private UserHomeWebFragment mUserHomeWebFragment;

	@Override
	protected Fragment createFragment() {
		// An absent userid becomes 0 and an absent name becomes null; both keys are still written
		// to the Bundle.
		int userid = getIntent().getIntExtra("userid", 0);
		String name = getIntent().getStringExtra("name");
		mUserHomeWebFragment = new UserHomeWebFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("userid", userid);
		bundle.putString("name", name);
		mUserHomeWebFragment.setArguments(bundle);
		return mUserHomeWebFragment;
	} 
	
}
