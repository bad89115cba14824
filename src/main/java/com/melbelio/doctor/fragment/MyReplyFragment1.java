/*
 * Shows the signed-in user's own replies in a pull-to-refresh list, loaded page by page from the
 * server. initNewView wires up the refresh view, the adapter and the empty-state view, and
 * initData starts the first fetch. Each refresh gesture sets pageNumber and isDown before calling
 * getReply. setData then reads isDown to decide whether the parsed page replaces replyList or is
 * appended to it. The loading overlay is shown for each request and dismissed on response, on
 * error and in onDestroy.
 */
package com.melbelio.doctor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.ReplyListViewAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Reply;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReplyFragment1 extends BaseFragment {

	private PullToRefreshView refresh;
	private ListView listMyReply;
	private ReplyListViewAdapter replyListViewAdapter;

	/**
	 * The page number is 1-based: header refresh resets it to 1 and footer refresh increments it
	 * before the request, so with pageSize 10 the second request asks for page 2, items 11 to 20.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;
	private List<Reply> replyList = new ArrayList<Reply>();
	/**
	 * True means the pending request came from the footer (load more), so setData appends the
	 * results; false means first load or header refresh, so setData replaces the list.
	 */
	private boolean isDown;
	/**
	 * Starts hidden and is only attached to the list after the first successful response, so the
	 * no-data message does not show while the first page is loading.
	 */
	private View emptyView;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_layout_myreplyfragment, null);
	}

	@Override
	public void initData() {
		getReply();
	}

	@Override
	public void initNewView() {
		initTitleView();
	}

	private void initTitleView() {

		refresh = (PullToRefreshView) view.findViewById(R.id.refresh);

		// 下拉刷新
		refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageNumber = 1;
				isDown = false;
				getReply();
			}
		});
		refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pageNumber++;
				isDown = true;
				getReply();
			}
		});

		listMyReply = (ListView) view.findViewById(R.id.list_myreply);
		// The header branch of setData assigns a new list object, so it always passes the current
		// replyList back to the adapter through setNotifyDataSetChanged.
		replyListViewAdapter = new ReplyListViewAdapter(getActivity(), replyList,1);
		listMyReply.setAdapter(replyListViewAdapter);

		emptyView = view.findViewById(R.id.view_nodata);
		emptyView.setVisibility(View.GONE);
		TextView tvTitle = (TextView) emptyView.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) emptyView.findViewById(R.id.tv_content);
		tvTitle.setText("您还没有发布任何评论呢");
		tvContent.setText("赶快去找一些感兴趣的内容评论吧");
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取评论信息
	 */
	private void getReply() {
		// Both response callbacks below dismiss this overlay.
		LoadingView.show(context);
		String mSendUrl = "http://203.0.113.10:8080/doctorsunflower/comment/api/getMyReply.do?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNumber", "" + pageNumber);
		params.put("pageSize", "" + pageSize);
		params.put("userid", "" + MyApplication.getUserInfo().getUserid());
		MySingleton.getInstance(context).addToRequestQueue(
				new CommonLemonRequest(params, mSendUrl, new Response.Listener<JSONObject>() {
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
						LoadingView.dismisss();
						VolleyErrorHelper.getMessage(error, context);
						// The error handler cannot tell which gesture started the request, so it
						// ends both indicators.
						refresh.onFooterRefreshComplete();
						refresh.onHeaderRefreshComplete();
					}
				}));
	}

	/**
	 * A result of "0" means success; the data field holds a JSON array of Reply, which Gson parses
	 * with a TypeToken because the generic list type is erased at runtime.
	 */
	public void setData(JSONObject response) throws JSONException {
		String code = response.optString("result");
		if ("0".equals(code)) {
			String data = response.optString("data");
			Gson gson = new Gson();
			if (isDown) {
				List<Reply> reply = gson.fromJson(data, new TypeToken<List<Reply>>() {
				}.getType());
				// On load more, an empty page only shows the all-loaded toast and leaves the list
				// unchanged.
				if (reply.size() == 0) {
					WinToast.toast(context, "已加载完全部内容");
				}
				replyList.addAll(reply);
				refresh.onFooterRefreshComplete();
			} else {
				// A header refresh or first load discards earlier pages and stamps the last-update
				// time.
				replyList = gson.fromJson(data, new TypeToken<List<Reply>>() {
				}.getType());
				refresh.onHeaderRefreshComplete();
				refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
			}
			listMyReply.setEmptyView(emptyView);
			replyListViewAdapter.setNotifyDataSetChanged(replyList);
		} else {
			// For any other result code, the server's error text is shown and both refresh
			// indicators are stopped.
			String error = response.optString("error");
			WinToast.toast(context, error);
			refresh.onFooterRefreshComplete();
			refresh.onHeaderRefreshComplete();
		}
	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed here so the overlay is not left on screen if the fragment is destroyed while a
		// request is pending.
		LoadingView.dismisss();
	}
}
