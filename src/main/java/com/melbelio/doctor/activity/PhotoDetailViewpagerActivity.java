/*
 * Forwards a string list extra "list" and an integer extra "num" from the launching intent into a
 * new PhotoDetailViewpagerFragment's arguments and returns that fragment.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.PhotoDetailViewpagerFragment;

import java.util.ArrayList;

/**
 * 查看全部图片界面
 */

public class PhotoDetailViewpagerActivity extends BaseAppCompatActivity {

    private PhotoDetailViewpagerFragment mPhotoDetailViewpagerFragment;

    @Override
    protected Fragment createFragment() {
        // Null when no "list" extra was sent, and the null is stored in the bundle as is.
        ArrayList<String> arrayList = getIntent().getStringArrayListExtra("list");
        // Defaults to 0 when the caller omits "num".
        int num = getIntent().getIntExtra("num", 0);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list", arrayList);
        bundle.putInt("num", num);
        mPhotoDetailViewpagerFragment = new PhotoDetailViewpagerFragment();
        // The bundle is filled before the fragment exists, but it only needs to be attached before
        // the fragment is returned.
        mPhotoDetailViewpagerFragment.setArguments(bundle);
        return mPhotoDetailViewpagerFragment;
    }
}
