/*
 * Reads the integer "type" extra from the launching intent, puts it into a new CommonImgFragment's
 * arguments under the same key and returns that fragment.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.CommonImgFragment;

/**
 * 公共图片界面
 */

public class CommonImgActivity extends BaseAppCompatActivity {

    private CommonImgFragment mCommonImgFragment;

    @Override
    protected Fragment createFragment() {

        // Falls back to 0 when no "type" extra was sent.
        int type = getIntent().getIntExtra("type", 0);
        mCommonImgFragment = new CommonImgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        mCommonImgFragment.setArguments(bundle);
        return mCommonImgFragment;
    }
}
