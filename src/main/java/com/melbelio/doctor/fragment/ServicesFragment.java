/*
 * Shows a list of hospital service items that is fetched from the server when the fragment's
 * lazy-load callback fires. initView builds the title bar with a back button and binds a
 * ServicesAdapter to mServicesList. lazyLoad then calls getServices, which shows a loading
 * indicator and queues a request on the MySingleton request queue. The response goes to setData:
 * when "result" is "0" it hands a Gson-parsed list to the adapter, and otherwise it toasts the
 * server's "error" text. initView must have run before a response arrives, because setData uses
 * the adapter it creates.
 */
package com.melbelio.doctor.fragment;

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
import com.melbelio.doctor.adapter.ServicesAdapter;
import com.melbelio.doctor.base.BaseLazyFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Services;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicesFragment extends BaseLazyFragment implements View.OnClickListener {

  /**
   * Backing list for the adapter. It starts empty so the ListView can be bound before any data
   * arrives, and setData later replaces the reference with the parsed list.
   */
  private List<Services> mServicesList = new ArrayList<>();
  private ListView mServicesListView;
  private ServicesAdapter mServicesAdapter;
  //标题栏
  private View mTitleView;
  private TextView mTvTitle;
  private LinearLayout mLlBack;

  @Override public View rootView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_layout_services, null);
  }

  @Override public void initView() {
    mTitleView = view.findViewById(R.id.view_title);
    mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
    mTvTitle.setText("申请医院服务项目");
    mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
    mLlBack.setVisibility(View.VISIBLE);
    mLlBack.setOnClickListener(this);

    mServicesListView = (ListView) view.findViewById(R.id.list);
    mServicesAdapter = new ServicesAdapter(context, mServicesList);
    mServicesListView.setAdapter(mServicesAdapter);
  }

  @Override protected void lazyLoad() {
    getServices();
    // The flag is set as soon as the request is queued, not when the response returns, so it is
    // true whether or not the request later succeeds.
    mHasLoadedOnce = true;
  }

  private void getServices() {
    LoadingView.show(context);
    String mServicesUrl =
        "http://203.0.113.10:8080/doctorsunflower/services/api/getService.do";
    Map<String, String> params = new HashMap<String, String>();

    MySingleton.getInstance(context).addToRequestQueue(
        new CommonLemonRequest(params, mServicesUrl, new Response.Listener<JSONObject>() {
          @Override public void onResponse(JSONObject response) {
            // A JSONException from setData is only logged; setData has already dismissed the
            // loading indicator before it does any parsing.
            try {
              setData(response);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            // setData is never reached on a network or server error, so the indicator is hidden
            // here and the error is passed with the context to VolleyErrorHelper.
            LoadingView.dismisss();
            VolleyErrorHelper.getMessage(error, context);
          }
        }));
  }

  public void setData(JSONObject response) throws JSONException {
    LoadingView.dismisss();
    // optString returns an empty string for a missing key, so an absent "result" falls into the
    // error branch instead of throwing.
    String code = response.optString("result");
    if ("0".equals(code)) {
      String data = response.optString("data");
      Gson gson = new Gson();
      // The "data" field holds a JSON array string, which Gson parses into Services objects; the
      // TypeToken keeps the List element type.
      mServicesList =
          gson.fromJson(data, new TypeToken<List<Services>>() {
          }.getType());
      // The adapter was built with the old list reference, so the new list must be passed to it
      // here for the ListView to show the fetched items.
      mServicesAdapter.setNotifyDataSetChanged(mServicesList);
    } else {
      String error = response.optString("error");
      WinToast.toast(context, error);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_back:
        getActivity().finish();
        break;
    }
  }
}
