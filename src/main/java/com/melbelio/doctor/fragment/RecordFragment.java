/*
 * Loads the current user's history records from the server and shows them in a list with a
 * pull-down refresh and no footer loading. getRecords shows a loading view, posts the user id, and
 * hands the JSON reply to setData, which dismisses the loading view and fills the list. recordList
 * is shared by the adapter and setData, and isDown chooses between appending a page and replacing
 * the whole list. The empty-state view stays hidden until the first successful reply attaches it
 * to the list.
 */
package com.melbelio.doctor.fragment;

import android.util.Log;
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
import com.melbelio.doctor.adapter.RecordAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Record;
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

/**
 * 历史记录
 */
public class RecordFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private PullToRefreshView refresh;
    private RecordAdapter mRecordAdapter;
    private ListView listRecord;
    private View emptyView;
    /**
     * Given to the adapter at construction; after a replacing load it is a new object, so setData
     * hands it to the adapter again.
     */
    private List<Record> recordList = new ArrayList<>();
    /**
     * True means append the reply to the list and false means replace it; the default false makes
     * the first load replace.
     */
    private boolean isDown;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_record, null);
    }

    @Override
    public void initData() {

        getRecords();
    }

    @Override
    public void initNewView() {
        initTitleView();
    }

    /**
     * 标题
     */
    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("历史记录");

        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull-down is always a full reload, so the reply must replace the list.
                isDown = false;
                getRecords();
            }
        });
        // With the footer disabled, the header refresh and the initial load are the only ways
        // getRecords runs here.
        refresh.setFooterRefreshDisable();

        listRecord = (ListView) view.findViewById(R.id.list_help);
        mRecordAdapter = new RecordAdapter(getActivity(), recordList);
        listRecord.setAdapter(mRecordAdapter);

        emptyView = view.findViewById(R.id.view_nodata);
        // Hidden at first so the no-data text does not flash while loading; setData attaches it
        // through setEmptyView, after which ListView shows it only while the adapter is empty.
        emptyView.setVisibility(View.GONE);
        // 提示
        TextView tvTitle = (TextView) emptyView.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) emptyView.findViewById(R.id.tv_content);
        tvTitle.setText("您暂时没有求助专家的问题");
        tvContent.setText("快去预约专家探讨一下您近期的新发现吧");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 历史记录列表
     */
    private void getRecords() {
        // Shown on every request, including pull-down refreshes; setData or the error listener
        // dismisses it.
        LoadingView.show(context);
        String mSendUrl = "http://203.0.113.1:8080/doctorsunflower/task/api/record.do?";
        Map<String, String> params = new HashMap<>();
        // The user id is taken from MyApplication.getUserInfo() and sent as a string.
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        Log.i("USER_ID-----------", MyApplication.getUserInfo().getUserid() + "");
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mSendUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    setData(response);
                } catch (JSONException e) {
                    // setData dismisses the loading view as its first step, so a JSONException
                    // raised later leaves only a printed stack trace.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                LoadingView.dismisss();
                VolleyErrorHelper.getMessage(error, context);
                // The error listener does not know which gesture started the request, so it ends
                // both the footer and header refresh states.
                refresh.onFooterRefreshComplete();
                refresh.onHeaderRefreshComplete();
                // 更新完成
            }
        }));
    }

    /**
     * Parses a record-list reply: result "0" means success, and its "data" string is read by Gson
     * as a list of Record.
     */
    public void setData(JSONObject response) throws JSONException {
        LoadingView.dismisss();
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            if (isDown) {
                List<Record> records = gson.fromJson(data, new TypeToken<List<Record>>() {
                }.getType());
                // An empty page while appending means there is nothing more, so the user is told
                // everything has loaded.
                if (records.size() == 0) {
                    WinToast.toast(context, "已加载完全部内容");
                }
                recordList.addAll(records);
                refresh.onFooterRefreshComplete();
            } else {
                // Replacing assigns a new list instead of clearing the old one, which is why the
                // adapter is handed recordList again at the end.
                recordList = gson.fromJson(data, new TypeToken<List<Record>>() {
                }.getType());
                refresh.onHeaderRefreshComplete();
                // The refresh header shows the time of this successful reload.
                refresh.setLastUpdated("更新于："
                        + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            }
            // Attached only after a successful reply, so a failed first load leaves the
            // empty-state view hidden.
            listRecord.setEmptyView(emptyView);
            mRecordAdapter.setNotifyDataSetChanged(recordList);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
            // On a server-side failure the list is kept as it was, and both refresh states are
            // ended because either gesture may have started the request.
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
            // 更新完成
        }
    }
}
