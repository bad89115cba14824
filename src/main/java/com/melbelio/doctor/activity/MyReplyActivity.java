/*
 * Returns a fresh MyReplyFragment with no arguments from createFragment, keeping it in a field.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.MyReplyFragment;

public class MyReplyActivity extends BaseAppCompatActivity {

    private MyReplyFragment mMyReplyFragment;

    @Override
    protected Fragment createFragment() {
        mMyReplyFragment = new MyReplyFragment();
        return mMyReplyFragment;
    }
}
