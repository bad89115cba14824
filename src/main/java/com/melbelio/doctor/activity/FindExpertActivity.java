package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.FindExpertFragment;

/**
 * 找专家界面
 */

public class FindExpertActivity extends BaseAppCompatActivity {

    private FindExpertFragment mFindExpertFragment;

    /**
     * Creates a new FindExpertFragment on each call and keeps the field pointing at that instance.
     */
    @Override
    protected Fragment createFragment() {
        mFindExpertFragment = new FindExpertFragment();
        return mFindExpertFragment;
    }
}
