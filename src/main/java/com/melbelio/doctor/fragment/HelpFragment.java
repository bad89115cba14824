/*
 * Shows the current user's requests for expert help in a pull-to-refresh list, with a custom
 * empty-state view. initNewView wires the refresh listeners, binds helpList to a HelpAdapter,
 * prepares the empty view and shows the loading spinner. The first fetch happens in onResume,
 * which posts the userid and reloads every time the fragment resumes. setData replaces or appends
 * the parsed Help list depending on isDown and then hands it to the adapter.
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

/**
 * @Describe 求助
 */

public class HelpFragment extends BaseFragment {
    private ListView listHelp;
    private HelpAdapter mHelpAdapter;
    private List<Help> helpList=new ArrayList<>();
    private PullToRefreshView refresh;
    /**
     * Set by the refresh listener that started the request; true makes setData append, false makes
     * it replace.
     */
    private boolean isDown;
    private View emptyView;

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
                // A header pull reloads the whole list; the request has no page parameter, so each
                // fetch sends the same fields.
                isDown = false;
                getHelp();
            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                isDown = true;
                getHelp();
            }
        });
        // Disables the footer pull on the view; the footer listener above stays registered.
        refresh.setFooterRefreshDisable();
        listHelp = (ListView) view.findViewById(R.id.list_help);
        mHelpAdapter = new HelpAdapter(getActivity(), helpList,0);
        listHelp.setAdapter(mHelpAdapter);


        emptyView = view.findViewById(R.id.view_nodata);
        // Kept hidden until setData registers it with the list, so the empty message does not show
        // before the first response.
        emptyView.setVisibility(View.GONE);
        TextView tvTitle=(TextView)emptyView.findViewById(R.id.tv_title);
        TextView tvContent=(TextView)emptyView.findViewById(R.id.tv_content);
        tvTitle.setText("您暂时没有求助专家的问题");
        tvContent.setText("快去预约专家探讨一下您近期的新发现吧");
        // Shown here and dismissed at the start of setData or in the error listener, after the
        // request that onResume sends.
        LoadingView.show(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    private void getHelp() {
        String mSendUrl = "http://203.0.113.10:8080/doctorsunflower/task/api/Forhelp.do?";
        Map<String, String> params = new HashMap<>();
        // Sends only the current userid, which needs the user info held by MyApplication.
        params.put("userid",""+ MyApplication.getUserInfo().getUserid());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mSendUrl, new Response.Listener<JSONObject>() {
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
                // No message is shown on failure; only the spinner and both refresh indicators are
                // stopped.
                LoadingView.dismisss();
                refresh.onFooterRefreshComplete();
                refresh.onHeaderRefreshComplete();
            }
        }));

    }
    public void setData(JSONObject response) throws JSONException {
        // Dismissed first so the spinner ends whatever the result code is.
        LoadingView.dismisss();
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            if (isDown) {
                List<Help> questions = gson.fromJson(data,
                        new TypeToken<List<Help>>() {
                        }.getType());
                if (questions.size() == 0) {
                    WinToast.toast(context, "已加载完全部内容");
                }
                helpList.addAll(questions);
                refresh.onFooterRefreshComplete();
            } else {
                // Replaces the reference; the adapter is handed the new list below.
                helpList = gson.fromJson(data,
                        new TypeToken<List<Help>>() {
                        }.getType());
                refresh.onHeaderRefreshComplete();
                refresh.setLastUpdated("更新于："
                        + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            }
            // Registered only after a successful response, so the empty message appears only when
            // the loaded data is empty.
            listHelp.setEmptyView(emptyView);
            mHelpAdapter.setNotifyDataSetChanged(helpList);
        } else {
            // A result other than "0" stops the indicators without showing the error text or
            // changing the list.
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume using whatever isDown holds, which is false unless a footer pull
        // set it.
        getHelp();
    }

   /**
    * Lets other code redraw the list from the adapter's current data without a new request; it
    * does nothing before initNewView has created the adapter.
    */
   public void notifyData(){
        if(mHelpAdapter!=null){
            mHelpAdapter.notifyDataSetChanged();
        }
    }

}
