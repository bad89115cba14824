/*
 * Shows an activity-details web page for the logged-in user. The page URL comes from the
 * fragment's "url" argument, and the user's id is appended as a userid query parameter when
 * loading. Loading happens in onResume, so each time the fragment resumes the page is loaded
 * again. CustomWebViewClient hides the WebView while a page loads and shows it once loading
 * finishes, dismissing the loading indicator. It also intercepts navigations whose decoded URL
 * carries a type query parameter, opening login for type 0 or certification for type 1 instead of
 * following the link.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CertificationActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.LoadingView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebActivityFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle,mTvReservation,mTvShare;
    private LinearLayout mLlBack;
    private WebView webView;
    private View divider;
    /**
     * Stays empty if the fragment has no arguments bundle. The load would then request just the
     * userid query string.
     */
    private String url = "";
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_userhomeweb, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initNewView() {
        initBundle();
        initTitleView();
        initWebView();
    }

    private void initBundle(){
        Bundle bundle = getArguments();
        if(null!=bundle){
            url = bundle.getString("url");
        }
    }

    private void initTitleView(){
        mTitleView = view.findViewById(R.id.view_title);
        mTvShare = (TextView) mTitleView.findViewById(R.id.text_share);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvShare.setOnClickListener(this);
        mTvShare.setVisibility(View.GONE);

        mTvTitle.setText("活动详情");
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvReservation = (TextView) view.findViewById(R.id.tv_reservation);
        divider = view.findViewById(R.id.divider2);
        mTvReservation.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        mTvReservation.setOnClickListener(this);
    }

    private void initWebView() {
        webView = (WebView) view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        // Appends a fixed token to the WebView's default user agent, so every request this WebView
        // makes carries it.
        webView.getSettings().setUserAgentString(ua+"yzx_doctor_android");
        // The loading indicator opened here is dismissed in CustomWebViewClient.onPageFinished.
        LoadingView.show(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.getSettings().setJavaScriptEnabled(true);// 启用JS脚本
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Example: a url argument of /act and a user id of 42 loads /act?userid=42.
        webView.loadUrl(url+"?userid="+ MyApplication.getUserInfo().getUserid());// 加载链接
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }

    public class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
                String type = uri.getQueryParameter("type");
                if(StringUtils.isEmpty(type)){
                    return false ;
                }
                if("0".equals(type)){
                    Intent intent = new Intent(context, LoginActivity.class);
                    // Both branches use request code 100.
                    context.startActivityForResult(intent,100);
                }
                if("1".equals(type)){
                    Intent intent = new Intent(context, CertificationActivity.class);
                    intent.putExtra("user",MyApplication.getUserInfo());
                    context.startActivityForResult(intent,100);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true ;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The view was hidden in onPageStarted. Showing it here together with dismissing the
            // indicator means a half-rendered page is not displayed.
            view.setVisibility(View.VISIBLE);
            LoadingView.dismisss();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides the page for the duration of every load, including navigations inside the
            // WebView.
            view.setVisibility(View.GONE);
        }
    }
}
