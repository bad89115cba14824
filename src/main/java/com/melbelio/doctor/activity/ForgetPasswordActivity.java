/*
 * Hands the launching intent's "type" extra to a new ForgetPasswordFragment through its arguments
 * and returns that fragment for hosting.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.ForgetPasswordFragment;

/**
 * 忘记密码界面
 */

public class ForgetPasswordActivity extends BaseAppCompatActivity {

    private ForgetPasswordFragment mForgetPasswordFragment;

    @Override
    protected Fragment createFragment() {
        // Read as a string here, not an int, so it is null when absent.
        String type = getIntent().getStringExtra("type");
        mForgetPasswordFragment = new ForgetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        mForgetPasswordFragment.setArguments(bundle);
        return mForgetPasswordFragment;
    }
}
