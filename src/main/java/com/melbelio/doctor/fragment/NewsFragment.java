/*
 * Lists the user's news items and lets the user clear all of them on the server. initNewView sets
 * up the title bar, whose right-hand text triggers the clear, and binds an adapter to newsList.
 * onResume then fetches the list each time the fragment is shown. getListNew and clear each post
 * the user id through the shared Volley queue and open a loading dialog that both their success
 * and error paths close. A successful fetch replaces newsList and hands it to the adapter, while a
 * successful clear empties that same list in place.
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
import com.melbelio.doctor.adapter.NewsListViewAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.News;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private ListView listNews;
    private TextView mTvRight;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_news, null);
    }

    private NewsListViewAdapter newsListViewAdapter;
    /**
     * Starts empty so the adapter built in initTitleView has a list before the first fetch.
     * setData later replaces the reference, and clear() empties whichever list is current.
     */
    private List<News> newsList = new ArrayList<>();

    /**
     * Nothing to do here, because the adapter is already bound in initTitleView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume keeps the list matching the server each time the fragment comes
        // back into view.
        getListNew();
    }

    @Override
    public void initNewView() {
        initTitleView();
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.news2);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        // The right-hand title text is relabeled with R.string.clear, and onClick routes it to
        // clear().
        mTvRight.setText(R.string.clear);
        mTvRight.setOnClickListener(this);
        mTvRight.setVisibility(View.VISIBLE);
        listNews = (ListView) view.findViewById(R.id.list_news);
        newsListViewAdapter = new NewsListViewAdapter(getActivity(), newsList);
        listNews.setAdapter(newsListViewAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.text_custom:
                clear();
                break;
            default:
                break;
        }
    }

    private void getListNew() {
        LoadingView.show(context);
        String mNewsUrl = "http://203.0.113.1:8080/doctorsunflower/information/api/getInformationlist.do?";
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mNewsUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The dialog closes before parsing, so it goes away on both branches
                            // of setData, whose error branch only shows a toast.
                            LoadingView.dismisss();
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
        String code = response.optString("result");
        // Result "0" marks success. Any other value shows the server's "error" text and leaves the
        // current rows on screen.
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            // Gson returns a new list, so the adapter must be given this reference, which the next
            // line does.
            newsList = gson.fromJson(data, new TypeToken<List<News>>() {
            }.getType());
            newsListViewAdapter.setNotifyDataSetChanged(newsList);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    private void clear() {
        LoadingView.show(context);
        String mClearUrl = "http://203.0.113.1:8080/doctorsunflower/information/api/delInformation.do?";
        Map<String, String> params = new HashMap<>();
        // Only the user id is sent and no item ids are chosen on this screen, so the request is
        // not limited to a selection.
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mClearUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LoadingView.dismisss();
                        String code = response.optString("result");
                        if ("0".equals(code)) {
                            // Empties the list in place instead of refetching, so the screen shows
                            // no rows as soon as the server reports success.
                            newsList.clear();
                            newsListViewAdapter.setNotifyDataSetChanged(newsList);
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
}
