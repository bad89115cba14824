/*
 * Shows a list of live entries under a header that features one live item, both loaded from a
 * paged HTTP endpoint. initData and a header pull-to-refresh each send two requests through the
 * shared request queue, type 1 for the header and type 2 for the list, while a footer refresh asks
 * only for the next list page. Each successful response goes to setData, which uses the type to
 * pick its target and the isDown flag to decide whether a list page replaces or extends listLives.
 * setData writes to the header views, adapter and refresh control that initNewView creates, so
 * those must exist before any response is handled.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.LiveActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.adapter.LiveListAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Live;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabLive extends BaseFragment {

    private ImageView mHeadIvLive;
    private TextView mHeadTvLive;
    private TextView mHeadTvTitle;

    private ListView mListView;
    private View headView;
    private PullToRefreshView refresh;
    /**
     * Starts at 1. A header refresh resets it to 1 and each footer refresh adds one, so the third
     * footer load after a header refresh requests page 4.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * True after a footer refresh, when results are appended, and false after the first load or a
     * header refresh, when results replace the list. setData reads it when a response arrives, not
     * when the request was sent.
     */
    private boolean isDown = false;
    private LiveListAdapter mLiveListAdapter;
    /**
     * Holds the latest non-empty header response. The header click handler reads its first entry.
     */
    private List<Live> headLives = new ArrayList<>();
    private List<Live> listLives = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_livelist, null);
    }

    @Override
    public void initData() {
        // Both requests start together and their responses can arrive in either order, since each
        // one updates only its own target.
        getLive(1, pageSize, pageNumber);
        getLive(2, pageSize, pageNumber);
    }

    @Override
    public void initNewView() {
        mListView = (ListView) view.findViewById(R.id.list_reply);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.include_layout_livehead, null);
        mHeadTvTitle = (TextView) headView.findViewById(R.id.tv_title);
        mHeadTvLive = (TextView) headView.findViewById(R.id.tv_live);
        mHeadIvLive = (ImageView) headView.findViewById(R.id.iv_live);

        // The header is added before setAdapter below; on older Android versions ListView accepts
        // header views only before an adapter is set.
        mListView.addHeaderView(headView);

        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Going back to page 1 with isDown false makes the type 2 response replace the
                // list rather than extend it.
                pageNumber = 1;
                isDown = false;
                LoadingView.show(context);
                getLive(1, pageSize, pageNumber);
                getLive(2, pageSize, pageNumber);
            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page number is advanced before the request, and isDown makes setData append
                // the returned page.
                pageNumber = pageNumber + 1;
                isDown = true;
                LoadingView.show(context);
                getLive(2, pageSize, pageNumber);
            }
        });
        refresh.setFooterRefreshDisable();
        // Sets the last-updated label to the current month, day, hour and minute; setData sets it
        // again each time the list is replaced.
        refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));

        // The adapter starts with listLives. Because a refresh assigns a new list to listLives, each
        // update passes the current list back through setNotifyDataSetChanged.
        mLiveListAdapter = new LiveListAdapter(getActivity(), listLives);
        mListView.setAdapter(mLiveListAdapter);

    }


    /**
     * Sends the page number, page size and type as string query parameters. type is final so the
     * response listener can hand it to setData, which uses it to decide where the data goes.
     */
    private void getLive(final int type, int pageSize, int pageNumber) {
        String mLiveUrl = "http://203.0.113.1:8080/doctorsunflower/live/api/getLive.do?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        params.put("type", "" + type);
        MySingleton.getInstance(context).addToRequestQueue
                (new CommonLemonRequest(params, mLiveUrl, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            setData(response, type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the loading view is hidden and both refresh
                        // indicators are stopped, whichever gesture started the request; the shown
                        // data stays as it was.
                        LoadingView.dismisss();
                        VolleyErrorHelper.getMessage(error, context);
                        refresh.onHeaderRefreshComplete();
                        refresh.onFooterRefreshComplete();
                    }
                }));

    }

    /**
     * A result of "0" means success, and the data field holds a JSON array parsed into a list of
     * Live. Any other result shows the error text and ends the refresh.
     */
    public void setData(JSONObject response, int type) throws JSONException {
        // Runs for every response, including each of the paired type 1 and type 2 responses.
        LoadingView.dismisss();
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            // type 1 fills the header, any other type fills the list
            if (1 == type) {
                List<Live> heads = gson.fromJson(data, new TypeToken<List<Live>>() {
                }.getType());
                // Only the first item is used for the header. An empty list leaves the header,
                // and the live it opens, unchanged.
                if (heads.size() > 0) {
                    headLives = heads;
                    mHeadTvTitle.setText(headLives.get(0).getContent());
                    mHeadTvLive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (SharedPreferencesData.isLogin(context)) {
                                Intent intent = new Intent(getActivity(), LiveActivity.class);
                                // headLives is read when the header is clicked, so the link comes
                                // from the header data loaded most recently.
                                intent.putExtra("link", headLives.get(0).getLink());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    Glide.with(this).load(headLives.get(0).getImg())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .crossFade()
                            .into(mHeadIvLive);
                }
            } else {
                List<Live> lives = gson.fromJson(data, new TypeToken<List<Live>>() {
                }.getType());
                // For example, after two footer loads of 10 items each on top of the first page,
                // listLives holds 30 entries.
                if (isDown) {
                    listLives.addAll(lives);
                    mLiveListAdapter.setNotifyDataSetChanged(listLives);
                } else {
                    // A new list object replaces listLives, so the adapter receives it through
                    // setNotifyDataSetChanged instead of seeing it through its original reference.
                    listLives = lives;
                    mLiveListAdapter.setNotifyDataSetChanged(listLives);
                    refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
                }
            }


            // Both indicators are completed whichever gesture started the request.
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        } else {
            // The server's error text is shown as a toast.
            String error = response.optString("error");
            WinToast.toast(context, error);
            refresh.onHeaderRefreshComplete();
            refresh.onFooterRefreshComplete();
        }
    }

    /**
     * Clicks on the header's live label are handled by the listener that setData attaches, not
     * here.
     */
    @Override
    public void onClick(View v) {

    }
}
