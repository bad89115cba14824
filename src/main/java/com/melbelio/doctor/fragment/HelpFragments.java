/*
 * Shows a feedback form with a back button in the title bar, a text box and a submit button.
 * Submitting sends the user id, the typed content, the device name and the app version name to the
 * server. A "0" result shows a success toast and closes the host activity; any other result shows
 * the server's "error" text; and a network failure is passed to VolleyErrorHelper.
 */
package com.melbelio.doctor.fragment;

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
import com.melbelio.doctor.util.SystemTool;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragments extends BaseFragment {
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private View mTitleView;
    private EditText mEditContent;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_help, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        initTitleView();
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.myhelp);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        // The back button and the submit button both route to this fragment's onClick, which
        // dispatches on the view id.
        mLlBack.setOnClickListener(this);
        mEditContent = (EditText) view.findViewById(R.id.edit_content);
        view.findViewById(R.id.text_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.text_submit:
                saveFeed();
                break;
        }
    }

    private void saveFeed() {
        String feed = "http://203.0.113.10:8080/app/feedback/api/saveFeedback.do?";
        Map<String, String> params = new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid()+ "");
        // The text is sent exactly as typed, including an empty string; nothing is checked locally
        // first.
        params.put("content", mEditContent.getText().toString());
        // The device name is sent under the "phone" key, and the version name comes from the app's
        // package info via SystemTool.
        params.put("phone", SystemTool.getDeviceName());
        params.put("version", SystemTool.getAppVersionName(context));
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, feed,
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
                        // On failure only the helper is called; the form stays open with its text,
                        // so the user can submit again.
                        VolleyErrorHelper
                                .getMessage(error, context);
                    }
                }));
    }

    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            WinToast.toast(context, "成功");
            // The finish() call means context is an Activity here; success closes it.
            context.finish();
        } else {
            // optString gives "" if the server sends no "error" field, which results in an empty
            // toast.
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }
}
