package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.ShenHeDetailFragment;

/**
 * Builds a ShenHeDetailFragment whose single argument is a user id taken from the intent.
 */
public class ShenHeDetailActivity extends BaseAppCompatActivity {

	private int id;
	private ShenHeDetailFragment shenHeDetailFragment;
	@Override
	protected Fragment createFragment() { 
		// Read from the "userid" extra, defaulting to 0, but handed to the fragment under "id".
		// The value is also kept in the id field.
		id = getIntent().getIntExtra("userid", 0);
		shenHeDetailFragment = new ShenHeDetailFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("id", id);
		shenHeDetailFragment.setArguments(bundle);
		return shenHeDetailFragment;
	}
}
