/*
 * Opens one item's detail page in a LiveActivityFragment: the "title" extra is passed through as
 * is, and the page link is built from the API base, the hot-detail path and the id.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.api.DoctorChatApi;
import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.LiveActivityFragment;

/**
 * 资讯详情界面：标题栏显示资讯标题，下面是该资讯（extra id）的详情页
 */
public class HotDetailActivity extends BaseAppCompatActivity {

    private LiveActivityFragment mLiveActivityFragment;

    @Override
    protected Fragment createFragment() {
        String title = getIntent().getStringExtra("title");
        int id = getIntent().getIntExtra("id", 0);
        mLiveActivityFragment = new LiveActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The int id is appended as decimal text; with no "id" extra it is 0, so the link ends in
        // 0.
        bundle.putString("link", DoctorChatApi.API + DoctorChatApi.HOTDETAIL + id);
        mLiveActivityFragment.setArguments(bundle);
        return mLiveActivityFragment;
    }
}
