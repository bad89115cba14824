/*
 * Supplies a PrescriptionUserFragment through the createFragment override, creating it with no
 * arguments and keeping the returned instance in a field.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.PrescriptionUserFragment;

public class PrescriptionUserActivity extends BaseAppCompatActivity {

	private PrescriptionUserFragment mPrescriptionUserFragment;

	@Override
	protected Fragment createFragment() {
		mPrescriptionUserFragment=new PrescriptionUserFragment();
		return mPrescriptionUserFragment;
	}
}
