/*
 * Opens a CommonEditFragment with the intent's "name" and "content" string extras as its
 * arguments, and keeps the fragment in a field.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.CommonEditFragment;

/**
 * 公共编辑界面
 */
public class CommonEditActivity extends BaseAppCompatActivity {

    private CommonEditFragment mCommonEditFragment;

    @Override
    protected Fragment createFragment() {
        mCommonEditFragment = new CommonEditFragment();
        Bundle bundle = new Bundle();
        // Absent string extras come through as null, not as empty strings.
        bundle.putString("name", getIntent().getStringExtra("name"));
        bundle.putString("content", getIntent().getStringExtra("content"));
        mCommonEditFragment.setArguments(bundle);
        return mCommonEditFragment;
    }
}
