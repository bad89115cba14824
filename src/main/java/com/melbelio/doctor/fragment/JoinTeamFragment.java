/*
 * Lists teams for the signed-in doctor and lets the doctor apply to join one. initNewView binds
 * the title bar, pull-to-refresh view and list and sets the query url. initData then wires the
 * adapter to teamList and starts the first load. getTeams posts the doctor id through the shared
 * MySingleton queue, and setData parses the reply and either appends to or replaces teamList
 * before handing it to the adapter. A join request from the adapter goes through applyJoinTeam,
 * which reloads the list once the server reports result "0".
 */
package com.melbelio.doctor.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.JoinTeamListAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Team;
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

public class JoinTeamFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private PullToRefreshView refresh;
    private ListView listTeam;
    /**
     * The replace branch of setData swaps this for a new list, so the adapter only sees the
     * current reference through setNotifyDataSetChanged.
     */
    private List<Team> teamList = new ArrayList<>();
    private JoinTeamListAdapter mTeamListAdapter;
    /**
     * Selects setData's mode: true appends the parsed page, false replaces the whole list.
     */
    private boolean isDown;
    /**
     * Only the pull listeners change this; getTeams sends just doctorId.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private String url = "";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_hotproblemlist, null);
    }

    @Override
    public void initData() {
        // listTeam is assigned in initTitleView, so initNewView must have run before this or
        // setAdapter is called on null.
        mTeamListAdapter = new JoinTeamListAdapter(getActivity(), teamList);
        // The callback's position is ignored; only the team id reaches the server.
        mTeamListAdapter.setAgree(new JoinTeamListAdapter.Argee() {
            @Override
            public void select(int position, int id) {
                applyJoinTeam(id);
            }
        });
        listTeam.setAdapter(mTeamListAdapter);
        getTeams();
    }

    public void applyJoinTeam(int teamId){
        LoadingView.show(context);
        Map<String,String> params = new HashMap<>();
        // The request params map holds only strings, so teamId is converted by appending "".
        params.put("teamId",teamId+"");
        params.put("doctorId",MyApplication.getUserInfo().getUserid()+"");
        // Unlike getTeams, which uses the MySingleton queue, this builds a fresh Volley queue for
        // each application.
        RequestQueue q = Volley.newRequestQueue(context);
        q.add(new CommonLemonRequest(params, "http://203.0.113.7:8080/doctorsunflower/yzx/user/applyJoinTeam.do?", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LoadingView.dismisss();
                String code = response.optString("result");
                // Only the string "0" counts as success; any other result, including a missing
                // one, shows the server's error text.
                if ("0".equals(code)) {
                    WinToast.toast(context,"已发送申请");
                    // The footer is disabled, so isDown is false here and the reload replaces the
                    // list rather than appending a duplicate page.
                    getTeams();
                } else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingView.dismisss();
                // Turning the Volley error into a message is left to the helper, which gets the
                // context for that.
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }

    @Override
    public void initNewView() {
        initTitleView();
        // getTeams posts to this url, so it must be assigned before the first load runs.
        url = "http://203.0.113.7:8080/doctorsunflower/yzx/user/queryNotThisDoctorTeam.do?";
        mTvTitle.setText("申请加入团队审核");
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        // pageNumber and isDown are set before each getTeams call, because setData reads isDown
        // when the reply arrives.
        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull restarts from page 1 and puts setData in replace mode.
                pageNumber = 1;
                isDown = false;
                getTeams();

            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            public void onFooterRefresh(PullToRefreshView view) {
                // A footer pull asks for the next page, and setData appends the result.
                pageNumber = pageNumber + 1;
                isDown = true;
                getTeams();
            }
        });
        // While the footer is disabled, isDown stays false, so every load takes the replace branch
        // in setData.
        refresh.setFooterRefreshDisable();
        listTeam = (ListView) view.findViewById(R.id.list_comm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }

    //请求数据
    private void getTeams() {
        // Shown here and dismissed either at the end of setData or in the error listener.
        LoadingView.show(context);
        Map<String, String> params = new HashMap<>();
        params.put("doctorId", MyApplication.getUserInfo().getUserid()+"");
        // The url is read when the request is built, so it is whatever initNewView assigned.
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, url,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A JSONException thrown by setData is only printed, so the
                                    // refresh and loading indicators stay as they were.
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
                        // Both completes are called because either a header pull or a footer pull
                        // may have started this request.
                        refresh.onFooterRefreshComplete();
                        refresh.onHeaderRefreshComplete();
                    }
                }));

    }

    public void setData(JSONObject response) throws JSONException {
        Log.i("sh=======", response.toString());
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            // For example, with 10 teams shown and 3 returned, the list grows to 13; an empty page
            // shows a toast and adds nothing.
            if (isDown) {
                List<Team> teams = gson.fromJson(data, new TypeToken<List<Team>>() {
                }.getType());
                if (teams.size() == 0) {
                    WinToast.toast(context, "已加载完全部内容");
                }
                teamList.addAll(teams);
                refresh.onFooterRefreshComplete();
            } else {
                // The whole list is replaced by the server's data, so stale teams disappear on a
                // header pull or after a join request.
                teamList = gson.fromJson(data, new TypeToken<List<Team>>() {
                }.getType());
                refresh.onHeaderRefreshComplete();
                // The header's last-updated label is refreshed only on successful replace loads.
                refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            }
            mTeamListAdapter.setNotifyDataSetChanged(teamList);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
            // Both indicators are stopped since the failed result may answer either pull
            // direction.
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }
        // Runs after either result branch, closing the LoadingView shown in getTeams.
        LoadingView.dismisss();
    }
}
