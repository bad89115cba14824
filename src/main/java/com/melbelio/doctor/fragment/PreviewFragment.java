/*
 * Shows a preview image of an application form loaded from a URL passed in the fragment arguments,
 * and lets the user have it emailed to an address they pick. initNewView reads the arguments first
 * so that url and servicesid are set before initTitleView starts the Glide load. Tapping the email
 * view checks login state: a logged-in user gets an ActionEmailDialog whose selection shows a
 * loading view and calls sendEmail, and others are sent to LoginActivity. sendEmail posts
 * servicesid and the address through the shared request queue, and both of its callbacks dismiss
 * the loading view.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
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
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.view.ActionEmailDialog;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预览
 */
public class PreviewFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private ImageView mIvPreview;
    private TextView mTvEmail;
    /**
     * Image address for the preview, from the "url" argument; stays empty only when no arguments
     * are set.
     */
    private String url = "";
    /**
     * Service id sent with the email request; 0 when the fragment has no arguments.
     */
    private int servicesid;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_preview, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        initBundle();
        initTitleView();
    }

    /**
     * 初始化Bundle
     */
    public void initBundle() {
        // Bundle.getString returns null for a missing "url" key and replaces the empty default,
        // while getInt returns 0 for a missing "servicesid".
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            servicesid = bundle.getInt("servicesid");
        }
    }

    /**
     * 标题
     */
    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("预览申请表");
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mIvPreview = (ImageView) view.findViewById(R.id.img_preview);
        mTvEmail = (TextView) view.findViewById(R.id.tv_email);
        mTvEmail.setOnClickListener(this);

        // Runs after initBundle in initNewView, so url already holds the argument value here;
        // DiskCacheStrategy.ALL keeps the loaded image in Glide's disk cache.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(mIvPreview);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.tv_email:
                if (isLogin()){
                    ActionEmailDialog actionDialog = new ActionEmailDialog(context);
                    actionDialog.setSelectListener(new ActionEmailDialog.SelectListener() {
                        @Override
                        public void select(String mail) {
                            LoadingView.show(getActivity());
                            // The loading view is shown before the request is queued and is
                            // dismissed by either callback in sendEmail.
                            sendEmail(mail);
                        }
                    });
                    // 获取屏幕的高宽
                    Rect rect= new Rect();
                    // Fills rect with the part of the window that is visible, so rect.bottom stops
                    // above anything covering the bottom of the screen.
                    context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int winHeight = context.getWindow().getDecorView().getHeight();

                    // The y offset is the height of the decor view below the visible frame; for
                    // example, height 1920 and rect.bottom 1800 give 120, and a fully visible
                    // window gives 0.
                    actionDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);
                }else {
                    // This code does not reopen the dialog after login, so the user has to tap the
                    // email view again.
                    goToLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 是否登录状态
     */
    private boolean isLogin() {
        return SharedPreferencesData.isLogin(context);
    }

    /**
     * 跳出登录
     */
    private void goToLogin() {
        Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
        startActivity(intentLogin);
    }

    /**
     * 发送email
     */
    private void sendEmail(String mail) {
        // This local url shadows the image url field, which is left unchanged.
        String url = "http://203.0.113.1:8080/doctorsunflower/mail/api/saveMail.do?";
        Map<String, String> params = new HashMap<>();
        // Sent as a string; 0 when no "servicesid" argument was given.
        params.put("servicesid", servicesid + "");
        params.put("mail", mail);

        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                LoadingView.dismisss();
                String code = response.optString("result");
                // optString returns an empty string when "result" is missing, so only an explicit
                // "0" counts as success.
                if ("0".equals(code)) {
                    WinToast.toast(context, "发送成功");
                } else {
                    String error = response.optString("error");
                    // The server's "error" text is shown as is, and is an empty string when the
                    // field is absent.
                    WinToast.toast(context, error);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
                LoadingView.dismisss();
            }
        }));
    }
}
