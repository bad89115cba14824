/*
 * Builds a PasswordLoginFragment with no arguments each time createFragment runs, keeps it in a
 * field and returns it for hosting.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.PasswordLoginFragment;

/**
 * 密码登陆界面
 */

public class PasswordLoginActivity extends BaseAppCompatActivity {

    private PasswordLoginFragment mPasswordLoginFragment;

    @Override
    protected Fragment createFragment() {
        mPasswordLoginFragment = new PasswordLoginFragment();
        return mPasswordLoginFragment;
    }
}
