/*
 * Builds a fragment's view in three fixed steps during onCreateView and leaves onClick for
 * subclasses to implement.
 */
package com.melbelio.doctor.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：initView 创建视图，initNewView 绑定控件，initData 加载数据
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View view;
    protected Activity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set first so that all three steps can use it.
        context = getActivity();
        view = initView(inflater, container);
        // Runs after view is assigned, so controls can be found in it; initData runs last, once
        // they are bound.
        initNewView();
        initData();
        return view;
    }

    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    public abstract void initNewView();

    public abstract void initData();
}
