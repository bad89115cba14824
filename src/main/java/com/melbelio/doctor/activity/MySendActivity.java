/*
 * Builds a MySendFragment whose "type" argument is taken from the launching intent.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MySendFragment;

/**
 * 我的发布界面：type 1 为病例（默认），其他为说说
 */
public class MySendActivity extends BaseAppCompatActivity {

    @Override
    protected Fragment createFragment() {
        Bundle bundle = new Bundle();
        // A missing "type" extra defaults to 1, so a plain launch shows cases rather than posts.
        bundle.putInt("type", getIntent().getIntExtra("type", 1));
        MySendFragment fragment = new MySendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
