/*
 * Reuses ExpertsListAdapter unchanged for the find-experts doctor list; rows, taps and list
 * replacement all come from the parent class.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;

import com.melbelio.doctor.bean.Experts;

import java.util.List;

/**
 * 找专家的医生列表：与专家列表相同的行，点击打开医生主页
 */
public class FindListAdapter extends ExpertsListAdapter {

    public FindListAdapter(Context context, List<Experts> list) {
        super(context, list);
    }
}
