/*
 * Shows a user's profile page in a WebView and adds native behaviour on top of it. The arguments
 * supply the user id and name, which set the page address and the title, and decide whether the
 * viewer is looking at their own profile. Link taps inside the page are intercepted and turned
 * into activity launches. Each finished page load fetches the user's service settings, which
 * decide whether the reservation button appears. For other users, the profile data and the
 * collection flag are also fetched, for the share dialog and the static isCollection field.
 */
package com.melbelio.doctor.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.activity.HeSendActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.MySendActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.ServiceSet;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.ActionShareUserDialog;
import com.melbelio.doctor.view.ActionShareUserDialog2;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.LoginDialog;
import com.melbelio.doctor.view.WinToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeWebFragment extends BaseFragment {
	private View mTitleView;
	private WebView webView;
	private LinearLayout mLlBack;
	private TextView mTvTitle;
	/**
	 * Static, so the latest queryCollection result is shared by every instance and readable from
	 * outside; it changes only on result codes 107 or 108.
	 */
	public static boolean isCollection = false;
	private TextView mTvShare;
	/**
	 * Base address: initBundle appends the user id, and the combined value is both loaded in the
	 * WebView and passed to the share dialogs as the link.
	 */
	private String url = "http://203.0.113.10:8080/doctorsunflower/user/userinfo.do?userid=";
	private int userId;
	private String name;
	/**
	 * Starts as an empty object, so the share dialog gets default specialty and photo until
	 * setData or the own-profile branch of initData replaces it.
	 */
	private UserInfo userInfo = new UserInfo();
	private TextView mTvReservation;
	private View divider;
	/**
	 * States for the type 1 and type 2 service entries: 1 keeps the reservation button hidden and
	 * 2 marks the service as open. Both start at 1, and addData overwrites each one only when the
	 * response holds an entry of that type.
	 */
	private int statusImg = 1;
	private int statusPhone = 1;
	private int pricePhone;
	private int priceImg;
	private List<ServiceSet> mServicesList;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_layout_userhomeweb,
				null);
	}

	@Override
	public void initData() {
		// For another user's profile, the profile and the collection state are fetched remotely;
		// for the viewer's own profile, the cached logged-in user info is used directly.
		if (userId != MyApplication.getUserInfo().getUserid()) {
			queryCollection();
			getUser();
		} else {
			userInfo = MyApplication.getUserInfo();
		}
	}

	@Override
	public void initNewView() {
		// initBundle must run first because the title, the share branch and the loaded page all
		// depend on the userId, name and url it sets.
		initBundle();
		initTitleView();
		initWebView();
	}

	private void initBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getInt("userid");
			name = bundle.getString("name");
			url = url + userId;
		}
	}

	private void initTitleView() {
		mTitleView = view.findViewById(R.id.view_title);
		mTvShare = (TextView) mTitleView.findViewById(R.id.text_share);
		mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
		mTvShare.setOnClickListener(this);
		mTvShare.setVisibility(View.VISIBLE);
		if (userId == MyApplication.getUserInfo().getUserid()) {
			mTvTitle.setText("我的主页");
		} else {
			if (StringUtils.isEmpty(name)) {
				mTvTitle.setText("远程妇产医生用户的主页");
			} else {
				// Names longer than four characters are cut: a seven-character name keeps its
				// first four characters plus three dots before the title suffix is added.
				if (name.length() > 4) {
					name = name.substring(0, 4) + "...";
				}
				mTvTitle.setText(name + "的主页");
			}
		}
		mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
		mLlBack.setVisibility(View.VISIBLE);
		mLlBack.setOnClickListener(this);
		mTvReservation = (TextView) view.findViewById(R.id.tv_reservation);
		divider = view.findViewById(R.id.divider2);
		// Hidden until addData decides from the service settings; the divider always follows the
		// button's visibility.
		mTvReservation.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		mTvReservation.setOnClickListener(this);
	}

	private void initWebView() {
		webView = (WebView) view.findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		String ua = settings.getUserAgentString(); // 获取原来的User-Agent
		// Every request from this WebView carries the original agent string with this suffix
		// appended.
		settings.setUserAgentString(ua + "yzx_doctor_android");
		// The loading indicator is dismissed in onPageFinished, and also in the error path of
		// getService.
		LoadingView.show(context);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CustomWebViewClient());
	}

	public class CustomWebViewClient extends WebViewClient {
		/**
		 * Returning true for every URL keeps the WebView on the current page, so links only carry
		 * query parameters. The URL is percent-decoded before parsing, so encoded values such as
		 * the name arrive as plain text. An id equal to the logged-in user opens MySendActivity;
		 * any other id, such as id=12 for another user, opens HeSendActivity with that id and
		 * name. A type parameter is checked separately, so a link that carries both id and type
		 * starts two activities.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
				String id = uri.getQueryParameter("id");
				String type = uri.getQueryParameter("type");
				if (!StringUtils.isEmpty(id)) {
					String name = uri.getQueryParameter("name");
					if (Integer.parseInt(id) == MyApplication.getUserInfo()
							.getUserid()) {
						Intent intent = new Intent(context, MySendActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, HeSendActivity.class);
						intent.putExtra("userid", Integer.parseInt(id));
						intent.putExtra("name", name);
						context.startActivity(intent);
					}
				}
				if (!StringUtils.isEmpty(type)) {
					// Type 1 takes the detail id from diseaseid, and any other type takes it from
					// saidid. A missing or non-numeric value makes Integer.parseInt throw
					// NumberFormatException, which the catch below absorbs, so no activity starts
					// for that branch.
					if (Integer.parseInt(type) == 1) {
						String diseaseid = uri.getQueryParameter("diseaseid");
						Intent intent = new Intent(context,
								CommonDetailActivity.class);
						intent.putExtra("id", Integer.parseInt(diseaseid));
						intent.putExtra("type", Integer.parseInt(type));
						context.startActivity(intent);
					} else {
						String saidid = uri.getQueryParameter("saidid");
						Intent intent = new Intent(context,
								CommonDetailActivity.class);
						intent.putExtra("id", Integer.parseInt(saidid));
						intent.putExtra("type", Integer.parseInt(type));
						context.startActivity(intent);
					}
				}
			} catch (UnsupportedEncodingException | NumberFormatException e) {
				e.printStackTrace();
			}
			return true;
		}

		/**
		 * Runs after every finished load, so each load shows the view again and requests the
		 * service settings anew.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.setVisibility(View.VISIBLE);
			getService();
			LoadingView.dismisss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Hidden while the page loads so a half-rendered page is not shown; onPageFinished
			// makes it visible again.
			view.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			getActivity().finish();
			break;
		case R.id.text_share:
			// The viewer's own profile uses the first dialog with a trailing 0; other profiles use
			// the second dialog with 5 and the viewed user id. Both dialogs read specialty and
			// photo from userInfo, so they show defaults if getUser has not answered yet.
			if (userId == MyApplication.getUserInfo().getUserid()) {
				ActionShareUserDialog shareDialog = new ActionShareUserDialog(
						context, name + "在远程妇产医生开通了咨询服务，有专业的问题快来请教TA",
						userInfo.getSpecialty(), url, userInfo.getPhoto(), 0);
				shareDialog.showAsDropDown(mTitleView);
			} else {
				ActionShareUserDialog2 shareDialog = new ActionShareUserDialog2(
						context, name + "在远程妇产医生开通了咨询服务，有专业的问题快来请教TA",
						userInfo.getSpecialty(), url, 5, userId,
						userInfo.getPhoto());
				shareDialog.showAsDropDown(mTitleView);
			}
			break;
		case R.id.tv_reservation:
			// A logged-in viewer with provestate 3 gets a toast, and any other state opens the
			// certification dialog; a logged-out viewer is sent to LoginActivity.
			if (SharedPreferencesData.isLogin(context)) {
				if (3 == MyApplication.getUserInfo().getProvestate()) {
					WinToast.toast(getActivity(),"暂未开通");
				}else{
					LoginDialog.showCertification2(context);
				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void getUser() {
		// Looks up the viewed user by id and hands the response to setData; network errors are
		// only reported through VolleyErrorHelper.
		String mUseridLoginUrl = "http://203.0.113.10:8080/doctorsunflower/user/api/UseridLogin.do?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", "" + userId);
		MySingleton.getInstance(context).addToRequestQueue(
				new CommonLemonRequest(params, mUseridLoginUrl,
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
							}
						}));
	}

	public void setData(JSONObject response) throws JSONException {
		String code = response.optString("result");
		// Only result "0" replaces userInfo; any other code leaves the previous value in place.
		if ("0".equals(code)) {
			String data = response.optString("data");
			Gson gson = new Gson();
			userInfo = gson.fromJson(data, new TypeToken<UserInfo>() {
			}.getType());
		}

	}


	/**
	 * 查询我是否收藏了该用户
	 * 
	 * **/
	public void queryCollection() {
		String mQueryCollectionUrl = "http://203.0.113.10:8080/doctorsunflower/collection/api/queryByCollection.do?";
		Map<String, String> params = new HashMap<String, String>();
		// Sends the logged-in user's id, item type 5 and the viewed user id. Errors are ignored,
		// so isCollection keeps its last value.
		params.put("userid", "" + MyApplication.getUserInfo().getUserid());
		params.put("type", "5");
		params.put("typeid", "" + userId);
		MySingleton.getInstance(context).addToRequestQueue(
				new CommonLemonRequest(params, mQueryCollectionUrl,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								String code = response.optString("result");
								// 已经收藏了
								if ("107".equals(code)) {
									isCollection = true;
								}
								// 未收藏
								if ("108".equals(code)) {
									isCollection = false;
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {

							}
						}));
	}

	

	/**
	 * 查询服务设置
	 * 
	 * **/
	private void getService() {
		// Requested from onPageFinished; on failure the loading view is dismissed and the error is
		// reported.
		String mServiceUrl = "http://203.0.113.10:8080/doctorsunflower/yzx/user/findserviceoption.do?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", "" + userId);
		MySingleton.getInstance(context).addToRequestQueue(
				new CommonLemonRequest(params, mServiceUrl,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									setServiceOptions(response);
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

	public void setServiceOptions(JSONObject response) throws JSONException {
		Log.i("response---------", response.toString());
		String code = response.optString("result");
		// On result "0" the data array becomes mServicesList and addData updates the reservation
		// button; otherwise the server's error text is toasted and the button keeps its current
		// visibility.
		if ("0".equals(code)) {
			String data = response.optString("data");
			Gson gson = new Gson();
			mServicesList = gson.fromJson(data,
					new TypeToken<List<ServiceSet>>() {
					}.getType());
			addData();
		} else {
			String error = response.optString("error");
			WinToast.toast(context, error);
		}

	}

	/**
	 * 添加数据
	 * 
	 * **/
	private void addData() {
		// Entries of type 1 and type 2 set the matching price and state: closestatus 1 or
		// serviceuser 1 gives state 1, and anything else gives state 2. For example, a type 1
		// entry with closestatus 0 and serviceuser 0 sets statusImg to 2. If several entries share
		// a type, the last one wins.
		for (int i = 0; i < mServicesList.size(); i++) {
			// 图文咨询
			if (1 == (mServicesList.get(i).getType())) {
				priceImg = mServicesList.get(i).getYzxmoeny();
				// 是否关闭
				if (mServicesList.get(i).getClosestatus() == 1) {
					statusImg = 1;
					// 是否未填写服务
				} else if (mServicesList.get(i).getServiceuser() == 1) {
					statusImg = 1;
				} else {
					statusImg = 2;
				}
			}
			// 电话咨询
			if (2 == (mServicesList.get(i).getType())) {
				pricePhone = mServicesList.get(i).getYzxmoeny();
				if (mServicesList.get(i).getClosestatus() == 1) {
					statusPhone = 1;
				} else if (mServicesList.get(i).getServiceuser() == 1) {
					statusPhone = 1;
				} else {
					statusPhone = 2;
				}
			}
		}
		// The button shows only when at least one service is in state 2 and the profile is not the
		// viewer's own. With the example above on another user's profile, it becomes visible.
		if (statusImg == 1 && statusPhone == 1) {
			mTvReservation.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else if (userId == MyApplication.getUserInfo().getUserid()) {
			mTvReservation.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			mTvReservation.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);

		}
	}

}
