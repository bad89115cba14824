/*
 * Shows one team's detail page, with its name, photo, introduction and member list, plus
 * owner-only member removal and a join request for other users. The team id comes from the
 * fragment arguments. initData starts getTeam, whose success callback first triggers getMembers
 * and then fills the header; getMembers feeds setData, which swaps the adapter's list. When the
 * signed-in user owns the team, edit mode lets the adapter's callback call removeMember, which
 * reloads the members on success. joinTeam closes the host screen after the server accepts the
 * request.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.MyTeamPersonListAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Experts;
import com.melbelio.doctor.bean.Team;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.text.ExpandTextView;
import com.melbelio.doctor.view.CustomListView;
import com.melbelio.doctor.view.GlideCircleTransform;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队详情
 */

public class TeamDetailFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    /**
     * Member-list endpoint used by getMembers. The other requests pass their endpoints inline.
     */
    private String url = "http://203.0.113.10:8080/doctorsunflower/yzx/user/queryTeamMemberList.do?";

    private TextView mTvCreate;
    private TextView mTvCustom;
    private ExpandTextView expandTextView;
    private int pageNumber = 1;
    private int pageSize = 10;
    private CustomListView listView;
    private List<Experts> memberList = new ArrayList<>();
    /**
     * Mirrors the adapter's edit mode. The title-bar toggle flips it and rewrites its label, and
     * it starts in the non-edit state.
     */
    private boolean isEditText = false;

    private MyTeamPersonListAdapter mMemberListAdapter;
    /**
     * Team id sent as "teamId" by getTeam, getMembers and joinTeam. It stays 0 when no arguments
     * were supplied.
     */
    private int id;

    private TextView mTvName;
    private ImageView mIvPhoto;
    private View divider2;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_teamdetail, null);
    }

    @Override
    public void initData() {
        getTeam();
    }

    @Override
    public void initNewView() {
        // The arguments must be read before any request is made, because every request sends id.
        initBundle();
        initTitleView();

    }

    public void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
    }

    private void initTitleView() {

        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("赵明的团队");
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        mTvCustom = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvCustom.setText("编辑");
        // Stays hidden until getTeam confirms that the signed-in user owns the team.
        mTvCustom.setVisibility(View.GONE);
        mTvCustom.setOnClickListener(this);
        expandTextView = (ExpandTextView) view.findViewById(R.id.etv);
        expandTextView.setMinVisibleLines(2);
        String content = "s=说到死啊大大说说到挥洒 u 的爱睡觉噶时间撒娇阿娇说的就啊啥的就啊啥噶哒就啊姐姐结核杆菌火锅是是多少";
        // Placeholder text, shown until a successful getTeam replaces it with the team's
        // introduction.
        expandTextView.setContent(content);
        listView = (CustomListView) view.findViewById(R.id.custom_listview);
        mMemberListAdapter = new MyTeamPersonListAdapter(getActivity(), memberList);
        // The adapter reports both the row position and the member id. Only the id is used, as the
        // memberId sent by removeMember.
        mMemberListAdapter.setAgree(new MyTeamPersonListAdapter.Argee() {
            @Override
            public void select(int position, int id) {
                removeMember(id);
            }
        });
        listView.setAdapter(mMemberListAdapter);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mIvPhoto = (ImageView) view.findViewById(R.id.img_photo);
        mTvCreate = (TextView) view.findViewById(R.id.tv_create);
        mTvCreate.setOnClickListener(this);
        divider2 = view.findViewById(R.id.divider2);

    }

    public void removeMember(int memberId) {
        // Shown here and closed in both callbacks. onDestroy also closes it in case the fragment
        // goes away before the answer arrives.
        LoadingView.show(context);

        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId + "");
        // Sends status "1" for this member. On success the list is fetched again instead of being
        // edited locally, so it matches the server.
        params.put("status", "1");

        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, "http://203.0.113.10:8080/doctorsunflower/yzx/user/updateMemeberStatusById.do?", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LoadingView.dismisss();
                String code = response.optString("result");
                if ("0".equals(code)) {
                    WinToast.toast(context, "已删除");
                    getMembers();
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

    private void getMembers() {
        Map<String, String> params = new HashMap<>();
        params.put("teamId", "" + id);
        Log.i("teamId-========", "" + id);
        MySingleton.getInstance(getActivity()).addToRequestQueue(new CommonLemonRequest(params, url, new Response.Listener<JSONObject>() {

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
            }
        }));
    }


    public void setData(JSONObject response) throws JSONException {
        Log.i("ssa======", response.toString());
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            // The parsed list replaces memberList outright, and the new reference is handed to the
            // adapter on the next line.
            memberList = gson.fromJson(data, new TypeToken<List<Experts>>() {
            }.getType());

            mMemberListAdapter.setNotifyDataSetChanged(memberList);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.text_custom:
                // Flips edit mode and passes the new flag to the adapter. The label reads "编辑"
                // when edit mode is off and "取消编辑" when it is on.
                if (isEditText) {
                    isEditText = false;
                    mMemberListAdapter.setEdit(isEditText);
                    mTvCustom.setText("编辑");
                } else {
                    isEditText = true;
                    mMemberListAdapter.setEdit(isEditText);
                    mTvCustom.setText("取消编辑");
                }
                break;
            case R.id.tv_create:
                joinTeam();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Closes any loading dialog still showing so it does not outlive the fragment.
        super.onDestroy();
        LoadingView.dismisss();
    }

    public void getTeam() {
        Map<String, String> params = new HashMap<>();
        params.put("teamId", "" + id);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, "http://203.0.113.10:8080/doctorsunflower/yzx/user/queryDoctorTeamDetail.do?", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The response can arrive after the fragment has left its activity. Returning
                // early avoids touching views and calling Glide with a null activity.
                if (getActivity() == null) {
                    return;
                }
                // Members are requested whenever the team request answers, even when the team
                // result is an error code.
                getMembers();
                String code = response.optString("result");
                if ("0".equals(code)) {
                    String data = response.optString("data");
                    Gson gson = new Gson();
                    Team team = gson.fromJson(data, new TypeToken<Team>() {
                    }.getType());

                    // Ownership test. When the signed-in user's id equals the team's doctorId, the
                    // header switches to owner mode: the join button and divider are hidden and
                    // the edit toggle is shown.
                    if (MyApplication.getUserInfo().getUserid() == team.getDoctorId()) {
                        mTvCreate.setVisibility(View.INVISIBLE);
                        mTvCustom.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.INVISIBLE);
                    }

                    mTvName.setText(team.getTeamName());
                    // Loads the team image into a circular crop, caches it on disk and shows the
                    // default photo while it loads.
                    Glide.with(getActivity()).load(team.getTeamImg())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.photo_defaul)
                            .centerCrop()
                            .crossFade()
                            .transform(new GlideCircleTransform(context))
                            .into(mIvPhoto);
                    expandTextView.setContent(team.getIntroduce());

                } else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }

    public void joinTeam() {
        Map<String, String> params = new HashMap<>();
        params.put("teamId", id + "");
        // The application is sent for the signed-in user. The screen closes only when the server
        // answers "0"; otherwise the server's error text is shown.
        params.put("doctorId", MyApplication.getUserInfo().getUserid() + "");
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, "http://203.0.113.10:8080/doctorsunflower/yzx/user/applyJoinTeam.do?", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("result");
                if ("0".equals(code)) {
                    WinToast.toast(context, "提交成功");
                    context.finish();
                } else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }


}
