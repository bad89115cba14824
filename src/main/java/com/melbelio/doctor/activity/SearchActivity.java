package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.SearchFragment;

/**
 * Passes the intent's type, knowledge and title extras, under unchanged keys, to a new
 * SearchFragment as its arguments.
 */
public class SearchActivity extends BaseAppCompatActivity {

	private SearchFragment mSearchFragment;
	

	@Override
	protected Fragment createFragment() {
		// Missing ints become 0 and a missing title becomes null, so the fragment receives all
		// three keys whether or not the caller set them.
		int type = getIntent().getIntExtra("type", 0);
		int knowledge = getIntent().getIntExtra("knowledge", 0);
		String title = getIntent().getStringExtra("title");
		mSearchFragment = new SearchFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("knowledge", knowledge);
			bundle.putString("title", title);
		mSearchFragment.setArguments(bundle);
		return mSearchFragment;
	}
}
