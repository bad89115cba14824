/*
 * Confirms that the user owns the phone number on their account before the number can be rebound.
 * The entered number must equal the stored user's phone. An SMS request is then queued, and the
 * code returned in its response is kept in phoneCode. Pressing complete compares the typed code
 * with phoneCode and, on a match, opens BindPhoneActivity for a result. A Timer posts a falling
 * counter to a main-thread Handler once per second, so the get-code button shows the remaining
 * seconds until it is re-enabled at zero.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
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
import com.melbelio.doctor.activity.BindPhoneActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.LoginDialog;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VerifyPhoneFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private EditText mEditPhone,mEditCode;
    private TextView mTvGetCode,mTvComplete,mTvKefu;
    private String mPhone;
    /**
     * Starts empty. onClick rejects an empty typed code before comparing, so nothing can match
     * until a successful SMS response stores the returned code here.
     */
    private String phoneCode = "";
    /**
     * A new Timer is created by each startCountdown call. It is cancelled by the handler when the
     * count reaches zero, or in onDestroy.
     */
    private Timer timer;
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_verify_phone, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        // Every init step looks up children of the inherited view field, so these calls depend on
        // that field already holding the inflated layout.
        initTitleView();
        initPhoneView();
        initPhoneCodeView();
        inintComplete();
    }

    private void initTitleView(){
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.verify_phone);

        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
    }

    private void initPhoneView(){
        View phoneView = view.findViewById(R.id.view_phone);
        TextView mTitle = (TextView) phoneView.findViewById(R.id.text_title);
        mTitle.setText(R.string.phone);
        mEditPhone = (EditText) phoneView.findViewById(R.id.edit_content);
        mEditPhone.setHint(R.string.phone_hint);
        mTvGetCode = (TextView) phoneView.findViewById(R.id.text_code);
        mTvGetCode.setVisibility(View.VISIBLE);
        mTvGetCode.setOnClickListener(this);
        mEditPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Restricts input to digits and caps it at 11 characters.
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    private void initPhoneCodeView(){
        View codeView = view.findViewById(R.id.view_code);
        TextView mTitle = (TextView) codeView.findViewById(R.id.text_title);
        mTitle.setText(R.string.phone_code);
        mEditCode = (EditText) codeView.findViewById(R.id.edit_content);
        mEditCode.setHint(R.string.code_hint);
        codeView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void inintComplete(){
        mTvComplete = (TextView) view.findViewById(R.id.text_complete);
        mTvComplete.setOnClickListener(this);
        mTvKefu = (TextView) view.findViewById(R.id.tv_kefu);
        mTvKefu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.text_code:
                // The entry is trimmed before comparing, so surrounding spaces do not cause a
                // mismatch. An empty or different number shows a toast and sends no request.
                mPhone = mEditPhone.getText().toString().trim();
                if(mPhone.equals(MyApplication.getUserInfo().getPhone())){
                    sendSms(mPhone);
                }else{
                    WinToast.toast(getActivity(),"您输入的手机号与您的账号不匹配请重新输入");
                }
                break;
            case R.id.text_complete:
                String verificationCode = mEditCode.getText().toString().trim();
                if(!StringUtils.isEmpty(verificationCode)){
                    // Validation happens against the code kept from the last successful SMS
                    // response, with no further network call.
                    if(verificationCode.equals(phoneCode)){
                        Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                        // onActivityResult tests the result code, not this request code, to decide
                        // whether to close the screen.
                        startActivityForResult(intent,1010);
                        break;
                    }else{
                        WinToast.toast(getActivity(),"验证码错误");
                    }
                }else {
                    WinToast.toast(getActivity(),"验证码不能为空");
                }
                break;
            case R.id.tv_kefu:
                LoginDialog.showTelphone(getActivity(), "13000000000");
                break;
        }
    }

    private String mSmsUrl = "http://203.0.113.10:8080/doctorsunflower/sms/api/getSMS.do?";
    private void sendSms(String phone){
        // The button is disabled before queuing the request so repeated taps do not send duplicate
        // requests. It is re-enabled by either failure path, or later by the countdown reaching
        // zero.
        mTvGetCode.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params
                        , mSmsUrl
                        , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A result of "0" is treated as success. Any other value shows the
                        // response's error text and re-enables the button.
                        String code = response.optString("result");
                        if("0".equals(code)){
                            startCountdown();
                            String  data= response.optString("data");
                            WinToast.toast(context, "验证码已发送请注意查收");
                            // The returned code becomes the value that the complete button
                            // compares the typed code against.
                            phoneCode = data;
                        }else {
                            String error = response.optString("error");
                            WinToast.toast(context, error);
                            mTvGetCode.setEnabled(true);
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
                mTvGetCode.setEnabled(true);
            }
        }));
    }
    /**
     * Seconds remaining. It is read and decremented on the timer thread, and each value is handed
     * to the handler as the message's what field.
     */
    int jishi = 60;
    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment. That is
     * the main thread, so the button updates below run there.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Zero marks the end of the countdown. With jishi reset to 60, the ticks send 60, 59,
            // down to 1, showing "(60s)" and so on. After 60 seconds the tick sends 0, which
            // restores the button text and cancels the timer.
            if (msg.what == 0) {
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText(R.string.get_code);
                if (timer != null) {
                    timer.cancel();
                }
            } else {
                mTvGetCode.setText("(" + msg.what + "s" + ")");
            }
        }
    };
    public void startCountdown() {
        // Resetting to 60 lets a later countdown start fresh after an earlier one finished.
        jishi = 60;
        mTvGetCode.setEnabled(false);
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(jishi--);
            }
        };
        // The first tick fires immediately, then one fires every 1000 ms, so the label changes as
        // soon as the SMS succeeds.
        timer.schedule(task, 0, 1000);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a queued finish message, and cancelling the timer stops further ticks from being
        // scheduled.
        countdownHandler.removeMessages(0);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When BindPhoneActivity returns result code 1010, the whole verification screen closes as
        // well. Any other result leaves the user here.
        if(resultCode==1010){
            getActivity().finish();
        }
    }
}
