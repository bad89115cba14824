/*
 * Creates a NewsFragment with no arguments on each createFragment call, stores it in a field and
 * returns it.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.NewsFragment;

/**
 * 消息界面
 */

public class NewsActivity extends BaseAppCompatActivity {

    private NewsFragment mNewsFragment;

    @Override
    protected Fragment createFragment() {
        mNewsFragment = new NewsFragment();
        return mNewsFragment;
    }
}
