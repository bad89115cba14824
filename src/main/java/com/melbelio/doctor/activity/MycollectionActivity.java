/*
 * Returns a new MyCollectionFragment with no arguments each time the base activity's
 * createFragment hook runs, storing it in a field.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MyCollectionFragment;

/**
 * 我的收藏界面
 */
public class MycollectionActivity extends BaseAppCompatActivity{

    private MyCollectionFragment mMyCollectionFragment;

    @Override
    protected Fragment createFragment() {
        mMyCollectionFragment = new MyCollectionFragment();
        return mMyCollectionFragment;
    }
}
