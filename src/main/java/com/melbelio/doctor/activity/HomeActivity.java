/*
 * Hosts a HomeFragment and takes over the back key, so leaving the app needs two presses within
 * 2000 ms; the first press shows a toast and records its time in mExitTime.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.HomeFragment;

/**
 * 主界面
 */

public class HomeActivity extends BaseAppCompatActivity {

    private HomeFragment mHomeFragment;

    /**
     * Starting at 0 means the first press always counts as a first press, since the current time
     * is far past 2000 ms.
     */
    private long mExitTime = 0;

    @Override
    protected Fragment createFragment() {
        mHomeFragment = new HomeFragment();
        return mHomeFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returning without calling super keeps the framework's default back handling from
            // running.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * For example, a press at t=10000 with mExitTime 0 gives a gap over 2000, so it toasts and
     * stores 10000; a press at 11500 has a gap of 1500 and exits.
     */
    public void exit() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            // finish closes this activity, and System.exit then ends the whole process.
            System.exit(0);
        }

    }
    @Override
    public void onResume() {
        super.onResume();

    }

}
