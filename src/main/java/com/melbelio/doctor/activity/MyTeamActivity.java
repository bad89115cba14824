/*
 * Creates a MyTeamFragment with no arguments on each createFragment call, keeps it in a field and
 * returns it.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MyTeamFragment;

/**
 * 我的战队界面
 */

public class MyTeamActivity extends BaseAppCompatActivity {

    private MyTeamFragment mMyTeamFragment;

    @Override
    protected Fragment createFragment() {
        mMyTeamFragment = new MyTeamFragment();
        return mMyTeamFragment;
    }
}
