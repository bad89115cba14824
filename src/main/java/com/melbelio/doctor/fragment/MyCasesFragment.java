/*
 * Loads one patient's case record from the server and shows it as a column of labelled rows, a sex
 * row and a grid of case images. initNewView reads a mobile number from the fragment arguments
 * under the key "id" and binds every row, looking up each row's title and value views inside that
 * row's own container. initData starts getCases, which posts the number through the shared Volley
 * queue. On a result of "0" the response's data is parsed into a Cases object whose fields fill
 * the rows and whose image list fills the grid; any other result shows the server's error text.
 * The row views must already be bound when a response arrives, because the success handler writes
 * to them directly.
 */
package com.melbelio.doctor.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.SelectGridAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Cases;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCasesFragment extends BaseFragment{
    /**
     * Each row keeps its container View plus a title TextView and a value TextView; the container
     * is the scope for finding the other two.
     */
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private View mNameView;
    private TextView mTvNameTitle;
    private TextView mEditName;
    private View mSfzView;
    private TextView mTvSfzTitle;
    private TextView mEditSfz;
    private View mZyView;
    private TextView mTvZyTitle;
    private TextView mEditZY;
    private View mJtzzView;
    private TextView mTvJtzzTitle;
    private TextView mEditJtzz;
    private View mLxdhView;
    private TextView mTvLxdhTitle;
    private TextView mEditLxdh;
    private View mJjlxrView;
    private TextView mTvJjlxrTitle;
    private TextView mEditJjlxr;
    private View mJjPhoneView;
    private TextView mTvJjPhoneTitle;
    private TextView mEditJjPhone;
    private View mJzbsView;
    private TextView mTvJzbsTitle;
    private TextView mEditJzbs;
    private View mJwbsView;
    private TextView mTvJwbsTitle;
    private TextView mEditJwbs;
    private View mYmsView;
    private TextView mTvYmsTitle;
    private TextView mEditYms;
    private View mJcsjView;
    private TextView mTvJcsjTitle;
    private TextView mTvJcsj;
    private View mJcjgView;
    private TextView mTvJcjgTitle;
    private TextView mEditJcjg;
    private View mZdjgView;
    private TextView mTvZdjgTitle;
    private TextView mEditZdjg;
    private View mJzyyView;
    private TextView mTvJzyyTitle;
    private TextView mEditJzyy;
    private View mJzysView;
    private TextView mTvJzysTitle;
    private TextView mEditJzys;
    private View mJzksView;
    private TextView mTvJzksTitle;
    private TextView mEditJzks;
    private View mZlsjView;
    private TextView mTvZlsjTitle;
    private TextView mTvZlsj;
    private View mZlfsView;
    private TextView mTvZlfsTitle;
    private TextView mTvZlfs;
    private RelativeLayout mRelaSex;
    private TextView mTvSex, mTvHint1;
    private View mAgeView;
    private TextView mTvAgeTitle;
    private TextView mEditAge;
    /**
     * Image URLs that back the grid adapter; getCases appends one entry per image in the loaded
     * record.
     */
    private List<String> imgLists1;
    private TextView mEditSymptoms;
    private GridView noScrollgridview;
    private SelectGridAdapter adapter;
    private String phone;
    /**
     * selectNum ends up as the count of loaded images; maxNum (6) is handed to every
     * SelectGridAdapter built here.
     */
    private int selectNum = 0;
    private int maxNum = 6;
    private List<String> imgUrls1 = new ArrayList<String>();
    private List<String> imgUrLList = new ArrayList<String>();
    private List<String> imgUrL2List = new ArrayList<String>();
    /**
     * imgUrlIdList and imgIdCreateList receive image ids and imgUrlCreateList receives image URLs,
     * in the same order as imgLists1, so index i in each list refers to the same image.
     */
    private List<String> imgUrlIdList = new ArrayList<String>();
    private List<String> imgUrlsList = new ArrayList<String>();
    private List<String> imgUrlCreateList = new ArrayList<String>();
    private List<String> imgIdCreateList = new ArrayList<String>();

    /**
     * Starts as an empty Cases and is replaced by the parsed object on each successful response.
     */
    private Cases cases = new Cases();

    private void initTitleView() {
        // Clicks on the back area reach onClick, which finishes the host activity.
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("我的病例");
        mLlBack = mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTitleView.setFocusable(true);
        mTitleView.setFocusableInTouchMode(true);
    }

    private void initNameView() {
        // Every row reuses the ids text_title and edit_right, so lookups go through the row
        // container; a lookup on the root view would return the first matching row's views
        // instead.
        mNameView = view.findViewById(R.id.view_name);
        mTvNameTitle = mNameView.findViewById(R.id.text_title);
        mTvNameTitle.setText("姓名");
        mEditName = mNameView.findViewById(R.id.edit_right);
        // The hint is shown whenever the text is empty, so a field the server leaves empty still
        // reads as the hint after loading.
        mEditName.setHint("未填写");
    }

    private void initLxdhView() {
        mLxdhView = view.findViewById(R.id.view_lxdh);
        mTvLxdhTitle = mLxdhView.findViewById(R.id.text_title);
        mTvLxdhTitle.setText("联系电话");
        mEditLxdh = mLxdhView.findViewById(R.id.edit_right);
        mEditLxdh.setHint("未填写");
    }

    private void initJcsjView() {
        mJcsjView = view.findViewById(R.id.view_jcsj);
        mTvJcsjTitle = mJcsjView.findViewById(R.id.text_title);
        mTvJcsjTitle.setText("检查时间");
        mTvJcsj = mJcsjView.findViewById(R.id.edit_right);
        mTvJcsj.setHint("未填写");
        // Only the three clickable rows set their value view visible explicitly; the other rows
        // use whatever visibility the layout gives.
        mTvJcsj.setVisibility(View.VISIBLE);
        // The click goes to onClick, which has no case for this row and falls through to default,
        // so tapping it currently does nothing.
        mJcsjView.setOnClickListener(this);
    }

    private void initJcjgView() {
        mJcjgView = view.findViewById(R.id.view_jcjg);
        mTvJcjgTitle = mJcjgView.findViewById(R.id.text_title);
        mTvJcjgTitle.setText("检查结果");
        mEditJcjg = mJcjgView.findViewById(R.id.edit_right);
        mEditJcjg.setHint("未填写");
    }

    private void initZdjgView() {
        mZdjgView = view.findViewById(R.id.view_zdjg);
        mTvZdjgTitle = mZdjgView.findViewById(R.id.text_title);
        mTvZdjgTitle.setText("诊断结果");
        mEditZdjg = mZdjgView.findViewById(R.id.edit_right);
        mEditZdjg.setHint("未填写");
    }

    private void initJzyyView() {
        mJzyyView = view.findViewById(R.id.view_jzyy);
        mTvJzyyTitle = mJzyyView.findViewById(R.id.text_title);
        mTvJzyyTitle.setText("就诊医院");
        mEditJzyy = mJzyyView.findViewById(R.id.edit_right);
        mEditJzyy.setHint("未填写");
    }

    private void initJzysView() {
        mJzysView = view.findViewById(R.id.view_jzys);
        mTvJzysTitle = mJzysView.findViewById(R.id.text_title);
        mTvJzysTitle.setText("就诊医生");
        mEditJzys = mJzysView.findViewById(R.id.edit_right);
        mEditJzys.setHint("未填写");
    }

    private void initJzksView() {
        mJzksView = view.findViewById(R.id.view_jzks);
        mTvJzksTitle = mJzksView.findViewById(R.id.text_title);
        mTvJzksTitle.setText("就诊科室");
        mEditJzks = mJzksView.findViewById(R.id.edit_right);
        mEditJzks.setHint("未填写");
    }

    private void initZlsjView() {
        mZlsjView = view.findViewById(R.id.view_zzsj);
        mTvZlsjTitle = mZlsjView.findViewById(R.id.text_title);
        mTvZlsjTitle.setText("治疗时间");
        mTvZlsj = mZlsjView.findViewById(R.id.edit_right);
        mTvZlsj.setHint("未填写");
        mTvZlsj.setVisibility(View.VISIBLE);
        mZlsjView.setOnClickListener(this);
    }

    private void initZlfsView() {
        mZlfsView = view.findViewById(R.id.view_zzfs);
        mTvZlfsTitle = mZlfsView.findViewById(R.id.text_title);
        mTvZlfsTitle.setText("治疗方式");
        mTvZlfs = mZlfsView.findViewById(R.id.edit_right);
        mTvZlfs.setVisibility(View.VISIBLE);
        mTvZlfs.setHint("未填写");
        mZlfsView.setOnClickListener(this);
        // Only this row and the second emergency-contact row hide their divider; every other row
        // keeps the divider from the layout.
        mZlfsView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void initJzbsView() {
        mJzbsView = view.findViewById(R.id.view_jzbs);
        mTvJzbsTitle = mJzbsView.findViewById(R.id.text_title);
        mTvJzbsTitle.setText("家族病史");
        mEditJzbs = mJzbsView.findViewById(R.id.edit_right);
        mEditJzbs.setHint("未填写");
    }

    private void initJwbsView() {
        mJwbsView = view.findViewById(R.id.view_jwbs);
        mTvJwbsTitle = mJwbsView.findViewById(R.id.text_title);
        mTvJwbsTitle.setText("既往病史");
        mEditJwbs = mJwbsView.findViewById(R.id.edit_right);
        mEditJwbs.setHint("未填写");
    }

    private void initYmsView() {
        mYmsView = view.findViewById(R.id.view_yms);
        mTvYmsTitle = mYmsView.findViewById(R.id.text_title);
        mTvYmsTitle.setText("药敏史");
        mEditYms = mYmsView.findViewById(R.id.edit_right);
        mEditYms.setHint("未填写");
    }

    private void initJJlxrView() {
        mJjlxrView = view.findViewById(R.id.view_jjlxr);
        mTvJjlxrTitle = mJjlxrView.findViewById(R.id.text_title);
        mTvJjlxrTitle.setText("紧急联系人");
        mEditJjlxr = mJjlxrView.findViewById(R.id.edit_right);
        mEditJjlxr.setHint("未填写");
    }

    private void initJjphoneView() {
        mJjPhoneView = view.findViewById(R.id.view_jjphone);
        mTvJjPhoneTitle = mJjPhoneView.findViewById(R.id.text_title);
        mTvJjPhoneTitle.setText("紧急联系人电话");
        mEditJjPhone = mJjPhoneView.findViewById(R.id.edit_right);
        mEditJjPhone.setHint("未填写");
        mJjPhoneView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void initSexView() {
        // Unlike the other rows, the sex row uses its own ids, looked up on the root view, and has
        // no title view.
        mRelaSex = (RelativeLayout) view.findViewById(R.id.rl_sex);
        mTvSex = view.findViewById(R.id.tv_sex);
        mRelaSex.setOnClickListener(this);
    }

    private void initAgeView() {
        mAgeView = view.findViewById(R.id.view_age);
        mTvAgeTitle = mAgeView.findViewById(R.id.text_title);
        mTvAgeTitle.setText("年龄");
        mEditAge = mAgeView.findViewById(R.id.edit_right);
        mEditAge.setHint("未填写");
    }

    private void initSfzView() {
        mSfzView = view.findViewById(R.id.view_sfz);
        mTvSfzTitle = mSfzView.findViewById(R.id.text_title);
        mTvSfzTitle.setText("身份证号");
        mEditSfz = mSfzView.findViewById(R.id.edit_right);
        mEditSfz.setHint("未填写");

    }

    private void initZyView() {
        mZyView = view.findViewById(R.id.view_zy);
        mTvZyTitle = mZyView.findViewById(R.id.text_title);
        mTvZyTitle.setText("职业");
        mEditZY = mZyView.findViewById(R.id.edit_right);
        mEditZY.setHint("未填写");
    }

    private void initJtzzView() {
        mJtzzView = view.findViewById(R.id.view_jtzz);
        mTvJtzzTitle = mJtzzView.findViewById(R.id.text_title);
        mTvJtzzTitle.setText("家庭住址");
        mEditJtzz = mJtzzView.findViewById(R.id.edit_right);
        mEditJtzz.setHint("未填写");
    }

    private void initSymptomsView() {
        mTvHint1 = view.findViewById(R.id.tv_hint);
        // A fresh, empty list is created on each bind; getCases later appends to this same list
        // object.
        imgLists1 = new ArrayList<String>();
        mEditSymptoms = (TextView) view.findViewById(R.id.edit_symptoms);
        noScrollgridview = (GridView) view.findViewById(R.id.noScrollgridview);
        // A transparent selector keeps touched grid cells from showing the default highlight.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new SelectGridAdapter(getActivity(), imgLists1, maxNum);
        noScrollgridview.setAdapter(adapter);
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent, layout_ attributes on the layout's root element are not applied,
        // because there is no parent to create layout params from.
        return inflater.inflate(R.layout.fragment_layout_mycases, null);
    }

    @Override
    public void initData() {
        // The request is only started here; the rows are filled later, in the response callback.
        getCases();
    }

    @Override
    public void initNewView() {
        // phone stays null when there are no arguments or no "id" entry.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString("id");
        }
        // All row fields the response handler writes are assigned by these calls, so they must
        // finish before a response can arrive.
        initTitleView();
        initNameView();
        initSexView();
        initAgeView();
        initSfzView();
        initZyView();
        initJtzzView();
        initLxdhView();
        initJJlxrView();
        initJjphoneView();
        initJzbsView();
        initJwbsView();
        initYmsView();
        initJcsjView();
        initJcjgView();
        initZdjgView();
        initJzyyView();
        initJzysView();
        initJzksView();
        initZlfsView();
        initZlsjView();
        initSymptomsView();
    }


    @Override
    public void onClick(View v) {
        // Only the back area has a case; the sex, check-time, treatment-time and treatment-type
        // rows also register this listener but reach default.
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();

                break;
            default:
                break;

        }


    }



    private void getCases() {

        Map<String, String> params = new HashMap<String, String>();
        // Concatenating with an empty string turns a null phone into the text "null" rather than
        // failing.
        params.put("mobile", phone + "");
        // The request is queued on the singleton's queue; both listeners below run once it
        // completes.
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(
                params,
                "http://203.0.113.7:8080/doctorsunflower/yzx/user/queryPatinentDetailByMobile.do?",
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString returns an empty string when "result" is missing, so the log call
                // always receives a non-null message.
                Log.i("rssdad===========", response.optString("result"));
                String code = response.optString("result");
                // Only the exact string "0" counts as success; a missing result ("") or any other
                // code takes the error branch.
                if ("0".equals(code)) {
                    String data = response.optString("data");
                    Gson gson = new Gson();
                    // data is read as a string and parsed with Gson; for a non-generic class the
                    // TypeToken type is just Cases.
                    cases = gson.fromJson(data, new TypeToken<Cases>() {
                    }.getType());
                    mEditName.setText(cases.getName());
                    // A sex of 0 selects the male string resource and every other value selects
                    // the female one, e.g. 1 or 2 both show female.
                    mTvSex.setText(cases.getSex() == 0 ? R.string.male : R.string.female);
                    mEditAge.setText(cases.getAge());
                    mEditSfz.setText(cases.getIdCard());
                    mEditZY.setText(cases.getProfession());
                    mEditJtzz.setText(cases.getHomeAddress());
                    mEditLxdh.setText(cases.getMobile());
                    mEditJjlxr.setText(cases.getEmergencyContactName());
                    mEditJjPhone.setText(cases.getEmergencyContactMobile());
                    mEditJzbs.setText(cases.getFamilyMedicalHistory());
                    mEditJwbs.setText(cases.getPastMedicalHistory());
                    mEditYms.setText(cases.getDrugSensitivityHistory());
                    mTvJcsj.setText(cases.getCheckDateStr());
                    mEditJcjg.setText(cases.getCheckResults());
                    mEditZdjg.setText(cases.getDiagnosticResults());
                    mEditJzyy.setText(cases.getVisitHospital());
                    mEditJzks.setText(cases.getVisitDepartment());
                    mEditJzys.setText(cases.getVisitDoctor());
                    mTvZlsj.setText(cases.getTreatmentTimeStr());
                    mTvZlfs.setText(cases.getTreatmentType());
                    mEditSymptoms.setText(cases.getOther());
                    // Each image contributes its URL to imgLists1 and imgUrlCreateList and its id
                    // to imgUrlIdList and imgIdCreateList, keeping the four lists index-aligned;
                    // two images give two entries in each list.
                    List<Cases.ImgListBean> listBeans = cases.getImgList();
                    for (int i = 0; i < listBeans.size(); i++) {
                        imgLists1.add(listBeans.get(i).getImgUrl());
                        imgUrlIdList.add(listBeans.get(i).getImgId());
                        imgUrlCreateList.add(listBeans.get(i).getImgUrl());
                        imgIdCreateList.add(listBeans.get(i).getImgId());

                    }
                    // With two loaded images selectNum becomes 2; with none it becomes 0.
                    selectNum=imgLists1.size();
                    // The hint view is hidden when at least one image was loaded and shown again
                    // when the list is empty.
                    if (imgLists1.size() > 0) {
                        mTvHint1.setVisibility(View.GONE);
                    }else{
                        mTvHint1.setVisibility(View.VISIBLE);
                    }

                    // A new adapter over the filled list, still capped at maxNum, is set so the
                    // grid is rebuilt with the loaded images.
                    adapter = new SelectGridAdapter(getActivity(), imgLists1, maxNum);
                    noScrollgridview.setAdapter(adapter);
                } else {
                    // The server's error field is shown as a toast; when it is missing, optString
                    // gives an empty string.
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures end here: the loading view is dismissed first,
                        // then the Volley error is handed to VolleyErrorHelper along with the
                        // context.
                        LoadingView.dismisss();
                        VolleyErrorHelper.getMessage(error, context);
                    }

                }));

    }


}
