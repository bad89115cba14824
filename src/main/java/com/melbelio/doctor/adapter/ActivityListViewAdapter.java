/*
 * Specialises AdaperViewListAdapter for ActivityModule items: rows are inflated from the activity
 * row layout, each row gets an ActivityAdaperView, and binding goes to that view together with the
 * last-row flag.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.View;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.ActivityModule;

import java.util.List;

/**
 * 活动列表：每行由 ActivityAdaperView 绑定，最后一行不显示分割线
 */
public class ActivityListViewAdapter extends AdaperViewListAdapter<ActivityModule, ActivityAdaperView> {

    public ActivityListViewAdapter(Context context, List<ActivityModule> list) {
        super(context, list, R.layout.adapter_activity_listview_item);
    }

    @Override
    protected ActivityAdaperView newRow(View view) {
        // Called once per inflated row; the base class then reuses this binder each time the row
        // is recycled.
        return new ActivityAdaperView(context, view);
    }

    @Override
    protected void setData(ActivityAdaperView row, ActivityModule item, boolean isBottom) {
        row.setData(item, isBottom);
    }
}
