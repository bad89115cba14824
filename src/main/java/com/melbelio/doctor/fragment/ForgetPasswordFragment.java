/*
 * Resets a password through a two-step SMS flow: request a code for a phone number, then submit a
 * new password once the entered code matches. The "type" argument picks the mode. "1" is the
 * forgotten-password mode with an empty phone field. Any other value is the change-password mode,
 * which prefills the logged-in user's phone and checks the entered number against it. sendSms
 * stores the code from the server's response in phoneCode and starts a 60-second countdown; a
 * Timer posts each tick to countdownHandler. The complete button compares the entered code with
 * phoneCode and, on a match, calls updataPassword, whose response setData uses to close the
 * screen.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordFragment extends BaseFragment {

    private EditText mEditPhone ;
    private EditText mEditCode ;
    private EditText mEditPassword ;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private View mTitleView;
    private TextView mTvGetCode;
    private TextView mTvComplete;
    /**
     * Phone number captured when the code was requested. updataPassword sends this value, not
     * whatever the field holds when the form is submitted.
     */
    private String mPhone;
    private String mUpdateUrl = "http://203.0.113.10:8080/doctorsunflower/user/api/updatePassword.do?";
    /**
     * Mode flag read from the arguments. "1" means forgotten password. The default "0", any other
     * value, or a null from a missing key means change password.
     */
    private String type = "0";
    private Timer timer;
    /**
     * Code from the last successful SMS response. Until one arrives the field holds no code, and
     * because an empty entered code is refused, a submit cannot match before then.
     */
    private String phoneCode = "";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_forgetpassword, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        initTitleView();
        initPhoneView();
        initPhoneCodeView();
        initPasswordView();
        inintComplete();
    }

    private void initTitleView() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            type = bundle.getString("type");
        }

        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);

        // The title follows the mode.
        if("1".equals(type)){
            mTvTitle.setText(R.string.forget_password);
        }else{
            mTvTitle.setText(R.string.modify_password);
        }

        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
    }

    private void initPhoneView(){
        View  phoneView = view.findViewById(R.id.view_phone);
        TextView title = (TextView)phoneView.findViewById(R.id.text_title);
        title.setText(R.string.phone);
        mEditPhone = (EditText) phoneView.findViewById(R.id.edit_content);
        mEditPhone.setHint(R.string.phone_hint);
        mTvGetCode = (TextView)phoneView.findViewById(R.id.text_code);
        mTvGetCode.setVisibility(View.VISIBLE);
        mTvGetCode.setOnClickListener(this);

        mEditPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Numeric keyboard, and the phone field is capped at 11 characters.
        mEditPhone.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11)});
        //设置输入框
        if (!"1".equals(type)) {
            // Change mode prefills the account's phone, and onClick later requires the field to
            // match it exactly.
            mEditPhone.setText(MyApplication.getUserInfo().getPhone());
        }
    }

    private void initPhoneCodeView(){
        View  phoneCodeView = view.findViewById(R.id.view_code);
        TextView title = (TextView)phoneCodeView.findViewById(R.id.text_title);
        title.setText(R.string.phone_code);
        mEditCode = (EditText) phoneCodeView.findViewById(R.id.edit_content);
        mEditCode.setHint(R.string.code_hint);
    }

    private void initPasswordView(){
        View  passwordCodeView = view.findViewById(R.id.view_password);
        TextView title = (TextView)passwordCodeView.findViewById(R.id.text_title);
        title.setText(R.string.new_password);
        mEditPassword = (EditText) passwordCodeView.findViewById(R.id.edit_content);
        mEditPassword.setHint(R.string.password_hint);
        mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Hides the divider under the last input row.
        passwordCodeView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void inintComplete(){
        mTvComplete = (TextView)view.findViewById(R.id.text_complete);
        mTvComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.ll_back:
                getActivity().finish();
                break;
            case  R.id.text_code:
                // Trimmed so stray spaces do not break the account match below.
                mPhone = mEditPhone.getText().toString().trim();

                if ("1".equals(type)) {

                    sendSms(mPhone);

                }else{
                    // In change mode a code is sent only to the phone stored on the account.
                    if(!mPhone.equals(MyApplication.getUserInfo().getPhone())){
                        WinToast.toast(getActivity(),"您输入的手机号与您的账号不匹配请重新输入");
                    }else{

                        sendSms(mPhone);
                    }

                }
                break;
            case R.id.text_complete:
                String verificationCode = mEditCode.getText().toString().trim();
                // An empty code is refused first; then the code must equal phoneCode exactly. The
                // password is sent for mPhone, the number the code was requested for.
                if (!StringUtils.isEmpty(verificationCode)) {
                    if(verificationCode.equals(phoneCode)) {
                        updataPassword(mPhone);
                    }else{
                        WinToast.toast(getActivity(),"验证码错误");
                    }
                }else{
                    WinToast.toast(getActivity(),"验证码不能为空");
                }
                break;
        }
    }
    private  String mSmsUrl = "http://203.0.113.10:8080/doctorsunflower/sms/api/getSMS.do?";
    private void sendSms(String phone){
        // The button is disabled while the request is in flight. It is re-enabled on a failed
        // result or a network error; on success the countdown keeps it disabled.
        mTvGetCode.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, mSmsUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        String code = response.optString("result");
                        if ("0".equals(code)) {
                            startCountdown();
                            String data = response.optString("data");
                            WinToast.toast(context,"验证码已发送请注意查收");
                            // Kept for the comparison in onClick.
                            phoneCode = data;
                        }else{
                            String error = response.optString("error");
                            WinToast.toast(context, error);
                            mTvGetCode.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyErrorHelper.getMessage(error, context);
                        mTvGetCode.setEnabled(true);
                    }
                }));
    }

    private void updataPassword(String phone){
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The password is trimmed before it is sent.
        params.put("password",mEditPassword.getText().toString().trim());
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, mUpdateUrl, new Response.Listener<JSONObject>() {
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
                    }
                }));
    }

    /**
     * On success it shows a toast and finishes the hosting activity. Any other result shows the
     * server's error text and keeps the form open.
     */
    public void setData(JSONObject response) throws JSONException {

        String code = response.optString("result");
        if ("0".equals(code)) {
            WinToast.toast(context,"成功");
            context.finish();
        }else{
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    /**
     * Seconds left in the countdown. The timer task posts the current value and then decrements
     * it, so the handler sees 60, 59, ... down to 0.
     */
    int jishi = 60;
    public void startCountdown() {
        jishi = 60;
        mTvGetCode.setEnabled(false);

        timer = new Timer();
        // Delay 0 and period 1000 ms: the first tick fires at once, so the button shows (60s)
        // straight away and reaches 0 about 60 seconds later.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(jishi--);
            }
        }, 0, 1000);
    }

    /**
     * Handler bound to the thread that created the fragment. It moves each tick from the Timer's
     * background thread to that thread so the button can be updated.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick of 0 ends the countdown: the button is re-enabled, its label restored and the
            // timer cancelled.
            if (msg.what == 0) {
                mTvGetCode.setEnabled(true);

                mTvGetCode.setText(R.string.get_code);

                if (timer != null) {
                    timer.cancel();
                }

            } else {
                // Any other tick shows the seconds left; a tick of 42 shows (42s).
                mTvGetCode.setText("(" + msg.what + "s)");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued tick of 0 and cancels the timer so no new ticks are posted after
        // destruction.
        countdownHandler.removeMessages(0);
        if (timer != null) {
            timer.cancel();
        }
    }
}
