/*
 * Shows the user's gold balance and a list of gold records, with links to a gold store screen and
 * a rules screen. initNewView first reads the balance from the fragment arguments, then sets up
 * the title bar, and then builds the balance text, click targets and list adapter. initData then
 * requests the records for the current user id. The adapter must exist before the response
 * arrives, because setData uses it. The balance on screen comes only from the arguments, and the
 * network reply fills only the list.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonImgActivity;
import com.melbelio.doctor.activity.GoldStoreActivity;
import com.melbelio.doctor.adapter.GoldAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Gold;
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

public class MyGoldFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    /**
     * Balance from the "gold" argument. It stays 0 when there is no arguments bundle, or when the
     * key is absent, since getInt returns 0 then.
     */
    private int gold;
    private TextView mTvGold,mTvRules;
    private ImageView mIvGold,mIvDoubt;
    private ListView mListGold;
    /**
     * Initial empty list for the adapter; setData replaces it with each parsed reply.
     */
    private List<Gold> mGoldList = new ArrayList<>();
    private GoldAdapter mGoldAdapter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_mygold, null);
    }

    @Override
    public void initData() {
        getGold();
    }

    @Override
    public void initNewView() {
        // Order matters here. initBundle sets gold before initOther prints it, and initOther
        // creates mGoldAdapter, which setData later needs.
        initBundle();
        initTitleView();
        initOther();
    }

    /**
     * 初始化Bundle
     */
    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            gold = bundle.getInt("gold");
        }
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.my_gold);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
    }

    private void initOther() {
        mTvGold = (TextView) view.findViewById(R.id.tv_gold);
        // String concatenation turns the int into text; a balance of 120 shows as "120".
        mTvGold.setText(gold+"");
        mIvGold = (ImageView) view.findViewById(R.id.iv_biggold);
        mIvGold.setOnClickListener(this);
        mIvDoubt = (ImageView) view.findViewById(R.id.iv_doubt);
        mTvRules = (TextView) view.findViewById(R.id.tv_rules);
        mIvDoubt.setOnClickListener(this);
        mTvRules.setOnClickListener(this);
        mListGold = (ListView) view.findViewById(R.id.list_gold);
        mGoldAdapter = new GoldAdapter(context, mGoldList);
        mListGold.setAdapter(mGoldAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.iv_biggold:
                // Tapping the large gold icon opens the gold store screen.
                Intent storeIntent = new Intent(context, GoldStoreActivity.class);
                startActivity(storeIntent);
                break;
            // This case has no break and falls through to tv_rules, so the question icon and the
            // rules text open the same screen.
            case R.id.iv_doubt:
                //规则说明
            case R.id.tv_rules:
                Intent rulesIntent = new Intent(context, CommonImgActivity.class);
                startActivity(rulesIntent);
                break;
        }
    }
    /**
     * Sends the current user's id to the gold order endpoint and passes the JSON reply to setData.
     * On failure it hides the loading view and hands the error to VolleyErrorHelper.
     */
    private void getGold() {
        LoadingView.show(context);
        String mGoldOrderUrl = "http://203.0.113.10:8080/doctorsunflower/goldorder/api/myGoldOrder.do?";
        Map<String, String> params = new HashMap<>();
        // The user id is read from the application's stored user info each time a request is
        // built.
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, mGoldOrderUrl, new Response.Listener<JSONObject>() {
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
                        // The loading view is dismissed here because setData, which normally hides
                        // it, does not run on a network error.
                        LoadingView.dismisss();
                        VolleyErrorHelper.getMessage(error, context);
                    }
                }));

    }

    /**
     * When result is "0", the data array is parsed into Gold items, which replace mGoldList and
     * are given to the adapter. Otherwise the server's error text is shown as a toast.
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            // The reference is replaced rather than filled in, so the adapter gets the new list
            // only through setNotifyDataSetChanged below.
            mGoldList = gson.fromJson(data, new TypeToken<List<Gold>>() {
            }.getType());
            mGoldAdapter.setNotifyDataSetChanged(mGoldList);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
        // Runs after both branches, so a reply that parses normally closes the loading view opened
        // in getGold.
        LoadingView.dismisss();
    }
}
