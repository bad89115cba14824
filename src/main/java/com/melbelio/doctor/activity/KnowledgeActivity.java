/*
 * Builds a KnowledgeFragment with no arguments on each createFragment call, stores it in a field
 * and returns it for hosting.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.KnowledgeFragment;

/**
 * 专业知识界面
 */

public class KnowledgeActivity extends BaseAppCompatActivity {

    private KnowledgeFragment mKnowledgeFragment;

    @Override
    protected Fragment createFragment() {
        mKnowledgeFragment = new KnowledgeFragment();
        return mKnowledgeFragment;
    }
}
