/*
 * Supplies a PrescriptionHistoryFragment through the createFragment override: a new instance is
 * built with no arguments, kept in a field and returned.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.PrescriptionHistoryFragment;

public class PrescriptionHistoryActivity extends BaseAppCompatActivity {

	private PrescriptionHistoryFragment mPrescriptionHistoryFragment;

	@Override
	protected Fragment createFragment() {
		mPrescriptionHistoryFragment=new PrescriptionHistoryFragment();
		return mPrescriptionHistoryFragment;
	}
}
