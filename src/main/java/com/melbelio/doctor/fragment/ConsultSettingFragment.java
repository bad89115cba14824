/*
 * Fragment screen where a doctor turns one consultation service on or off and edits its intro,
 * prices and who may book it; the service is chosen by the "type" argument. initNewView must run
 * before initData: it reads the "type" and "status" arguments, binds the views and wires their
 * listeners, and initData then writes titles into those views and calls getService. The server
 * reply goes through setData, which fills the fields and stores the list in serviceSet. The shared
 * field serviceuser is kept in step with the two check boxes and sent by updateServiceOption from
 * either submit button. The switch calls updateService, and setCheck shows the panel that matches
 * the switch state and type, with type 5 using the separate "after" panel.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.ServiceSet;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.SoftKeyBoardListener;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultSettingFragment extends BaseFragment {
    /**
     * Service kind read from the arguments, default 1; it picks the titles, is sent as the "type"
     * parameter, and decides which panel and rows are shown (5 uses the after panel, 3 hides the
     * doctor rows).
     */
    private int type = 1;
    private TextView mTvTitle;
    private View mTitleView;
    private LinearLayout mLlBack;
    private View mLlService;
    private EditText mEditNote, mEditPm, mEditDm;
    private CheckBox mCbPatient, mCbDoctor;
    private TextView mTvSubmitAgo, mTvSubmitAfter;
    private View mLlAfter;
    private TextView mTvName;
    private Switch mSwitch;
    private TextView mTvPm, mTvDm;
    private RelativeLayout mRlPatient, mRlDoctor, mRlDm;
    /**
     * Read from the arguments; 1 means the service is off (switch unchecked, both panels hidden)
     * and any other value means on. If there is no bundle it stays 0, so the screen opens switched
     * on.
     */
    private int status;
    private View divider1, divider2;
    /**
     * Who the service is offered to: 1 patient, 2 doctor, 3 both, 0 none chosen. Starts at 3, is
     * overwritten by setData and the check box listeners, and is sent to the server as
     * "serviceuser".
     */
    private int serviceuser = 3;
    /**
     * Null until getService returns; only the first element is read, both to fill the form and for
     * its updatestatus, which blocks submits when it is 0.
     */
    private List<ServiceSet> serviceSet;
    private EditText mEditAfter;
    private EditText mEditYssy;
    private EditText mEditPtsy;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_consultsetting, null);
    }

    @Override
    public void initData() {
        // Any type not listed here, such as 4, leaves both title views with their layout text.
        switch (type) {
            case 1:
                mTvTitle.setText("图文咨询服务设置");
                mTvName.setText("图文咨询");
                break;
            case 2:
                mTvTitle.setText("电话咨询服务设置");
                mTvName.setText("电话咨询");
                break;
            case 3:
                mTvTitle.setText("视频咨询服务设置");
                mTvName.setText("视频咨询");
                break;
            case 5:
                mTvTitle.setText("术后咨询服务设置");
                mTvName.setText("术/诊后患者康复咨询");
                break;
            case 6:
                mTvTitle.setText("坐诊服务设置");
                mTvName.setText("坐诊");
                break;
            case 7:
                mTvTitle.setText("手术服务设置");
                mTvName.setText("手术");
                break;
        }
        // The request runs asynchronously, so the form fields stay empty until setData runs in the
        // response.
        getService();
    }

    @Override
    public void initNewView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 1);
            status = bundle.getInt("status", 1);
        }
        // The order matters: initSwitch uses mLlService, mLlAfter, mRlDoctor, mRlDm and the
        // dividers that initScrollView binds.
        initTitleView();
        initScrollView();
        initSwitch();
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setFocusable(true);
        mTvTitle.setFocusableInTouchMode(true);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        // Back clicks go to this fragment's onClick, which finishes the host activity.
        mLlBack.setOnClickListener(this);
    }

    private void initScrollView() {
        mLlService = view.findViewById(R.id.view_ago);
        mEditNote = (EditText) mLlService.findViewById(R.id.edit_note);
        mEditPm = (EditText) mLlService.findViewById(R.id.edit_pm);
        mEditDm = (EditText) mLlService.findViewById(R.id.edit_dm);
        mTvPm = (TextView) mLlService.findViewById(R.id.tv_pm);
        mTvDm = (TextView) mLlService.findViewById(R.id.tv_dm);
        mCbPatient = (CheckBox) mLlService.findViewById(R.id.rb_patient);
        mCbDoctor = (CheckBox) mLlService.findViewById(R.id.rb_doctor);
        mTvSubmitAgo = (TextView) mLlService.findViewById(R.id.text_submit);
        mRlDoctor = (RelativeLayout) mLlService.findViewById(R.id.rl_doctor);
        mRlPatient = (RelativeLayout) mLlService.findViewById(R.id.rl_patient);
        mEditYssy = (EditText) mLlService.findViewById(R.id.edit_yssy);
        mEditPtsy = (EditText) mLlService.findViewById(R.id.edit_ptsy);
        mRlDm = (RelativeLayout) mLlService.findViewById(R.id.rl_dm);
        divider1 = mLlService.findViewById(R.id.divider1);
        divider2 = mLlService.findViewById(R.id.divider2);
        // Tapping anywhere on the row toggles the box, which in turn fires its change listener
        // below.
        mRlPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCbPatient.setChecked(!mCbPatient.isChecked());
            }
        });
        mRlDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCbDoctor.setChecked(!mCbDoctor.isChecked());
            }
        });
        // Highlights the patient price in gold while checked and recomputes serviceuser from both
        // boxes; for example, with the doctor box checked, unchecking this box gives 2 and
        // checking it again gives 3.
        mCbPatient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mEditPm.setTextColor(getResources().getColor(R.color.gold));
                    mTvPm.setTextColor(getResources().getColor(R.color.gold));
                } else {
                    mEditPm.setTextColor(getResources().getColor(R.color.textcolor6));
                    mTvPm.setTextColor(getResources().getColor(R.color.textcolor6));
                }
                // For type 3 the doctor row is hidden in initSwitch, so only this box counts and
                // the value is 1 or 0.
                if (type == 3) {
                    if (b) {
                        //1:患者  2:医生  3:患者和医生
                        serviceuser = 1;
                    } else {
                        serviceuser = 0;
                    }
                } else {
                    if (mCbDoctor.isChecked() && b) {
                        //1:患者  2:医生  3:患者和医生
                        serviceuser = 3;
                    }
                    if (!mCbDoctor.isChecked() && b) {
                        //1:患者  2:医生  3:患者和医生
                        serviceuser = 1;
                    }
                    if (mCbDoctor.isChecked() && !b) {
                        //1:患者  2:医生  3:患者和医生
                        serviceuser = 2;
                    }
                    if (!mCbDoctor.isChecked() && !b) {
                        serviceuser = 0;
                    }
                }
            }
        });
        // Mirror of the patient listener for the doctor price; it has no type 3 branch.
        mCbDoctor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mEditDm.setTextColor(getResources().getColor(R.color.gold));
                    mTvDm.setTextColor(getResources().getColor(R.color.gold));
                } else {
                    mEditDm.setTextColor(getResources().getColor(R.color.textcolor6));
                    mTvDm.setTextColor(getResources().getColor(R.color.textcolor6));
                }
                if (mCbPatient.isChecked() && b) {
                    //1:患者  2:医生  3:患者和医生
                    serviceuser = 3;
                }
                if (!mCbPatient.isChecked() && b) {
                    //1:患者  2:医生  3:患者和医生
                    serviceuser = 2;
                }
                if (mCbPatient.isChecked() && !b) {
                    //1:患者  2:医生  3:患者和医生
                    serviceuser = 1;
                }
                if (!mCbPatient.isChecked() && !b) {
                    serviceuser = 0;
                }
            }
        });
        // Main panel submit: if the loaded settings have updatestatus 0 the toast says it can only
        // be set once a day; otherwise a target audience must be chosen (serviceuser not 0) before
        // saving. With no loaded settings only the audience check applies.
        mTvSubmitAgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (serviceSet != null && serviceSet.size() > 0) {
                    if (serviceSet.get(0).getUpdatestatus() == 0) {
                        WinToast.toast(getActivity(), "每天只能设置一次");
                    } else {
                        if (serviceuser == 0) {
                            WinToast.toast(getActivity(), "请选择服务对象");
                        } else {
                            updateServiceOption();
                        }
                    }

                } else {
                    if (serviceuser == 0) {
                        WinToast.toast(getActivity(), "请选择服务对象");
                    } else {
                        updateServiceOption();
                    }
                }

            }
        });
        // Colors the first character of each price label with tabcolor; the span covers indexes 0
        // to 1, so the layout text must be at least one character long.
        TextView tvMoney = (TextView) mLlService.findViewById(R.id.tv_money);
        SpannableStringBuilder moneyStyle = new SpannableStringBuilder(tvMoney.getText().toString());
        moneyStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tabcolor)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMoney.setText(moneyStyle);
        TextView tvServicePer = (TextView) mLlService.findViewById(R.id.tv_serviceper);
        SpannableStringBuilder servicePerStyle = new SpannableStringBuilder(tvServicePer.getText().toString());
        servicePerStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tabcolor)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvServicePer.setText(servicePerStyle);
        mLlAfter = view.findViewById(R.id.view_after);
        mEditAfter = (EditText) mLlAfter.findViewById(R.id.edit_after);
        mTvSubmitAfter = (TextView) mLlAfter.findViewById(R.id.text_submit);
        // After panel submit keeps only the daily limit check; the audience boxes live in the
        // other panel, so serviceuser is not checked here.
        mTvSubmitAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (serviceSet != null && serviceSet.size() > 0) {
                    if (serviceSet.get(0).getUpdatestatus() == 0) {
                        WinToast.toast(getActivity(), "每天只能设置一次");
                    } else {
                        updateServiceOption();
                    }
                } else {
                    updateServiceOption();
                }

            }
        });
        TextView tvAfterMoney = (TextView) mLlAfter.findViewById(R.id.tv_money);
        SpannableStringBuilder afterMoneyStyle = new SpannableStringBuilder(tvAfterMoney.getText().toString());
        afterMoneyStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tabcolor)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAfterMoney.setText(afterMoneyStyle);
        // When a price field loses focus while empty it is set to "0"; the same rule is repeated
        // for the doctor and after price fields.
        mEditPm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText edit = (EditText) view;
                String txt = edit.getText().toString();
                if (!b) {
                    if (StringUtils.isEmpty(txt)) {
                        edit.setText("0");
                    }
                }
            }
        });
        mEditDm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText edit = (EditText) view;
                String txt = edit.getText().toString();
                if (!b) {
                    if (StringUtils.isEmpty(txt)) {
                        edit.setText("0");
                    }
                }
            }
        });
        mEditAfter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText edit = (EditText) view;
                String txt = edit.getText().toString();
                if (!b) {
                    if (StringUtils.isEmpty(txt)) {
                        edit.setText("0");
                    }
                }
            }
        });
        // Hiding the keyboard clears focus from the three price fields, which fires the focus
        // listeners above and fills any empty one with "0".
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                mEditDm.clearFocus();
                mEditPm.clearFocus();
                mEditAfter.clearFocus();
            }
        });
    }

    private void initSwitch() {
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mSwitch = (Switch) view.findViewById(R.id.switchs);
        // Status 1 means off: switch unchecked and both panels hidden. When on, type 5 shows only
        // the after panel and other types only the main one, the same rule setCheck applies later.
        if (status == 1) {
            mSwitch.setChecked(false);
            mLlService.setVisibility(View.GONE);
            mLlAfter.setVisibility(View.GONE);
        } else {
            mSwitch.setChecked(true);
            if (type == 5) {
                mLlAfter.setVisibility(View.VISIBLE);
                mLlService.setVisibility(View.GONE);
            } else {
                mLlAfter.setVisibility(View.GONE);
                mLlService.setVisibility(View.VISIBLE);
            }

        }
        // Type 3 offers the service to patients only, so the doctor row, its price row and both
        // dividers are hidden.
        if (type == 3) {
            mRlDoctor.setVisibility(View.GONE);
            mRlDm.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
        // A Switch toggles itself before its click listener runs, so updateService reads the new
        // checked state.
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateService();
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

    //设置服务信息
    private void updateServiceOption() {
        // The loading view is dismissed in both the success and error callbacks below.
        LoadingView.show(getActivity());
        String mServiceOptionUrl = "http://203.0.113.10:8080/doctorsunflower/yzx/user/updateserviceoption.do?";
        Map<String, String> params = new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        params.put("type", type + "");
        // Saving options always sends "2", the same value updateService sends for a checked
        // switch.
        params.put("closestatus", "2");
        params.put("intro", mEditNote.getText().toString());
        // Prices are sent as the raw field text; an empty field is only replaced with "0" once it
        // has lost focus.
        params.put("patientmoney", mEditPm.getText().toString());
        params.put("yzxmoney", mEditDm.getText().toString());
        params.put("kfzxmoney", mEditAfter.getText().toString());
        // Sent for every type, including 5, whose panel has no audience boxes.
        params.put("serviceuser", serviceuser + "");
        Log.i("params========", params.toString());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mServiceOptionUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LoadingView.dismisss();
                        String code = response.optString("result");
                        // A "result" of "0" means success and closes the host activity; any other
                        // result shows the server's "error" text and leaves the screen open.
                        if ("0".equals(code)) {
                            WinToast.toast(context, "设置成功");
                            context.finish();
                        } else {
                            String error = response.optString("error");
                            WinToast.toast(context, error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingView.dismisss();
                VolleyErrorHelper.getMessage(error, context);

            }
        }));

    }

    //开启或关闭服务
    private void updateService() {
        String mServiceLimitUrl = "http://203.0.113.10:8080/doctorsunflower/yzx/user/updateserviceoptionforlimit.do?";
        Map<String, String> params = new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        params.put("type", type + "");
        // Sends "2" for on and "1" for off, based on the state the click has already applied.
        if (mSwitch.isChecked()) {
            params.put("closestatus", "2");
        } else {
            params.put("closestatus", "1");
        }
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mServiceLimitUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String code = response.optString("result");
                        if ("0".equals(code)) {
                            // On success the panels are refreshed to match the new switch state.
                            setCheck();
                        } else {
                            // On a failure result the switch is flipped back to its prior state
                            // before refreshing the panels; setChecked does not fire the click
                            // listener, so no second request is sent.
                            mSwitch.setChecked(!mSwitch.isChecked());
                            setCheck();
                            String error = response.optString("error");
                            WinToast.toast(context, error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the switch is likewise reverted and the panels refreshed to
                // match it.
                mSwitch.setChecked(!mSwitch.isChecked());
                setCheck();
                LoadingView.dismisss();
                VolleyErrorHelper.getMessage(error, context);
            }
        }));

    }

    //查询服务详情
    private void getService() {
        String mFindServiceUrl = "http://203.0.113.10:8080/doctorsunflower/yzx/user/findserviceoption.do?";
        Map<String, String> params = new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        params.put("type", type + "");
        Log.i("params=========", params.toString());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mFindServiceUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A JSONException from setData is only printed, leaving the form as it
                        // was.
                        try {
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
            }
        }));
    }

    /**
     * Handles the lookup reply: on a "result" of "0" the "data" text is parsed with Gson into a
     * ServiceSet list and the first entry fills the form; otherwise the server's "error" text is
     * shown.
     */
    public void setData(JSONObject response) throws JSONException {
        Log.i("serviceSet=========", response.toString());
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            serviceSet = gson.fromJson(data, new TypeToken<List<ServiceSet>>() {
            }.getType());
            if (serviceSet.size() != 0) {
                // Type 5 fills only the after price; every other type fills the share ratios,
                // intro, both prices and the audience.
                if (type == 5) {
                    mEditAfter.setText(serviceSet.get(0).getKfzxmoney() + "");
                } else {
                    // The ratio is the patient share and the doctor share is its complement, both
                    // shown as percentages; a ratio of 0.5 shows 50.0 in both fields.
                    mEditPtsy.setText(serviceSet.get(0).getPatientmneyratio() * 100 + "");
                    mEditYssy.setText((1 - serviceSet.get(0).getPatientmneyratio()) * 100 + "");
                    mEditNote.setText(serviceSet.get(0).getIntro());
                    mEditPm.setText(serviceSet.get(0).getPatientmoney() + "");
                    mEditDm.setText(serviceSet.get(0).getYzxmoeny() + "");
                    //1:患者  2:医生  3:患者和医生
                    serviceuser = serviceSet.get(0).getServiceuser();
                    showServiceUser();
                }

            }

        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    /**
     * Applies the same visibility rule as initSwitch, using the live switch state instead of the
     * status argument.
     */
    private void setCheck() {
        if (mSwitch.isChecked()) {
            if (type == 5) {
                mLlAfter.setVisibility(View.VISIBLE);
                mLlService.setVisibility(View.GONE);
            } else {
                mLlAfter.setVisibility(View.GONE);
                mLlService.setVisibility(View.VISIBLE);
            }

        } else {
            mLlAfter.setVisibility(View.GONE);
            mLlService.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the boxes and price colors for serviceuser 1, 2 or 3; any other value, such as 0,
     * leaves them unchanged.
     */
    private void showServiceUser() {
        switch (serviceuser) {
            case 1:
                mCbPatient.setChecked(true);
                mCbDoctor.setChecked(false);
                mEditPm.setTextColor(getResources().getColor(R.color.gold));
                mTvPm.setTextColor(getResources().getColor(R.color.gold));
                mEditDm.setTextColor(getResources().getColor(R.color.textcolor6));
                mTvDm.setTextColor(getResources().getColor(R.color.textcolor6));
                break;
            case 2:
                mCbPatient.setChecked(false);
                mCbDoctor.setChecked(true);
                mEditPm.setTextColor(getResources().getColor(R.color.textcolor6));
                mTvPm.setTextColor(getResources().getColor(R.color.textcolor6));
                mEditDm.setTextColor(getResources().getColor(R.color.gold));
                mTvDm.setTextColor(getResources().getColor(R.color.gold));
                break;
            case 3:
                mCbPatient.setChecked(true);
                mCbDoctor.setChecked(true);
                mEditPm.setTextColor(getResources().getColor(R.color.gold));
                mTvPm.setTextColor(getResources().getColor(R.color.gold));
                mEditDm.setTextColor(getResources().getColor(R.color.gold));
                mTvDm.setTextColor(getResources().getColor(R.color.gold));
                break;
            default:
                break;
        }
    }
}
