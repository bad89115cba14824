/*
 * Shows every category in one list and fetches them from the server once. initNewView sets up the
 * title bar, turns off both pull-to-refresh directions and finds the list. initData then builds
 * the adapter around the still-empty list and starts the request, so it relies on initNewView
 * having run first. If the reply's result is "0", its data array is parsed into categories and
 * handed to the adapter; any other reply, or a network failure, is shown as a toast.
 */
package com.melbelio.doctor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.HotProblemGridAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Category;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热门问题：全部分类，点击分类打开该分类的专家
 */
public class HotProblemListFragment extends BaseFragment {

    /**
     * Starts empty so the adapter has a list before the reply arrives; a successful reply replaces
     * it rather than filling it.
     */
    private List<Category> categoryList = new ArrayList<>();
    private ListView listProblem;
    private HotProblemGridAdapter mProblemAdapter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_hotproblemlist, null);
    }

    @Override
    public void initData() {
        // Needs listProblem, which initNewView assigns.
        mProblemAdapter = new HotProblemGridAdapter(getActivity(), categoryList);
        listProblem.setAdapter(mProblemAdapter);
        getCategory();
    }

    @Override
    public void initNewView() {
        View titleView = view.findViewById(R.id.view_title);
        ((TextView) titleView.findViewById(R.id.text_title)).setText(R.string.hot_problem);
        LinearLayout llBack = (LinearLayout) titleView.findViewById(R.id.ll_back);
        llBack.setVisibility(View.VISIBLE);
        llBack.setOnClickListener(this);

        // 一次列出全部分类，不下拉刷新也不分页
        PullToRefreshView refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setHeaderRefreshDissable();
        refresh.setFooterRefreshDisable();
        listProblem = (ListView) view.findViewById(R.id.list_comm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back closes the hosting activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    private void getCategory() {
        // The success listener and the error listener both call dismisss first, so the indicator
        // goes away whatever the outcome.
        LoadingView.show(context);
        String url = "http://203.0.113.10:8080/doctorsunflower/category/api/getCategory.do?";
        // No parameters are sent, but the request is still a form POST.
        Map<String, String> params = new HashMap<>();
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LoadingView.dismisss();
                // The server signals success with result "0". Anything else, including a missing
                // result, goes to the toast with the server's error text.
                if ("0".equals(response.optString("result"))) {
                    // TypeToken keeps the List<Category> element type, which a plain class literal
                    // would lose to erasure.
                    categoryList = new Gson().fromJson(response.optString("data"), new TypeToken<List<Category>>() {
                    }.getType());
                    mProblemAdapter.setNotifyDataSetChanged(categoryList);
                } else {
                    WinToast.toast(context, response.optString("error"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingView.dismisss();
                // A context is passed, so the helper also shows the message as a toast.
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }
}
