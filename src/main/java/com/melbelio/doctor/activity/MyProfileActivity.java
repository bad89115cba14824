/*
 * Hosts a MyProfileFragment and hands it the launching intent's serializable "user" extra under
 * the same key; a missing extra arrives as null.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MyProfileFragment;

/**
 * 我的资料界面
 */
public class MyProfileActivity extends BaseAppCompatActivity {

    private MyProfileFragment mMyProfileFragment;

    @Override
    protected Fragment createFragment() {
        mMyProfileFragment = new MyProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", getIntent().getSerializableExtra("user"));
        mMyProfileFragment.setArguments(bundle);
        return mMyProfileFragment;
    }
}
