/*
 * Forwards the intent's "type", "id" and "name" extras as arguments to a FindExpertsListFragment,
 * which the activity hosts and keeps in a field.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.FindExpertsListFragment;

/**
 * 专家列表界面：type 1 热门专家，2 最新专家，3 某分类（id、name）的专家
 */
public class ExpertsListActivity extends BaseAppCompatActivity {

    private FindExpertsListFragment mFindExpertsListFragment;

    @Override
    protected Fragment createFragment() {
        mFindExpertsListFragment = new FindExpertsListFragment();
        Bundle bundle = new Bundle();
        // When absent, both ints default to 0 and name becomes null, so a launch for type 1 or 2
        // can leave id and name out.
        bundle.putInt("type", getIntent().getIntExtra("type", 0));
        bundle.putInt("id", getIntent().getIntExtra("id", 0));
        bundle.putString("name", getIntent().getStringExtra("name"));
        mFindExpertsListFragment.setArguments(bundle);
        return mFindExpertsListFragment;
    }
}
