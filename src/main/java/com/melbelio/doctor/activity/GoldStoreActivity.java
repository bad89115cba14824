/*
 * Creates a GoldStoreFragment without arguments whenever createFragment runs, keeps it in a field
 * and returns it.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.GoldStoreFragment;

/**
 * 金币商城界面
 */

public class GoldStoreActivity extends BaseAppCompatActivity {

    private GoldStoreFragment mGoldStoreFragment;

    @Override
    protected Fragment createFragment() {
        mGoldStoreFragment = new GoldStoreFragment();
        return mGoldStoreFragment;
    }
}
