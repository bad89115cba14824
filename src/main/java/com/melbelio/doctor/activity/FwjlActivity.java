/*
 * Builds a new FwjlFragment with no arguments on each createFragment call, stores it in a field
 * and returns it.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.FwjlFragment;

public class FwjlActivity extends BaseAppCompatActivity {

    private FwjlFragment mFwjlFragment;

    @Override
    protected Fragment createFragment() {
        mFwjlFragment = new FwjlFragment();
        return mFwjlFragment;
    }
}
