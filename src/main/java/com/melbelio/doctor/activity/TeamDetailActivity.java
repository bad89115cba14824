package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.TeamDetailFragment;

/**
 * Hands a new TeamDetailFragment the intent's "id" extra as its "id" argument.
 */
public class TeamDetailActivity extends BaseAppCompatActivity {

	private int id;
	private TeamDetailFragment teamDetailFragment;
	@Override
	protected Fragment createFragment() {
		// The value defaults to 0 when the extra is absent and is also kept in the id field.
		id = getIntent().getIntExtra("id", 0);
		teamDetailFragment= new TeamDetailFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("id", id);
		teamDetailFragment.setArguments(bundle);
		return teamDetailFragment;
	}
}
