/*
 * Collects a service application (hospital name, a desired start date and a free-text note) and
 * posts it to the server. initNewView runs the setup steps in order: initBundle reads the service
 * id from the arguments, then the title bar, hospital row, date row and submit button are wired
 * with this fragment as their click listener. onClick handles back, submit and date-row taps.
 * Submit checks the hospital text and the picked date, then shows a loading indicator and calls
 * sendService, whose response goes to setData. The picked date is held in the time field between
 * the picker callback and submission.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.ContainsEmojiEditText;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线服务申请
 */
public class ServicesOnlineFragment extends BaseFragment {

  //标题栏
  private View mTitleView;
  private TextView mTvTitle;
  private LinearLayout mLlBack;

  private TextView mTvHospital;
  private EditText mEditHospital;
  private TextView mTvTime;
  private TextView mTvSubmit;
  private ContainsEmojiEditText editNote;
  /**
   * Service id taken from the fragment arguments. It stays 0 when no bundle was passed and is sent
   * as "serviceid".
   */
  private int servicesid;
  /**
   * Date chosen in the picker, formatted as yyyy-MM-dd. It stays unset until the user picks a
   * date, and submission is blocked until then.
   */
  private String time;

  @Override public View initView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_layout_serivceonline, null);
  }

  @Override public void initData() {

  }

  @Override public void initNewView() {
    initBundle();
    initTitleView();
    initHospitalView();
    initTimeView();
    initOther();
  }

  public void initBundle() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Bundle.getInt returns 0 when the "servicesid" key is absent.
      servicesid = bundle.getInt("servicesid");
    }
  }

  private void initTitleView() {
    mTitleView = view.findViewById(R.id.view_title);
    mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
    mTvTitle.setText("在线服务申请");
    mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
    mLlBack.setVisibility(View.VISIBLE);
    mLlBack.setOnClickListener(this);
  }

  private void initHospitalView() {
    View hospitalView = view.findViewById(R.id.view_hospital);
    mTvHospital = (TextView) hospitalView.findViewById(R.id.text_title);
    mEditHospital = (EditText) hospitalView.findViewById(R.id.edit_right);
    mTvHospital.setText(R.string.hospital);
    // Pre-filled with the hospital from the current user's info, so the user can keep or edit it
    // before submitting.
    mEditHospital.setText(MyApplication.getUserInfo().getHospital());
    // Turning single-line mode off lets long hospital names wrap onto several lines.
    mEditHospital.setSingleLine(false);
  }

  private void initTimeView() {
    View timeView = view.findViewById(R.id.view_time);
    TextView tvName = (TextView) timeView.findViewById(R.id.text_name);
    tvName.setText("预期服务开始时间");
    mTvTime = (TextView) timeView.findViewById(R.id.text_content);
    mTvTime.setTextColor(getResources().getColor(R.color.textcolor));
    // The whole row is clickable; its id R.id.view_time is the one onClick matches to open the
    // date picker.
    timeView.setOnClickListener(this);
    timeView.findViewById(R.id.divider).setVisibility(View.GONE);
  }

  private void initOther() {
    editNote = (ContainsEmojiEditText) view.findViewById(R.id.edit_note);
    mTvSubmit = (TextView) view.findViewById(R.id.text_submit);
    mTvSubmit.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_back:
        getActivity().finish();
        break;
      case R.id.text_submit:
        // The checks run in order, hospital first and then date, so each tap shows at most one
        // toast; the request is sent only when both checks pass.
        if (StringUtils.isEmpty(mEditHospital.getText().toString())) {
          WinToast.toast(getActivity(), "请填写医院名称");
        } else if (StringUtils.isEmpty(time)) {
          WinToast.toast(getActivity(), "请选择预期服务开始时间");
        } else {
          // The indicator is shown here rather than in sendService; setData or the error listener
          // dismisses it.
          LoadingView.show(getActivity());
          sendService();
        }
        break;
      case R.id.view_time:
        TimePickerView timePickerView =
            new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY, 2017, 2100);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
          @Override public void onTimeSelect(Date date) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // For example, picking 5 March 2018 stores and displays "2018-03-05".
            time = format.format(date);
            mTvTime.setText(time);
          }
        });

        // 点击屏幕其它位置可关闭选择器
        timePickerView.setCancelable(true);
        timePickerView.show();
        timePickerView.setTitle("预约服务开始时间");
        break;
    }
  }

  private void sendService() {
    String mApplicationUrl =
        "http://203.0.113.10:8080/doctorsunflower/services/api/insertServiceApplication.do?";
    Map<String, String> params = new HashMap<String, String>();
    // The user id is read from the application's current user info; concatenating with "" turns
    // the number into text for the parameter map.
    params.put("userid", MyApplication.getUserInfo().getUserid() + "");
    params.put("serviceid", servicesid + "");
    // The hospital field's current text, whether pre-filled or edited, goes under the key
    // "hostipal".
    params.put("hostipal", mEditHospital.getText().toString());
    params.put("intro", editNote.getText().toString());
    // By the time this runs, time has already passed the empty check in onClick.
    params.put("datetime", time + "");
    MySingleton.getInstance(context).addToRequestQueue(
        new CommonLemonRequest(params, mApplicationUrl, new Response.Listener<JSONObject>() {
          @Override public void onResponse(JSONObject response) {
            try {
              setData(response);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            // setData is not reached on a failed request, so the indicator is hidden here before
            // the error is passed to VolleyErrorHelper.
            LoadingView.dismisss();
            VolleyErrorHelper.getMessage(error, context);
          }
        }));
  }

  public void setData(JSONObject response) throws JSONException {
    LoadingView.dismisss();
    String code = response.optString("result");
    if ("0".equals(code)) {
      WinToast.toast(context, "提交成功");
      // On success the hosting activity is closed right after the toast.
      context.finish();
    } else {
      String error = response.optString("error");
      WinToast.toast(context, error);
    }
  }
}
