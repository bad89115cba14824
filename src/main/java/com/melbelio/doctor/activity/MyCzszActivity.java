/*
 * Returns a new MyCzszFragment with no arguments on each createFragment call and keeps it in a
 * field.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MyCzszFragment;

/**
 * 我的常做手术界面
 */

public class MyCzszActivity extends BaseAppCompatActivity {

    private MyCzszFragment mMyCzszFragment;

    @Override
    protected Fragment createFragment() {
        mMyCzszFragment = new MyCzszFragment();
        return mMyCzszFragment;
    }
}
