/*
 * Supplies a new KnowledgeSearchFragment with no arguments each time the base activity's
 * createFragment hook runs, keeping the instance in a field.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.KnowledgeSearchFragment;

/**
 * 专业知识搜索界面
 */

public class KnowledgeSearchActivity extends BaseAppCompatActivity {

    private KnowledgeSearchFragment mKnowledgeSearchFragment;

    @Override
    protected Fragment createFragment() {
        mKnowledgeSearchFragment = new KnowledgeSearchFragment();
        return mKnowledgeSearchFragment;
    }
}
