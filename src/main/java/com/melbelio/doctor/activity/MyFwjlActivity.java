/*
 * Builds a MyFwjlFragment with no arguments whenever createFragment runs, stores it in a field and
 * returns it.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MyFwjlFragment;

/**
 * 我的服务记录界面
 */

public class MyFwjlActivity extends BaseAppCompatActivity {

    private MyFwjlFragment mMyFwjlFragment;

    @Override
    protected Fragment createFragment() {
        mMyFwjlFragment = new MyFwjlFragment();
        return mMyFwjlFragment;
    }
}
