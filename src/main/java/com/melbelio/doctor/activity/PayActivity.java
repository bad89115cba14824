/*
 * Copies four extras from the launching intent, the ints "price" and "type" and the strings
 * "orders" and "name", into a new PayFragment's arguments under the same keys and returns that
 * fragment.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.PayFragment;

/**
 * 支付界面
 */

public class PayActivity extends BaseAppCompatActivity {

    private PayFragment mPayFragment;

    @Override
    protected Fragment createFragment() {
        // Missing int extras become 0 and missing string extras become null, and all of these are
        // forwarded unchanged.
        int price = getIntent().getIntExtra("price", 0);
        int type = getIntent().getIntExtra("type", 0);
        String orders = getIntent().getStringExtra("orders");
        String name = getIntent().getStringExtra("name");
        mPayFragment = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("price", price);
        bundle.putInt("type", type);
        bundle.putString("orders", orders);
        bundle.putString("name", name);
        mPayFragment.setArguments(bundle);
        return mPayFragment;
    }
}
