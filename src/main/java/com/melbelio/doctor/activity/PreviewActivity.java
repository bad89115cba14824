/*
 * Copies the launching intent's url and servicesid extras into a Bundle under the same keys, sets
 * it as a new PreviewFragment's arguments and returns that fragment.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.PreviewFragment;

public class PreviewActivity extends BaseAppCompatActivity {

	private PreviewFragment mPreviewFragment;

	@Override
	protected Fragment createFragment() {
		String url = getIntent().getStringExtra("url");
		// servicesid falls back to 0 when the intent lacks it; a missing url is passed on as null.
		int servicesid = getIntent().getIntExtra("servicesid", 0);
		mPreviewFragment=new PreviewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("servicesid", servicesid);
		bundle.putString("url", url);
		mPreviewFragment.setArguments(bundle);
		return mPreviewFragment;
	}
}
