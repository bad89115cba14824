/*
 * Forwards the launching intent's "userid" string extra into a new MyCasesFragment's arguments and
 * returns that fragment for hosting.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MyCasesFragment;

/**
 * 病例界面
 */
@SuppressWarnings("all")

public class MyCasesActivity extends BaseAppCompatActivity {

    private MyCasesFragment myCasesFragment;
    private String id;

    @Override
    protected Fragment createFragment() {
        // Read as a string under "userid" but stored in the bundle under "id", so the fragment
        // must read "id"; a missing extra gives null.
        id = getIntent().getStringExtra("userid");
        myCasesFragment=new MyCasesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        myCasesFragment.setArguments(bundle);
        return myCasesFragment;
    }
}
