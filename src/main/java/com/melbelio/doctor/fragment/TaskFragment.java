/*
 * Shows the signed-in user's tasks in a pull-to-refresh list and reloads them from the server on
 * every resume. getTasks posts the user id through the shared request queue. setData parses the
 * "data" array with Gson, either replaces or extends taskList depending on isDown, and hands the
 * list to TaskAdapter. The loading dialog opened in initData is closed by whichever callback
 * answers. The fragment listens on EventBus between initNewView and onDestroy, so a TaskEvent can
 * redraw the list without a new request.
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
import com.melbelio.doctor.adapter.TaskAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Task;
import com.melbelio.doctor.bean.TaskEvent;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private ListView listTask;
    private PullToRefreshView refresh;
    /**
     * Backing list for TaskAdapter. The replace branch of setData reassigns it, so the new list is
     * passed to the adapter through setNotifyDataSetChanged instead of relying on the old
     * reference.
     */
    private List<Task> taskList = new ArrayList<>();
    private TaskAdapter mTaskAdapter;
    private View emptyView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_task, null);
    }

    /**
     * Selects how the next response is merged: false replaces the list (header pull) and true
     * appends (footer pull). onResume does not reset it, so a resume follows whatever the last
     * pull set. It starts false, so the first load replaces the list.
     */
    private boolean isDown;

    @Override
    public void initData() {
        LoadingView.show(getActivity());
    }

    @Override
    public void initNewView() {
        // Registration happens before initTitleView creates the adapter, which is why
        // onEventMainThread checks mTaskAdapter for null.
        EventBus.getDefault().register(this);
        initTitleView();
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.task);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mLlBack.setOnClickListener(this);
        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                isDown = false;
                getTasks();
            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                isDown = true;
                getTasks();
            }
        });

        // Footer pulls are switched off from the start, so loading here relies on header pulls and
        // onResume.
        refresh.setFooterRefreshDisable();
        listTask = (ListView) view.findViewById(R.id.list_task);
        mTaskAdapter = new TaskAdapter(getActivity(), taskList, 1);
        listTask.setAdapter(mTaskAdapter);

        emptyView = view.findViewById(R.id.view_nodata);
        // Kept hidden until setData attaches it as the list's empty view, so it does not appear
        // while the first request is still pending.
        emptyView.setVisibility(View.GONE);
        TextView tvTitle = (TextView) emptyView.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) emptyView.findViewById(R.id.tv_content);
        tvTitle.setText("您暂时没有待解答的问题");
        tvContent.setText("快去发表文章展示您的专业度吧");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }

    private void getTasks() {
        String mSendUrl = "http://203.0.113.10:8080/doctorsunflower/img/api/getMyImgtext.do?";
        Map<String, String> params = new HashMap<>();
        // getUserInfo() is used without a null check, so a signed-in user is a precondition for
        // every fetch.
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        MySingleton.getInstance(context).addToRequestQueue(new
                CommonLemonRequest(params, mSendUrl, new Response.Listener<JSONObject>() {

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
                // Both refresh indicators are ended because the failed request may have come from
                // either pull direction.
                LoadingView.dismisss();
                refresh.onFooterRefreshComplete();
                refresh.onHeaderRefreshComplete();
            }
        }));
    }

    public void setData(JSONObject response) throws JSONException {
        LoadingView.dismisss();
        String code = response.optString("result");
        // Only result "0" counts as success. Any other code just stops both refresh animations and
        // leaves the list unchanged.
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            if (isDown) {
                List<Task> tasks = gson.fromJson(data, new TypeToken<List<Task>>() {
                }.getType());
                // An empty page means there is nothing more to append. The user is told, and
                // addAll then adds nothing.
                if (tasks.size() == 0) {
                    WinToast.toast(context, "已加载完全部内容");
                }
                taskList.addAll(tasks);
                refresh.onFooterRefreshComplete();
            } else {
                taskList = gson.fromJson(data, new TypeToken<List<Task>>() {
                }.getType());

                refresh.onHeaderRefreshComplete();
                refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            }
            // Attached only after a successful response, so an empty result shows the no-data view
            // instead of a blank list.
            listTask.setEmptyView(emptyView);
            mTaskAdapter.setNotifyDataSetChanged(taskList);
        } else {
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        getTasks();
    }

    @Subscribe
    public void onEventMainThread(TaskEvent event) {
        if (mTaskAdapter != null) {
            mTaskAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
