/*
 * Shows a pull-to-refresh list of Hot items fetched with Volley. initNewView binds the list,
 * attaches the adapter and registers the header and footer listeners. Each load goes through
 * getHotList, and setData either replaces mHotList (first load and header pull) or appends to it
 * (footer pull), depending on isDown. The loading view is shown for each request. It is dismissed
 * on success, on an error response and on a non-"0" result, and both refresh indicators are
 * completed in each of those cases.
 */
package com.melbelio.doctor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.HotListViewAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Hot;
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

public class FragmentTabZx extends BaseFragment {

    private HotListViewAdapter mHotListViewAdapter;
    private ListView mListView;
    private PullToRefreshView refresh;
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * true for footer (append) loads, false for the first load and header (replace) loads.
     * setData picks its branch from this.
     */
    private boolean isDown = false;
    private  List<Hot> mHotList=new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_livelist, null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        getHotList();
    }

    @Override
    public void initNewView() {
        mListView = (ListView) view.findViewById(R.id.list_reply);
        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull resets pageNumber and clears isDown, so the response replaces the
                // list.
                pageNumber = 1;
                isDown = false;
                getHotList();
            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // A footer pull moves pageNumber up, for example from 1 to 2, and sets isDown so
                // setData appends.
                pageNumber++;
                isDown = true;
                getHotList();
            }
        });
        refresh.setFooterRefreshDisable();
        // The initial "last updated" label uses the current time formatted by DateUtils; setData
        // refreshes it after each replace load.
        refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
        // The adapter starts on mHotList. Header loads replace that list, so setData hands the
        // new one back through setNotifyDataSetChanged.
        mHotListViewAdapter = new HotListViewAdapter(context, mHotList);
        mListView.setAdapter(mHotListViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Queues a request with an empty parameter map. Success goes to setData, which dismisses the
     * loading view itself. The error path dismisses it, reports through VolleyErrorHelper and ends
     * both refresh indicators.
     */
    private void getHotList() {
        LoadingView.show(context);
        String mHotListUrl = "http://203.0.113.10:8080/doctorsunflower/hot/api/getHotList.do?";
        Map<String, String> params = new HashMap<String, String>();
        CommonLemonRequest commonLemonRequest = new CommonLemonRequest(params, mHotListUrl, new Response.Listener<JSONObject>() {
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
                refresh.onHeaderRefreshComplete();
                refresh.onFooterRefreshComplete();
            }
        });
        MySingleton.getInstance(context).addToRequestQueue(commonLemonRequest);
    }

    /**
     * Both branches parse data as a JSON array of Hot. For example, after a first load of 10
     * items, a footer load returning 10 more leaves 20, and a footer load returning 0 toasts the
     * end-of-content message and leaves the list unchanged.
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            if (isDown) {
                List<Hot> hots = gson.fromJson(data, new TypeToken<List<Hot>>() {
                }.getType());
                if (hots.size() == 0) {
                    WinToast.toast(context, "已加载完全部内容");
                }
                mHotList.addAll(hots);
                refresh.onFooterRefreshComplete();
            } else {
                mHotList = gson.fromJson(data, new TypeToken<List<Hot>>() {
                }.getType());
                refresh.onHeaderRefreshComplete();
                refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            }
            // Both indicators are completed whichever branch ran, so a load started from either
            // end is always ended.
            refresh.onHeaderRefreshComplete();
            refresh.onFooterRefreshComplete();
            mHotListViewAdapter.setNotifyDataSetChanged(mHotList);
        } else {
            String error = response.optString("error");
            // A non-"0" result still completes both indicators and then reaches the dismiss below.
            WinToast.toast(context, error);
            refresh.onHeaderRefreshComplete();
            refresh.onFooterRefreshComplete();
        }
        // Runs after both the "0" and non-"0" paths, so the loading view shown by getHotList is
        // always closed here.
        LoadingView.dismisss();
    }
}
