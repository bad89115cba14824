package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.bean.Task;
import com.melbelio.doctor.fragment.TaskDetailFragment;

/**
 * Passes the serialized Task from the intent's "task" extra to a new TaskDetailFragment as its
 * arguments.
 */
public class TaskDetailActivity extends BaseAppCompatActivity {

	private TaskDetailFragment mTaskDetailFragment;


	@Override
	protected Fragment createFragment() {
		mTaskDetailFragment = new TaskDetailFragment();
		// If the caller sent no task, this is null and the Bundle carries a null "task" entry.
		Task task  = (Task)getIntent().getSerializableExtra("task");
		Bundle bundle=new Bundle();
		bundle.putSerializable("task", task);
		mTaskDetailFragment.setArguments(bundle);
		return mTaskDetailFragment;
	}
}
