package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.ServicesDetailFragment;

/**
 * Forwards the intent's id and name extras to a new ServicesDetailFragment as its arguments.
 */
public class ServicesDetailActivity extends BaseAppCompatActivity {

	private ServicesDetailFragment mServicesDetailFragment;

	@Override
	protected Fragment createFragment() {
		// Keys are renamed on the way: the intent's "id" becomes the argument "servicesid", and
		// "name" keeps its key. A missing id gives 0 and a missing name gives null.
		int id = getIntent().getIntExtra("id", 0);
		String name = getIntent().getStringExtra("name");
		mServicesDetailFragment = new ServicesDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("servicesid", id);
		bundle.putString("name", name);
		mServicesDetailFragment.setArguments(bundle);
		return mServicesDetailFragment;
	}
}
