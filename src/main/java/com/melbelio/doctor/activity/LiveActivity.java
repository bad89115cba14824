/*
 * Copies the launching intent's "link" string extra into a new LiveActivityFragment's arguments
 * and returns that fragment for the base activity.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.LiveActivityFragment;

/**
 * 直播界面
 */

public class LiveActivity extends BaseAppCompatActivity {

    private LiveActivityFragment mLiveActivityFragment;

    @Override
    protected Fragment createFragment() {
        // Null when no "link" extra was sent, and the null is passed on under the same key.
        String link = getIntent().getStringExtra("link");

        mLiveActivityFragment = new LiveActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link",link);
        mLiveActivityFragment.setArguments(bundle);
        return mLiveActivityFragment;
    }
}
