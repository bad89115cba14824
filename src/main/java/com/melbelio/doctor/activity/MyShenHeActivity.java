/*
 * Builds a ShenHeFragment with no arguments whenever createFragment runs, stores it in a field and
 * returns it for hosting.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.ShenHeFragment;

/**
 * 医生审核界面
 */

public class MyShenHeActivity extends BaseAppCompatActivity {

    private ShenHeFragment mShenHeFragment;

    @Override
    protected Fragment createFragment() {
        mShenHeFragment = new ShenHeFragment();
        return mShenHeFragment;
    }
}
