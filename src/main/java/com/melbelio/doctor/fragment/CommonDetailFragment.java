/*
 * Shows one detail item (a disease log, post, health-knowledge article or activity) in a WebView,
 * with its read count, praise toggle, comment list and share menu. initNewView reads the "id" and
 * "type" arguments first, because initTitleView uses them to append the type's path and id to url,
 * and initWebView then loads that url. initData hands the views found earlier to CommonComment and
 * asks the server for collection state, praise state and counts. The JavaScript bridge opens
 * tapped images in a viewer, and the WebViewClient turns links carrying an "id" query parameter
 * into user homepage screens. Each DetailEvent posted on EventBus repeats the server query.
 */
package com.melbelio.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.PhotoDetailViewpagerActivity;
import com.melbelio.doctor.activity.UserHomepageActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.DetailEvent;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.ActionShareDialog;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 通用详情
 */
public class CommonDetailFragment extends BaseFragment {

    /**
     * 是否收藏
     */
    public static boolean isCollection = false;
    /**
     * Built by initWebView; its pages reach Java through JavascriptInterface, and
     * CustomWebViewClient intercepts their links.
     */
    private WebView webView;
    /**
     * 类型（1:病情日志、2:说说、3:健康知识、4:活动)
     */
    private int type;
    /**
     * Item id taken from the arguments; it is sent as "typeid" to the server and appended to url.
     */
    private int id;
    /**
     * Comment page requested by CommonComment; a header refresh resets it to 1 and each footer
     * refresh adds one.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * Filled from the queryCollection response and passed to the share dialog; until that response
     * arrives it stays null, and for TYPE_SOME the click handler replaces it with a fixed text.
     */
    private String title;
    private String content;
    /**
     * Base address only; initTitleView appends a path and the id for the current type, so it must
     * run once, before initWebView loads it.
     */
    private String url = "http://203.0.113.10:8080/doctorsunflower/";

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private TextView mTvShare;
    private TextView mTvReadNum;
    private TextView mTvPraiseNum;
    private ImageView mIvPraise;
    /**
     * Whether the current user has praised the item; set from the server's "praise" code and
     * flipped locally on each tap.
     */
    private boolean isPraise = false;
    private PullToRefreshView refresh;
    private View commentsView;
    private View commentBarView;
    private int readingnumber;
    private int praisesize;
    private CommonComment commonComment;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_commondetail, null);
    }

    @Override
    public void initData() {
        // 评论
        commonComment = new CommonComment(context, getChildFragmentManager(), commentsView, commentBarView, pageNumber, type, id, refresh, mTitleView);
        // 获取评论列表
        commonComment.getComment(pageNumber);

        // Fills the read and praise counts, the praise icon and isCollection from the server.
        queryCollection();
    }

    @Override
    public void initNewView() {
        // Subscribes onEventMainThread; onDestroy unregisters, so the two stay paired.
        EventBus.getDefault().register(this);
        // Must come before initTitleView, which builds url from type and id.
        initBundle();
        initTitleView();
        initWebView();

        initCommentsView();

        initCommentBar();

        initParise();
    }

    public void initBundle(){
        Bundle bundle = getArguments();
        if(bundle != null){
            id=bundle.getInt("id");
            type=bundle.getInt("type");
        }
    }
    private void initCommentsView() {
        commentsView = view.findViewById(R.id.view1);
    }

    private void initCommentBar() {
        commentBarView = view.findViewById(R.id.view2);
    }

    private void initParise() {
        mTvReadNum = (TextView) view.findViewById(R.id.tv_readnum);
        mTvPraiseNum = (TextView) view.findViewById(R.id.tv_praisenum);
        mIvPraise = (ImageView) view.findViewById(R.id.img_praise);

        // Updates the icon and count right away rather than waiting for the server, then sends the
        // praise request; for example a shown count of 5 becomes 6 on a first tap and 5 again on
        // the next.
        mIvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**判断是否登录*/
                if (SharedPreferencesData.isLogin(context)) {
                    if (isPraise) {
                        mIvPraise.setImageResource(R.drawable.detail_praise_nor);
                        int num = Integer.parseInt(mTvPraiseNum.getText().toString().trim());
                        mTvPraiseNum.setText("" + (num - 1));
                    } else {
                        mIvPraise.setImageResource(R.drawable.detail_praise_select);
                        int num = Integer.parseInt(mTvPraiseNum.getText().toString().trim());
                        mTvPraiseNum.setText("" + (num + 1));
                    }
                    sendParise();

                    // Flipped only after the count has been changed, so the branch above reads the
                    // state from before the tap.
                    isPraise = !isPraise;
                } else {
                    // A user who is not logged in gets the login screen, and neither the count nor
                    // the server is touched.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    private void initWebView() {
        webView = (WebView) view.findViewById(R.id.webView);
        WebSettings setting = webView.getSettings();
        String userAgent = setting.getUserAgentString();
        // Appends a marker to the default user agent; it is added with no separator.
        webView.getSettings().setUserAgentString(userAgent + "yzx_doctor_android");

        // Dismissed in onPageFinished once the page has loaded, or in onDestroy.
        LoadingView.show(context);
        Log.i("url-------------", url);
        webView.loadUrl(url);

        setting.setJavaScriptEnabled(true);
        /*解决js中调用java中的方法*/
        webView.addJavascriptInterface(new JavascriptInterface(context), "imagelistner");
        webView.setWebViewClient(new CustomWebViewClient());
    }


    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvShare = (TextView) mTitleView.findViewById(R.id.text_share);

        // Each type chooses the title text and the path; for TYPE_KNOWLEDGE and id 42 the path
        // part is "knowledge/yulan?knowledgeid=42", while the other types use "id=". A type
        // matching none of the four leaves url as the bare base.
        if (type == Constants.TYPE_DISEASE) {
            mTvTitle.setText(R.string.cases_detail);
            url += "disease/yulan?id=" + id;
        }
        if (type == Constants.TYPE_ACTIVITY) {
            mTvTitle.setText(R.string.activity_detail);
            url += "activity/yulan?id=" + id;
        }
        if (type == Constants.TYPE_KNOWLEDGE) {
            mTvTitle.setText(R.string.knowledge_detail);
            url += "knowledge/yulan?knowledgeid=" + id;
        }
        if (type == Constants.TYPE_SOME) {
            mTvTitle.setText(R.string.some_detail);
            url += "said/yulan?id=" + id;
        }
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        mTvShare.setOnClickListener(this);
        mTvShare.setVisibility(View.VISIBLE);

        refresh = (PullToRefreshView) view.findViewById( R.id.refresh );
        // Kept invisible until onPageFinished, so the comment area appears only after the page has
        // loaded.
        refresh.setVisibility(View.INVISIBLE);
        // 禁用下拉刷新
        refresh.setHeaderRefreshDissable();
        // 设置下拉刷新的监听
        refresh.setOnHeaderRefreshListener( new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh( PullToRefreshView view ) {
                // Restarts from the first comment page.
                pageNumber = 1;
                commonComment.getComment(pageNumber);
            }

        } );

        // 设置上拉加载时的监听
        refresh.setOnFooterRefreshListener( new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh( PullToRefreshView view ) {
                // Moves to the next page, so the second footer pull after loading the first page
                // asks for page 3.
                pageNumber = pageNumber + 1;
                commonComment.getComment(pageNumber);
            }
        } );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.text_share:
                // For posts the share title is replaced with a fixed phrase instead of the title
                // the server returned.
                if (type == Constants.TYPE_SOME) {
                    title = "我在远程妇产医生发现了很有意思的···";
                }
                // Shares the full url built in initTitleView, together with the type and id.
                ActionShareDialog shareDialog = new ActionShareDialog(context, title, content, url, type, id);
                shareDialog.showAsDropDown(mTitleView);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the loading view in case the page never finished loading.
        LoadingView.dismisss();
        EventBus.getDefault().unregister(this);
    }

    private void addImageClickListner() {
    }

    /**
     * Posts the user id, type and item id, then uses the JSON reply to fill the counts,
     * isCollection and the praise icon; result "105" shows the server's "error" text in a toast.
     */
    public void queryCollection() {
        String mQueryCollectionUrl = "http://203.0.113.10:8080/doctorsunflower/collection/api/queryByCollection.do?";
        Map<String, String> params = new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        params.put("type", type + "");
        params.put("typeid", id + "");
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params,
                mQueryCollectionUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("result");
                String praise = response.optString("praise");
                title = response.optString("title");
                content = response.optString("content");
                praisesize = response.optInt("praisesize");
                readingnumber = response.optInt("readingnumber");
                // Missing numeric fields come back from optInt as 0, so the counts show 0.
                mTvReadNum.setText(readingnumber + "");
                mTvPraiseNum.setText(praisesize + "");
                if ("107".equals(code)) {
                    isCollection = true;
                }
                if ("108".equals(code)) {
                    isCollection = false;
                }
                // Any praise code other than 121 or 122 leaves isPraise and the icon unchanged.
                if ("122".equals(praise)) {
                    //未点赞
                    isPraise = false;
                    mIvPraise.setImageResource(R.drawable.detail_praise_nor);
                }
                if ("121".equals(praise)) {
                    //已点赞
                    isPraise = true;
                    mIvPraise.setImageResource(R.drawable.detail_praise_select);
                }
                if ("105".equals(code)) {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }


    /**
     * 点赞
     */
    private void sendParise() {
        // Posts the same user id, type and item id as queryCollection.
        String mPraiseUrl = "http://203.0.113.10:8080/doctorsunflower/praise/api/savePraise.do?";
        Map<String, String> params = new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        params.put("type", type + "");
        params.put("typeid", id + "");
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params,
                mPraiseUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("result");
                if ("0".equals(code)) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    /**
     * Bridge object whose openImage page scripts can call; it reads the outer fragment's type and
     * starts activities through it.
     */
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * 点击的时候触发的方法
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img, String[] object) {
            // Copies every image URL and records the index of the one that was tapped; if none
            // matches, num stays 0, and if several match, the last index wins.
            ArrayList<String> arrayList = new ArrayList<String>();
            int num = 0;
            for (int i = 0; i < object.length; i++) {
                arrayList.add(object[i]);

                if (img.equals(object[i].toString())) {
                    num = i;
                }
            }
            // For posts and disease logs the first image is left out of the viewer: with images
            // [a, b, c] and c tapped, the list becomes [b, c] and num becomes 1. Tapping the first
            // image (num 0) opens nothing.
            if ((type == Constants.TYPE_SOME) || (type == Constants.TYPE_DISEASE)) {
                if (num != 0) {
                    arrayList.remove(0);
                    Intent intent = new Intent(getActivity(), PhotoDetailViewpagerActivity.class);
                    intent.putStringArrayListExtra("list", arrayList);
                    intent.putExtra("num", num - 1);

                    startActivity(intent);
                }
            } else {
                // Other types show every image, starting at the tapped one.
                Intent intent = new Intent(getActivity(), PhotoDetailViewpagerActivity.class);
                intent.putStringArrayListExtra("list", arrayList);
                intent.putExtra("num", num);

                startActivity(intent);
            }
        }
    }

    /**
     * 监听WebView加载的进度，控制浏览加载进度条的显示和隐藏
     */
    public class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Decodes the link and reads its "id" query parameter as a user id; for a link
                // ending in "?id=15" the user homepage opens with userid 15.
                String userid = Uri.parse(URLDecoder.decode(url, "UTF-8")).getQueryParameter("id");

                if (StringUtils.isEmpty(userid)) {
                    // Links without an id are handed back to the WebView, which loads them itself.
                    return false;
                }
                Intent mIntent = new Intent(context, UserHomepageActivity.class);
                mIntent.putExtra("userid", Integer.parseInt(userid));

                context.startActivity(mIntent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Returning true keeps the WebView on the current page after the homepage has been
            // started.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListner();

            // The page is complete, so the loading view goes away and the comment area is shown.
            LoadingView.dismisss();
            refresh.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);


        }
    }

    @Subscribe
    public void onEventMainThread(DetailEvent event) {
        queryCollection();
    }

}
