/*
 * Builds a CommonDetailFragment whose arguments copy the intent's int extras "id" and "type",
 * telling the fragment which item to show and what kind of item it is.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.CommonDetailFragment;

/**
 * 通用详情界面：id 和 type（1:病例、2:说说、3:知识、4:活动）
 */
public class CommonDetailActivity extends BaseAppCompatActivity {

    @Override
    protected Fragment createFragment() {
        Bundle bundle = new Bundle();
        // Missing extras default to 0, which is none of the listed types 1 to 4.
        bundle.putInt("id", getIntent().getIntExtra("id", 0));
        bundle.putInt("type", getIntent().getIntExtra("type", 0));
        CommonDetailFragment fragment = new CommonDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
