/*
 * Runs the login screen. A phone number is sent to an SMS endpoint, the code in the reply is kept
 * in phoneCode, and login goes ahead only when the typed code equals it. The Wechat, QQ and Sina
 * Weibo buttons instead authorize through ShareSDK. Its callbacks are passed as messages to
 * WorkHandler, which reads the account's id, name, gender and avatar and posts them to an openid
 * login endpoint. Both login paths hand their JSON reply to setData, which stores the user and
 * closes the activity on success. A Timer and countdownHandler run the 60-second resend countdown
 * on the get-code button.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.Hashon;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.PasswordLoginActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.DetailEvent;
import com.melbelio.doctor.bean.LoginEvent;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.LogUtil;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.util.chat.RegisterUtil;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.ShuoMClickableSpan;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the ShareSDK listener in authorize, so the onComplete, onCancel and onError
 * callbacks below come back to this instance.
 */
public class LoginFragment extends BaseFragment implements PlatformActionListener {

    private View mTitleView;
    private LinearLayout mLlBack;
    private TextView mTvRight;
    private TextView mTvTitle;

    private EditText mEditPhone;
    private EditText mEditCode;
    private TextView mTvGetCode;
    private TextView mTvLogin;

    private TextView mTvHint;

    private View mViewOtherlogin;
    private LinearLayout mLinerWechat;
    private LinearLayout mLinerQQ;
    private LinearLayout mLinerSina;

    /**
     * Set only in WorkHandler when an authorization completes, to the platform whose stored
     * account data is read there.
     */
    private Platform platform;
    /**
     * Created in initNewView, so it must exist before any third-party button can be tapped; the
     * ShareSDK callbacks rely on it being non-null.
     */
    private Handler handler;

    /**
     * Message codes that WorkHandler switches on; 0 and 1 are not used, so they cannot be confused
     * with each other here.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    /**
     * Holds the code returned by the SMS endpoint. It stays empty until a send succeeds, and a
     * later successful send overwrites it.
     */
    private String phoneCode = "";
    private String mLoginUrl = "http://203.0.113.10:8080/doctorsunflower/user/api/RegistLogin.do?";

    /**
     * Seconds left in the countdown. Each timer tick posts the current value and then decrements
     * it.
     */
    int jishi = 60;
    /**
     * Receives one message per second from the timer thread. The value in msg.what is the number
     * of seconds to show on the get-code button.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The tick that carries 0 is the last: it restores the button and stops the timer, so
            // the counter never posts negative values.
            if (msg.what == 0) {
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText(R.string.get_code);
                if (timer != null) {
                    timer.cancel();
                }
            } else {
                mTvGetCode.setText("(" + msg.what + "s)");
            }
        }
    };
    /**
     * Created again on each startCountdown; only the latest one is cancelled here and in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Captured when get-code is tapped and later passed to login. The phone sent at login is this
     * stored value, not the field's current text.
     */
    private String mPhone;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_login, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initNewView() {
        // Must be created before the views wire their click listeners, because the ShareSDK
        // callbacks post to it.
        handler = new WorkHandler();

        initTitleView();
        initPhoneView();
        initPhoneCodeView();
        initLogin();
        initViewOtherLogin();

        mTvHint = (TextView) view.findViewById(R.id.text_hint);
        String hint1 = getString(R.string.login_hint);
        String hint2 = getString(R.string.login_hint2);
        // The clickable span covers all of hint2 and is appended after the plain hint1, so only
        // the second part responds to taps.
        SpannableString span = new SpannableString(hint2);
        ShuoMClickableSpan clickSpan = new ShuoMClickableSpan(getActivity());
        span.setSpan(clickSpan, 0, hint2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvHint.setText(hint1);
        mTvHint.append(span);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        mTvHint.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.login);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setText(R.string.password_login);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setOnClickListener(this);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
    }

    private void initPhoneView() {
        View phoneView = view.findViewById(R.id.view_phone);
        TextView title = (TextView) phoneView.findViewById(R.id.text_title);
        title.setText(R.string.phone);
        mEditPhone = (EditText) phoneView.findViewById(R.id.edit_content);

        mTvGetCode = (TextView) phoneView.findViewById(R.id.text_code);
        mTvGetCode.setVisibility(View.VISIBLE);
        mTvGetCode.setOnClickListener(this);

        mEditPhone.setHint(R.string.phone_hint);
        // Digits-only input capped at 11 characters. This matches the exact length of 11 that
        // onClick requires before an SMS is sent.
        mEditPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    private void initPhoneCodeView() {
        View phoneCodeView = view.findViewById(R.id.view_code);
        TextView title = (TextView) phoneCodeView.findViewById(R.id.text_title);
        title.setText(R.string.phone_code);
        mEditCode = (EditText) phoneCodeView.findViewById(R.id.edit_content);
        mEditCode.setHint(R.string.code_hint);
        View divider = phoneCodeView.findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
    }

    private void initLogin() {
        mTvLogin = (TextView) view.findViewById(R.id.text_login);
        mTvLogin.setOnClickListener(this);
    }

    private void initViewOtherLogin() {
        mViewOtherlogin = view.findViewById(R.id.view_otherlogin);
        mLinerWechat = (LinearLayout) mViewOtherlogin.findViewById(R.id.ll_wechat);
        mLinerQQ = (LinearLayout) mViewOtherlogin.findViewById(R.id.ll_qq);
        mLinerSina = (LinearLayout) mViewOtherlogin.findViewById(R.id.ll_sina);
        mLinerWechat.setOnClickListener(this);
        mLinerQQ.setOnClickListener(this);
        mLinerSina.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.text_custom:
                Intent intent = new Intent(getActivity(), PasswordLoginActivity.class);
                startActivityForResult(intent, Constants.LOGIN_CODE);
                break;
            case R.id.text_code:
                mPhone = mEditPhone.getText().toString().trim();
                if (!StringUtils.isEmpty(mPhone)) {
                    // Example: "1380013800" (10 digits) shows the length toast, while 11 digits
                    // calls sendSms and disables the button until a reply arrives.
                    if (mPhone.length() == 11) {
                        sendSms(mPhone);
                        // Disabling right after queuing the request blocks repeat taps while it is
                        // in flight. The response handlers either start the countdown or re-enable
                        // the button.
                        mTvGetCode.setEnabled(false);
                    } else {
                        WinToast.toast(getActivity(), "请输入正确的11位手机号");
                    }
                } else {
                    WinToast.toast(getActivity(), "手机号不能为空");
                }
                break;
            case R.id.text_login:
                String verificationCode = mEditCode.getText().toString().trim();
                if (!StringUtils.isEmpty(verificationCode)) {
                    // The typed code is checked locally against the value stored from the SMS
                    // reply. If no SMS was sent, phoneCode is empty, and the isEmpty check above
                    // rejects an empty entry first.
                    if (verificationCode.equals(phoneCode)) {
                        login(mPhone);
                    } else {
                        WinToast.toast(getActivity(), "验证码错误");
                    }
                } else {
                    WinToast.toast(getActivity(), "验证码不能为空");
                }
                break;
            case R.id.ll_wechat:
                // Each third-party button looks up its ShareSDK platform by name and runs the same
                // authorize flow.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
            case R.id.ll_qq:
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                authorize(qq);
                break;
            case R.id.ll_sina:
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(sina);
                break;
            default:
                break;
        }
    }


    /**
     * 发送短信
     *
     * @param phone
     */
    private void sendSms(String phone) {
        // Volley delivers these listeners on the main thread, so they can update mTvGetCode
        // directly.
        String mSmsUrl = "http://203.0.113.10:8080/doctorsunflower/sms/api/getSMS.do?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        LogUtil.i("params----------" + params.toString());
        CommonLemonRequest request = new CommonLemonRequest(
                params, mSmsUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("result");
                // A result of "0" means the code was sent. The countdown starts and the code in
                // "data" is kept for the comparison in onClick.
                if ("0".equals(code)) {
                    startCountdown();
                    String data = response.optString("data");
                    WinToast.toast(context, "验证码已发送请注意查收");
                    phoneCode = data;
                } else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                    // On either kind of failure the button is enabled again, so the user can retry
                    // without waiting for a countdown.
                    mTvGetCode.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
                mTvGetCode.setEnabled(true);
            }
        });

        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(context).addToRequestQueue(request);
    }


    /**
     * 登录
     *
     * @param phone
     */

    private void login(String phone) {
        // The loading view opened here is closed either in setData or in the error listener,
        // whichever runs.
        LoadingView.show(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);

        CommonLemonRequest request = new CommonLemonRequest(
                params, mLoginUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Phone login and openid login share setData, so both treat the reply in the
                    // same way.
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
        });

        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    public void setData(JSONObject response) throws JSONException {
        // Dismissed first, so the loading view closes whether the result is success or failure.
        LoadingView.dismisss();
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            // The "data" field holds a JSON string that Gson parses into UserInfo; it is then
            // stored app-wide through MyApplication.
            UserInfo userInfo = gson.fromJson(data, new TypeToken<UserInfo>() {
            }.getType());
            MyApplication.setUserInfo(userInfo);
            SharedPreferencesData.setIsLogin(context, true);
            // The chat account name and its second argument are both HXNAME followed by the user
            // id. Example: user id 42 gives HXNAME + "42" for each.
            RegisterUtil.register(context, Constants.HXNAME + MyApplication.getUserInfo().getUserid(), Constants.HXNAME + MyApplication.getUserInfo().getUserid());
            EventBus.getDefault().post(new DetailEvent());
            EventBus.getDefault().post(new LoginEvent());
            // The activity closes only after the events are posted, so subscribers learn of the
            // login before this screen goes.
            context.finish();
        } else {
            // Any result other than "0" shows the server's error text and leaves the user on this
            // screen.
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password login activity is started with LOGIN_CODE. A result code equal to it closes
        // this screen as well.
        if (resultCode == Constants.LOGIN_CODE) {
            getActivity().finish();
        }
    }


    private void authorize(Platform plat) {
        // Any stored account is removed before requesting the user, so each tap starts a fresh
        // authorization rather than reusing an earlier login.
        plat.removeAccount();
        if (plat.isValid()) {
            plat.removeAccount();
        }
        plat.setPlatformActionListener(this);

        plat.SSOSetting(false);

        // Passing null asks for the authorized user's own profile. Its result arrives through the
        // callbacks below with ACTION_USER_INFOR.
        plat.showUser(null);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // The platform name and the raw result map are bundled into msg.obj; WorkHandler unpacks
        // them in this same order.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]{platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        // The stack trace is printed for every action, while the toast message is sent only for
        // the user-info action.
        t.printStackTrace();
    }

    /**
     * Handles the ShareSDK results on the thread where the fragment created it, where toasts and
     * the login request are made.
     */
    private class WorkHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_AUTH_ERROR: {
                        WinToast.toast(getActivity(), R.string.auth_error);
                    }
                    break;
                    case MSG_AUTH_CANCEL: {
                        WinToast.toast(getActivity(), R.string.auth_cancel);
                    }
                    break;
                    case MSG_AUTH_COMPLETE: {
                        WinToast.toast(getActivity(), R.string.auth_complete);
                        Object[] objs = (Object[]) msg.obj;
                        String platformName = (String) objs[0];
                        platform = ShareSDK.getPlatform(platformName);
                        HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                        // The id, name and gender come from the platform's stored account data,
                        // not from the res map.
                        String openId = platform.getDb().getUserId();

                        String name = platform.getDb().getUserName();
                        String sex;
                        // Gender "f" maps to "2"; every other value, including null, maps to "1".
                        if ("f".equals(platform.getDb().getUserGender())) {
                            sex = "2";
                        } else {
                            sex = "1";
                        }
                        //头像地址
                        String type = "";
                        String photo = "";
                        // The type code sent to the server is "2" for Wechat, "1" for QQ and "3"
                        // for Sina Weibo. QQ's avatar is read from "figureurl_qq_2" in the res
                        // map, converted to JSON.
                        if (platformName.equalsIgnoreCase(Wechat.NAME)) {
                            photo = platform.getDb().getUserIcon();
                            type = "2";
                        } else if (platformName.equalsIgnoreCase(QQ.NAME)) {
                            JSONObject jsonObject = new JSONObject(new Hashon().fromHashMap(res));
                            photo = jsonObject.optString("figureurl_qq_2");
                            type = "1";
                        } else if (platformName.equalsIgnoreCase(SinaWeibo.NAME)) {
                            photo = platform.getDb().getUserIcon();
                            type = "3";
                        }
                        // Any exception while unpacking or reading the data is caught below, so no
                        // request is sent in that case.
                        otherLogin(openId, name, photo, sex, type);
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Posts the third-party identity to the openid endpoint. The reply goes through the same
     * setData handling as phone login.
     */
    private void otherLogin(String openid, String name, String photo, String sex, String type) {
        LoadingView.show(context);
        String loginUrl = "http://203.0.113.10:8080/doctorsunflower/user/api/openidLogin.do?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("openid", openid);
        params.put("name", name);
        params.put("photo",photo);
        params.put("sex",sex);
        params.put("type",type);

        CommonLemonRequest request = new CommonLemonRequest(
                params, loginUrl, new Response.Listener<JSONObject>() {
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
        });

        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Example: ticks post 60, 59, ... down to 0, one per second starting at once, so the button
     * shows "(60s)" first and resets after about 60 seconds.
     */
    public void startCountdown() {
        jishi = 60;
        mTvGetCode.setEnabled(false);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so the value is passed through countdownHandler
                // rather than touching the view here.
                countdownHandler.sendEmptyMessage(jishi--);
            }
        }, 0, 1000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any further ticks from being posted after the fragment is
        // destroyed.
        countdownHandler.removeMessages(0);
        if (timer != null) {
            timer.cancel();
        }
    }

}
