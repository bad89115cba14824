/*
 * Creates a MyHzFragment with no arguments on each createFragment call, keeps it in a field and
 * returns it.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MyHzFragment;

/**
 * 我的会诊界面
 */

public class MyHzActivity extends BaseAppCompatActivity {

    private MyHzFragment mMyHzFragment;

    @Override
    protected Fragment createFragment() {
        mMyHzFragment = new MyHzFragment();
        return mMyHzFragment;
    }
}
