/*
 * Shows the gold-coin packages for sale with name, coin amount and price, using a tag-stored
 * ViewHolder so recycled rows skip view lookups. Tapping a row opens GoldDetailActivity with that
 * package's id, price, coin amount and name as extras. setNotifyDataSetChanged replaces the list
 * and redraws.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.GoldDetailActivity;
import com.melbelio.doctor.bean.GoldStore;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 金币商城的套餐，点击进入套餐详情
 */
public class GoldStoreAdapter extends BaseAdapter {
    private Context context;
    private List<GoldStore> list;

    public GoldStoreAdapter(Context context, List<GoldStore> list) {
        this.context = context;
        this.list = list;
    }

    public void setNotifyDataSetChanged(List<GoldStore> list) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // New rows get a holder and are scaled once; recycled rows reuse the holder from their
        // tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_item_goldstore, viewGroup, false);
            viewHolder.mTvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.mTvGold = (TextView) view.findViewById(R.id.tv_gold);
            viewHolder.mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(viewHolder);
            AutoUtils.autoSize(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final GoldStore goldStore = list.get(position);
        viewHolder.mTvName.setText(goldStore.getName());
        // The coin amount gets a 金币 suffix and the price a ¥ prefix, e.g. goldsize 100 and price
        // 10 show "100金币" and "¥10".
        viewHolder.mTvGold.setText(goldStore.getGoldsize() + "金币");
        viewHolder.mTvPrice.setText("¥" + goldStore.getPrice());
        // goldStore is final and captured on each bind, and the listener is replaced every time,
        // so a tap sends the package the row showed when it was last bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoldDetailActivity.class);
                // Each putExtra overload follows the type its getter returns, so
                // GoldDetailActivity must read every key with a matching type.
                intent.putExtra("gold_id", goldStore.getGoldid());
                intent.putExtra("price", goldStore.getPrice());
                intent.putExtra("goldsize", goldStore.getGoldsize());
                intent.putExtra("name", goldStore.getName());
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView mTvName;
        TextView mTvGold;
        TextView mTvPrice;
    }
}
