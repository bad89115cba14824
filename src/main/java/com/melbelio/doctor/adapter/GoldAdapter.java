/*
 * Lists gold-coin records, each row showing a description, a date and a signed amount. A
 * ViewHolder stored in the row's tag keeps the three text views, so recycled rows skip the
 * lookups. setNotifyDataSetChanged swaps the list by reference and redraws.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Gold;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 金币明细：说明、时间和增减的金币
 */
public class GoldAdapter extends BaseAdapter {
    private Context context;
    private List<Gold> list;

    public GoldAdapter(Context context, List<Gold> list) {
        this.context = context;
        this.list = list;
    }

    public void setNotifyDataSetChanged(List<Gold> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // New rows are inflated against the parent without attaching, then scaled and given a
        // holder; recycled rows fetch their holder back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_item_gold, viewGroup, false);
            viewHolder.mTvDescr = (TextView) view.findViewById(R.id.tv_descr);
            viewHolder.mTvDate = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(viewHolder);
            AutoUtils.autoSize(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Gold gold = list.get(position);
        viewHolder.mTvDescr.setText(gold.getDescr());
        viewHolder.mTvDate.setText(gold.getDate());
        // Only positive amounts get an added plus sign: 5 shows "+5", -3 shows "-3" from its own
        // sign, and 0 shows "0".
        viewHolder.mTvPrice.setText((gold.getPrice() > 0 ? "+" : "") + gold.getPrice());
        return view;
    }

    /**
     * Caches one row's text views; it exists only as that row view's tag.
     */
    class ViewHolder {
        TextView mTvDescr;
        TextView mTvDate;
        TextView mTvPrice;
    }
}
