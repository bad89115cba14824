/*
 * Binds Knowledge rows through the shared AdaperViewListAdapter base, which inflates
 * adapter_knowledge_listview_item for each new row.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.View;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Knowledge;

import java.util.List;

/**
 * 知识列表：每行由 KnowledgeAdaperView 绑定，最后一行不显示分割线
 */
public class KnowledgeListViewAdapter extends AdaperViewListAdapter<Knowledge, KnowledgeAdaperView> {

    public KnowledgeListViewAdapter(Context context, List<Knowledge> list) {
        super(context, list, R.layout.adapter_knowledge_listview_item);
    }

    @Override
    protected KnowledgeAdaperView newRow(View view) {
        // Wraps a freshly inflated row view; context here is the field kept by the base class.
        return new KnowledgeAdaperView(context, view);
    }

    @Override
    protected void setData(KnowledgeAdaperView row, Knowledge item, boolean isBottom) {
        // isBottom is passed through unchanged for KnowledgeAdaperView to act on.
        row.setData(item, isBottom);
    }
}
