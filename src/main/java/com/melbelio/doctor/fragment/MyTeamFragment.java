/*
 * Shows the signed-in doctor's teams in a pull-to-refresh list and opens team creation, team
 * details and MyShenHeActivity from it. initNewView wires the title bar, refresh listeners, list
 * and buttons, and sets the request URL; initData then attaches an adapter over teamList. Every
 * onResume and every header pull calls getTeams, which posts the doctor id through the shared
 * Volley queue. setData swaps in the parsed list, hands it to the adapter, and stops the refresh
 * indicator and loading dialog. The item click handler reads teamList directly, so it indexes the
 * same list the adapter last received.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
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
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CreateTeamActivity;
import com.melbelio.doctor.activity.MyShenHeActivity;
import com.melbelio.doctor.activity.TeamDetailActivity;
import com.melbelio.doctor.adapter.MyTeamListAdapter;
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

/**
 * 我的团队
 */
public class MyTeamFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private PullToRefreshView refresh;
    private ListView listTeam;
    private MyTeamListAdapter mTeamListAdapter;
    /**
     * setData replaces this list on each successful load instead of filling it in place. It starts
     * empty so the adapter has a list before the first response arrives.
     */
    private List<Team> teamList = new ArrayList<>();
    private TextView mTvRight;
    private TextView mTvCreate;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_myteam, null);
    }

    @Override
    public void initData() {
        // Needs listTeam, which initTitleView looks up, so this only works once initNewView has
        // run.
        mTeamListAdapter = new MyTeamListAdapter(getActivity(), teamList);
        listTeam.setAdapter(mTeamListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the fragment, so a team created or changed in another screen
        // appears without a manual pull.
        getTeams();
    }

    private int pageNumber = 1;
    private int pageSize = 10;
    private boolean isDown;
    private String url = "";

    @Override
    public void initNewView() {
        initTitleView();
        // getTeams posts to this field, so a request sent before this assignment would go to the
        // empty default.
        url = "http://203.0.113.1:8080/doctorsunflower/yzx/user/queryDoctorTeamAndMemberTeam.do?";
        mTvTitle.setText("我的团队");
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setText("审核");
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setOnClickListener(this);

        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull resets the paging state before reloading.
                pageNumber = 1;
                isDown = false;
                getTeams();
            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pageNumber++;
                isDown = true;
                getTeams();
            }
        });
        refresh.setFooterRefreshDisable();
        listTeam = (ListView) view.findViewById(R.id.list_comm);
        mTvCreate = (TextView) view.findViewById(R.id.tv_create);
        mTvCreate.setOnClickListener(this);

        listTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TeamDetailActivity.class);
                // position indexes teamList, the same list last passed to the adapter, so the
                // tapped row and the "id" extra belong to the same team.
                intent.putExtra("id", teamList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;

            case R.id.tv_create:
                Intent intent = new Intent(getActivity(), CreateTeamActivity.class);
                startActivity(intent);

                break;
            case R.id.text_custom:
                Intent shenHeIntent = new Intent(getActivity(), MyShenHeActivity.class);
                startActivity(shenHeIntent);
                break;
            default:
                break;
        }
    }


    private void getTeams() {
        // This dialog is closed at the end of setData on a parsed response, or in the error
        // listener on a failed request, so each path must keep its dismiss call.
        LoadingView.show(context);
        Map<String, String> params = new HashMap<>();
        // The "" + prefix turns the user id into the String the parameter map needs, and
        // MyApplication must already hold a logged-in user.
        params.put("doctorId", "" + MyApplication.getUserInfo().getUserid());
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
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingView.dismisss();
                        VolleyErrorHelper.getMessage(error, context);
                        // Both completions are called on failure, so whichever indicator is
                        // showing stops.
                        refresh.onFooterRefreshComplete();
                        refresh.onHeaderRefreshComplete();
                    }
                }));
    }

    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        // The server marks success with result "0". Any other value, including a missing field,
        // goes to the else branch and shows the server's "error" text instead.
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            // Gson builds a new List<Team> from the JSON text in "data". The anonymous TypeToken
            // subclass keeps the Team element type that erasure would otherwise lose.
            teamList = gson.fromJson(data, new TypeToken<List<Team>>() {
            }.getType());
            refresh.onHeaderRefreshComplete();
            // Stamps the header with the current time, formatted by DateUtils, as the last update.
            refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            // Hands the adapter the new list reference so its rows and teamList stay in step.
            mTeamListAdapter.setNotifyDataSetChanged(teamList);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }
        // Runs after either branch, so the dialog closes on success and on a server-reported error
        // alike.
        LoadingView.dismisss();
    }
}
