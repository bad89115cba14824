/*
 * Binds a new phone number to the logged-in user in two steps. Tapping the code label sends the
 * entered number to an SMS endpoint. On success, the returned code is kept in phoneCode and a
 * 60-second countdown locks the label. Tapping complete checks the typed code against phoneCode
 * locally, and only then posts mPhone with the user id to the bind endpoint. A successful bind
 * shows a dialog, and a second later returns result 1010 to the host activity and closes it.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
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
import com.melbelio.doctor.view.ActionBindPhoneDialog;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment {
	private View mTitleView;
	private TextView mTvTitle;
	private LinearLayout mLlBack;
	private EditText mEditPhone;
	private EditText mEditCode;
	private TextView mTvGetCode;
	private TextView mTvComplete;
	/**
	 * The number captured when a code was requested; bindPhone uses this value, not whatever the
	 * phone field holds at completion time.
	 */
	private String mPhone;
	/**
	 * Filled only by a successful SMS response; while it is empty, any non-empty typed code fails
	 * the match.
	 */
	private String phoneCode = "";		//验证码
	private String  mSmsUrl = "http://203.0.113.10:8080/doctorsunflower/sms/api/getSMS.do?";			//获取短信验证码的接口
	private String  mBindUrl = "http://203.0.113.10:8080/doctorsunflower/user/api/updatePhone.do?";//绑定手机号

	
	@Override
	public View initView(LayoutInflater inflater,ViewGroup container){
		return inflater.inflate(R.layout.fragment_layout_bind_phone, null);
	}
	@Override
	public void initData(){
		
	}
	@Override
	public void initNewView(){
		initTitleView();
		initPhoneView();
		initPhoneCodeView();
		inintComplete();		
	}
	
	private void initTitleView(){
		mTitleView = view.findViewById(R.id.view_title);		
		mTvTitle = (TextView)mTitleView.findViewById(R.id.text_title);
		mTvTitle.setText(R.string.bind_phone);
		
		mLlBack = (LinearLayout)mTitleView.findViewById(R.id.ll_back);
		mLlBack.setVisibility(View.VISIBLE);
		mLlBack.setOnClickListener(this);		
	}	

	private void initPhoneView(){
		View phoneView = view.findViewById(R.id.view_phone);
		TextView tvTitle = (TextView)phoneView.findViewById(R.id.text_title);
		tvTitle.setText(R.string.phone);
		mEditPhone = (EditText)phoneView.findViewById(R.id.edit_content);
		mEditPhone.setHint(R.string.phone_hint);
		mTvGetCode = (TextView)phoneView.findViewById(R.id.text_code);
		mTvGetCode.setVisibility(View.VISIBLE);
		mTvGetCode.setOnClickListener(this);
		mEditPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Digits only, at most 11 characters.
		mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
	}
	private void initPhoneCodeView(){
		View phoneCodeView = view.findViewById(R.id.view_code);
		TextView tvTitle = (TextView)phoneCodeView.findViewById(R.id.text_title);
		tvTitle.setText(R.string.phone_code);
		mEditCode = (EditText)phoneCodeView.findViewById(R.id.edit_content);
		mEditCode.setHint(R.string.code_hint);
		View mDividerCodeView = phoneCodeView.findViewById(R.id.divider);
		mDividerCodeView.setVisibility(View.GONE);
	}
	private void inintComplete(){
		mTvComplete = (TextView)view.findViewById(R.id.text_complete);		
		mTvComplete.setOnClickListener(this);		
	}
	@Override
	public void onClick(View v){
		int id = v.getId();
		switch (id) {
		case R.id.ll_back:
			getActivity().finish();
			break;
		case R.id.text_code:
			mPhone = mEditPhone.getText().toString().trim();		
			// Disabled before the request so repeated taps cannot queue several SMS requests; each
			// failure path below re-enables it.
			mTvGetCode.setEnabled(false);
			sendSms(mPhone);
			break;
		case R.id.text_complete:
			String verificationCode = mEditCode.getText().toString().trim(); //验证码
			if(StringUtils.isEmpty(verificationCode)){
				WinToast.toast(getActivity(), "验证码不能为空");
				return;
			}
			
			// The match is made against the code held in memory, so tapping complete before any
			// code was received always fails here.
			if(!verificationCode.equals(phoneCode)){
				WinToast.toast(getActivity(), "验证码错误");
				return;
			}
			bindPhone(mPhone);
			break;

		default:
			break;
		}		
	}
	
	//获取验证码
	private void sendSms(String phone){
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		CommonLemonRequest jsonRequest = new CommonLemonRequest(params, mSmsUrl, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String code = response.optString("result");
						if(("0").equals(code)){
							// A result of "0" means the SMS was sent; the countdown keeps the
							// label disabled until it reaches zero.
							startCountdown();
							String data = response.optString("data");
							WinToast.toast(context, "验证码已发送请注意查收");
							phoneCode = data;
						}else{
							String error = response.optString("error");
							WinToast.toast(context, error);
							// The label is re-enabled on a server-side failure so the user can
							// request again.
							mTvGetCode.setEnabled(true);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper
								.getMessage(error, context);
						mTvGetCode.setEnabled(true);
						
					}
				}
				);
		MySingleton.getInstance(context).addToRequestQueue(jsonRequest);
	}

	
	//绑定手机号
		private void bindPhone(String phone){
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			// The user id is turned into a string by concatenating it with an empty string.
			params.put("userid", "" + MyApplication.getUserInfo().getUserid());

			

			CommonLemonRequest jsonRequest = new CommonLemonRequest(params, mBindUrl, new Response.Listener<JSONObject>() {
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
					VolleyErrorHelper
							.getMessage(error, context);
				}
			});
			MySingleton.getInstance(context).addToRequestQueue(jsonRequest);
		}
		
		/**
		 * Result "0" means the bind succeeded; any other result only toasts the server's error
		 * text and leaves the screen open.
		 */
		public void setData(JSONObject response) throws JSONException{
			String code = response.optString("result");
			if(("0").equals(code)){
				final ActionBindPhoneDialog bindPhoneDialog = new ActionBindPhoneDialog(
						context);
				Rect rect = new Rect();
				context.getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(rect);//获取可见区域
				// The decor height minus the visible frame's bottom is the strip hidden at the
				// window's bottom; for example, 1920 - 1800 = 120 px raises the dialog above it.
				int winHeight = context.getWindow().getDecorView().getHeight();//获取屏幕的高度 

				bindPhoneDialog.showAtLocation(context
						.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,winHeight - rect.bottom);  
				// After 1000 ms the dialog is dismissed and the activity finishes with result code
				// 1010; context is used here as the host Activity.
				new Handler().postDelayed(new Runnable() {     

				@Override  
					public void run() {  
						bindPhoneDialog.dismiss();   
					Intent intent = new Intent();
					context.setResult(1010, intent);
					context.finish();
					} 
				 }, 1000);
			}else{
				String error = response.optString("error");
				WinToast.toast(context, error);
			}
		}
		
		
		
		
		
		
		private Timer timer ;
		/**
		 * Seconds left. It is post-decremented on each tick, so the handler receives 60, 59, ...
		 * 0.
		 */
		int jishi = 60;
		
		/**
		 * Created with the fragment; the Timer thread only sends message numbers here, and the
		 * label is changed inside handleMessage.
		 */
		private Handler countdownHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				// A message of 0 ends the countdown: the label is re-enabled, its text reset and
				// the timer stopped.
				if (msg.what == 0) {
					mTvGetCode.setEnabled(true);
					mTvGetCode.setText(R.string.get_code);
					if (timer != null) {
						timer.cancel();
					}
				} else {
					mTvGetCode.setText("(" + msg.what + "s)");
				}

			};
		};

		public void startCountdown() {
			jishi = 60;
			mTvGetCode.setEnabled(false);

			// A new Timer is made on each call. The first tick fires at once and then every
			// second, so 61 ticks cover 60 seconds.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {

					countdownHandler.sendEmptyMessage(jishi--);
				}
			}, 0, 1000);

		}

		
		
	/**
	 * Stops the timer so no more ticks are posted once the fragment is destroyed, and drops a
	 * pending message of 0.
	 */
	public void onDestroy(){
		super.onDestroy();
		countdownHandler.removeMessages(0);
		if(timer != null){
			timer.cancel();
		}
	}
	

}
