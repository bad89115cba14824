/*
 * Returns a fresh HelpFragments instance with no arguments each time createFragment runs, also
 * storing it in a field.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.HelpFragments;

/**
 * 帮助界面
 */

public class HelpActivity extends BaseAppCompatActivity {

    private HelpFragments mHelpFragment;

    @Override
    protected Fragment createFragment() {
        mHelpFragment = new HelpFragments();
        return mHelpFragment;
    }
}
