/*
 * Copies two integer extras, "type" and "status", from the launching intent into a new
 * ConsultSettingFragment's arguments under the same keys and returns that fragment.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.ConsultSettingFragment;

/**
 * 咨询设置界面
 */

public class ConsultSettingActivity extends BaseAppCompatActivity {

    private ConsultSettingFragment mConsultSettingFragment;

    private int type;
    private int status;

    @Override
    protected Fragment createFragment() {

        // The defaults differ: a missing "type" becomes 0 but a missing "status" becomes 1, so a
        // caller that omits status gets 1, not 0.
        type = getIntent().getIntExtra("type", 0);
        status = getIntent().getIntExtra("status", 1);
        mConsultSettingFragment = new ConsultSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("status", status);
         mConsultSettingFragment.setArguments(bundle);
        return mConsultSettingFragment;

    }
}
