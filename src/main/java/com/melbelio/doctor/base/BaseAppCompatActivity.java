/*
 * Hosts one fragment from createFragment in the fragment_container of a shared layout.
 */
package com.melbelio.doctor.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.melbelio.doctor.R;

/**
 * 所有界面的基类：界面只承载 createFragment() 返回的一个Fragment
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation, such as on rotation, the FragmentManager restores the earlier
        // fragment. Adding only when the container is empty avoids stacking a second copy.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction().add(R.id.fragment_container, createFragment()).commit();
        }
    }
}
