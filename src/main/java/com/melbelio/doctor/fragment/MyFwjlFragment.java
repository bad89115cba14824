/*
 * Shows a paged list of service records from the server, with pull-down to reload from the first
 * page and pull-up to append the next one. initNewView finds the title bar, refresh container and
 * list and sets the endpoint. initData then binds the adapter and sends the first request, so it
 * depends on initNewView having run first. Each request goes through the shared Volley queue, and
 * its response or error callback ends the refresh indicator and hides the loading view. The isDown
 * flag set by the refresh listeners tells setData whether to append the results or replace the
 * list.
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
import com.melbelio.doctor.adapter.MyFwjlListAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Experts;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFwjlFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private ListView listExperts;
    private PullToRefreshView refresh;
    private MyFwjlListAdapter mExpertsListAdapter;
    /**
     * Backing list given to the adapter. setData either appends to it or swaps in a newly parsed
     * list, then passes the current reference to the adapter.
     */
    private List<Experts> expertsList = new ArrayList<>();
    /**
     * One-based page index sent to the server. It is reset to 1 on pull-down and raised on each
     * pull-up, so two pull-ups after the first load request pages 2 and 3.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private String url = "";
    /**
     * True when the latest request came from a pull-up and its results must be appended. False for
     * the first load and for pull-down, where results replace the list.
     */
    private boolean isDown;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_hotproblemlist, null);
    }

    @Override
    public void initData() {
        mExpertsListAdapter = new MyFwjlListAdapter(getActivity(), expertsList);
        listExperts.setAdapter(mExpertsListAdapter);
        // The first load runs with pageNumber 1 and isDown false, so its result replaces the empty
        // list.
        getExperts();
    }

    @Override
    public void initNewView() {
        initTitleView();
        url ="http://203.0.113.10:8080/doctorsunflower/category/api/getLatest.do";
        mTvTitle.setText("我的服务记录");
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNumber = 1;
                isDown = false;
                getExperts();
            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pageNumber = pageNumber + 1;
                isDown = true;
                getExperts();
            }
        });
        // listExperts is assigned only here, so initData must run after initNewView or setAdapter
        // gets a null list view.
        listExperts = (ListView) view.findViewById(R.id.list_comm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * 获取服务记录列表
     */
    private void getExperts() {
        // The loading view shown here is hidden in setData or in the error listener below.
        LoadingView.show(context);
        Map<String, String> params = new HashMap<>();
        // Paging values are sent as strings; page 2 with size 10 becomes "2" and "10".
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, url, new Response.Listener<JSONObject>() {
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
                // Both indicators are ended because the listener does not know whether a pull-down
                // or a pull-up started the request.
                refresh.onFooterRefreshComplete();
                refresh.onHeaderRefreshComplete();
            }
        }));
    }

    /**
     * 解析数据
     *
     * @throws JSONException
     */
    public void setData(JSONObject response) throws JSONException {
        // A result of "0" means success. Any other value, or a missing key, takes the error
        // branch.
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            if (isDown) {
                // Gson reads the data string as a JSON array of Experts for the page that was just
                // requested.
                List<Experts> expertses = gson.fromJson(data, new TypeToken<List<Experts>>() {
                }.getType());
                // An empty page tells the user that everything is loaded, and the addAll below
                // leaves the list as it was.
                if (expertses.size() == 0) {
                    WinToast.toast(context, "已加载完全部内容");
                }
                expertsList.addAll(expertses);
                refresh.onFooterRefreshComplete();
            } else {
                // The reference is replaced rather than cleared, so the new list reaches the
                // adapter only through the call below.
                expertsList = gson.fromJson(data, new TypeToken<List<Experts>>() {
                }.getType());
                refresh.onHeaderRefreshComplete();
                // Stamps the header with the current time, formatted by DateUtils.
                refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            }
            mExpertsListAdapter.setNotifyDataSetChanged(expertsList);
        } else {
            // Shows the server's error text and stops both indicators, because this branch does
            // not track which gesture was active.
            String error = response.optString("error");
            WinToast.toast(context, error);
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }
        LoadingView.dismisss();
    }

}
