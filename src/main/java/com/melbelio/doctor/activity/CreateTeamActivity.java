/*
 * Shows a new CreateTeamFragment with no arguments; nothing from the launching intent is passed
 * on.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.CreateTeamFragment;

/**
 * 创建团队界面
 */
public class CreateTeamActivity extends BaseAppCompatActivity {

    @Override
    protected Fragment createFragment() {
        return new CreateTeamFragment();
    }
}
