/*
 * Shows a pageable list of requests to join the current doctor's team and lets the doctor approve
 * each one. initNewView must run before initData, because it finds the list view, title and
 * refresh widget and sets the query url that initData and getShenHeList depend on. Each load posts
 * the doctor's user id, and setData either replaces the shared shenHeList or appends to it,
 * depending on the isDown flag set by the pull gestures, then hands the list to the adapter.
 * Approving a row posts that member's id with a new status and reloads the list on success.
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
import com.melbelio.doctor.adapter.ShenHeListAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.ShenHe;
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

public class ShenHeFragment extends BaseFragment {

    private ListView listShenHe;

    private ShenHeListAdapter mShenHeListAdapter;

    /**
     * Backing list for the adapter; a header refresh replaces this reference with a freshly parsed
     * list, so the adapter is re-fed through setNotifyDataSetChanged rather than keeping the
     * original instance.
     */
    private List<ShenHe> shenHeList = new ArrayList<>();

    private PullToRefreshView refresh;
    /**
     * Changed only by the pull listeners; pageNumber starts at 1 and grows by one per footer pull.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * True after a footer pull, so setData appends results; false after a header pull, so setData
     * replaces them. It starts false, so the first load replaces.
     */
    private boolean isDown;

    private LinearLayout mLlBack;
    private View mTitleView;
    private TextView mTvTitle;

    /**
     * Empty until initNewView assigns the query endpoint; getShenHeList posts to whatever this
     * holds.
     */
    private String url = "";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_layout_hotproblemlist, null);
    }

    @Override
    public void initData() {
        mShenHeListAdapter = new ShenHeListAdapter(getActivity(), shenHeList);
        // The adapter reports approve taps through this callback with the row position and member
        // id; only the id is used.
        mShenHeListAdapter.setAgree(new ShenHeListAdapter.Argee() {
            @Override
            public void select(int position, int id) {
                agreeMember(id);
            }
        });
        listShenHe.setAdapter(mShenHeListAdapter);
        // Initial load; isDown is still false here, so the result replaces the list.
        getShenHeList();
    }

    /**
     * Posts status 2 for the given member id. A result of "0" shows a toast and triggers a full
     * reload so the list reflects the server; any other result shows the server's error text.
     */
    public void agreeMember(int memberId){
        LoadingView.show(context);
        Map<String,String> params = new HashMap<>();
        params.put("memberId",""+memberId);
        params.put("status","2");
        // Builds a new queue for this call, unlike the list loads, which go through the
        // MySingleton queue.
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(new CommonLemonRequest(params, "http://203.0.113.1:8080/doctorsunflower/yzx/user/updateMemeberStatusById.do?",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LoadingView.dismisss();
                        String code = response.optString("result");
                        if ("0".equals(code)) {
                            WinToast.toast(context,"已同意");
                            getShenHeList();
                        } else {
                            String error = response.optString("error");
                            WinToast.toast(context, error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingView.dismisss();
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }

    @Override
    public void initNewView() {
        initTitleView();
        url = "http://203.0.113.1:8080/doctorsunflower/yzx/user/queryApplyJoinTeamByDoctorId.do?";
        mTvTitle.setText("申请加入团队审核");
    }

    /**
     * Besides the title bar, wires both pull gestures: a header pull resets to page 1 in replace
     * mode, and a footer pull advances one page in append mode.
     */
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
                getShenHeList();
            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pageNumber = pageNumber + 1;
                isDown = true;
                getShenHeList();
            }
        });
        // Footer refresh is turned off right after its listener is set, so the append path is
        // reachable only while footer refresh is enabled.
        refresh.setFooterRefreshDisable();
        listShenHe = (ListView) view.findViewById(R.id.list_comm);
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
     * The loading indicator shown here is dismissed by setData or by the error listener, which
     * ends both refresh animations since either gesture may have started the request.
     */
    private void getShenHeList() {
        LoadingView.show(context);
        Map<String, String> params = new HashMap<>();
        params.put("doctorId", "" + MyApplication.getUserInfo().getUserid());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A JSONException from setData is only printed to the stack trace.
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
                refresh.onFooterRefreshComplete();
                refresh.onHeaderRefreshComplete();
            }
        }));
    }

    /**
     * Parses the data array with Gson when result is "0". Example: after one footer pull
     * pageNumber is 2 and isDown is true; an empty array shows the all-loaded toast and leaves the
     * list unchanged.
     */
    public void setData(JSONObject response) throws JSONException {
        Log.i("sh=======", response.toString());
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            if (isDown) {
                List<ShenHe> shenHes = gson.fromJson(data, new TypeToken<List<ShenHe>>() {
                }.getType());
                if (shenHes.size() == 0) {
                    WinToast.toast(context, "已加载完全部内容");
                }
                shenHeList.addAll(shenHes);
                refresh.onFooterRefreshComplete();
            } else {
                // Replacing the list here discards any appended pages; the last-updated label is
                // stamped with the current time.
                shenHeList = gson.fromJson(data, new TypeToken<List<ShenHe>>() {
                }.getType());
                refresh.onHeaderRefreshComplete();
                refresh.setLastUpdated("更新于："
                        + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            }
            mShenHeListAdapter.setNotifyDataSetChanged(shenHeList);
        } else {
            // On a non-"0" result both refresh animations are ended because either gesture may
            // have started the request.
            String error = response.optString("error");
            WinToast.toast(context, error);
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }
        // Runs after both branches so the indicator shown by getShenHeList is dismissed once a
        // response is handled.
        LoadingView.dismisss();
    }

}
