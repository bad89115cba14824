/*
 * Supplies the screen's only fragment: createFragment, overriding the base activity's hook, builds
 * a new AboutFragment with no arguments and keeps it in a field.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.AboutFragment;

/**
 * 关于界面
 */

public class AboutActivity extends BaseAppCompatActivity {

    private AboutFragment mAboutFragment;

    @Override
    protected Fragment createFragment() {
        mAboutFragment = new AboutFragment();
        return mAboutFragment;
    }
}
