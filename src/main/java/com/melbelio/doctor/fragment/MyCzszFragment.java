/*
 * Lists the logged-in user's weekly schedule entries, taken from the cached user info rather than
 * from a network fetch, and sends them back to the server when the save button is pressed. The
 * adapter is given the same list objects, so whatever state those objects hold at save time is
 * what saveSchedule serialises. Pull-to-refresh is switched off in both directions and its
 * listeners are empty. A successful save shows a confirmation and closes the activity; a failure
 * shows the server's error and keeps the screen open.
 */
package com.melbelio.doctor.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.MyCzszListAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCzszFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private ListView listSchedule;
    private PullToRefreshView refresh;

    private MyCzszListAdapter mScheduleListAdapter;
    private TextView mTvCreate;

    /**
     * Starts empty and is replaced in initData by the user info's schedule data; saveSchedule
     * sends whatever list this field refers to at that moment.
     */
    private List<UserInfo.UserjsonBean.DataBean> scheduleList = new ArrayList<>();
    /**
     * Empty until initNewView sets the save endpoint, and read only by saveSchedule.
     */
    private String url="";
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_myteam, null);
    }

    @Override
    public void initData() {
        // listSchedule is assigned in initTitleView, so this needs initNewView to have run first.
        // The adapter starts with the empty list and is then handed the user's data list.
        mScheduleListAdapter = new MyCzszListAdapter(getActivity(), scheduleList);
        listSchedule.setAdapter(mScheduleListAdapter);
        scheduleList= MyApplication.getUserInfo().getUserjson().getData();
        mScheduleListAdapter.setNotifyDataSetChanged(scheduleList);
    }

    @Override
    public void initNewView() {
        initTitleView();
        url="http://203.0.113.10:8080/doctorsunflower/img/api/saveUserPlus.do?";
        mTvTitle.setText("一周出诊设置");
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mLlBack= (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {

            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
            }
        });
        // Both pull directions are switched off because this screen has nothing to reload.
        refresh.setHeaderRefreshDissable();
        refresh.setFooterRefreshDisable();

        listSchedule = (ListView) view.findViewById(R.id.list_comm);
        mTvCreate = (TextView) view.findViewById(R.id.tv_create);
        mTvCreate.setOnClickListener(this);
        mTvCreate.setText("保存设置");

        listSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.tv_create:
                saveSchedule();
                break;
        }
    }


    private void saveSchedule() {
        Gson gson = new Gson();
        // LinkedHashMap keeps insertion order, so the JSON comes out as
        // {"data":[...],"price":"0"}, with data first and price always sent as the string "0".
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("data", scheduleList);
        map.put("price", "0");
        Log.i("ssa=========",gson.toJson(map));
        LoadingView.show(context);
        Map<String, String> params = new HashMap<>();
        params.put("puserid", "" + MyApplication.getUserInfo().getUserid());
        // The same serialised map is sent, trimmed, as the json parameter, alongside the user's id
        // as puserid.
        params.put("json", gson.toJson(map).trim());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            setData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the loading indicator is dismissed and the error is
                        // reported; the screen stays open so the user can press save again.
                        LoadingView.dismisss();
                        VolleyErrorHelper.getMessage(error, context);
                        refresh.onFooterRefreshComplete();
                        refresh.onHeaderRefreshComplete();
                    }
                }));
    }

    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        // Only a result of "0" counts as success: the user gets a confirmation and the activity
        // closes. Otherwise the server's error text is shown and the screen stays open.
        if ("0".equals(code)) {
            WinToast.toast(context, "设置成功");
            getActivity().finish();
        } else {
            Log.i("code========",code.toString());
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
        // Runs after both branches, so the loading indicator from saveSchedule is closed once any
        // successful response has been handled.
        LoadingView.dismisss();
    }

}
