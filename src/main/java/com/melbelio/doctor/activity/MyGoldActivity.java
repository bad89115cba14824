/*
 * Passes the launching intent's integer "gold" extra into a new MyGoldFragment's arguments and
 * returns that fragment for the base activity to host.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MyGoldFragment;

/**
 * 我的金币界面
 */

public class MyGoldActivity extends BaseAppCompatActivity {

    private MyGoldFragment mMyGoldFragment;

    @Override
    protected Fragment createFragment() {
        // Defaults to 0 when no "gold" extra was sent.
        int gold = getIntent().getIntExtra("gold", 0);
        mMyGoldFragment = new MyGoldFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gold", gold);
        mMyGoldFragment.setArguments(bundle);
        return mMyGoldFragment;
    }
}
