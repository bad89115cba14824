/*
 * A form screen for applying for an expert surgery: it builds labelled rows inside the inflated
 * layout, lets several rows be filled from a separate choice screen, and posts every value to the
 * server when the title bar's right-hand text is tapped. initNewView wires each row into its own
 * field pair, a header label and a value widget. Text rows are typed in directly. Choice rows open
 * CommonChoiceActivity with a code, and onActivityResult copies the returned "content" into the
 * matching row. prove reads every value widget at submit time, and setData either closes the host
 * activity on success or shows the server's error text.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonChoiceActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.ContainsEmojiEditText;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/* 申请专家手术 */

public class ShouShuFragment extends BaseFragment {

    /**
     * Each row of the form keeps three references: the row container found in the inflated layout,
     * its header TextView, and its value widget. The value widget is a ContainsEmojiEditText for
     * typed rows and a plain TextView for rows filled from the choice screen. These references
     * stay null until initNewView runs.
     */
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private TextView mTvRight;
    private View mNameView;
    private TextView mTvNameTitle;
    private ContainsEmojiEditText mEditName;
    private View mAgeView;
    private TextView mTvAgeTitle;
    private ContainsEmojiEditText mEditAge;
    private View mSfzView;
    private TextView mTvSfzTitle;
    private ContainsEmojiEditText mEditSfz;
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
    private ContainsEmojiEditText mEditJjlxr;
    private View mJjPhoneView;
    private TextView mTvJjPhoneTitle;
    private ContainsEmojiEditText mEditJjPhone;
    private View mJzbsView;
    private TextView mTvJzbsTitle;
    private ContainsEmojiEditText mEditJzbs;
    private View mJwbsView;
    private TextView mTvJwbsTitle;
    private ContainsEmojiEditText mEditJwbs;
    private View mJcsjView;
    private TextView mTvJcsjTitle;
    private TextView mTvJcsj;
    private View mYmsView;
    private TextView mTvYmsTitle;
    private ContainsEmojiEditText mEditYms;
    private View mJcjgView;
    private TextView mTvJcjgTitle;
    private ContainsEmojiEditText mEditJcjg;
    private View mZdjgView;
    private TextView mTvZdjgTitle;
    private ContainsEmojiEditText mEditZdjg;
    private View mJzyyView;
    private TextView mTvJzyyTitle;
    private ContainsEmojiEditText mEditJzyy;
    private View mQtxqView;
    private TextView mTvQtxqTitle;
    private ContainsEmojiEditText mEditQtxq;
    private View mTbsmView;
    private TextView mTvTbsmTitle;
    private ContainsEmojiEditText mEditTbsm;
    private View mJzksView;
    private TextView mTvJzksTitle;
    private ContainsEmojiEditText mEditJzks;
    private View mJzysView;
    private TextView mTvJzysTitle;
    private ContainsEmojiEditText mEditJzys;
    private View mZlsjView;
    private TextView mTvZlsjTitle;
    private TextView mTvZlsj;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated with a null root, so the fragment's container is not used as a
        // parent here and the root's layout_* attributes are not resolved against it.
        return inflater.inflate(R.layout.fragment_layout_shoushu, null);
    }

    /**
     * Sets up the shared title bar: the header text, a visible back button, and a right-hand
     * "提交申请" text that triggers submission. Clicks on both go to onClick through this fragment's
     * listener.
     */
    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("申请专家手术");
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setOnClickListener(this);
        mTvRight.setText("提交申请");
        mTvRight.setTextColor(getResources().getColor(R.color.tab_color));
        // Making the title bar focusable in touch mode gives it a place to hold focus, so the
        // first edit field is not the only candidate for initial focus.
        mTitleView.setFocusable(true);
        mTitleView.setFocusableInTouchMode(true);
    }

    /**
     * Despite the field names, this row is labelled and submitted as the applying hospital
     * (applyHospital in prove). The same mismatch between field names and labels runs through the
     * other rows, so match rows by the layout id, not by the field name.
     */
    private void initNameView() {
        mNameView = view.findViewById(R.id.view_name);
        mTvNameTitle = (TextView) mNameView.findViewById(R.id.text_title);
        mTvNameTitle.setText("申请医院");
        mEditName = (ContainsEmojiEditText) mNameView.findViewById(R.id.edit_right);
        mEditName.setHint("未填写");
    }

    private void initAgeView() {
        mAgeView = view.findViewById(R.id.view_age);
        mTvAgeTitle = (TextView) mAgeView.findViewById(R.id.text_title);
        mTvAgeTitle.setText("所属区域");
        mEditAge = (ContainsEmojiEditText) mAgeView.findViewById(R.id.edit_right);
        mEditAge.setHint("未填写");
    }

    private void initSfzView() {
        mSfzView = view.findViewById(R.id.view_sfz);
        mTvSfzTitle = (TextView) mSfzView.findViewById(R.id.text_title);
        mTvSfzTitle.setText("医院地址");
        mEditSfz = (ContainsEmojiEditText) mSfzView.findViewById(R.id.edit_right);
        mEditSfz.setHint("未填写");
    }

    /**
     * This is a choice row. The row container, not the text, gets the click listener, and its id
     * R.id.view_zy is the case onClick switches on. The chosen value arrives in onActivityResult
     * under Constants.YY_CODE1. Until a value is chosen, only the hint is set, so getText()
     * returns an empty string at submit time.
     */
    private void initZyView() {
        mZyView = view.findViewById(R.id.view_zy);
        mTvZyTitle = (TextView) mZyView.findViewById(R.id.text_name);
        mTvZyTitle.setText("医院级别");
        mEditZY = (TextView) mZyView.findViewById(R.id.text_content);
        // The hint and text colours are set separately so an unchosen row shows the hint colour
        // and a chosen value shows the normal text colour.
        mEditZY.setHint("未选择");
        mEditZY.setTextColor(getResources().getColor(R.color.textcolor));
        mEditZY.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mZyView.setOnClickListener(this);
    }

    private void initJtzzView() {
        mJtzzView = view.findViewById(R.id.view_jtzz);
        mTvJtzzTitle = (TextView) mJtzzView.findViewById(R.id.text_name);
        mTvJtzzTitle.setText("医院性质");
        mEditJtzz = (TextView) mJtzzView.findViewById(R.id.text_content);
        mEditJtzz.setHint("未选择");
        mEditJtzz.setTextColor(getResources().getColor(R.color.textcolor));
        mEditJtzz.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mJtzzView.setOnClickListener(this);
    }

    private void initLxdhView() {
        mLxdhView = view.findViewById(R.id.view_lxdh);
        mTvLxdhTitle = (TextView) mLxdhView.findViewById(R.id.text_name);
        mTvLxdhTitle.setText("医院类别");
        mEditLxdh = (TextView) mLxdhView.findViewById(R.id.text_content);
        mEditLxdh.setHint("未选择");
        mEditLxdh.setTextColor(getResources().getColor(R.color.textcolor));
        mEditLxdh.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mLxdhView.setOnClickListener(this);
    }

    private void initJcsjView() {
        mJcsjView = view.findViewById(R.id.view_jcsj);
        mTvJcsjTitle = (TextView) mJcsjView.findViewById(R.id.text_name);
        mTvJcsjTitle.setText("科室类别");
        mTvJcsj = (TextView) mJcsjView.findViewById(R.id.text_content);
        mTvJcsj.setHint("未选择");
        mTvJcsj.setTextColor(getResources().getColor(R.color.textcolor));
        mTvJcsj.setHintTextColor(getResources().getColor(R.color.textcolor6));
        // The content TextView is forced visible here and in initZlsjView. These two choice rows
        // call setVisibility, unlike the other three.
        mTvJcsj.setVisibility(View.VISIBLE);
        mJcsjView.setOnClickListener(this);
    }

    private void initJJlxrView() {
        mJjlxrView = view.findViewById(R.id.view_jjlxr);
        mTvJjlxrTitle = (TextView) mJjlxrView.findViewById(R.id.text_title);
        mTvJjlxrTitle.setText("高级医师数量");
        mEditJjlxr = (ContainsEmojiEditText) mJjlxrView.findViewById(R.id.edit_right);
        // TYPE_CLASS_NUMBER with no extra flags asks for a digits-only keyboard, with no sign or
        // decimal point. The value is still read and sent as text, so an empty row submits "".
        mEditJjlxr.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditJjlxr.setHint("未填写");
    }

    private void initJjphoneView() {
        mJjPhoneView = view.findViewById(R.id.view_jjphone);
        mTvJjPhoneTitle = (TextView) mJjPhoneView.findViewById(R.id.text_title);
        mTvJjPhoneTitle.setText("年手术量");
        mEditJjPhone = (ContainsEmojiEditText) mJjPhoneView.findViewById(R.id.edit_right);
        mEditJjPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditJjPhone.setHint("未填写");
    }

    private void initJzbsView() {
        mJzbsView = view.findViewById(R.id.view_jzbs);
        mTvJzbsTitle = (TextView) mJzbsView.findViewById(R.id.text_title);
        mTvJzbsTitle.setText("可开展的手术");
        mEditJzbs = (ContainsEmojiEditText) mJzbsView.findViewById(R.id.edit_right);
        mEditJzbs.setHint("未填写");
    }

    private void initJwbsView() {
        mJwbsView = view.findViewById(R.id.view_jwbs);
        mTvJwbsTitle = (TextView) mJwbsView.findViewById(R.id.text_title);
        mTvJwbsTitle.setText("设备/器械");
        mEditJwbs = (ContainsEmojiEditText) mJwbsView.findViewById(R.id.edit_right);
        mEditJwbs.setHint("未填写");
        // Hides this row's divider line. The same is done for the Tbsm and Jzys rows.
        mJwbsView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void initZlsjView() {
        // The container id here is R.id.view_zzsj, which is the id the onClick switch matches for
        // the expert-level chooser.
        mZlsjView = view.findViewById(R.id.view_zzsj);
        mTvZlsjTitle = (TextView) mZlsjView.findViewById(R.id.text_name);
        mTvZlsjTitle.setText("专家级别");
        mTvZlsj = (TextView) mZlsjView.findViewById(R.id.text_content);
        mTvZlsj.setHint("未选择");
        mTvZlsj.setTextColor(getResources().getColor(R.color.textcolor));
        mTvZlsj.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mTvZlsj.setVisibility(View.VISIBLE);
        mZlsjView.setOnClickListener(this);
    }

    private void initYmsView() {
        mYmsView = view.findViewById(R.id.view_yms);
        mTvYmsTitle = (TextView) mYmsView.findViewById(R.id.text_title);
        mTvYmsTitle.setText("手术时间");
        mEditYms = (ContainsEmojiEditText) mYmsView.findViewById(R.id.edit_right);
        mEditYms.setHint("未填写");
    }

    private void initJcjgView() {
        mJcjgView = view.findViewById(R.id.view_jcjg);
        mTvJcjgTitle = (TextView) mJcjgView.findViewById(R.id.text_title);
        mTvJcjgTitle.setText("手术台数");
        mEditJcjg = (ContainsEmojiEditText) mJcjgView.findViewById(R.id.edit_right);
        mEditJcjg.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditJcjg.setHint("未填写");
    }

    private void initZdjgView() {
        mZdjgView = view.findViewById(R.id.view_zdjg);
        mTvZdjgTitle = (TextView) mZdjgView.findViewById(R.id.text_title);
        mTvZdjgTitle.setText("手术术种");
        mEditZdjg = (ContainsEmojiEditText) mZdjgView.findViewById(R.id.edit_right);
        mEditZdjg.setHint("未填写");
    }

    private void initQtxqView() {
        mQtxqView = view.findViewById(R.id.view_qtxq);
        mTvQtxqTitle = (TextView) mQtxqView.findViewById(R.id.text_title);
        mTvQtxqTitle.setText("其他需求");
        mEditQtxq = (ContainsEmojiEditText) mQtxqView.findViewById(R.id.edit_right);
        // The hint lists example entries instead of "未填写". It is only a hint, so nothing is
        // submitted unless the user types.
        mEditQtxq.setHint("会诊、查房、培训、咨询");
    }

    private void initTbsmView() {
        mTbsmView = view.findViewById(R.id.view_tbsm);
        mTvTbsmTitle = (TextView) mTbsmView.findViewById(R.id.text_title);
        mTvTbsmTitle.setText("特别说明");
        mEditTbsm = (ContainsEmojiEditText) mTbsmView.findViewById(R.id.edit_right);
        mEditTbsm.setHint("有活动、无住宿、无接待");
        mTbsmView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void initJzyyView() {
        mJzyyView = view.findViewById(R.id.view_jzyy);
        mTvJzyyTitle = (TextView) mJzyyView.findViewById(R.id.text_title);
        mTvJzyyTitle.setText("申请人");
        mEditJzyy = (ContainsEmojiEditText) mJzyyView.findViewById(R.id.edit_right);
        mEditJzyy.setHint("未填写");
    }

    private void initJzksView() {
        mJzksView = view.findViewById(R.id.view_jzks);
        mTvJzksTitle = (TextView) mJzksView.findViewById(R.id.text_title);
        mTvJzksTitle.setText("联系方式");
        mEditJzks = (ContainsEmojiEditText) mJzksView.findViewById(R.id.edit_right);
        mEditJzks.setHint("未填写");
    }

    private void initJzysView() {
        mJzysView = view.findViewById(R.id.view_jzys);
        mTvJzysTitle = (TextView) mJzysView.findViewById(R.id.text_title);
        mTvJzysTitle.setText("职务");
        mEditJzys = (ContainsEmojiEditText) mJzysView.findViewById(R.id.edit_right);
        mEditJzys.setHint("未填写");
        mJzysView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    /**
     * Left empty: the form starts blank and loads no data before the user fills it in.
     */
    @Override
    public void initData() {

    }

    /**
     * Every helper looks its row up inside the fragment's inflated view, so this must run after
     * that view exists. Each helper touches only its own row's fields, so the order of the calls
     * below does not affect the result.
     */
    @Override
    public void initNewView() {
        initTitleView();
        initNameView();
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
        initQtxqView();
        initTbsmView();
        initJzysView();
        initJzksView();
        initZlsjView();
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built on every click but only used by the five chooser cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.text_custom:
                prove();
                break;
            // Each chooser case passes the same constant both as the "code" extra, which tells
            // CommonChoiceActivity which list to show, and as the request code. onActivityResult
            // applies a result only when the returned result code equals one of these constants.
            case R.id.view_jtzz:
                intent.setClass(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.YY_CODE2);
                startActivityForResult(intent, Constants.YY_CODE2);
                break;
            case R.id.view_lxdh:
                intent.setClass(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.YY_CODE3);
                startActivityForResult(intent, Constants.YY_CODE3);
                break;
            case R.id.view_zy:
                intent.setClass(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.YY_CODE1);
                startActivityForResult(intent, Constants.YY_CODE1);
                break;
            case R.id.view_jcsj:
                intent.setClass(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.KESHI_CODE);
                startActivityForResult(intent, Constants.KESHI_CODE);
                break;
            case R.id.view_zzsj:
                intent.setClass(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.ZHUANJIA_CODE);
                startActivityForResult(intent, Constants.ZHUANJIA_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading indicator, then collects every row's current text into 22 string
     * parameters with no validation. Empty rows and unchosen choice rows are sent as "". The
     * parameters are posted through the shared request queue, and both callbacks dismiss the
     * indicator.
     */
    private void prove() {
        LoadingView.show(context);
         Map<String,String> params = new HashMap<>();
        // The user id is turned into a string by concatenating it with "". For example, a user id
        // of 42 is sent as "42".
        params.put("applyDoctorId",MyApplication.getUserInfo().getUserid()+"");
        params.put("applyHospital",mEditName.getText().toString());
        params.put("hospitalArea",mEditAge.getText().toString());
        // Choice-row values such as department, level, nature, category and expert level are read
        // from their TextViews at submit time. They hold whatever onActivityResult last set, or ""
        // if nothing was chosen.
        params.put("applyDepartment",mTvJcsj.getText().toString());
        params.put("hospitalAddress",mEditSfz.getText().toString());
        params.put("hospitalLevel",mEditZY.getText().toString());
        params.put("hospitalNature",mEditJtzz.getText().toString());
        params.put("hospitalCategory",mEditLxdh.getText().toString());
        params.put("seniorDoctorNumber",mEditJjlxr.getText().toString());
        params.put("annualOperationVolume",mEditJjPhone.getText().toString());
        params.put("availableOperation",mEditJzbs.getText().toString());
        params.put("checkDevice",mEditJwbs.getText().toString());
        params.put("expertLevel", mTvZlsj.getText().toString());
        params.put("checkTime",mEditYms.getText().toString());
        params.put("operationNumber",mEditJcjg.getText().toString());
        params.put("operationKind",mEditZdjg.getText().toString());
        params.put("other",mEditQtxq.getText().toString());
        params.put("specialDescription",mEditTbsm.getText().toString());
        params.put("applyName",mEditJzyy.getText().toString());
        params.put("phone",mEditJzks.getText().toString());
        params.put("position",mEditJzys.getText().toString());
        // The service cost is always sent as the string "0", whatever the form contains.
        params.put("serviceCost",0+"");
        Log.i("params=======",params.toString());
        // The request is handed to the app-wide queue from MySingleton. Volley delivers both
        // callbacks on the main thread, so touching views and the activity inside them is allowed.
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params
                , "http://203.0.113.10:8080/app/yzx/user/insertCooperationOperation.do?", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading indicator is dismissed before setData, so it is already gone even if
                // setData throws.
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
                // The failure path also dismisses the indicator, then passes the error and context
                // to VolleyErrorHelper.
                LoadingView.dismisss();
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }

    /**
     * Treats the response as successful only when optString("result") equals "0". optString turns
     * a numeric 0 into "0", so {"result":0} and {"result":"0"} both show "提交成功" and finish the
     * host activity. A missing "result" becomes "", which falls into the error branch. For
     * example, {"result":"1","error":"x"} shows the toast "x".
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            WinToast.toast(context, "提交成功");
            context.finish();

        } else {
            // optString returns "" when "error" is absent, so such a response shows an empty
            // toast.
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    /**
     * Routes each chooser's answer into its row by comparing the constants against resultCode, not
     * requestCode. The choice screen's "content" extra becomes the row's visible text, and prove
     * later reads that text back for submission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These are independent if statements, not else-ifs, so every constant equal to the
        // returned result code has its row updated.
        if (Constants.ZHUANJIA_CODE == resultCode) {
            String zhuanjia = data.getStringExtra("content");
            mTvZlsj.setText(zhuanjia);

        }
        if (Constants.KESHI_CODE == resultCode) {
            String keshi = data.getStringExtra("content");
            mTvJcsj.setText(keshi);
        }
        // Constants.YY_CODE1, YY_CODE2 and YY_CODE3 map, in that order, to the hospital level,
        // nature and category rows, the same pairing onClick uses when it launches the chooser.
        if (Constants.YY_CODE1 == resultCode) {
            String keshi = data.getStringExtra("content");
            mEditZY.setText(keshi);
        }
        if (Constants.YY_CODE2 == resultCode) {
            String keshi = data.getStringExtra("content");
            mEditJtzz.setText(keshi);
        }
        if (Constants.YY_CODE3 == resultCode) {
            String keshi = data.getStringExtra("content");
            mEditLxdh.setText(keshi);
        }
    }
}
