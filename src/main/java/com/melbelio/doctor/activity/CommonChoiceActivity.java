/*
 * Passes the launching intent's integer "code" extra through to a new CommonChoiceFragment as its
 * arguments, then returns that fragment to the base activity.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.CommonChoiceFragment;

/**
 * 公共选择界面
 */

public class CommonChoiceActivity extends BaseAppCompatActivity {

    private CommonChoiceFragment mCommonChoiceFragment;
    private int code;

    @Override
    protected Fragment createFragment() {
        // A missing extra yields 0, so the fragment cannot tell an absent code from an explicit 0.
        code = getIntent().getIntExtra("code", 0);
        mCommonChoiceFragment = new CommonChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        mCommonChoiceFragment.setArguments(bundle);
        return mCommonChoiceFragment;
    }
}
