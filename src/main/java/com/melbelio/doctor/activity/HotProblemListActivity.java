/*
 * Creates a HotProblemListFragment with no arguments on every createFragment call, keeps it in a
 * field and returns it to the base activity.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.HotProblemListFragment;

/**
 * 热点文章列表界面
 */

public class HotProblemListActivity extends BaseAppCompatActivity {

    private HotProblemListFragment mHotProblemListFragment;

    @Override
    protected Fragment createFragment() {
        mHotProblemListFragment = new HotProblemListFragment();
        return mHotProblemListFragment;
    }
}
