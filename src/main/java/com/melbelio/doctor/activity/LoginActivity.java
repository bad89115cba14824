/*
 * Creates a LoginFragment with no arguments whenever createFragment is called, stores it in a
 * field and returns it.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.LoginFragment;

/**
 * 手机登陆界面
 */

public class LoginActivity extends BaseAppCompatActivity {

    private LoginFragment mLoginFragment;

    @Override
    protected Fragment createFragment() {
        mLoginFragment = new LoginFragment();
        return mLoginFragment;
    }


}
