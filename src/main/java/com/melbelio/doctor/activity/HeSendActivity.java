/*
 * Forwards the launching intent's integer "userid" and string "name" extras into a new
 * UserHomepageFragment's arguments under the same keys and returns that fragment.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.UserHomepageFragment;

/**
 * 他的发布界面
 */

public class HeSendActivity extends BaseAppCompatActivity {

    private UserHomepageFragment mUserHomepageFragment;

    @Override
    protected Fragment createFragment() {
        // A missing "userid" becomes 0 and a missing "name" becomes null.
        int id = getIntent().getIntExtra("userid", 0);
        String name = getIntent().getStringExtra("name");
        mUserHomepageFragment = new UserHomepageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("userid", id);
        mUserHomepageFragment.setArguments(bundle);
        return mUserHomepageFragment;
    }
}
