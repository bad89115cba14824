package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.FindExpertFragment;

/**
 * 找专家界面
 */

public class FindExpertActivity extends BaseAppCompatActivity {

    private FindExpertFragment mAboutFragment;

    /**
     * The field name does not match its type; it holds the FindExpertFragment created here.
     */
    @Override
    protected Fragment createFragment() {
        mAboutFragment = new FindExpertFragment();
        return mAboutFragment;
    }
}
