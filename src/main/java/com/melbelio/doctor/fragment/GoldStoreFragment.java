/*
 * Lists the gold packages that can be bought, in a grid. initNewView sets up the title bar and
 * binds an initially empty list to a GoldStoreAdapter. initData then requests the package list
 * with no parameters, and setData hands the parsed GoldStore list to the adapter. The back button
 * finishes the host activity.
 */
package com.melbelio.doctor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.GoldStoreAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.GoldStore;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 金币商城
 */

public class GoldStoreFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private GoldStoreAdapter mGoldStoreAdapter;
    private GridView mGridGold;
    /**
     * Starts empty so the grid can be bound before any data arrives; setData replaces it
     * wholesale.
     */
    private List<GoldStore> goldStoreList = new ArrayList<>();


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_gold, null);
    }
    @Override
    public void initData() {
        // Relies on initGrid having already created mGoldStoreAdapter, since setData writes into
        // it.
        getGoldStore();

    }
    @Override
    public void initNewView() {
        initTitleView();
        initGrid();
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.gold_store);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
    }

    private void initGrid() {
        mGridGold = (GridView) view.findViewById(R.id.grid_gold);
        mGoldStoreAdapter = new GoldStoreAdapter(context, goldStoreList);
        mGridGold.setAdapter(mGoldStoreAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                getActivity().finish();
                break;
        }
    }

    private void getGoldStore() {
        // Dismissed at the end of setData or in the error listener.
        LoadingView.show(context);
        String mGoldListUrl = "http://203.0.113.10:8080/doctorsunflower/gold/api/getGoldList.do?";
        // Sent empty: the request carries no paging or user fields.
        Map<String, String> params = new HashMap<>();
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mGoldListUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    setData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingView.dismisss();
                VolleyErrorHelper.getMessage(error, context);
            }
        }));

    }
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        // Only result "0" counts as success; otherwise the server's error text is shown and the
        // grid keeps its previous contents.
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            // Replaces the list instead of appending, so each load shows exactly what the server
            // returned.
            goldStoreList=gson.fromJson(data, new TypeToken<List<GoldStore>>() {
            }.getType());
            // The adapter gets the new list reference, because the old list is no longer the
            // field's value.
            mGoldStoreAdapter.setNotifyDataSetChanged(goldStoreList);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
        LoadingView.dismisss();
    }
}
