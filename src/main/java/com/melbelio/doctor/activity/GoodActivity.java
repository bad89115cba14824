/*
 * Passes two string extras, "name" and "content", from the launching intent into a new
 * GoodChoiceFragment's arguments and returns it; the values are also kept in fields.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.GoodChoiceFragment;

/**
 * 擅长选择界面
 */

public class GoodActivity extends BaseAppCompatActivity {

    private GoodChoiceFragment mGoodChoiceFragment;
    private String name;
    private String content;


    @Override
    protected Fragment createFragment() {
        // Either string is null when its extra was not sent, and that null is forwarded as is.
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        mGoodChoiceFragment = new GoodChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("content",content);
        mGoodChoiceFragment.setArguments(bundle);
        return mGoodChoiceFragment;
    }
}
