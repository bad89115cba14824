/*
 * Shows a paged list of activity items from the server, with pull-down to reload and pull-up to
 * load more. The first lazy load and both pull listeners go through getActivityList, which posts
 * pageNumber and pageSize and hands the reply to setData or to the error listener. The fields
 * pageNumber and isDown are shared state: the listeners set them before each request, and setData
 * and the error listener read them later. They decide whether the reply replaces or extends the
 * list and whether the page number is rolled back.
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
import com.melbelio.doctor.adapter.ActivityListViewAdapter;
import com.melbelio.doctor.base.BaseLazyFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.ActivityModule;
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

public class FragmentTabFirstActivity extends BaseLazyFragment {

    private ListView mListActivity;
    private PullToRefreshView refresh;
    /**
     * Backs the adapter and starts empty, so the list view can be bound in initView before any
     * data arrives; a header reload later points this field at a newly parsed list.
     */
    private List<ActivityModule> activityModules = new ArrayList<>();
    /**
     * Page index sent to the server, starting at 1; a header pull resets it to 1 and each footer
     * pull raises it by one.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * True while the pending request comes from a footer pull; it starts false, so the first lazy
     * load is treated like a header reload.
     */
    private boolean isDown;
    private ActivityListViewAdapter activityListViewAdapter;

    @Override
    public View rootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_first_activity, container, false);
    }

    @Override
    public void initView() {
        refresh = view.findViewById(R.id.refresh);
        mListActivity = view.findViewById(R.id.can_content_view);
        activityListViewAdapter = new ActivityListViewAdapter(context, activityModules);
        mListActivity.setAdapter(activityListViewAdapter);

        // Pulling down restarts from page 1 and marks the reply as a full replacement.
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNumber=1;
                isDown=false;
                getActivityList();
            }
        });
        // 刷新加载接口
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Raised before the request so the server is asked for the next page: after page
                // 1, the request carries pageNumber=2 and pageSize=10.
                pageNumber++;
                isDown=true;
                getActivityList();
            }
        });
        // Shows the current time in the header before the first load; setData stamps it again
        // after each successful header reload.
        refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
    }

    @Override
    protected void lazyLoad() {
        getActivityList();
        mHasLoadedOnce = true;
    }

    private void getActivityList() {
        // The indicator stays up until setData or the error listener dismisses it.
        LoadingView.show(context);
        String mActivityListUrl = "http://203.0.113.1:8080/doctorsunflower/activity/api/getActivityList.do";
        Map<String, String> params = new HashMap<>();
        // The map holds only strings, so the numbers are appended to an empty string to convert
        // them.
        params.put("pageNumber", pageNumber + "");
        params.put("pageSize", pageSize + "");

        // The request goes onto the shared queue from MySingleton, so its listeners run when the
        // reply or the error arrives, after this method has returned.
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mActivityListUrl, new Response.Listener<JSONObject>() {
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
                // A failed footer pull gives its page back, so the next pull asks for it again.
                if (isDown) {
                    pageNumber--;
                }
                // Closes both the footer and header indicators, whichever pull started the
                // request.
                refresh.onFooterRefreshComplete();
                refresh.onHeaderRefreshComplete();
            }
        }));
    }

    /**
     * Treats a reply whose result field is "0" as success and parses its data field as a JSON
     * array of ActivityModule with Gson; any other result shows the reply's error text. isDown,
     * set when the request was started, chooses between appending a page and replacing the whole
     * list.
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            if (isDown) {
                List<ActivityModule> moreActivityModules = gson.fromJson(
                        data,
                        new TypeToken<List<ActivityModule>>() {
                        }.getType());
                // An empty page on a footer pull means no more items, so the user is told that all
                // content is loaded.
                if(moreActivityModules.size()==0){
                    WinToast.toast(context,"已加载完全部内容");
                }
                activityModules.addAll(moreActivityModules);
                refresh.onFooterRefreshComplete();
            } else {
                // A header reload assigns the newly parsed list to the field instead of clearing
                // and refilling the old one.
                activityModules = gson.fromJson(
                        data,
                        new TypeToken<List<ActivityModule>>() {
                        }.getType());
                refresh.onHeaderRefreshComplete();
                refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            }
            // The current list is handed over each time because after a header reload the field no
            // longer refers to the list given to the adapter in initView.
            activityListViewAdapter.setNotifyDataSetChanged(activityModules);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }
        // Dismissed after the list and indicators are updated, on both the success and the
        // error-result paths.
        LoadingView.dismisss();
    }

}
