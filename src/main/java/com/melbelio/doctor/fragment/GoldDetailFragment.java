/*
 * Shows one gold package's detail page in a WebView and lets the user start buying it. initNewView
 * reads gold_id, price, goldsize and name from the arguments, appends gold_id to the page address
 * and then loads that page. Tapping tv_exchange posts userid and goldid to create an order. On
 * success the returned data goes to PayActivity together with the package details and type 5. The
 * back button finishes the host activity.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.PayActivity;
import com.melbelio.doctor.api.DoctorChatApi;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Describe 金币详情
 */

public class GoldDetailFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle,mTvChange;
    private LinearLayout mLlBack;
    private WebView webView;
    /**
     * Filled from the fragment arguments; each one stays 0 when the bundle is absent or lacks its
     * key.
     */
    private int gold_id,price,goldsize;
    /**
     * The base address ends with the goldid query parameter, so initBundle appends the id directly
     * to build the page to load.
     */
    private String name="",url="http://203.0.113.10:8080/doctorsunflower/gold/api/goldinfo.do?goldid=";


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_golddetail, null);
    }
    @Override
    public void initData() {


    }
    @Override
    public void initNewView() {
        // initBundle must run before initWebView, because it completes url with the gold id.
        initBundle();
        initTitleView();
        initWebView();
    }

    private void initBundle() {
        Bundle bundle=getArguments();
        if(bundle!=null){
            gold_id=bundle.getInt("gold_id",0);
            price=bundle.getInt("price",0);
            goldsize=bundle.getInt("goldsize",0);
            name=bundle.getString("name");
            // Appended only when arguments exist; without them the page is requested with an empty
            // goldid value.
            url=url+gold_id;
        }
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.pay_gold);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvChange = (TextView) view.findViewById(R.id.tv_exchange);
        mTvChange.setOnClickListener(this);

    }
    private void initWebView() {
        webView=(WebView) view.findViewById(R.id.webView);
        WebSettings webSettings=webView.getSettings();
        String ua=webSettings.getUserAgentString();
        // Appends a fixed suffix to the WebView's default user agent, so every request the WebView
        // makes carries it.
        webView.getSettings().setUserAgentString(ua+"yzx");
        // Dismissed in CustomWebViewClient.onPageFinished.
        LoadingView.show(context);
        webView.loadUrl(url);
        webSettings.setJavaScriptEnabled(true); //设置WebView属性
        webView.setWebViewClient(new CustomWebViewClient());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                getActivity().finish();
                break;
            case R.id.tv_exchange://金币兑换
                saveGoldOrder();
                break;
        }
    }

    //生成金币订单，再去支付
    private void saveGoldOrder() {
        LoadingView.show(context);
        Map<String, String> params = new HashMap<>();
        // Needs the user info held by MyApplication; the order is created for that userid and this
        // fragment's gold_id.
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        params.put("goldid", "" + gold_id);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, DoctorChatApi.API + DoctorChatApi.GOLDORDER,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LoadingView.dismisss();
                        // On result "0" the data field holds the created order, which is forwarded
                        // unparsed as the orders extra.
                        if ("0".equals(response.optString("result"))) {
                            Intent intent=new Intent(context, PayActivity.class);
                            intent.putExtra("name",name);
                            intent.putExtra("price",price);
                            intent.putExtra("goldsize",goldsize);
                            intent.putExtra("orders",response.optString("data"));
                            // Passes the fixed type value 5 to PayActivity alongside the order and
                            // package details.
                            intent.putExtra("type",5);
                            startActivity(intent);
                        } else {
                            WinToast.toast(context, response.optString("error"));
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
    /**
     * Installed on the WebView to block link navigation and to end the spinner started in
     * initWebView.
     */
    public class CustomWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels every navigation the page tries to start, so links do nothing
            // and the WebView stays on the loaded page.
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LoadingView.dismisss();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }


}
