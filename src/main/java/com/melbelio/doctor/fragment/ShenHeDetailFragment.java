/*
 * Shows the details of one doctor's application and lets the user approve it. initNewView reads
 * the application id from the arguments and sets up the title bar, the approve button and four
 * label/value rows (name, hospital, professional title, specialty). initData calls getShenHe,
 * which queries the details by that id and fills the rows and the photo. Tapping tv_create calls
 * agreeMember, which posts the same id with a fixed status and closes the activity on success.
 * Both requests go through the MySingleton queue, treat a "result" of "0" as success and otherwise
 * toast the "error" text.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.ShenHe;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.GlideCircleTransform;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShenHeDetailFragment extends BaseFragment {

  //标题栏
  private View mTitleView;
  private TextView mTvTitle;
  private LinearLayout mLlBack;
  private ImageView mIvPhoto;

  /**
   * Starts as an empty ShenHe and is replaced by the parsed object when the detail request
   * succeeds.
   */
  private ShenHe shenHe = new ShenHe();

  private TextView tvCreate;

  private TextView mTvNameTitle;    //标题
  private TextView mEditName;    //姓名
  private View mNameView;

  private TextView mTvAgeTitle;    //标题
  private TextView mEditAge;    //供职医院
  private View mAgeView;

  private TextView mTvSfzTitle;    //标题
  private TextView mEditSfz;    //职称
  private View mSfzView;

  private TextView mTvLxdhTitle;    //标题
  private TextView mEditLxdh;    //专业
  private View mLxdhView;
  /**
   * Application id from the fragment arguments, 0 if none was passed. It is sent as "applyId" in
   * the detail query and as "memberId" when approving.
   */
  private int id;

  private void initTitleView() {
    mTitleView = view.findViewById(R.id.view_title);
    mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
    mTvTitle.setText("我的病例");
    mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
    mLlBack.setVisibility(View.VISIBLE);
    mLlBack.setOnClickListener(this);
    // tv_create is shown and acts as the approve button; onClick maps it to agreeMember.
    tvCreate = (TextView) view.findViewById(R.id.tv_create);
    tvCreate.setVisibility(View.VISIBLE);
    tvCreate.setOnClickListener(this);
    mIvPhoto = (ImageView) view.findViewById(R.id.iv_photo);
    //获取焦点
    mTitleView.setFocusable(true);
    mTitleView.setFocusableInTouchMode(true);
  }

  private void initNameView() {
    mNameView = view.findViewById(R.id.view_name);
    mTvNameTitle = (TextView) mNameView.findViewById(R.id.text_title);
    mTvNameTitle.setText("姓名");
    // The value rows are plain TextViews filled only from the server response; the hint is shown
    // while a value is empty.
    mEditName = (TextView) mNameView.findViewById(R.id.edit_right);
    mEditName.setHint("未填写");
  }

  private void initLxdhView() {
    mLxdhView = view.findViewById(R.id.view_zy);
    mTvLxdhTitle = (TextView) mLxdhView.findViewById(R.id.text_title);
    mTvLxdhTitle.setText("专业");
    mEditLxdh = (TextView) mLxdhView.findViewById(R.id.edit_right);
    mEditLxdh.setHint("未填写");
    // Only this row hides its divider.
    mLxdhView.findViewById(R.id.divider).setVisibility(View.GONE);
  }

  private void initAgeView() {
    mAgeView = view.findViewById(R.id.view_age);
    mTvAgeTitle = (TextView) mAgeView.findViewById(R.id.text_title);
    mTvAgeTitle.setText("供职医院");
    mEditAge = (TextView) mAgeView.findViewById(R.id.edit_right);
    mEditAge.setHint("未填写");
  }

  private void initSfzView() {
    mSfzView = view.findViewById(R.id.view_sfz);
    mTvSfzTitle = (TextView) mSfzView.findViewById(R.id.text_title);
    mTvSfzTitle.setText("职称");
    mEditSfz = (TextView) mSfzView.findViewById(R.id.edit_right);
    mEditSfz.setHint("未填写");
  }

  @Override public View initView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_layout_shdetail, null);
  }

  @Override public void initData() {
    getShenHe();
  }

  @Override public void initNewView() {
    // getShenHe and agreeMember both read the id stored here.
    Bundle bundle = getArguments();
    if (bundle != null) {
      id = bundle.getInt("id");
    }
    initTitleView();
    initNameView();
    initAgeView();
    initSfzView();
    initLxdhView();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_back:
        getActivity().finish();
        break;
      case R.id.tv_create:
        agreeMember();
        break;
    }
  }

  public void agreeMember() {
    LoadingView.show(context);
    Map<String, String> params = new HashMap<>();
    params.put("memberId", id + "");
    // The status is sent as the fixed string "2" together with the member id, and it is the only
    // status this screen sends.
    params.put("status", "2");
    CommonLemonRequest request = new CommonLemonRequest(params,
        "http://203.0.113.10:8080/doctorsunflower/yzx/user/updateMemeberStatusById.do?",
        new Response.Listener<JSONObject>() {
          @Override public void onResponse(JSONObject response) {
            LoadingView.dismisss();
            String code = response.optString("result");
            if ("0".equals(code)) {
              WinToast.toast(context, "已同意");
              // A successful approval closes the hosting activity right after the toast.
              context.finish();
            } else {
              String error = response.optString("error");
              WinToast.toast(context, error);
            }
          }
        }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        LoadingView.dismisss();
        VolleyErrorHelper.getMessage(error, context);
      }
    });
    MySingleton.getInstance(context).addToRequestQueue(request);
  }

  /**
   * 获取申请医生详情
   */
  private void getShenHe() {

    Map<String, String> params = new HashMap<String, String>();
    params.put("applyId", id + "");

    MySingleton.getInstance(context).addToRequestQueue(
        new CommonLemonRequest(params,
            "http://203.0.113.10:8080/doctorsunflower/yzx/user/queryApplyDoctorDetailById.do?",
            new Response.Listener<JSONObject>() {
              @Override public void onResponse(JSONObject response) {
                // The response can arrive after the fragment has left its activity; returning
                // early keeps the code below from using the context and views at that point.
                if (getActivity() == null) {
                  return;
                }
                Log.i("rssdad===========", response.toString());
                String code = response.optString("result");
                if ("0".equals(code)) {
                  String data = response.optString("data");
                  Gson gson = new Gson();
                  // Here "data" is a single JSON object, parsed directly into one ShenHe.
                  shenHe = gson.fromJson(data, new TypeToken<ShenHe>() {
                  }.getType());
                  mEditName.setText(shenHe.getDoctorName());
                  mEditAge.setText(shenHe.getHospital());
                  // The title and specialty rows show the getter values as they come back, with no
                  // lookup applied.
                  mEditSfz.setText(shenHe.getAppellationid());
                  mEditLxdh.setText(shenHe.getDepartmentid());
                  // Glide loads the photo with a placeholder while loading, caches it on disk,
                  // crops it to the center and applies GlideCircleTransform before setting it into
                  // mIvPhoto.
                  Glide.with(context)
                      .load(shenHe.getPhoto())
                      .diskCacheStrategy(DiskCacheStrategy.ALL)
                      .placeholder(R.drawable.photo_defaul)
                      .centerCrop()
                      .crossFade()
                      .transform(new GlideCircleTransform(context))
                      .into(mIvPhoto);
                } else {
                  String error = response.optString("error");
                  WinToast.toast(context, error);
                }
              }
            }, new Response.ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            // Errors from the detail query are passed with the fragment's context to
            // VolleyErrorHelper after the indicator is dismissed.
            LoadingView.dismisss();
            VolleyErrorHelper.getMessage(error, context);
          }
        }));
  }
}
