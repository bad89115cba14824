/*
 * Copies four extras from the launching intent into a new GoldDetailFragment's arguments under the
 * same keys: three ints, "gold_id", "price" and "goldsize", and one string, "name".
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.GoldDetailFragment;

/**
 * 金币详情界面
 */

public class GoldDetailActivity extends BaseAppCompatActivity {

    private GoldDetailFragment mGoldDetailFragment;

    @Override
    protected Fragment createFragment() {
        // Each int extra defaults to 0 when missing; the name read below is null when missing.
        int id = getIntent().getIntExtra("gold_id", 0);
        int price = getIntent().getIntExtra("price", 0);
        int goldsize = getIntent().getIntExtra("goldsize",0);
        String name = getIntent().getStringExtra("name");
        mGoldDetailFragment = new GoldDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("gold_id", id);
        bundle.putInt("goldsize", goldsize);
        bundle.putInt("price", price);
        mGoldDetailFragment.setArguments(bundle);
        return mGoldDetailFragment;
    }
}
