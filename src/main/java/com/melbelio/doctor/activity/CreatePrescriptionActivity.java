/*
 * Shows a CreatePrescriptionFragment with no arguments; nothing from the launching intent is
 * passed on.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.CreatePrescriptionFragment;

/**
 * 开处方
 */
public class CreatePrescriptionActivity extends BaseAppCompatActivity {

	/**
	 * Null until createFragment runs, then set on each call.
	 */
	private CreatePrescriptionFragment mCreatePrescriptionFragment;

	@Override
	protected Fragment createFragment() {
		mCreatePrescriptionFragment = new CreatePrescriptionFragment();
		return mCreatePrescriptionFragment;
	}
}
