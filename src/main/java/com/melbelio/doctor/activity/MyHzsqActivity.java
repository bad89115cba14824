/*
 * Supplies a new MyHzsqFragment with no arguments each time createFragment runs, storing the
 * instance in a field.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MyHzsqFragment;

/**
 * 我的会诊上墙界面
 */

public class MyHzsqActivity extends BaseAppCompatActivity {

    private MyHzsqFragment mMyHzsqFragment;

    @Override
    protected Fragment createFragment() {
        mMyHzsqFragment = new MyHzsqFragment();
        return mMyHzsqFragment;
    }
}
