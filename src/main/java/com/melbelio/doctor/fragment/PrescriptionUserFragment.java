/*
 * Lets the user pick one patient from a server-supplied list and returns that choice to the
 * calling activity. initData fetches the list once, and setData parses it and hands it to the list
 * adapter. Tapping a row puts the patient's name and user id in the result intent and finishes the
 * activity. Pull-to-refresh is turned off in both directions, so the list is never reloaded from
 * this screen.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.PatientListViewAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Patient;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择病人
 */
public class PrescriptionUserFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;

    private ListView listPatient;
    private PullToRefreshView refresh;
    /**
     * Replaced wholesale in setData; item clicks index into it, so it must stay the same list last
     * given to the adapter.
     */
    private List<Patient> patientList = new ArrayList<>();
    private View emptyView;
    private PatientListViewAdapter mPatientListViewAdapter;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_prescriptionuser, null);
    }

    @Override
    public void initData() {
        // The only load on this screen, since both pull directions are disabled in initListView.
        getPatient();
    }

    @Override
    public void initNewView() {
        initTitleView();
        initListView();
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.choice_patient);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
    }

    private void initListView() {
        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        // Both refresh directions are switched off, so the PullToRefreshView acts as a plain
        // container and needs no completion calls later.
        refresh.setFooterRefreshDisable();
        refresh.setHeaderRefreshDissable();
        listPatient = (ListView) view.findViewById(R.id.list_mysend);
        mPatientListViewAdapter = new PatientListViewAdapter(getActivity(), patientList);
        listPatient.setAdapter(mPatientListViewAdapter);

        emptyView = view.findViewById(R.id.view_nodata);
        // Stays hidden until setData attaches it as the list's empty view after a successful
        // response.
        emptyView.setVisibility(View.GONE);
        TextView tvTitle = (TextView) emptyView.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) emptyView.findViewById(R.id.tv_content);
        tvTitle.setText("您还没有咨询过的病人");
        tvContent.setText("赶快去咨询一下病人吧");

        listPatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row position maps directly onto patientList because the adapter was given
                // that same list.
                intent.putExtra("content", patientList.get(position).getName());
                intent.putExtra("userid", patientList.get(position).getUserid());
                // The caller receives the name under "content" and the id under "userid" with
                // result code PATIENT_CODE1.
                getActivity().setResult(Constants.PATIENT_CODE1, intent);
                getActivity().finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * 获取对方列表
     */
    private void getPatient() {
        LoadingView.show(context);
        String mSendUrl = "http://203.0.113.10:8080/doctorsunflower/prescription/api/getUser.do?";
        Map<String, String> params = new HashMap<String, String>();
        // Only the current user's id is sent, with no paging parameters, so the whole list arrives
        // in one response.
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(
                        params,
                        mSendUrl,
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
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Only the overlay and an error message are handled here; there
                                // are no refresh indicators to stop.
                                LoadingView.dismisss();
                                VolleyErrorHelper.getMessage(error, context);
                            }
                        }
                )
        );
    }

    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        // A result of "0" means success; any other value only shows the server's "error" text.
        if ("0".equals(code)) {

            String data = response.optString("data");
            Gson gson = new Gson();
            // Parses the "data" field into a new list object, replacing the one the adapter was
            // built with.
            patientList = gson.fromJson(data, new TypeToken<List<Patient>>() {
            }.getType());
            listPatient.setEmptyView(emptyView);
            // Passes the new list object to the adapter so its rows and patientList stay in step.
            mPatientListViewAdapter.setNotifyDataSetChanged(patientList);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading overlay if the fragment is destroyed before the request returns.
        LoadingView.dismisss();
    }
}
