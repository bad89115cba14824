/*
 * Builds and submits a further-study application form. initNewView binds the title bar, the
 * free-text rows and four choice rows inside the inflated layout. Tapping a choice row opens
 * CommonChoiceActivity, and onActivityResult writes the picked text into the row and the picked
 * position into an int field. Tapping the title's right text runs prove, which reads every row,
 * posts the map through the shared Volley queue, and hands the JSON reply to setData. Each init
 * method looks up views under the inherited view field, so that field must hold the inflated
 * layout before initNewView runs.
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

/**
 * 申请进修学习fragment
 */
public class JinXiuFragment extends BaseFragment {

    /**
     * Title bar views. The back area and the right-hand text both use this fragment as their click
     * listener, and onClick tells them apart by id.
     */
    private View mTitleView;
    private LinearLayout mLlBack;
    private TextView mTvTitle;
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
    private ContainsEmojiEditText mEditZY;

    private View mJtzzView;
    private TextView mTvJtzzTitle;
    private ContainsEmojiEditText mEditJtzz;

    private View mJcsjView;
    private TextView mTvJcsjTitle;
    private TextView mTvJcsj;

    private View mLxdhView;
    private TextView mTvLxdhTitle;
    private ContainsEmojiEditText mEditLxdh;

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

    private View mYmsView;
    private TextView mTvYmsTitle;
    private ContainsEmojiEditText mEditYms;

    private View mJcjgView;
    private TextView mTvJcjgTitle;
    private ContainsEmojiEditText mEditJcjg;

    private View mZdjgView;
    private TextView mTvZdjgTitle;
    private ContainsEmojiEditText mEditZdjg;

    private View mZlsjView;
    private TextView mTvZlsjTitle;
    private TextView mTvZlsj;

    private View mWaiChuView;
    private TextView mTvWaiChuTitle;
    private TextView mTvWaiChu;

    private View mJingliView;
    private TextView mTvJingliTitle;
    private TextView mTvJingli;

    /**
     * Positions returned by CommonChoiceActivity for the four choice rows. An int field starts at
     * 0, so a row that was never chosen submits "0" in prove. jcsj is filled but not read in
     * prove, which sends the department row's text instead.
     */
    private int zlsj,waichu,jingli,jcsj;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated with a null parent, so the root's layout attributes are not
        // resolved against container, and the view is not attached here.
        return inflater.inflate(R.layout.fragment_layout_jinxiu, null);
    }

    /**
     * The submit action lives in the title bar as the text_custom view rather than as a button in
     * the form. Making the title view focusable in touch mode gives the screen a non-editable view
     * that is able to hold focus.
     */
    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("申请进修学习");
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setOnClickListener(this);
        mTvRight.setText("提交申请");
        mTvRight.setTextColor(getResources().getColor(R.color.tab_color));
        mTitleView.setFocusable(true);
        mTitleView.setFocusableInTouchMode(true);
    }

    /**
     * Every text row reuses one sub-layout with the ids text_title and edit_right, so each lookup
     * goes through the row's container. Searching from the root view instead would return the
     * first row's child every time.
     */
    private void initNameView() {
        mNameView = view.findViewById(R.id.view_name);
        mTvNameTitle = (TextView) mNameView.findViewById(R.id.text_title);
        mTvNameTitle.setText("申请人");
        mEditName = (ContainsEmojiEditText) mNameView.findViewById(R.id.edit_right);
        mEditName.setHint("未填写");
    }

    /**
     * The label set here marks this row as contact details, and prove sends its text under the key
     * "phone".
     */
    private void initAgeView() {
        mAgeView = view.findViewById(R.id.view_age);
        mTvAgeTitle = (TextView) mAgeView.findViewById(R.id.text_title);
        mTvAgeTitle.setText("联系方式");
        mEditAge = (ContainsEmojiEditText) mAgeView.findViewById(R.id.edit_right);
        mEditAge.setHint("未填写");
    }

    private void initSfzView() {
        mSfzView = view.findViewById(R.id.view_sfz);
        mTvSfzTitle = (TextView) mSfzView.findViewById(R.id.text_title);
        // The label marks this row as sex. Its text is sent as "sex" as typed, with no fixed set
        // of values.
        mTvSfzTitle.setText("性别");
        mEditSfz = (ContainsEmojiEditText) mSfzView.findViewById(R.id.edit_right);
        mEditSfz.setHint("未填写");
    }

    /**
     * This is the only text row that switches the keyboard to digits. It is labeled as age and
     * sent as "age", but the value still goes out as a string and may be empty.
     */
    private void initZyView() {
        mZyView = view.findViewById(R.id.view_zy);
        mTvZyTitle = (TextView) mZyView.findViewById(R.id.text_title);
        mTvZyTitle.setText("年龄");
        mEditZY = (ContainsEmojiEditText) mZyView.findViewById(R.id.edit_right);
        mEditZY.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditZY.setHint("未填写");
    }

    private void initJtzzView() {
        mJtzzView = view.findViewById(R.id.view_jtzz);
        mTvJtzzTitle = (TextView) mJtzzView.findViewById(R.id.text_title);
        mTvJtzzTitle.setText("所在医院");
        mEditJtzz = (ContainsEmojiEditText) mJtzzView.findViewById(R.id.edit_right);
        mEditJtzz.setHint("未填写");
    }

    /**
     * Choice rows use a different sub-layout with the ids text_name and text_content. The whole
     * row container is clickable, and the displayed content text is what prove sends as
     * "department".
     */
    private void initJcsjView() {
        mJcsjView = view.findViewById(R.id.view_jcsj);
        mTvJcsjTitle = (TextView) mJcsjView.findViewById(R.id.text_name);
        mTvJcsjTitle.setText("科室类别");
        mTvJcsj = (TextView) mJcsjView.findViewById(R.id.text_content);
        mTvJcsj.setHint("未选择");
        mTvJcsj.setTextColor(getResources().getColor(R.color.textcolor));
        mTvJcsj.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mTvJcsj.setVisibility(View.VISIBLE);
        mJcsjView.setOnClickListener(this);
    }

    private void initLxdhView() {
        mLxdhView = view.findViewById(R.id.view_lxdh);
        mTvLxdhTitle = (TextView) mLxdhView.findViewById(R.id.text_title);
        mTvLxdhTitle.setText("文化程度");
        mEditLxdh = (ContainsEmojiEditText) mLxdhView.findViewById(R.id.edit_right);
        mEditLxdh.setHint("未填写");
    }

    private void initJJlxrView() {
        mJjlxrView = view.findViewById(R.id.view_jjlxr);
        mTvJjlxrTitle = (TextView) mJjlxrView.findViewById(R.id.text_title);
        mTvJjlxrTitle.setText("工作年限");
        mEditJjlxr = (ContainsEmojiEditText) mJjlxrView.findViewById(R.id.edit_right);
        mEditJjlxr.setHint("未填写");
    }

    private void initJjphoneView() {
        mJjPhoneView = view.findViewById(R.id.view_jjphone);
        mTvJjPhoneTitle = (TextView) mJjPhoneView.findViewById(R.id.text_title);
        mTvJjPhoneTitle.setText("职称");
        mEditJjPhone = (ContainsEmojiEditText) mJjPhoneView.findViewById(R.id.edit_right);
        mEditJjPhone.setHint("未填写");
    }

    private void initJzbsView() {
        mJzbsView = view.findViewById(R.id.view_jzbs);
        mTvJzbsTitle = (TextView) mJzbsView.findViewById(R.id.text_title);
        mTvJzbsTitle.setText("现有业务水平");
        mEditJzbs = (ContainsEmojiEditText) mJzbsView.findViewById(R.id.edit_right);
        mEditJzbs.setHint("未填写");
        // Hides this row's divider, so no line is drawn under it.
        mJzbsView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void initJwbsView() {
        mJwbsView = view.findViewById(R.id.view_jwbs);
        mTvJwbsTitle = (TextView) mJwbsView.findViewById(R.id.text_title);
        mTvJwbsTitle.setText("科目及要求");
        mEditJwbs = (ContainsEmojiEditText) mJwbsView.findViewById(R.id.edit_right);
        mEditJwbs.setHint("未填写");
    }

    private void initYmsView() {
        mYmsView = view.findViewById(R.id.view_yms);
        mTvYmsTitle = (TextView) mYmsView.findViewById(R.id.text_title);
        mTvYmsTitle.setText("重点技术");
        mEditYms = (ContainsEmojiEditText) mYmsView.findViewById(R.id.edit_right);
        mEditYms.setHint("未填写");
    }


    private void initJcjgView() {
        mJcjgView = view.findViewById(R.id.view_jcjg);
        mTvJcjgTitle = (TextView) mJcjgView.findViewById(R.id.text_title);
        mTvJcjgTitle.setText("进修时间");
        mEditJcjg = (ContainsEmojiEditText) mJcjgView.findViewById(R.id.edit_right);
        mEditJcjg.setHint("未填写");
    }

    private void initZdjgView() {
        mZdjgView = view.findViewById(R.id.view_zdjg);
        mTvZdjgTitle = (TextView) mZdjgView.findViewById(R.id.text_title);
        mTvZdjgTitle.setText("其他需求");
        mEditZdjg = (ContainsEmojiEditText) mZdjgView.findViewById(R.id.edit_right);
        // The hint shows example needs but is never submitted. If the field is left empty, "other"
        // is sent as an empty string.
        mEditZdjg.setHint("安排住宿、安排就餐");
    }

    /**
     * The container id view_zzsj is the one onClick matches to open the chooser with JINXIU_CODE1.
     */
    private void initZlsjView() {
        mZlsjView = view.findViewById(R.id.view_zzsj);
        mTvZlsjTitle = (TextView) mZlsjView.findViewById(R.id.text_name);
        mTvZlsjTitle.setText("医院是否同意");
        mTvZlsj = (TextView) mZlsjView.findViewById(R.id.text_content);
        mTvZlsj.setHint("未选择");
        mTvZlsj.setTextColor(getResources().getColor(R.color.textcolor));
        mTvZlsj.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mTvZlsj.setVisibility(View.VISIBLE);
        mZlsjView.setOnClickListener(this);
    }

    private void initWaiChuView() {
        mWaiChuView = view.findViewById(R.id.view_waichu);
        mTvWaiChuTitle = (TextView) mWaiChuView.findViewById(R.id.text_name);
        mTvWaiChuTitle.setText("外出进修批准件");
        mTvWaiChu = (TextView) mWaiChuView.findViewById(R.id.text_content);
        mTvWaiChu.setHint("未选择");
        mTvWaiChu.setTextColor(getResources().getColor(R.color.textcolor));
        mTvWaiChu.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mTvWaiChu.setVisibility(View.VISIBLE);
        mWaiChuView.setOnClickListener(this);
    }

    private void initJlView() {
        mJingliView = view.findViewById(R.id.view_jingli);
        mTvJingliTitle = (TextView) mJingliView.findViewById(R.id.text_name);
        mTvJingliTitle.setText("有无进修经历");
        mTvJingli = (TextView) mJingliView.findViewById(R.id.text_content);
        mTvJingli.setHint("未选择");
        mTvJingli.setTextColor(getResources().getColor(R.color.textcolor));
        mTvJingli.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mTvJingli.setVisibility(View.VISIBLE);
        mJingliView.setOnClickListener(this);
        // Hides the divider under this choice row, as initJzbsView does for its text row.
        mJingliView.findViewById(R.id.divider).setVisibility(View.GONE);
    }


    @Override
    public void initData() {

    }

    /**
     * The order of these calls only affects binding. Screen order comes from the layout. All rows
     * must be bound before onClick or prove runs, because both dereference these fields without
     * null checks.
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
        initZlsjView();
        initWaiChuView();
        initJlView();
    }

    @Override
    public void onClick(View v) {
        // One Intent is created for every click but only the chooser cases use it. Each chooser
        // case passes the same constant as the "code" extra and as the request code, and the same
        // constant is then matched as the result code in onActivityResult.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_back:
                // Back closes the whole host activity rather than popping this fragment.
                getActivity().finish();
                break;
            case R.id.text_custom:
                prove();
                break;
            case R.id.view_zzsj:
                intent.setClass(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.JINXIU_CODE1);
                startActivityForResult(intent, Constants.JINXIU_CODE1);
                break;
            case R.id.view_waichu:
                intent.setClass(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.JINXIU_CODE2);
                startActivityForResult(intent, Constants.JINXIU_CODE2);
                break;
            case R.id.view_jingli:
                intent.setClass(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.JINXIU_CODE3);
                startActivityForResult(intent, Constants.JINXIU_CODE3);
                break;
            case R.id.view_jcsj:
                intent.setClass(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.KESHI_CODE);
                startActivityForResult(intent, Constants.KESHI_CODE);
                break;
        }
    }

    /**
     * Shows the loading view, then collects every row into a flat string map. Nothing is checked
     * on the client, so empty rows are sent as empty strings and unchosen rows as "0". The loading
     * view is dismissed in both callbacks, so it stays up until the request either succeeds or
     * fails.
     */
    private void prove() {
        LoadingView.show(context);
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns the numeric user id into a string, because the map only
        // holds strings.
        params.put("applyDoctorId", "" + MyApplication.getUserInfo().getUserid());//申请人医生id
        params.put("applyName", mEditName.getText().toString());//申请人姓名
        params.put("phone", mEditAge.getText().toString());//联系方式
        params.put("sex", mEditSfz.getText().toString());//性别
        params.put("age", mEditZY.getText().toString());//年龄
        params.put("hospital", mEditJtzz.getText().toString());//所在医院
        // For the department, the chooser's display text is sent rather than the stored jcsj
        // position.
        params.put("department", mTvJcsj.getText().toString());//科室类别
        params.put("degreeEducation", mEditLxdh.getText().toString());//文化程度
        params.put("jobYear", mEditJjlxr.getText().toString());//工作年限
        params.put("position", mEditJjPhone.getText().toString());//目前职位
        params.put("businessLevel", mEditJzbs.getText().toString());//现有业务水平
        params.put("subjectRequirements", mEditJwbs.getText().toString());//科目及要求
        params.put("keyTechnology", mEditYms.getText().toString());//重点技术
        params.put("other", mEditZdjg.getText().toString());//其他需求
        params.put("educationTime", mEditJcjg.getText().toString());//进修时间
        // Choice rows send positions, not display text. For example, if the chooser returned
        // position 2 for this row, "hospitalAgree" is sent as "2".
        params.put("hospitalAgree", "" + zlsj);//医院是否同意
        params.put("educationApproval", "" + waichu);//外出进修批准件
        params.put("educationExperience", "" + jingli);//有无进修经历
        // The service cost is always sent as "0" from this form.
        params.put("serviceCost", "0");
        Log.i("params=======", params.toString());
        // The request gets the parameter map, the endpoint and two listeners. Volley calls these
        // listeners on the main thread, which is why they can touch views and toasts directly.
        CommonLemonRequest request = new CommonLemonRequest(params, "http://203.0.113.1:8080/doctorsunflower/yzx/user/insertCooperationEducation.do?", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The loading view is dismissed before parsing, so it closes even when setData
                    // throws a JSONException.
                    LoadingView.dismisss();
                    setData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingView.dismisss();
                // Turns the Volley error into a message for the user. Nothing is retried.
                VolleyErrorHelper.getMessage(volleyError, context);
            }
        });
        // Requests go through the app-wide queue held by MySingleton rather than a queue owned by
        // this fragment.
        MySingleton.getInstance(context).addToRequestQueue(request);
    }
    /**
     * A "result" of "0" means success: the host activity is closed after the toast. optString
     * returns an empty string for a missing key, so a reply without "result" takes the failure
     * branch, and a missing "error" key produces an empty toast.
     */
    public void setData(JSONObject response) throws JSONException {
        String code=response.optString("result");
        if("0".equals(code)){
            WinToast.toast(context,"提交成功");
           // context is used as an Activity here, so finishing it ends the whole screen along with
           // this fragment.
           context.finish();
        }else{
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }
    /**
     * Branches are chosen by resultCode, so the chooser is expected to return the same code it was
     * launched with. A matching result must carry a non-null Intent, because data is read without
     * a check. If "position" is missing, it defaults to 1. For example, a result of JINXIU_CODE2
     * with position 0 and some content text sets waichu to 0 and shows that text in the row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branches are separate ifs, so each one is tested on every result, and a result
        // matching none of them changes nothing.
        if (Constants.JINXIU_CODE1 == resultCode) {
            String content = data.getStringExtra("content");
            zlsj = data.getIntExtra("position", 1);
            mTvZlsj.setText(content);
        }
        if (Constants.JINXIU_CODE2 == resultCode) {
            String content = data.getStringExtra("content");
            waichu = data.getIntExtra("position", 1);
            mTvWaiChu.setText(content);
        }
        if (Constants.JINXIU_CODE3 == resultCode) {
            String content = data.getStringExtra("content");
            jingli = data.getIntExtra("position", 1);
            mTvJingli.setText(content);
        }
        if (Constants.KESHI_CODE == resultCode) {
            String keshi = data.getStringExtra("content");
            jcsj = data.getIntExtra("position", 1);
            mTvJcsj.setText(keshi);
        }
    }


}
