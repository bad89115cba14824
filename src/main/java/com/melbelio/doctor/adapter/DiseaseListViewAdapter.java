/*
 * Specialises AdaperViewListAdapter for Disease items: each inflated case row gets a
 * DiseaseAdaperView, and binding goes through its Disease overload with the last-row flag.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.View;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Disease;

import java.util.List;

/**
 * 病例列表：每行由 DiseaseAdaperView 绑定，最后一行不显示分割线
 */
public class DiseaseListViewAdapter extends AdaperViewListAdapter<Disease, DiseaseAdaperView> {

    public DiseaseListViewAdapter(Context context, List<Disease> list) {
        super(context, list, R.layout.adapter_disease_listview_item);
    }

    @Override
    protected DiseaseAdaperView newRow(View view) {
        // Created once per inflated row and kept as the row's tag by the base class.
        return new DiseaseAdaperView(context, view);
    }

    @Override
    protected void setData(DiseaseAdaperView row, Disease item, boolean isBottom) {
        row.setData(item, isBottom);
    }
}
