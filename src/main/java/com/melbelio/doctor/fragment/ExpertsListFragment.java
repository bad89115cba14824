/*
 * Shows a list of expert doctors filtered by a type passed in the fragment arguments, with
 * pull-to-refresh. initBundle reads the type and sets the request URL. initData binds
 * FindListAdapter to the list and calls getExperts, which posts the type and hands the JSON reply
 * to setData. setData parses the "data" array with Gson and replaces the whole list shown by the
 * adapter. Pulling the header runs the same request again.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.FindListAdapter;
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

public class ExpertsListFragment extends BaseFragment {
    /**
     * Replaced wholesale by each successful reply in setData rather than appended to.
     */
    private List<Experts> expertsList = new ArrayList<>();

    private ListView listExperts;
    private FindListAdapter mExpertsListAdapter;
    /**
     * pageNumber and isDown are changed by the refresh listeners, but getExperts sends only the
     * type.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private PullToRefreshView refresh;
    /**
     * Stays empty until initBundle finds arguments.
     */
    private String url = "";
    private String name = "";
    /**
     * Type of experts to request. It comes from the "type" argument and stays 0 when no arguments
     * were set.
     */
    private int id;
    private int type;
    private boolean isDown;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_findexperts, null);
    }

    @Override
    public void initData() {
        // Relies on listExperts having been found in initTitleView before this runs.
        mExpertsListAdapter = new FindListAdapter(getActivity(), expertsList);
        listExperts.setAdapter(mExpertsListAdapter);
        getExperts();
    }

    @Override
    public void initNewView() {
        initTitleView();
        initBundle();
    }

    /**
     * 初始化所有传递过来的值
     */
    public void initBundle() {
        Bundle bundle = getArguments();
        // Without arguments, both type and url keep their defaults.
        if (bundle != null) {
            type = bundle.getInt("type");
            url = "http://203.0.113.10:8080/doctorsunflower/yzx/user/queryExpertDoctorList.do?";
        }
        Log.i("type-----", "" + type);
    }

    private void initTitleView() {
        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull resets to the first page and sends the request again.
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
        listExperts = (ListView) view.findViewById(R.id.list_comm);
        // Footer refresh is disabled, so only a header pull starts a reload.
        refresh.setFooterRefreshDisable();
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
     * 获取专家列表
     */
    private void getExperts() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("type", "" + type);
        // The reply goes to setData; a JSONException from it is only printed.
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
                // On a network error, the loading view is dismissed, the error message is shown,
                // and both refresh indicators are stopped, whichever one started the request.
                LoadingView.dismisss();
                VolleyErrorHelper.getMessage(error, context);
                refresh.onFooterRefreshComplete();
                refresh.onHeaderRefreshComplete();
            }
        }));
    }

    public void setData(JSONObject response) throws JSONException {
        Log.i("result=======", "" + response.toString());
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            // The Gson TypeToken keeps the generic List<Experts> type so each element is built as
            // an Experts object.
            expertsList = gson.fromJson(data, new TypeToken<List<Experts>>() {
            }.getType());
            // On success only the header indicator is completed, and the last-updated label shows
            // the current time.
            refresh.onHeaderRefreshComplete();
            refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            // The adapter is given the new list object, since expertsList now points to the
            // freshly parsed one.
            mExpertsListAdapter.setNotifyDataSetChanged(expertsList);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }
    }

}
