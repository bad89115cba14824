/*
 * Loads data once the fragment is both created and visible, whichever happens last.
 */
package com.melbelio.doctor.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment：在ViewPager中第一次可见时才调用 lazyLoad；由界面直接承载时创建后即加载
 */
public abstract class BaseLazyFragment extends Fragment {

    protected View view;
    protected Activity context;
    /**
     * 子类在 lazyLoad 中置为 true，之后不再自动加载
     */
    protected boolean mHasLoadedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = rootView(inflater, container);
        initView();
        // A fragment hosted directly keeps the default visible hint of true, so it loads here
        // right after its view is built.
        loadIfVisible();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager may set the hint before the view exists; in that case the load waits for
        // onCreateView.
        if (view != null) {
            loadIfVisible();
        }
    }

    private void loadIfVisible() {
        // If lazyLoad never sets mHasLoadedOnce, this runs again each time the page becomes
        // visible.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            lazyLoad();
        }
    }

    public abstract View rootView(LayoutInflater inflater, ViewGroup container);

    public abstract void initView();

    protected abstract void lazyLoad();
}
