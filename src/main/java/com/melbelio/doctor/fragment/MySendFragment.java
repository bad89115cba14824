/*
 * Lists the user's own posts of one kind, chosen by the "type" argument, in a pull-to-refresh list
 * with an edit mode for selecting and deleting items. initNewView reads the type, then builds the
 * title, list and refresh view in initTitleView, then the selection bar in initDelete. The edit
 * button in the title appears only when setData finds items. Entering edit mode shows selection on
 * every item and disables both refresh gestures. The adapter's select callback keeps the delete
 * button and the select-all label in step with the selection. delete posts the selected items, and
 * on success it leaves edit mode and reloads from page 1.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.SendListViewAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Send;
import com.melbelio.doctor.config.Constants;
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

public class MySendFragment extends BaseFragment {

	private LinearLayout llSelect;
	private PullToRefreshView refresh;
	private TextView mTvRight;
	private ListView listMysend;
	private TextView mTvSure;
	private TextView mTvDelete;
	/**
	 * 数据适配器
	 */
	private SendListViewAdapter sendListViewAdapter;

	private int pageNumber = 1;
	private int pageSize = 10;
	private List<Send> sends = new ArrayList<Send>();
	private boolean isDown;
	/**
	 * True while edit mode is active: items show their selection state, the selection bar is
	 * visible and paging is disabled.
	 */
	private boolean isShow = false;

	/**
	 * True when every item is selected; it decides whether tv_sure selects all or clears all.
	 */
	private boolean isAll = false;
	private View emptyView;
	/**
	 * Picks the title text and is sent as the "type" request parameter.
	 */
	private int type = Constants.TYPE_DISEASE;
	private View mTitleView;
	private LinearLayout mLlBack;
	private TextView mTvTitle;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_layout_mysend, null);
	}

	@Override
	public void initData() {
		getSend();
	}

	@Override
	public void initNewView() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Bundle.getInt yields 0 when the key is absent, so a bundle without "type" replaces
			// the default with 0.
			type = bundle.getInt("type");
		}
		initTitleView();
		// Order matters: initDelete registers a listener on sendListViewAdapter, which is only
		// created at the end of initTitleView.
		initDelete();
	}

	public void initDelete() {
		llSelect = (LinearLayout) view.findViewById(R.id.ll_select);
		mTvSure = (TextView) view.findViewById(R.id.tv_sure);
		mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
		mTvSure.setOnClickListener(this);
		mTvDelete.setOnClickListener(this);

		// Delete starts disabled and greyed until at least one item is selected.
		mTvDelete.setEnabled(false);
		mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor6));

		// The adapter calls this back; it counts the selected items and sets one of three states.
		// With none selected, delete is disabled. With all selected, delete is enabled and the
		// label offers clearing the selection. With some selected (e.g. 3 of 10), delete is
		// enabled and the label offers select all.
		sendListViewAdapter.setSelectListener(new SendListViewAdapter.SelectListener() {

			@Override
			public void select() {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = 0; i < sends.size(); i++) {
					if (sends.get(i).isSelect()) {
						JSONObject json = new JSONObject();
						try {
							json.put("type", sends.get(i).getType());
							// Disease-type posts are identified by diseaseid; every other type is
							// identified by saidid.
							if (Constants.TYPE_DISEASE == sends.get(i).getType()) {
								json.put("typeid", sends.get(i).getDiseaseid());
							} else {
								json.put("typeid", sends.get(i).getSaidid());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						list.add(json);
					}
				}
				if (list.size() == 0) {
					mTvDelete.setEnabled(false);
					mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor6));
					mTvSure.setText("全选");
					isAll = false;
				}
				if (list.size() == sends.size()) {
					mTvDelete.setEnabled(true);
					mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor4));
					mTvSure.setText("取消全选");
					isAll = true;
				}
				if (list.size() > 0 && list.size() < sends.size()) {
					mTvDelete.setEnabled(true);
					mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor4));
					mTvSure.setText("全选");
					isAll = false;
				}
			}
		});
	}

	private void initTitleView() {

		listMysend = (ListView) view.findViewById(R.id.list_mysend);

		mTitleView = view.findViewById(R.id.view_title);
		mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
		if (type == Constants.TYPE_DISEASE) {
			mTvTitle.setText("我分享的病例");
		} else {
			mTvTitle.setText("我发布的说说");
		}
		mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
		mLlBack.setVisibility(View.VISIBLE);
		mLlBack.setOnClickListener(this);

		mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
		mTvRight.setText(R.string.edit);
		mTvRight.setOnClickListener(this);
		// Stays hidden until setData receives a non-empty list.
		mTvRight.setVisibility(View.GONE);

		refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
		emptyView = view.findViewById(R.id.view_nodata);
		emptyView.setVisibility(View.GONE);
		TextView tvTitle = (TextView) emptyView.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) emptyView.findViewById(R.id.tv_content);
		tvTitle.setText("您没有发布过任何信息");
		tvContent.setText("快去分享一些有用的信息吧");
		// 下拉刷新
		refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageNumber = 1;
				isDown = false;
				getSend();
			}
		});
		refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pageNumber++;
				isDown = true;
				getSend();
			}
		});

		sendListViewAdapter = new SendListViewAdapter(getActivity(), sends);
		listMysend.setAdapter(sendListViewAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			getActivity().finish();
			break;
		case R.id.text_custom:

			// Leaving edit mode clears the show and select flags on every item and re-enables both
			// refresh gestures.
			if (isShow) {
				for (int i = 0; i < sends.size(); i++) {
					sends.get(i).setShow(false);
					sends.get(i).setSelect(false);
				}
				mTvRight.setText("编辑");
				isShow = false;
				llSelect.setVisibility(View.GONE);
				// 设置下拉刷新可以使用
				refresh.setFooterRefreshUsable();
				refresh.setHeaderRefreshUsable();
			} else {
				// Entering edit mode starts with nothing selected and turns paging off, so the
				// list is not reloaded or extended while items are being picked.
				for (int i = 0; i < sends.size(); i++) {
					sends.get(i).setShow(true);
					sends.get(i).setSelect(false);
				}
				mTvRight.setText("取消");
				isShow = true;
				llSelect.setVisibility(View.VISIBLE);
				// 设置下拉刷新不可以使用
				refresh.setFooterRefreshDisable();
				refresh.setHeaderRefreshDissable();
			}
			sendListViewAdapter.setNotifyDataSetChanged(sends);
			break;
		case R.id.tv_delete:
			// 删除
			delete();
			break;
		case R.id.tv_sure:
			// 全选按钮
			if (isAll) {
				for (int i = 0; i < sends.size(); i++) {
					sends.get(i).setShow(true);
					sends.get(i).setSelect(false);
				}
				mTvDelete.setEnabled(false);
				mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor6));
				mTvSure.setText("全选");
				isAll = false;
			} else {
				for (int i = 0; i < sends.size(); i++) {
					sends.get(i).setShow(true);
					sends.get(i).setSelect(true);
				}
				mTvDelete.setEnabled(true);
				mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor4));
				mTvSure.setText("取消全选");
				isAll = true;
			}
			sendListViewAdapter.setNotifyDataSetChanged(sends);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取发布的信息
	 */
	private void getSend() {
		LoadingView.show(context);
		String mSendUrl = "http://203.0.113.10:8080/doctorsunflower/message/api/getMessage.do?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNumber", "" + pageNumber);
		params.put("pageSize", "" + pageSize);
		params.put("userid", "" + MyApplication.getUserInfo().getUserid());
		params.put("type", "" + type);
		MySingleton.getInstance(context).addToRequestQueue(
				new CommonLemonRequest(params, mSendUrl, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LoadingView.dismisss();
							Log.i("res--------------", response.toString());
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
						refresh.onFooterRefreshComplete();
						refresh.onHeaderRefreshComplete();
					}
				}));
	}

	public void setData(JSONObject response) throws JSONException {
		String code = response.optString("result");
		if ("0".equals(code)) {
			String data = response.optString("data");
			Gson gson = new Gson();
			if (isDown) {
				List<Send> send = gson.fromJson(data, new TypeToken<List<Send>>() {
				}.getType());
				if (send.size() == 0) {
					WinToast.toast(context, "已加载完全部内容");
				}
				sends.addAll(send);
				refresh.onFooterRefreshComplete();
			} else {
				// A header refresh or first load replaces the whole list; load more appends the
				// page to it.
				sends = gson.fromJson(data, new TypeToken<List<Send>>() {
				}.getType());
				refresh.onHeaderRefreshComplete();
				refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
			}
			listMysend.setEmptyView(emptyView);
			// Because the edit button is hidden for an empty list, edit mode cannot be entered
			// with nothing to select.
			if (sends.size() == 0) {
				mTvRight.setVisibility(View.GONE);
			} else {
				mTvRight.setVisibility(View.VISIBLE);
			}
			sendListViewAdapter.setNotifyDataSetChanged(sends);
		} else {
			String error = response.optString("error");
			WinToast.toast(context, error);
			refresh.onFooterRefreshComplete();
			refresh.onHeaderRefreshComplete();
		}

	}

	/**
	 * Unlike getSend, this shows no loading overlay and queues the request on a new queue from
	 * Volley.newRequestQueue instead of MySingleton.
	 */
	private void delete() {
		String mSendUrl = "http://203.0.113.10:8080/doctorsunflower/message/api/delMessage.do?";
		Map<String, String> params = new HashMap<String, String>();

		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < sends.size(); i++) {
			if (sends.get(i).isSelect()) {
				JSONObject json = new JSONObject();
				try {
					json.put("type", sends.get(i).getType());
					if (Constants.TYPE_DISEASE == sends.get(i).getType()) {
						json.put("typeid", sends.get(i).getDiseaseid());
					} else {
						json.put("typeid", sends.get(i).getSaidid());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.add(json);
			}
		}
		// ArrayList.toString joins each JSONObject's compact JSON text inside brackets, so two
		// selected items send a JSON array such as [{"type":..,"typeid":..},
		// {"type":..,"typeid":..}] as messagejson.
		params.put("messagejson", list.toString());
		RequestQueue q = Volley.newRequestQueue(context);
		q.add(new CommonLemonRequest(params, mSendUrl, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String code = response.optString("result");
				// On success every edit-mode flag and control is reset and paging is re-enabled.
				// Page 1 is then fetched with isDown false, so the list is replaced with the
				// server's current contents.
				if ("0".equals(code)) {
					mTvRight.setText("编辑");
					mTvDelete.setEnabled(false);
					mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor6));
					mTvSure.setText("全选");
					isShow = false;
					isAll = false;
					llSelect.setVisibility(View.GONE);

					// 重新加载
					pageNumber = 1;
					isDown = false;
					refresh.setHeaderRefreshUsable();
					refresh.setFooterRefreshUsable();
					getSend();
				} else {
					// On failure only a toast is shown; edit mode and the selection stay as they
					// were, so the delete can be tried again.
					String error = response.optString("error");
					WinToast.toast(context, error);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyErrorHelper.getMessage(error, context);
			}
		}));
	}
}
