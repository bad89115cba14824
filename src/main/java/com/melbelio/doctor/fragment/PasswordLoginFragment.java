/*
 * Logs a user in with phone number and password and, on success, records the session and closes
 * the host activity with a login result. initNewView sets up the title bar, the two input rows,
 * the forgot-password link and the login button. onClick reads and trims both fields and passes
 * them to passwordLogin, which posts them through the shared Volley queue. setData parses the
 * reply: on success it stores the UserInfo in MyApplication before anything reads the user id
 * back, then sets the login flag, registers the chat account, posts two EventBus events and
 * finishes. On failure it only shows the server's message.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.ForgetPasswordActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.DetailEvent;
import com.melbelio.doctor.bean.LoginEvent;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.util.chat.RegisterUtil;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码登录
 */
public class PasswordLoginFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private EditText mEditPhone;
    private EditText mEditPassword;
    private TextView mTvForget;
    private TextView mTvLogin;
    private TextView mTvGetCode;
    /**
     * Fixed endpoint; the phone number and password travel as request parameters through
     * CommonLemonRequest.
     */
    private String mPassWordLoginUrl = "http://203.0.113.1:8080/doctorsunflower/user/api/loginPassword.do?";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_passwordlogin, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initNewView() {
        initTitleView();
        initPhoneView();
        initPasswordView();
        initForget();
        initLogin();
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.login);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
    }

    private void initPhoneView() {
        View phoneView = view.findViewById(R.id.view_phone);
        ((TextView) phoneView.findViewById(R.id.text_title)).setText(R.string.phone);
        mEditPhone = (EditText) phoneView.findViewById(R.id.edit_content);
        mEditPhone.setHint(R.string.phone_hint);
        // Sets a numeric keyboard and an 11-character cap; nothing else checks the number before
        // it is sent.
        mEditPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    private void initPasswordView() {
        View passwordView = view.findViewById(R.id.view_code);
        ((TextView) passwordView.findViewById(R.id.text_title)).setText(R.string.password);
        mEditPassword = (EditText) passwordView.findViewById(R.id.edit_content);
        mEditPassword.setHint(R.string.password_hint2);
        // The text class and password variation are OR-ed together so the field masks what is
        // typed.
        mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void initForget() {
        mTvForget = (TextView) view.findViewById(R.id.text_forget);
        mTvForget.setOnClickListener(this);
    }

    private void initLogin() {
        mTvLogin = (TextView) view.findViewById(R.id.text_login);
        mTvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.text_forget:
                Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.text_login:
                // Both values are trimmed, so leading or trailing spaces in a password are
                // dropped, and empty fields are still sent.
                String phone = mEditPhone.getText().toString().trim();
                String password = mEditPassword.getText().toString().trim();
                passwordLogin(phone, password);
                break;
        }
    }

    private void passwordLogin(String phone, String password) {
        // This dialog is closed at the top of setData or in the error listener.
        LoadingView.show(context);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mPassWordLoginUrl,
                new Response.Listener<JSONObject>() {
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
                        VolleyErrorHelper.getMessage(error, context);
                        LoadingView.dismisss();
                    }
                }));
    }

    public void setData(JSONObject response) throws JSONException {
        // Dismissed first so the dialog closes on both success and failure.
        LoadingView.dismisss();
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            UserInfo userInfo = gson.fromJson(data, new TypeToken<UserInfo>() {
            }.getType());
            // Must come before the next two calls, which read the user id back from MyApplication.
            MyApplication.setUserInfo(userInfo);
            SharedPreferencesData.setIsLogin(context, true);
            // The chat id is Constants.HXNAME followed by the user id, passed as both string
            // arguments; for example, a user id of 42 gives HXNAME + "42" twice.
            RegisterUtil.register(context, Constants.HXNAME + MyApplication.getUserInfo().getUserid(), Constants.HXNAME + MyApplication.getUserInfo().getUserid());
            // Posted after the user is stored, so any subscriber that reads MyApplication sees the
            // new user.
            EventBus.getDefault().post(new DetailEvent());
            EventBus.getDefault().post(new LoginEvent());
            Intent intent = new Intent();
            // context is the host activity; Constants.LOGIN_CODE becomes its result for whoever
            // started it, and finishing it ends the login screen.
            context.setResult(Constants.LOGIN_CODE, intent);
            context.finish();
        } else {
            String error = response.optString("error");
            // Shows the server's "error" text and leaves the form open for another try.
            WinToast.toast(context, error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
