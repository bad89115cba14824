/*
 * Reuses HotExpertsGridAdapter unchanged for the home screen's doctor grid: same avatar and name
 * cells, and a tap opens the doctor's homepage.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;

import com.melbelio.doctor.bean.Experts;

import java.util.List;

/**
 * 首页的四位专家名医：头像和姓名，点击打开医生主页
 */
public class HomeGridAdapter extends HotExpertsGridAdapter {

    public HomeGridAdapter(Context context, List<Experts> list) {
        super(context, list);
    }
}
