/*
 * Supplies a new RecordFragment with no arguments through the createFragment override, keeping a
 * reference in a field.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.RecordFragment;

public class RecordActivity extends BaseAppCompatActivity {

	private RecordFragment mRecordFragment;

	
	@Override
	protected Fragment createFragment() {
		mRecordFragment=new RecordFragment();
		return mRecordFragment;
	}
	
}
