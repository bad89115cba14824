/*
 * Forwards the integer "code" extra from the launching intent into a new ChoiceAreaFragment's
 * arguments and returns that fragment for hosting.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.ChoiceAreaFragment;

/**
 * 选择地区界面
 */

public class ChoiceAreaActivity extends BaseAppCompatActivity {

    private ChoiceAreaFragment mChoiceAreaFragment;

    private int code;


    @Override
    protected Fragment createFragment() {
        // Defaults to 0 when the extra is absent, so the fragment always finds an int under
        // "code", and the value is also kept in the field.
        code = getIntent().getIntExtra("code",0);
        mChoiceAreaFragment = new ChoiceAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("code",code);
        mChoiceAreaFragment.setArguments(bundle);
        return mChoiceAreaFragment;
    }
}
