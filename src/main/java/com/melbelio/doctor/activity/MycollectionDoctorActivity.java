/*
 * Supplies a MyCollectionDoctorFragment with no arguments whenever createFragment is called, keeps
 * the instance in a field and returns it to the base activity.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MyCollectionDoctorFragment;

/**
 * 我收藏的医生界面
 */

public class MycollectionDoctorActivity extends BaseAppCompatActivity {

    private MyCollectionDoctorFragment mMyCollectionDoctorFragment;

    @Override
    protected Fragment createFragment() {
        mMyCollectionDoctorFragment = new MyCollectionDoctorFragment();
        return mMyCollectionDoctorFragment;
    }
}
