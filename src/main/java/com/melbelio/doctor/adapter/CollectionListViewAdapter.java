/*
 * Shows a mixed collection list in which each Collection row is drawn by one of four sub-binders,
 * chosen by its collectiontype. Every row layout holds all four sub-views; getView shows the
 * matching one, hides the other three and passes the item plus a last-row flag to that binder. The
 * binders are created once for each inflated row and kept in the ViewHolder, so recycled rows
 * reuse them. A checkbox whose visibility follows the item's show flag records selection on the
 * item and reports each change to the SelectListener.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Collection;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class CollectionListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Collection> list;

    public void setNotifyDataSetChanged(final List<Collection> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public CollectionListViewAdapter(Context context, List<Collection> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_collection_listview_item, null);

            // All four sub-views must exist in the row layout, since each is handed to a binder
            // and toggled on every bind.
            viewHolder.someView = view.findViewById(R.id.view_some);
            viewHolder.knowledgeView = view.findViewById(R.id.view_knowledge);
            viewHolder.diseaseView = view.findViewById(R.id.view_disease);
            viewHolder.activityView = view.findViewById(R.id.view_activity);
            // Each binder looks up its own widgets inside its sub-view once, here, so later binds
            // only set data.
            viewHolder.someAdaperView = new SomeAdaperView(context, viewHolder.someView);
            viewHolder.diseaseAdaperView = new DiseaseAdaperView(context, viewHolder.diseaseView);
            viewHolder.knowledgeAdaperView = new KnowledgeAdaperView(context, viewHolder.knowledgeView);
            viewHolder.activityAdaperView = new ActivityAdaperView(context, viewHolder.activityView);

            viewHolder.cbSelect = (CheckBox) view.findViewById(R.id.cbSelect);
            view.setTag(viewHolder);
            AutoUtils.autoSize(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Type 1 goes to DiseaseAdaperView, 2 to SomeAdaperView, 3 to KnowledgeAdaperView and 4 to
        // ActivityAdaperView. Any other value changes no visibility, so a recycled row keeps the
        // sub-view it showed last.
        if (1 == list.get(position).getCollectiontype()) {
            viewHolder.someView.setVisibility(View.GONE);
            viewHolder.knowledgeView.setVisibility(View.GONE);
            viewHolder.diseaseView.setVisibility(View.VISIBLE);
            viewHolder.activityView.setVisibility(View.GONE);
            // The flag is true only for the final position; with 5 items, only position 4 passes
            // true. ActivityAdaperView uses it to hide its divider.
            if (position == list.size() - 1) {
                viewHolder.diseaseAdaperView.setData(list.get(position), true);
            } else {
                viewHolder.diseaseAdaperView.setData(list.get(position), false);
            }
        } else if (2 == list.get(position).getCollectiontype()) {
            viewHolder.someView.setVisibility(View.VISIBLE);
            viewHolder.knowledgeView.setVisibility(View.GONE);
            viewHolder.diseaseView.setVisibility(View.GONE);
            viewHolder.activityView.setVisibility(View.GONE);
            if (position == list.size() - 1) {
                viewHolder.someAdaperView.setData(list.get(position), true);
            } else {
                viewHolder.someAdaperView.setData(list.get(position), false);
            }
        } else if (3 == list.get(position).getCollectiontype()) {
            viewHolder.someView.setVisibility(View.GONE);
            viewHolder.knowledgeView.setVisibility(View.VISIBLE);
            viewHolder.diseaseView.setVisibility(View.GONE);
            viewHolder.activityView.setVisibility(View.GONE);
            if (position == list.size() - 1) {
                viewHolder.knowledgeAdaperView.setData(list.get(position), true);
            } else {
                viewHolder.knowledgeAdaperView.setData(list.get(position), false);
            }
        } else if (4 == list.get(position).getCollectiontype()) {
            viewHolder.someView.setVisibility(View.GONE);
            viewHolder.knowledgeView.setVisibility(View.GONE);
            viewHolder.diseaseView.setVisibility(View.GONE);
            viewHolder.activityView.setVisibility(View.VISIBLE);
            if (position == list.size() - 1) {
                viewHolder.activityAdaperView.setData(list.get(position), true);
            } else {
                viewHolder.activityAdaperView.setData(list.get(position), false);
            }
        }

        // The show flag decides whether the selection checkbox appears for this item.
        if (list.get(position).isShow()) {
            viewHolder.cbSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cbSelect.setVisibility(View.GONE);
        }
        viewHolder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selection is written back to the item, so it survives recycling and is restored
                // by setChecked on the next bind.
                list.get(position).setSelect(isChecked);
                // selectListener must be set before any checkbox is toggled; the list is then
                // redrawn.
                selectListener.select();
                notifyDataSetChanged();
            }
        });
        // Restores the stored state after the listener is attached, so this call fires the
        // listener whenever a recycled box's state differs.
        viewHolder.cbSelect.setChecked(list.get(position).isSelect());
        return view;
    }

    /**
     * One holder per inflated row, holding the four sub-views, their binders and the checkbox.
     */
    class ViewHolder {
        View someView;
        View knowledgeView;
        View diseaseView;
        View activityView;
        SomeAdaperView someAdaperView;
        DiseaseAdaperView diseaseAdaperView;
        KnowledgeAdaperView knowledgeAdaperView;
        ActivityAdaperView activityAdaperView;
        CheckBox cbSelect;
    }

    SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void select();
    }
}
