/*
 * Opens the page named by the link argument in a WebView with JavaScript enabled. The title comes
 * from the title argument, or from the stock live-tab string when none is given. initNewView reads
 * the arguments and configures the WebView, and initData then loads the link, so the two must run
 * in that order.
 */
package com.melbelio.doctor.fragment;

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
import com.melbelio.doctor.base.BaseFragment;

/**
 * 直播：在WebView中打开参数link的页面，标题为参数title（没有时为“直播”）
 */
public class LiveActivityFragment extends BaseFragment {
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private WebView webView;
    /**
     * Stays empty only when there is no arguments Bundle; with a Bundle it takes whatever
     * getString returns for "link".
     */
    private String link = "";
    private String title;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_live, null);
    }

    @Override
    public void initNewView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            link = bundle.getString("link");
            title = bundle.getString("title");
        }
        View titleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) titleView.findViewById(R.id.text_title);
        if (title == null) {
            mTvTitle.setText(R.string.tab_live);
        } else {
            mTvTitle.setText(title);
        }
        mLlBack = (LinearLayout) titleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        webView = (WebView) view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Appends the marker straight onto the stock agent with no separator, so the server sees
        // one combined string.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "yzx_doctor_android");
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        // Lets the page use features such as JavaScript alert dialogs and progress reports.
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void initData() {
        // Relies on initNewView having created and configured webView.
        webView.loadUrl(link);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }
}
