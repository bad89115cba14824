/*
 * Passes the intent's "url" extra to a WebActivityFragment as its "url" argument; a missing extra
 * becomes null.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.WebActivityFragment;

/**
 * 活动详情：轮播图链接的网页
 */
public class WebActivityActivity extends BaseAppCompatActivity {

    @Override
    protected Fragment createFragment() {
        WebActivityFragment fragment = new WebActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", getIntent().getStringExtra("url"));
        fragment.setArguments(bundle);
        return fragment;
    }
}
