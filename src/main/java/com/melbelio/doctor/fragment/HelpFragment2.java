/*
 * Loads the current user's questions from the server into a pull-to-refresh list, both on every
 * resume and on each pull gesture. initTitleView binds the refresh view, list, adapter and empty
 * view; getHelp posts the user id through the shared request queue; and setData parses the "data"
 * array with Gson and either replaces or extends helpList before handing it to the adapter. The
 * isDown flag is set by whichever gesture fired and is read by setData to choose between replacing
 * and appending. The response callbacks use refresh, listHelp and mHelpAdapter, so they rely on
 * initTitleView having run first.
 */
package com.melbelio.doctor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.HelpAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Help;
import com.melbelio.doctor.http.CommonLemonRequest;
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

public class HelpFragment2 extends BaseFragment{
    private View emptyView;
    private ListView listHelp;
    /**
     * Given to the adapter at construction; a header reload makes this field point to a newly
     * parsed list, which setData then passes to the adapter explicitly.
     */
    private List<Help> helpList = new ArrayList<>();
    private HelpAdapter mHelpAdapter;
    private PullToRefreshView refresh;
    /**
     * Starts false, and onResume never changes it, so a reload on resume reuses whichever mode the
     * last gesture chose.
     */
    private boolean isDown;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_first_zixun, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        initTitleView();
    }

    private void initTitleView() {
        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull reloads from scratch, so setData replaces the whole list.
                isDown = false;
                getHelp();
            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // A footer pull asks setData to append the returned page to the current list.
                isDown = true;
                getHelp();
            }
        });
        refresh.setFooterRefreshDisable();//禁用底部刷新
        listHelp = (ListView) view.findViewById(R.id.list_help);
        // The adapter starts over the still-empty helpList; its contents later come through
        // setNotifyDataSetChanged in setData.
        mHelpAdapter = new HelpAdapter(getActivity(), helpList,1);
        listHelp.setAdapter(mHelpAdapter);
        emptyView = view.findViewById(R.id.view_nodata);
        // Hidden until setData registers it as the list's empty view, so the placeholder cannot
        // show before any response arrives.
        emptyView.setVisibility(View.GONE);
        TextView tv_title = (TextView) emptyView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) emptyView.findViewById(R.id.tv_content);
        tv_title.setText("您暂时没有待解答的问题");
        tv_content.setText("快去发表文章展示您的专业度吧");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 获取问题
     */
    private void getHelp() {
        String mSendUrl = "http://203.0.113.10:8080/app/task/api/answer.do?";
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns the id into a String, so an id of 42 is sent as "42".
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, mSendUrl,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    setData(response);
                                } catch (JSONException e) {
                                    // A JSONException is only printed, and neither refresh
                                    // indicator is reset on this path.
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The error path cannot tell which gesture started the request, so
                                // it stops both the footer and the header indicators.
                                LoadingView.dismisss();
                                refresh.onFooterRefreshComplete();
                                refresh.onHeaderRefreshComplete();
                            }
                        }));
    }

    public void setData(JSONObject response) throws JSONException {
        // optString returns "" when "result" is missing, which falls through to the failure
        // branch.
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            if (isDown) {
                List<Help> helps = gson.fromJson(data,
                        new TypeToken<List<Help>>() {
                        }.getType());
                // An empty page shows the "all content loaded" toast, then still appends nothing
                // and closes the footer indicator.
                if (helps.size() == 0) {
                    WinToast.toast(context, "已加载完全部内容");
                }
                helpList.addAll(helps);
                refresh.onFooterRefreshComplete();
            } else {
                // Gson builds a new list here, so the adapter keeps its old reference until
                // setNotifyDataSetChanged receives this one.
                helpList = gson.fromJson(data, new TypeToken<List<Help>>() {
                }.getType());
                refresh.onHeaderRefreshComplete();
                refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            }
            // The empty view is registered only after a successful response, so the placeholder
            // appears only for a real empty result.
            listHelp.setEmptyView(emptyView);
            mHelpAdapter.setNotifyDataSetChanged(helpList);
        } else {
            // A non-"0" result leaves the list untouched and stops both indicators.
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume triggers a fresh request, using the current value of isDown.
        getHelp();
    }

    /**
     * 刷新列表
     */
    public void notifyData() {
        // The null check covers calls made before initTitleView has created the adapter; this
        // redraws the current data without contacting the server.
        if (mHelpAdapter != null) {
            mHelpAdapter.notifyDataSetChanged();
        }
    }
}
