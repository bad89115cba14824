package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.TaskFragment;

/**
 * Supplies a new TaskFragment with no arguments through createFragment and stores it in a field.
 */
public class TaskActivity extends BaseAppCompatActivity {
	
	private TaskFragment mTaskFragment;

	@Override
	protected Fragment createFragment() {
		mTaskFragment = new TaskFragment();
		return mTaskFragment;
	}
	
}
