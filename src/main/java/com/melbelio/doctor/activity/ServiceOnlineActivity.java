package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.ServicesOnlineFragment;

/**
 * Hands a new ServicesOnlineFragment the intent's service id as its only argument.
 */
public class ServiceOnlineActivity extends BaseAppCompatActivity {

	private ServicesOnlineFragment mServicesOnlineFragment;
	

	@Override
	protected Fragment createFragment() {
		// The id arrives under the key "id" but is stored as "servicesid" below. A caller sending
		// id 12 gives the fragment servicesid 12, and sending none gives 0.
		int servicesid = getIntent().getIntExtra("id", 0);
		mServicesOnlineFragment = new ServicesOnlineFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("servicesid", servicesid);
		mServicesOnlineFragment.setArguments(bundle);
		return mServicesOnlineFragment;
	}
}
