/*
 * Lists a user's published messages page by page in a pull-to-refresh list. The arguments give the
 * user id and name: the name builds the title, and the id is sent with every page request. Pulling
 * the header reloads page 1 and replaces the list; pulling the footer requests the next page and
 * appends it. isDown records which of these modes the pending request belongs to, and both
 * responses and errors end by closing the refresh indicators.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.UserHomeListViewAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Send;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHomepageFragment extends BaseFragment {
	private View mTitleView;
	private LinearLayout mLlBack;
	private PullToRefreshView refresh;
	private ListView listMysend;
	private UserHomeListViewAdapter userHomeListViewAdapter;
	private TextView mTvTitle;
	/**
	 * The page to request next; each page holds up to pageSize items, and numbering starts at 1.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;
	private List<Send> sends = new ArrayList<Send>();
	/**
	 * True while the pending request is a footer append, false for a header reload or the first
	 * load.
	 */
	private boolean isDown;
	private int userId;
	/**
	 * Starts empty, so the title falls back to a generic text when the arguments give no name.
	 */
	private String name = "";

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_layout_userhomepage,
				null);
	}

	@Override
	public void initData() {
		getSend();
	}

	@Override
	public void initNewView() {
		initBundle();
		initTitleView();
	}

	private void initBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getInt("userid");
			name = bundle.getString("name");
		}
	}

	private void initTitleView() {
		listMysend = (ListView) view.findViewById(R.id.list_mysend);
		mTitleView = view.findViewById(R.id.view_title);
		mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
		if (StringUtils.isEmpty(name)) {
			mTvTitle.setText("远程妇产医生用户的发布信息");
		} else {
			// Names over four characters are cut to four characters plus three dots; a
			// six-character name becomes its first four characters and "...".
			if (name.length() > 4) {
				name = name.substring(0, 4) + "...";
			}
			mTvTitle.setText(name + "的发布信息");
		}
		mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
		mLlBack.setVisibility(View.VISIBLE);
		mLlBack.setOnClickListener(this);
		refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
		refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Reset to page 1 so that setData replaces the list instead of appending to it.
				pageNumber = 1;
				isDown = false;
				getSend();
			}
		});
		refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Advanced before the request is sent. The error handler steps it back, so page 3
				// becomes 4 and returns to 3 if the request fails, and the next pull retries page
				// 4.
				pageNumber++;
				isDown = true;
				getSend();
			}
		});
		userHomeListViewAdapter = new UserHomeListViewAdapter(getActivity(),
				sends);
		listMysend.setAdapter(userHomeListViewAdapter);
		refresh.setLastUpdated("更新于："
				+ DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			getActivity().finish();
			break;
		default:
			break;
		}

	}

	private void getSend() {
		// Shown on every request, including pull-to-refresh, and dismissed by both the success and
		// the error path.
		LoadingView.show(context);
		String mSendUrl = "http://203.0.113.10:8080/doctorsunflower/message/api/getMessage.do?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNumber", pageNumber + "");
		params.put("pageSize", pageSize + "");
		params.put("userid", userId + "");
		MySingleton.getInstance(context).addToRequestQueue(
				new CommonLemonRequest(params, mSendUrl,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									LoadingView.dismisss();
									setData(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Only append requests roll pageNumber back; a header reload stays
								// on page 1.
								if (isDown) {
									pageNumber--;
								}
								VolleyErrorHelper.getMessage(error, context);
								LoadingView.dismisss();
								refresh.onFooterRefreshComplete();
								refresh.onHeaderRefreshComplete();
							}
						}));
	}

	public void setData(JSONObject response) throws JSONException {
		refresh.setVisibility(View.VISIBLE);
		String code = response.optString("result");
		if ("0".equals(code)) {
			String data = response.optString("data");
			Gson gson = new Gson();
			// An append adds the page to the existing list and shows a toast when the page is
			// empty, because no more items remain. A reload replaces the list reference, so the
			// adapter must be handed the new list, which the call after this branch does.
			if (isDown) {
				List<Send> send = gson.fromJson(data,
						new TypeToken<List<Send>>() {
						}.getType());
				if (send.size() == 0) {
					WinToast.toast(context, "已加载完全部内容");
				}
				sends.addAll(send);
				refresh.onHeaderRefreshComplete();
				refresh.onFooterRefreshComplete();
			} else {
				sends = gson.fromJson(data, new TypeToken<List<Send>>() {
				}.getType());
				refresh.onHeaderRefreshComplete();
				refresh.onFooterRefreshComplete();
				refresh.setLastUpdated("更新于："
						+ DateUtils
								.format2MM_dd_HH_mm(System.currentTimeMillis()));
			}

			userHomeListViewAdapter.setNotifyDataSetChanged(sends);
		} else {
			String error = response.optString("error");
			WinToast.toast(context, error);
			refresh.onHeaderRefreshComplete();
			refresh.onFooterRefreshComplete();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
