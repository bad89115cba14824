/*
 * Drives a live-stream application form built from reused row layouts: text rows take typed input,
 * and choice rows open CommonChoiceActivity and get their value back in onActivityResult.
 * initNewView binds every row through the inherited view and registers this fragment as the click
 * listener, so it must run before any click, submit or result is handled. Picks land in the row
 * text and, for four rows, in int fields; prove() copies all rows and those ints into one
 * parameter map and posts it through the shared Volley queue. setData then reads the server's
 * result code and either closes the screen or shows the returned error.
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

public class ZhiBoFragment extends BaseFragment {
    private ContainsEmojiEditText mEditLxdh;
    private TextView mTvLxdhTitle;
    private View mLxdhView;
    private ContainsEmojiEditText mEditZY;
    private TextView mTvZyTitle;
    private View mZyView;
    private ContainsEmojiEditText mEditJtzz;
    private TextView mTvJtzzTitle;
    private View mJtzzView;
    private ContainsEmojiEditText mEditSfz;
    private TextView mTvSfzTitle;
    private View mSfzView;
    private ContainsEmojiEditText mEditAge;
    private TextView mTvAgeTitle;
    private View mAgeView;
    private ContainsEmojiEditText mEditName;
    private TextView mTvNameTitle;
    private View mNameView;
    private TextView mTvRight;
    private LinearLayout mLlBack;
    private TextView mTvTitle;
    private View mTitleView;
    private ContainsEmojiEditText mEditJjlxr;
    private TextView mTvJjlxrTitle;
    private ContainsEmojiEditText mEditJjPhone;
    private TextView mTvJjPhoneTitle;
    private View mJwbsView;
    private TextView mTvJwbsTitle;
    private ContainsEmojiEditText mEditJwbs;
    private View mJzbsView;
    private TextView mTvJzbsTitle;
    private ContainsEmojiEditText mEditJzbs;
    private View mJjPhoneView;
    private View mJjlxrView;
    private ContainsEmojiEditText mEditYms;
    private TextView mTvYmsTitle;
    private View mYmsView;
    private ContainsEmojiEditText mEditJcjg;
    private TextView mTvJcjgTitle;
    private View mJcjgView;
    private View mWaiChuView;
    private TextView mTvZlsj;
    private View mZlsjView;
    private TextView mTvZlsjTitle;
    private TextView mTvWaiChu;
    private TextView mTvWaiChuTitle;
    private View mJingliView;
    private TextView mTvJingli;
    private TextView mTvJingliTitle;
    private View mSyView;
    private TextView mTvSy;
    private TextView mTvSyTitle;
    private View mZcView;
    private TextView mTvZc;
    private TextView mTvZcTitle;
    /**
     * These four hold the position of the last pick on their choice rows, and prove() sends them
     * as numbers. They start at 1, so a row that was never picked still sends "1" even though its
     * text is empty.
     */
    private int sy = 1;
    private int jingli = 1;
    private int waichu = 1;
    private int zlsj = 1;
    private View mJcsjView;
    private TextView mTvJcsjTitle;
    private TextView mTvJcsj;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent the inflated root gets no layout params from a container, and the
        // fragment's view is not attached here.
        return inflater.inflate(R.layout.fragment_layout_zhibo, null);
    }


    @Override
    public void initData() {

    }

    /**
     * Binds the shared title bar, turning it into a back button and a submit button. Both clicks
     * are routed to onClick by the ids ll_back and text_custom.
     */
    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("申请直播");
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setOnClickListener(this);
        mTvRight.setText("提交申请");
        mTvRight.setTextColor(getResources().getColor(R.color.tab_color));
        // Lets the title bar itself hold focus, instead of only the editable rows below it.
        mTitleView.setFocusable(true);
        mTitleView.setFocusableInTouchMode(true);
    }

    /**
     * Each text row is an included layout that repeats the ids text_title and edit_right, so the
     * lookup is scoped to that row's view and not the whole fragment.
     */
    private void initNameView() {
        mNameView = view.findViewById(R.id.view_name);
        mTvNameTitle = (TextView) mNameView.findViewById(R.id.text_title);
        mTvNameTitle.setText("申请人");
        mEditName = (ContainsEmojiEditText) mNameView.findViewById(R.id.edit_right);
        mEditName.setHint("未填写");

    }

    /**
     * This row's label says contact details, and prove() sends its text as "phone", whatever the
     * field name suggests.
     */
    private void initAgeView() {
        mAgeView = view.findViewById(R.id.view_age);
        mTvAgeTitle = (TextView) mAgeView.findViewById(R.id.text_title);
        mTvAgeTitle.setText("联系方式");
        mEditAge = (ContainsEmojiEditText) mAgeView.findViewById(R.id.edit_right);
        mEditAge.setHint("未填写");
    }

    /**
     * Sent as "sex". The row is free text, so no fixed set of values is enforced.
     */
    private void initSfzView() {
        mSfzView = view.findViewById(R.id.view_sfz);
        mTvSfzTitle = (TextView) mSfzView.findViewById(R.id.text_title);
        mTvSfzTitle.setText("性别");
        mEditSfz = (ContainsEmojiEditText) mSfzView.findViewById(R.id.edit_right);
        mEditSfz.setHint("未填写");
    }

    private void initZyView() {
        mZyView = view.findViewById(R.id.view_zy);
        mTvZyTitle = (TextView) mZyView.findViewById(R.id.text_title);
        mTvZyTitle.setText("年龄");
        mEditZY = (ContainsEmojiEditText) mZyView.findViewById(R.id.edit_right);
        // Limits the keyboard to plain digits, with no sign or decimal point. Even so, the text is
        // sent as a string and may be empty.
        mEditZY.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditZY.setHint("未填写");
    }

    /**
     * Sent as "hospital".
     */
    private void initJtzzView() {
        mJtzzView = view.findViewById(R.id.view_jtzz);
        mTvJtzzTitle = (TextView) mJtzzView.findViewById(R.id.text_title);
        mTvJtzzTitle.setText("所在医院");
        mEditJtzz = (ContainsEmojiEditText) mJtzzView.findViewById(R.id.edit_right);
        mEditJtzz.setHint("未填写");
    }

    /**
     * Choice row whose text prove() sends as "department". It uses the text_name/text_content ids
     * of the choice layout, not the text-row ids.
     */
    private void initJcsjView() {
        mJcsjView = view.findViewById(R.id.view_jcsj);
        mTvJcsjTitle = (TextView) mJcsjView.findViewById(R.id.text_name);
        mTvJcsjTitle.setText("科室类别");
        mTvJcsj = (TextView) mJcsjView.findViewById(R.id.text_content);
        // Only a hint is set, so getText() stays empty until a pick comes back with KESHI_CODE,
        // and an empty department is sent if the user submits first.
        mTvJcsj.setHint("未选择");
        mTvJcsj.setTextColor(getResources().getColor(R.color.textcolor));
        mTvJcsj.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mTvJcsj.setVisibility(View.VISIBLE);
        // The click is taken on the whole row. onClick matches it by the row id view_jcsj.
        mJcsjView.setOnClickListener(this);
    }



    /**
     * Sent as "degreeEducation".
     */
    private void initLxdhView() {
        mLxdhView = view.findViewById(R.id.view_lxdh);
        mTvLxdhTitle = (TextView) mLxdhView.findViewById(R.id.text_title);
        mTvLxdhTitle.setText("文化程度");
        mEditLxdh = (ContainsEmojiEditText) mLxdhView.findViewById(R.id.edit_right);
        mEditLxdh.setHint("未填写");
    }

    /**
     * Sent as "jobYear". It has no numeric input type, unlike the age and duration rows.
     */
    private void initJJlxrView() {
        mJjlxrView = view.findViewById(R.id.view_jjlxr);
        mTvJjlxrTitle = (TextView) mJjlxrView.findViewById(R.id.text_title);
        mTvJjlxrTitle.setText("工作年限");
        mEditJjlxr = (ContainsEmojiEditText) mJjlxrView.findViewById(R.id.edit_right);
        mEditJjlxr.setHint("未填写");
    }

    /**
     * Sent as "position".
     */
    private void initJjphoneView() {
        mJjPhoneView = view.findViewById(R.id.view_jjphone);
        mTvJjPhoneTitle = (TextView) mJjPhoneView.findViewById(R.id.text_title);
        mTvJjPhoneTitle.setText("职称");
        mEditJjPhone = (ContainsEmojiEditText) mJjPhoneView.findViewById(R.id.edit_right);
        mEditJjPhone.setHint("未填写");
    }

    /**
     * Sent as "businessLevel".
     */
    private void initJzbsView() {
        mJzbsView = view.findViewById(R.id.view_jzbs);
        mTvJzbsTitle = (TextView) mJzbsView.findViewById(R.id.text_title);
        mTvJzbsTitle.setText("擅长技术");
        mEditJzbs = (ContainsEmojiEditText) mJzbsView.findViewById(R.id.edit_right);
        mEditJzbs.setHint("未填写");
        // Hides the divider inside this row, which ends the first group of rows.
        mJzbsView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    /**
     * Sent as "liveName".
     */
    private void initJwbsView() {
        mJwbsView = view.findViewById(R.id.view_jwbs);
        mTvJwbsTitle = (TextView) mJwbsView.findViewById(R.id.text_title);
        mTvJwbsTitle.setText("申请直播主题");
        mEditJwbs = (ContainsEmojiEditText) mJwbsView.findViewById(R.id.edit_right);
        mEditJwbs.setHint("未填写");
    }

    /**
     * Sent as "liveTime" as typed. No date picker or format check is applied.
     */
    private void initYmsView() {
        mYmsView = view.findViewById(R.id.view_yms);
        mTvYmsTitle = (TextView) mYmsView.findViewById(R.id.text_title);
        mTvYmsTitle.setText("申请直播时间");
        mEditYms = (ContainsEmojiEditText) mYmsView.findViewById(R.id.edit_right);
        mEditYms.setHint("未填写");
    }

    /**
     * Sent as "liveDuration". The hint gives the unit as minutes, and the input is limited to
     * digits.
     */
    private void initJcjgView() {
        mJcjgView = view.findViewById(R.id.view_jcjg);
        mTvJcjgTitle = (TextView) mJcjgView.findViewById(R.id.text_title);
        mTvJcjgTitle.setText("直播时长");
        mEditJcjg = (ContainsEmojiEditText) mJcjgView.findViewById(R.id.edit_right);
        mEditJcjg.setHint("分钟");
        mEditJcjg.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Choice row for "operationVideo". Its click starts a pick with ZHIBO_CODE1, and the returned
     * position is stored in zlsj.
     */
    private void initZlsjView() {
        mZlsjView = view.findViewById(R.id.view_zzsj);
        mTvZlsjTitle = (TextView) mZlsjView.findViewById(R.id.text_name);
        mTvZlsjTitle.setText("有无手术视频");
        mTvZlsj = (TextView) mZlsjView.findViewById(R.id.text_content);
        mTvZlsj.setHint("未选择");
        mTvZlsj.setTextColor(getResources().getColor(R.color.textcolor));
        mTvZlsj.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mTvZlsj.setVisibility(View.VISIBLE);
        mZlsjView.setOnClickListener(this);
    }


    /**
     * Choice row for "pptIntroduce". It uses ZHIBO_CODE2 and stores the returned position in
     * waichu.
     */
    private void initWaiChuView() {
        mWaiChuView = view.findViewById(R.id.view_waichu);
        mTvWaiChuTitle = (TextView) mWaiChuView.findViewById(R.id.text_name);
        mTvWaiChuTitle.setText("有无PPT介绍");
        mTvWaiChu = (TextView) mWaiChuView.findViewById(R.id.text_content);
        mTvWaiChu.setHint("未选择");
        mTvWaiChu.setTextColor(getResources().getColor(R.color.textcolor));
        mTvWaiChu.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mTvWaiChu.setVisibility(View.VISIBLE);
        mWaiChuView.setOnClickListener(this);
    }


    /**
     * Choice row for "remoteSupport". It uses ZHIBO_CODE3 and stores the returned position in
     * jingli.
     */
    private void initJlView() {
        mJingliView = view.findViewById(R.id.view_jingli);
        mTvJingliTitle = (TextView) mJingliView.findViewById(R.id.text_name);
        mTvJingliTitle.setText("是否支持远程");
        mTvJingli = (TextView) mJingliView.findViewById(R.id.text_content);
        mTvJingli.setHint("未选择");
        mTvJingli.setTextColor(getResources().getColor(R.color.textcolor));
        mTvJingli.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mTvJingli.setVisibility(View.VISIBLE);
        mJingliView.setOnClickListener(this);
    }

    /**
     * Choice row for "homePromotion". It uses ZHIBO_CODE4 and stores the returned position in sy.
     */
    private void initSytgView() {
        mSyView = view.findViewById(R.id.view_shouye);
        mTvSyTitle = (TextView) mSyView.findViewById(R.id.text_name);
        mTvSyTitle.setText("是否首页推广");
        mTvSy = (TextView) mSyView.findViewById(R.id.text_content);
        mTvSy.setHint("未选择");
        mTvSy.setTextColor(getResources().getColor(R.color.textcolor));
        mTvSy.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mTvSy.setVisibility(View.VISIBLE);
        mSyView.setOnClickListener(this);
    }

    /**
     * Choice row for "technologySupport". Unlike the four rows above, only its text is kept, so
     * prove() sends the chosen label and no number.
     */
    private void initJszcView() {
        mZcView = view.findViewById(R.id.view_jishu);
        mTvZcTitle = (TextView) mZcView.findViewById(R.id.text_name);
        mTvZcTitle.setText("技术支持");
        mTvZc = (TextView) mZcView.findViewById(R.id.text_content);
        mTvZc.setHint("未选择");
        mTvZc.setTextColor(getResources().getColor(R.color.textcolor));
        mTvZc.setHintTextColor(getResources().getColor(R.color.textcolor6));
        mTvZc.setVisibility(View.VISIBLE);
        mZcView.setOnClickListener(this);
        // Hides this row's divider, the last of the choice rows.
        mZcView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    /**
     * Each init method sets only its own fields, so their order does not matter. All of them must
     * run before the first click or result, because onClick, prove and onActivityResult use these
     * fields without null checks.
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
        initJcjgView();
        initZlsjView();

        initWaiChuView();
        initJlView();
        initSytgView();
        initJszcView();
        initJcsjView();

    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case, but only the choice-row cases fill it in. The back and
        // submit cases ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.view_zzsj:
                intent.setClass(getActivity(),CommonChoiceActivity.class);
                intent.putExtra("code",Constants.ZHIBO_CODE1);
                // The same constant goes both into the "code" extra and in as the request code.
                // onActivityResult, however, matches on resultCode, so it only reacts if
                // CommonChoiceActivity answers with that code as its result code.
                startActivityForResult(intent,Constants.ZHIBO_CODE1);
                break;
            case R.id.view_waichu:
                intent.setClass(getActivity(),CommonChoiceActivity.class);
                intent.putExtra("code",Constants.ZHIBO_CODE2);
                startActivityForResult(intent,Constants.ZHIBO_CODE2);
                break;
            case R.id.view_jingli:
                intent.setClass(getActivity(),CommonChoiceActivity.class);
                intent.putExtra("code",Constants.ZHIBO_CODE3);
                startActivityForResult(intent,Constants.ZHIBO_CODE3);
                break;
            case R.id.view_shouye:
                intent.setClass(getActivity(),CommonChoiceActivity.class);
                intent.putExtra("code",Constants.ZHIBO_CODE4);
                startActivityForResult(intent,Constants.ZHIBO_CODE4);
                break;
            case R.id.view_jishu:
                intent.setClass(getActivity(),CommonChoiceActivity.class);
                intent.putExtra("code",Constants.ZHIBO_CODE5);
                startActivityForResult(intent,Constants.ZHIBO_CODE5);
                break;
            // Submit from the title bar.
            case R.id.text_custom:
                prove();
                break;
            case R.id.view_jcsj:

                intent.setClass(getActivity(),CommonChoiceActivity.class);
                intent.putExtra("code",Constants.KESHI_CODE);
                startActivityForResult(intent,Constants.KESHI_CODE);
                break;

        }
    }


    /**
     * 提交申请
     */
    private void prove() {
        // The loading view is dismissed in both the success and the error listener, so each
        // finished request closes it exactly once.
        LoadingView.show(context);
        Map<String, String> params = new HashMap<String, String>();
        // Concatenating with an empty string turns the user id into text. No value below is
        // checked, so an empty row is sent as "".
        params.put("applyDoctorId", MyApplication.getUserInfo().getUserid()+"");
        params.put("applyName", mEditName.getText().toString());
        params.put("phone", mEditAge.getText().toString());
        params.put("sex", mEditSfz.getText().toString());
        params.put("age", mEditZY.getText().toString());
        params.put("hospital", mEditJtzz.getText().toString());
        params.put("degreeEducation", mEditLxdh.getText().toString());
        params.put("department",mTvJcsj.getText().toString());//科室

        params.put("jobYear", mEditJjlxr.getText().toString());
        params.put("position", mEditJjPhone.getText().toString());
        params.put("businessLevel", mEditJzbs.getText().toString());

        params.put("liveName", mEditJwbs.getText().toString());
        params.put("liveDuration", mEditJcjg.getText().toString());
        params.put("liveTime", mEditYms.getText().toString());
        // The four choice rows that keep a position send a number here. For example, a pick
        // returned with position 2 makes zlsj 2, so "operationVideo" is sent as "2". A row never
        // picked sends the initial 1.
        params.put("operationVideo",zlsj+"");
        params.put("pptIntroduce",waichu+"");
        params.put("remoteSupport", jingli+"");
        params.put("homePromotion", sy+"");
        params.put("technologySupport", mTvZc.getText().toString());

        // Always sent as "0"; no row on this form sets it.
        params.put("serviceCost", "0");

        Log.i("params=======", params.toString());
        CommonLemonRequest request = new CommonLemonRequest(params,
                "http://203.0.113.10:8080/doctorsunflower/yzx/user/insertCooperationLive.do?",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Dismissing first means the loading view closes even if setData
                            // throws.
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
                // Turns the Volley failure into a message for the user. The form stays open, so it
                // can be submitted again.
                VolleyErrorHelper.getMessage(error, context);
            }
        });
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * A "result" of "0" counts as success and finishes the host activity, which closes the form.
     * optString returns "" for a missing key, so a reply without "result" takes the error branch
     * and may show an empty toast.
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            WinToast.toast(context, "提交成功");
            context.finish();
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch tests resultCode alone and ignores requestCode. The ifs are independent, so
        // a single result updates only the row whose constant matches.
        super.onActivityResult(requestCode, resultCode, data);
        String keshi;
        if (Constants.ZHIBO_CODE1 == resultCode) {
            keshi = data.getStringExtra("content");
            // When "position" is missing, 1 is used, the same as the field's initial value.
            zlsj=data.getIntExtra("position",1);
            mTvZlsj.setText(keshi);
        }
        if (Constants.ZHIBO_CODE2 == resultCode) {
            keshi = data.getStringExtra("content");
            waichu=data.getIntExtra("position",1);
            mTvWaiChu.setText(keshi);
        }
        if (Constants.ZHIBO_CODE3  == resultCode) {
            keshi = data.getStringExtra("content");
            jingli=data.getIntExtra("position",1);
            mTvJingli.setText(keshi);
        }
        if (Constants.ZHIBO_CODE4 == resultCode) {
            keshi = data.getStringExtra("content");
            sy=data.getIntExtra("position",1);
            mTvSy.setText(keshi);
        }
        // Only the label is stored. prove() sends this text as "technologySupport".
        if (Constants.ZHIBO_CODE5 == resultCode) {
            keshi = data.getStringExtra("content");
            mTvZc.setText(keshi);
        }
        // Sets the department text that prove() later sends as "department".
        if (Constants.KESHI_CODE == resultCode) {
            keshi = data.getStringExtra("content");
            mTvJcsj.setText(keshi);
        }
    }

}
