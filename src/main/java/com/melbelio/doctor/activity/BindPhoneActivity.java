/*
 * Copies the launching intent's "phone" string extra into the arguments of a new BindPhoneFragment
 * and returns that fragment for the base activity to host.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.BindPhoneFragment;

/**
 * 绑定手机号界面
 */

public class BindPhoneActivity extends BaseAppCompatActivity {

    private BindPhoneFragment mBindPhoneFragment;

    @Override
    protected Fragment createFragment() {
        // Null when the caller sent no "phone" extra, and that null is passed on unchanged under
        // the same key.
        String phone = getIntent().getStringExtra("phone");
        mBindPhoneFragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        mBindPhoneFragment.setArguments(bundle);
        return mBindPhoneFragment;
    }
}
