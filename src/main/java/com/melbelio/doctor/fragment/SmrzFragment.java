/*
 * Shows a real-name verification form with four inputs (name, ID card number, bank card number,
 * and opening bank with address), loads the doctor's stored record, and submits new values. The
 * views are bound by initNewView and must exist before setData or onClick run, since both use the
 * fields. getSmrz sends the user id, and setData locks the form when the stored status is 1 or 2.
 * On submit, validate stops at the first empty field; otherwise sendSmrz posts all four values and
 * closes the activity when the server returns result "0".
 */
package com.melbelio.doctor.fragment;

import android.util.Log;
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
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Bank;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmrzFragment extends BaseFragment {
	private View mTitleView;
	private LinearLayout mLlBack;
	/**
	 * mTvSubmit is the submit button, which is hidden once a record with status 1 or 2 is loaded.
	 */
	private TextView mTvTitle,mTvSubmit;
	/**
	 * Each input comes from a shared row layout: text_title is its label and edit_right is the
	 * editable value.
	 */
	private EditText mEditName,mEditSfz,mEditYhk,mEditKhh;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		
		return inflater.inflate(R.layout.fragment_layout_smrz, null);
	}

	@Override
	public void initData() {
		getSmrz();
	}

	@Override
	public void initNewView() {
		initTitleView();
		initNameView();
		initSfzView();
		initYhkView();
		initKhhView();
	}
	
	private void initTitleView() {
		 mTitleView = view.findViewById(R.id.view_title);
		 mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
		 mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
		 mLlBack.setVisibility(View.VISIBLE);
		 // The fragment listens for both clicks, so they are handled by its onClick switch.
		 mLlBack.setOnClickListener(this);
		 mTvTitle.setText("实名认证");
		 mTvSubmit = (TextView) view.findViewById(R.id.text_submit);
		 mTvSubmit.setOnClickListener(this);
	}
	
	private void initNameView() {
		View nameView = view.findViewById(R.id.view_name);
		TextView tvName = (TextView)nameView.findViewById(R.id.text_title);
		mEditName = (EditText)nameView.findViewById(R.id.edit_right);
		tvName.setText("真实姓名");
		// The name is prefilled from the logged-in user; setData overwrites it with the stored
		// name when the record is locked.
		mEditName.setText(MyApplication.getUserInfo().getName());
	}
	
	private void initSfzView() {
		View sfzView = view.findViewById(R.id.view_sfz);
		TextView tvName = (TextView)sfzView.findViewById(R.id.text_title);
		mEditSfz = (EditText)sfzView.findViewById(R.id.edit_right);
		tvName.setText("身份证号");
	}
	
	private void initYhkView() {
		View yhkView = view.findViewById(R.id.view_yhk);
		TextView tvName = (TextView)yhkView.findViewById(R.id.text_title);
		mEditYhk = (EditText)yhkView.findViewById(R.id.edit_right);
		tvName.setText("银行卡号");
	}
	
	private void initKhhView() {
		View khhView = view.findViewById(R.id.view_khh);
		TextView tvName = (TextView)khhView.findViewById(R.id.text_title);
		mEditKhh = (EditText)khhView.findViewById(R.id.edit_right);
		tvName.setText("开户行及地址");
		// The last row hides its divider.
		khhView.findViewById(R.id.divider).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			getActivity().finish();
			break;
		case R.id.text_submit:
			// validate shows its own toast for the missing field, so a false result needs no
			// further handling here.
			if(validate()){
				sendSmrz();
			}
		default:
			break;
		}

	}
	
	/**
	 * 提交实名认证
	 */
	private void sendSmrz() {
		// The loading dialog shown here is dismissed in both the success and error listeners.
		LoadingView.show(getActivity());
		String url = "http://203.0.113.10:8080/doctorsunflower/yzx/user/realNameAuthentBank.do?";
		Map<String, String> params = new HashMap<String, String>();
		// The "" + prefix turns the id into a String, as the parameter map requires.
		params.put("doctorId", "" + MyApplication.getUserInfo().getUserid());
		params.put("name", "" + mEditName.getText().toString());
		params.put("idCard", "" + mEditSfz.getText().toString());
		params.put("bankNo", "" + mEditYhk.getText().toString());
		params.put("openBank", "" + mEditKhh.getText().toString());
		// The request goes on the app-wide Volley queue, and its listeners are called back on the
		// main thread.
		MySingleton.getInstance(context).addToRequestQueue(
			new CommonLemonRequest(params, url,new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					String code = response.optString("result");
					LoadingView.dismisss();
					// Only result "0" counts as success; any other value, including a missing one,
					// shows the server's error text.
					if ("0".equals(code)) {
						WinToast.toast(context, "提交成功");
						// Finishing the host activity closes this screen after a successful
						// submit.
						context.finish();
					} else {
						String error = response.optString("error");
						WinToast.toast(context, error);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LoadingView.dismisss();
				}
			}));
	}
	
	/**
	 * 验证信息
	 */
	private boolean validate() {
		// Fields are checked in order: name, ID card number, bank card number, opening bank. For
		// example, a filled name with an empty ID card field shows "请填写身份证号" and returns false
		// without checking the later fields.
		String name = mEditName.getText().toString();
		if(StringUtils.isEmpty(name)){
			WinToast.toast(getActivity(), "请填写姓名");
		}else{
			String sfz = mEditSfz.getText().toString();
			if(StringUtils.isEmpty(sfz)){
				WinToast.toast(getActivity(), "请填写身份证号");
			}else{
				String bank = mEditYhk.getText().toString();
				if(StringUtils.isEmpty(bank)){
					WinToast.toast(getActivity(), "请填写银行卡号");
				}else{
					String khh = mEditKhh.getText().toString();
					if(StringUtils.isEmpty(khh)){
						WinToast.toast(getActivity(), "请填写开户行及地址");
					}else{
						return true;						
					}
				}
			}
		}
		// This is reached whenever any field is empty; only the innermost branch returns true.
		return false;
	}

	/**
	 * 获取实名认证
	 */
	private void getSmrz() {
		String url = "http://203.0.113.10:8080/doctorsunflower/yzx/user/queryDoctorAuthentBank.do?";
		Map<String, String> params = new HashMap<String, String>();
		// Only the user id is sent; the server returns that doctor's stored record.
		params.put("doctorId", "" + MyApplication.getUserInfo().getUserid());
		MySingleton.getInstance(context).addToRequestQueue(
			new CommonLemonRequest(params, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							// A JSONException from setData is only printed, so the form stays
							// editable.
							setData(response);
						} catch (JSONException e) {
							e.printStackTrace();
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
	
	public void setData(JSONObject response) throws JSONException {
		Log.i("result========", response.toString());
		// optString yields an empty string when "result" is absent, which falls into the error
		// branch.
		String code = response.optString("result");
		if ("0".equals(code)) {
			String data = response.optString("data");
			Gson gson = new Gson(); 
			// The "data" value is read as a JSON string and mapped to a Bank.
			Bank bank = gson.fromJson(data, new TypeToken<Bank>() {}.getType()); 
			
			// Already submitted or verified: show the stored data read-only
			if(bank.getStatus() == 1 || bank.getStatus() == 2 ){
				// For any other status, the fields keep their current values and stay editable.
				mTvSubmit.setVisibility(View.GONE);
				mEditName.setFocusable(false);
				mEditName.setEnabled(false);
				mEditKhh.setFocusable(false);
				mEditKhh.setEnabled(false);
				mEditYhk.setFocusable(false);
				mEditYhk.setEnabled(false);
				mEditSfz.setFocusable(false);
				mEditSfz.setEnabled(false);
				mEditName.setText(bank.getName());
				mEditKhh.setText(bank.getOpenBank());
				mEditSfz.setText(bank.getIdCard());
				mEditYhk.setText(bank.getBankNo());
			}
			
		} else {
			String error = response.optString("error");
			WinToast.toast(context, error);
		}
	}
}
