/*
 * Binds Some rows through the AdaperViewListAdapter base, which inflates
 * adapter_some_listview_item for each new row.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.View;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Some;

import java.util.List;

/**
 * 说说列表：每行由 SomeAdaperView 绑定，最后一行不显示分割线
 */
public class SomeListViewAdapter extends AdaperViewListAdapter<Some, SomeAdaperView> {

    public SomeListViewAdapter(Context context, List<Some> list) {
        super(context, list, R.layout.adapter_some_listview_item);
    }

    @Override
    protected SomeAdaperView newRow(View view) {
        // context is the field kept by the base class.
        return new SomeAdaperView(context, view);
    }

    @Override
    protected void setData(SomeAdaperView row, Some item, boolean isBottom) {
        // isBottom is passed through unchanged for SomeAdaperView to act on.
        row.setData(item, isBottom);
    }
}
