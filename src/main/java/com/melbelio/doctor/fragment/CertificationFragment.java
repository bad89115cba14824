/*
 * Shows and submits a doctor's certification form: it reads a UserInfo from the fragment
 * arguments, fills one row per field, and lets the user pick department, position, working time
 * and area through choice activities and upload a photo and a certificate image. Whether the form
 * can be edited depends on the user's provestate and on whether that user is the logged-in one.
 * Image uploads and picker results write into shared fields (photoId, certificateId, regionid,
 * province and the URLs), which validate() and prove() later read. A result of "0" from the prove
 * endpoint updates the app-wide UserInfo, posts a ProfileEvent and closes the host activity after
 * one second.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.ChoiceAreaActivity;
import com.melbelio.doctor.activity.CommonChoiceActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.ProfileEvent;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.ImageFactory;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.ActionRenzhengDialog;
import com.melbelio.doctor.view.GlideCircleTransform;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.LoginDialog;
import com.melbelio.doctor.view.WinToast;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form fragment whose lifecycle hooks are initView, which inflates the layout, and initNewView,
 * which binds every row. Clicks on the back row and the kefu row go to the shared onClick handler.
 * Results from the pickers and the image selector arrive through onActivityResult.
 */
public class CertificationFragment extends BaseFragment {


    private View mTitleView;
    private TextView mTvTitle;
    private TextView mTvRemind;
    private TextView mTvSubmit;
    private LinearLayout mLlBack;
    private TextView mTvName, mTvWork, mTvWorkHint, mTvWorkContent
            , mTvDepartment, mTvDepartmentHint, mTvDepartmentContent
            , mTvPosition, mTvPositionHint, mTvPositionContent
            , mTvHospital
            , mTvPhone, mTvPhotoHint, mTvPhoto, mTvCertificate
            , mTvArea, mTvAreaContent, mTvAreaHint;
    private EditText mEditName, mEditHospital, mEditPhone;

    private TextView mTvMobilePhone;
    private EditText mEditMobilePhone;

    private ImageView mIvPhoto, mIvCertificate;
    private TextView mTvCertificateHint;
    private View mViewMargin;
    private UserInfo userInfo;
    /**
     * Endpoint that prove() posts the form to through CommonLemonRequest.
     */
    private String mProveUrl = "http://203.0.113.10:8080/doctorsunflower/user/api/prove.do?";
    /**
     * Server image ids from the upload endpoint. They start from userInfo so that an earlier
     * upload still passes validate(). A value of 0 means no image, and validate() rejects it.
     */
    private int photoId, certificateId;
    /**
     * Tells which slot, photo or certificate, the current image pick belongs to. It is set before
     * the selector opens and read both in onActivityResult and later in the async upload callback.
     */
    private boolean isPhoto = true;
    /**
     * Area values are kept as strings because the area picker returns them as intent extras.
     * setData() parses them to int only after a successful submit.
     */
    private String regionid = "";
    private String regionContent = "";
    private String province = "";
    private TextView mTvKefu;
    private View certificateView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_certification, null);
    }

    @Override
    public void initData() {

    }

    /**
     * URLs of the uploaded images. They are not sent by prove() but are copied into userInfo on
     * success.
     */
    private String photoUrl, certificateUrl;

    /**
     * False when the shown profile belongs to a user other than the logged-in one. initIsMe() and
     * initWorkView() then hide extra rows.
     */
    private boolean isMe = true;

    /**
     * initTitleView must run first because it loads userInfo and sets isMe, which every later step
     * reads. showview and initIsMe come last because they touch views bound by the earlier init
     * methods, such as mTvSubmit, phoneView and mobileView.
     */
    @Override
    public void initNewView() {
        initTitleView();
        initRemindView();
        initNameView();
        initPhotoView();
        initAreaView();
        initHospitalView();
        initDepartmentView();
        initPositionView();
        initWorkView();
        initCertificateView();
        initPhoneView();
        initMobilePhoneView();
        initSubmit();
        showview();
        initIsMe();
    }

    private void initSubmit() {
        mTvSubmit = (TextView) view.findViewById(R.id.text_submit);
        // Submission is reached only through this button, and only after validate() accepts every
        // field.
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    prove();
                }
            }
        });
    }


    /**
     * Repeats the lock-down done by showview() and also hides the certificate, department phone
     * and mobile rows, so another user's profile shows neither those rows nor the submit button.
     */
    private void initIsMe() {
        if (!isMe) {
            mEditName.setFocusable(false);
            mEditName.setEnabled(false);
            mViewMargin.setVisibility(View.VISIBLE);
            mTvRemind.setVisibility(View.GONE);
            mTvSubmit.setVisibility(View.GONE);
            mEditHospital.setFocusable(false);
            mEditHospital.setEnabled(false);
            mEditPhone.setFocusable(false);
            mEditPhone.setEnabled(false);
            mEditMobilePhone.setFocusable(false);
            mEditMobilePhone.setEnabled(false);
            mTvPhotoHint.setVisibility(View.GONE);
            mIvPhoto.setVisibility(View.VISIBLE);
            mIvPhoto.setEnabled(false);
            mTvCertificateHint.setVisibility(View.GONE);
            mIvCertificate.setVisibility(View.VISIBLE);
            mIvCertificate.setEnabled(false);
            certificateView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            mobileView.setVisibility(View.GONE);
        }
    }

    private void initTitleView() {
        // The "user" argument selects whose profile is shown. If the bundle exists but has no user
        // entry, an empty UserInfo is used instead.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("user");
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
        }

        // Compares against the logged-in user held by MyApplication to decide whether this is the
        // user's own profile.
        if (userInfo.getUserid() == MyApplication.getUserInfo().getUserid()) {
            isMe = true;
        } else {
            isMe = false;
        }

        // Seeds the image ids and URLs so that prove() resends the existing images when the user
        // does not pick new ones.
        photoId = userInfo.getPhotoid();
        certificateId = userInfo.getCertificateid();
        photoUrl = userInfo.getPhoto();
        certificateUrl = userInfo.getCertificate();
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvKefu = (TextView) view.findViewById(R.id.tv_kefu);
        // provestate 1 gives the plain certification title with no kefu row. States 2 and 3 change
        // the title and show the kefu row. Any other value keeps the layout defaults.
        if (1 == userInfo.getProvestate()) {
            mTvTitle.setText(R.string.certification);
            mTvKefu.setVisibility(View.GONE);
        }
        if (2 == userInfo.getProvestate()) {
            mTvTitle.setText(R.string.certifieding);
            mTvKefu.setVisibility(View.VISIBLE);
        }
        if (3 == userInfo.getProvestate()) {
            mTvTitle.setText(R.string.certified);
            mTvKefu.setVisibility(View.VISIBLE);
        }
        mTvKefu.setOnClickListener(this);
    }

    private void initRemindView() {
        // Rows reuse the same child ids (text_title, edit_right, text_right, text_content), so
        // each lookup is scoped to its row container.
        mTvRemind = (TextView) view.findViewById(R.id.view_remind).findViewById(R.id.text_title);
        mTvRemind.setText(R.string.remind_hint1);
        mViewMargin = view.findViewById(R.id.view_margin);
    }

    private void initNameView() {
        View nameView = view.findViewById(R.id.view_name);
        mTvName = (TextView) nameView.findViewById(R.id.text_title);
        mEditName = (EditText) nameView.findViewById(R.id.edit_right);
        mTvName.setText("真实姓名");
        mEditName.setText(userInfo.getName());
    }

    /**
     * The hint text and the image both open the image selector for a single picture with the
     * camera, preview and crop turned on. Request code 0x42 is shared with the certificate picker,
     * and isPhoto tells the two apart.
     */
    private void initPhotoView() {
        View photoView = view.findViewById(R.id.view_photo);
        mTvPhoto = (TextView) photoView.findViewById(R.id.text_name);
        mTvPhotoHint = (TextView) photoView.findViewById(R.id.text_right);
        mIvPhoto = (ImageView) photoView.findViewById(R.id.img_content);
        mTvPhoto.setText(R.string.photo);
        mTvPhotoHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPhoto = true;
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                intent.putExtra("MaxSelectNum", 1);
                intent.putExtra("SelectMode", 2);
                intent.putExtra("ShowCamera", true);
                intent.putExtra("EnablePreview", true);
                intent.putExtra("EnableCrop", true);
                intent.putExtra("SelectNum", 0);
                startActivityForResult(intent, 0x42);
            }
        });
        mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPhoto = true;
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                intent.putExtra("MaxSelectNum", 1);
                intent.putExtra("SelectMode", 2);
                intent.putExtra("ShowCamera", true);
                intent.putExtra("EnablePreview", true);
                intent.putExtra("EnableCrop", true);
                intent.putExtra("SelectNum", 0);
                startActivityForResult(intent, 0x42);
            }
        });
        // Shows the saved photo cropped into a circle, with a default drawable while it loads or
        // when no URL is set.
        Glide.with(context).load(userInfo.getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .crossFade()
                .transform(new GlideCircleTransform(context))
                .into(mIvPhoto);
        // A non-zero photo id means an image already exists, so the image replaces the "add" hint.
        if (photoId != 0) {
            mTvPhotoHint.setVisibility(View.GONE);
            mIvPhoto.setVisibility(View.VISIBLE);
        }
    }

    private void initHospitalView() {
        View hospitalView = view.findViewById(R.id.view_hospital);
        mTvHospital = (TextView) hospitalView.findViewById(R.id.text_title);
        mEditHospital = (EditText) hospitalView.findViewById(R.id.edit_right);
        mTvHospital.setText(R.string.hospital);
        mEditHospital.setText(userInfo.getHospital());
        // The hospital name may wrap onto several lines.
        mEditHospital.setSingleLine(false);
    }

    private void initDepartmentView() {
        View departmentView = view.findViewById(R.id.view_department);
        mTvDepartment = (TextView) departmentView.findViewById(R.id.text_name);
        mTvDepartmentHint = (TextView) departmentView.findViewById(R.id.text_right);
        mTvDepartmentContent = (TextView) departmentView.findViewById(R.id.text_content);
        mTvDepartment.setText(R.string.department);
        // Opens the shared choice list in department mode. The same code comes back as the result
        // code, which is what onActivityResult checks.
        departmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.DEPARTMENT_CODE);
                startActivityForResult(intent, Constants.DEPARTMENT_CODE);
            }
        });
        // Once a department is set, the row stays tappable only in provestate 1. With no value the
        // row keeps its default enabled state.
        if (!StringUtils.isEmpty(userInfo.getDepartmentid())) {
            mTvDepartmentContent.setText(userInfo.getDepartmentid());
            mTvDepartmentContent.setVisibility(View.VISIBLE);
            mTvDepartmentHint.setVisibility(View.GONE);
            if (1 == userInfo.getProvestate()) {
                departmentView.setEnabled(true);
            } else {
                departmentView.setEnabled(false);
            }
        }
    }

    private void initPositionView() {
        View positionView = view.findViewById(R.id.view_position);
        mTvPosition = (TextView) positionView.findViewById(R.id.text_name);
        mTvPositionHint = (TextView) positionView.findViewById(R.id.text_right);
        mTvPositionContent = (TextView) positionView.findViewById(R.id.text_content);
        mTvPosition.setText(R.string.position);
        positionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.POSITION_CODE);
                startActivityForResult(intent, Constants.POSITION_CODE);
            }
        });
        // Same rule as the department row: a saved position can be changed only while provestate
        // is 1.
        if (!StringUtils.isEmpty(userInfo.getAppellationid())) {
            mTvPositionContent.setText(userInfo.getAppellationid());
            mTvPositionContent.setVisibility(View.VISIBLE);
            mTvPositionHint.setVisibility(View.GONE);

            if (1 == userInfo.getProvestate()) {
                positionView.setEnabled(true);
            } else {
                positionView.setEnabled(false);
            }
        }
    }

    private void initWorkView() {
        View workView = view.findViewById(R.id.view_work);
        mTvWork = (TextView) workView.findViewById(R.id.text_name);
        mTvWorkHint = (TextView) workView.findViewById(R.id.text_right);
        mTvWorkContent = (TextView) workView.findViewById(R.id.text_content);
        mTvWork.setText(R.string.work);
        workView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommonChoiceActivity.class);
                intent.putExtra("code", Constants.WORK_CODE);
                startActivityForResult(intent, Constants.WORK_CODE);
            }
        });
        // Same rule for working time: a saved value can be changed only while provestate is 1.
        if (!StringUtils.isEmpty(userInfo.getWorkingtime())) {
            mTvWorkContent.setText(userInfo.getWorkingtime());
            mTvWorkContent.setVisibility(View.VISIBLE);
            mTvWorkHint.setVisibility(View.GONE);
            if (1 == userInfo.getProvestate()) {
                workView.setEnabled(true);
            } else {
                workView.setEnabled(false);
            }
        }

        // Hides the work row's divider when viewing another user.
        if (!isMe) {
            workView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    private void initAreaView() {
        View areaView = view.findViewById(R.id.view_area);
        mTvArea = (TextView) areaView.findViewById(R.id.text_name);
        mTvAreaHint = (TextView) areaView.findViewById(R.id.text_right);
        mTvAreaContent = (TextView) areaView.findViewById(R.id.text_content);
        mTvArea.setText(R.string.area);
        // The area picker returns display text, a region id and a province id, which are all read
        // in onActivityResult.
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChoiceAreaActivity.class);
                intent.putExtra("code", Constants.AREA_CODE);
                startActivityForResult(intent, Constants.AREA_CODE);
            }
        });
        // The area fields are seeded only when a region text exists. For example, a regionid of 12
        // becomes "12". Otherwise they stay "" until an area is picked.
        if (!StringUtils.isEmpty(userInfo.getRegion())) {
            regionid = userInfo.getRegionid() + "";
            province = userInfo.getProvince() + "";
            regionContent = userInfo.getRegion();
            mTvAreaContent.setText(userInfo.getRegion());
            mTvAreaContent.setVisibility(View.VISIBLE);
            mTvAreaHint.setVisibility(View.GONE);
            if (1 == userInfo.getProvestate()) {
                areaView.setEnabled(true);
            } else {
                areaView.setEnabled(false);
            }
        }
    }

    private View phoneView;

    private void initCertificateView() {
        certificateView = view.findViewById(R.id.view_certificate);
        mTvCertificate = (TextView) certificateView.findViewById(R.id.text_name);
        mTvCertificateHint = (TextView) certificateView.findViewById(R.id.text_right);
        mIvCertificate = (ImageView) certificateView.findViewById(R.id.img_content);
        // Works like the photo picker, except that cropping is off, so the whole certificate image
        // is kept.
        mTvCertificateHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPhoto = false;
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                intent.putExtra("MaxSelectNum", 1);
                intent.putExtra("SelectMode", 2);
                intent.putExtra("ShowCamera", true);
                intent.putExtra("EnablePreview", true);
                intent.putExtra("EnableCrop", false);
                intent.putExtra("SelectNum", 0);
                startActivityForResult(intent, 0x42);
            }
        });
        mTvCertificate.setText(R.string.certificate);
        mIvCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPhoto = false;
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                intent.putExtra("MaxSelectNum", 1);
                intent.putExtra("SelectMode", 2);
                intent.putExtra("ShowCamera", true);
                intent.putExtra("EnablePreview", true);
                intent.putExtra("EnableCrop", false);
                intent.putExtra("SelectNum", 0);
                startActivityForResult(intent, 0x42);
            }
        });
        // Shows the saved certificate uncropped to a circle, with a large default placeholder.
        Glide.with(context).load(userInfo.getCertificate())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.imgbig_default)
                .centerCrop()
                .crossFade()
                .into(mIvCertificate);
        // A non-zero certificate id shows the image instead of the hint.
        if (certificateId != 0) {
            mTvCertificateHint.setVisibility(View.GONE);
            mIvCertificate.setVisibility(View.VISIBLE);
        }
    }

    private void initPhoneView() {
        phoneView = view.findViewById(R.id.view_phone);
        mTvPhone = (TextView) phoneView.findViewById(R.id.text_title);
        mEditPhone = (EditText) phoneView.findViewById(R.id.edit_right);
        mTvPhone.setText(R.string.departmentphone);
        mEditPhone.setText(userInfo.getDepartmentphone());
        // Accepts digits only, capped at 11 characters by the length filter.
        mEditPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    private View mobileView;

    private void initMobilePhoneView() {
        mobileView = view.findViewById(R.id.view_mobile_phone);
        mTvMobilePhone = (TextView) mobileView.findViewById(R.id.text_title);
        mEditMobilePhone = (EditText) mobileView.findViewById(R.id.edit_right);
        mTvMobilePhone.setText(R.string.mobilePhone);
        // Prefers the saved nophone value and falls back to the account phone when nophone is
        // empty.
        if (StringUtils.isEmpty(userInfo.getNophone())) {
            mEditMobilePhone.setText(userInfo.getPhone());
        } else {
            mEditMobilePhone.setText(userInfo.getNophone());
        }
        mobileView.findViewById(R.id.divider).setVisibility(View.GONE);
        // Digits only and at most 11 characters, so validate() can fail only on shorter input.
        mEditMobilePhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditMobilePhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    public void onClick(View v) {
        // Back closes the host activity. The kefu row opens the telephone dialog with a fixed
        // number.
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.tv_kefu:
                LoginDialog.showTelphone(getActivity(), "13800000000");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Choice results are matched by resultCode, not requestCode, because each picker returns
        // its own code as the result. Each branch shows the picked text in place of the hint.
        if (resultCode == Constants.DEPARTMENT_CODE) {
            String content = data.getStringExtra("content");
            mTvDepartmentContent.setText(content);
            mTvDepartmentHint.setVisibility(View.GONE);
            mTvDepartmentContent.setVisibility(View.VISIBLE);
        }
        if (resultCode == Constants.POSITION_CODE) {
            String content = data.getStringExtra("content");
            mTvPositionContent.setText(content);
            mTvPositionHint.setVisibility(View.GONE);
            mTvPositionContent.setVisibility(View.VISIBLE);
        }
        if (resultCode == Constants.WORK_CODE) {
            String content = data.getStringExtra("content");
            mTvWorkContent.setText(content);
            mTvWorkHint.setVisibility(View.GONE);
            mTvWorkContent.setVisibility(View.VISIBLE);
        }
        // Besides the display text, the area picker sends region and province ids, which replace
        // the seeded values used by prove() and setData().
        if (resultCode == Constants.AREA_CODE) {
            regionContent = data.getStringExtra("content");
            regionid = data.getStringExtra("region");
            province = data.getStringExtra("province");
            mTvAreaContent.setText(regionContent);
            mTvAreaHint.setVisibility(View.GONE);
            mTvAreaContent.setVisibility(View.VISIBLE);
        }
        // Image results use the standard RESULT_OK check and the shared 0x42 request code, so
        // isPhoto decides which slot gets the image.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 0x42) {
                // Only the first path is used, since the selector was opened with MaxSelectNum 1.
                List<String> imgUrls = (ArrayList<String>) data.getSerializableExtra("outputList");
                // The upload runs asynchronously. The preview below shows the local file at once,
                // but photoId or certificateId changes only when the server answers "0".
                saveImage(imgUrls.get(0));
                if (isPhoto) {
                    mTvPhotoHint.setVisibility(View.GONE);
                    mIvPhoto.setVisibility(View.VISIBLE);
                    Glide.with(context).load(imgUrls.get(0))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.photo_defaul)
                            .centerCrop()
                            .crossFade()
                            .transform(new GlideCircleTransform(context))
                            .into(mIvPhoto);
                } else {
                    mTvCertificateHint.setVisibility(View.GONE);
                    mIvCertificate.setVisibility(View.VISIBLE);
                    Glide.with(context).load(imgUrls.get(0))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .crossFade()
                            .into(mIvCertificate);
                }
            }
        }
    }

    /**
     * Sends the current text of the widgets plus the stored ids as form parameters. The userid
     * comes from the logged-in user and the sex from the shown userInfo. The loading view is
     * dismissed in both the success and error callbacks, and the request goes through the shared
     * Volley queue singleton.
     */
    private void prove() {
        LoadingView.show(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        params.put("name", mEditName.getText().toString());
        params.put("sex", userInfo.getSex() + "");
        params.put("nophone", mEditMobilePhone.getText().toString());
        params.put("departmentphone", mEditPhone.getText().toString());
        params.put("workingtime", mTvWorkContent.getText().toString());
        params.put("appellationid", mTvPositionContent.getText().toString());
        params.put("departmentid", mTvDepartmentContent.getText().toString());
        params.put("hospital", mEditHospital.getText().toString());
        params.put("photo", photoId + "");
        params.put("certificate", certificateId + "");
        params.put("regionid", regionid + "");
        params.put("province", province + "");
        CommonLemonRequest request = new CommonLemonRequest(params, mProveUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LoadingView.dismisss();
                    // A JSONException from setData is only printed, and the loading view is
                    // already gone by then.
                    setData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingView.dismisss();
                // Turns the Volley error into a user message.
                VolleyErrorHelper.getMessage(volleyError, context);
            }
        });
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Success is result "0". The form values are copied into userInfo, provestate is set to 2, and
     * the result is stored app-wide. Any other code shows the response's "error" text and leaves
     * the form open.
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            userInfo.setName(mEditName.getText().toString());
            userInfo.setNophone(mEditMobilePhone.getText().toString());
            userInfo.setWorkingtime(mTvWorkContent.getText().toString());
            userInfo.setAppellationid(mTvPositionContent.getText().toString());
            userInfo.setDepartmentid(mTvDepartmentContent.getText().toString());
            userInfo.setDepartmentphone(mEditPhone.getText().toString());
            userInfo.setHospital(mEditHospital.getText().toString());
            userInfo.setPhotoid(photoId);
            userInfo.setCertificateid(certificateId);
            userInfo.setPhoto(photoUrl);
            userInfo.setCertificate(certificateUrl);
            userInfo.setProvestate(2);
            userInfo.setRegion(regionContent);
            // regionid and province must hold decimal integer text here, as set by initAreaView or
            // the area picker. Integer.parseInt throws NumberFormatException otherwise.
            userInfo.setRegionid(Integer.parseInt((regionid)));
            userInfo.setProvince(Integer.parseInt((province)));
            MyApplication.setUserInfo(userInfo);
            // Tells subscribers that the profile changed so they can refresh from MyApplication's
            // UserInfo.
            EventBus.getDefault().post(new ProfileEvent());
            final ActionRenzhengDialog actionRenzhengDialog = new ActionRenzhengDialog(context);
            Rect rect = new Rect();
            // winHeight - rect.bottom is the part of the window hidden below the visible frame,
            // for example by the soft keyboard. With a decor height of 1920 and a visible bottom
            // of 1200, the dialog is raised by 720 pixels so that it sits above the keyboard.
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int winHeight = context.getWindow().getDecorView().getHeight();
            actionRenzhengDialog.showAtLocation(context.getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);
            // The Handler runs on the calling thread's looper. After 1000 ms it dismisses the
            // dialog and then finishes the activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    actionRenzhengDialog.dismiss();
                    context.finish();
                }
            }, 1000);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    // True when the form is read-only, i.e. certification is not in the initial state.
    private boolean isReadOnly() {
        // Only provestate 1 clears the flag. The branches for states 2 and 3 are empty, so those
        // states and any other value, including 0, give read-only.
        boolean readOnly = true;
        if (1 == userInfo.getProvestate()) {
            readOnly = false;
        }
        if (2 == userInfo.getProvestate()) {

        }
        if (3 == userInfo.getProvestate()) {

        }
        return readOnly;
    }

    /**
     * In read-only mode the text fields are locked, the remind text and submit button are hidden,
     * and both images are shown but disabled so they cannot be re-picked. The choice rows are
     * locked separately by their own init methods.
     */
    private void showview() {
        if (isReadOnly()) {
            mEditName.setFocusable(false);
            mEditName.setEnabled(false);
            mViewMargin.setVisibility(View.VISIBLE);
            mTvRemind.setVisibility(View.GONE);
            mTvSubmit.setVisibility(View.GONE);
            mEditHospital.setFocusable(false);
            mEditHospital.setEnabled(false);
            mEditPhone.setFocusable(false);
            mEditPhone.setEnabled(false);
            mEditMobilePhone.setFocusable(false);
            mEditMobilePhone.setEnabled(false);
            mTvPhotoHint.setVisibility(View.GONE);
            mIvPhoto.setVisibility(View.VISIBLE);
            mIvPhoto.setEnabled(false);
            mTvCertificateHint.setVisibility(View.GONE);
            mIvCertificate.setVisibility(View.VISIBLE);
            mIvCertificate.setEnabled(false);
        }
    }


    /**
     * Scales the picked file through ImageFactory.ratio with bounds 720 and 1280, then posts it as
     * the multipart "file" field using xUtils. The server's imageid and imageurl go into the slot
     * that isPhoto names when the response arrives.
     */
    private void saveImage(String path) {
        HttpUtils httpUtils = new HttpUtils();
        String url = "http://203.0.113.10:8080/doctorsunflower/image/api/saveImage.do?";
        ImageFactory imageFactory = new ImageFactory(context);
        String scaledPath = imageFactory.ratio(path, 720, 1280);
        File file = new File(scaledPath);
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject response = new JSONObject(result);
                    String code = response.optString("result");
                    // Only result "0" changes an id. Any other code shows the server's error text
                    // and keeps the previous image id.
                    if ("0".equals(code)) {
                        int imageid = response.optInt("imageid");
                        String imageurl = response.optString("imageurl");
                        // isPhoto is read when the callback runs, not when the upload started.
                        if (isPhoto) {
                            photoId = imageid;
                            photoUrl = imageurl;
                        } else {
                            certificateId = imageid;
                            certificateUrl = imageurl;
                        }
                    } else {
                        String error = response.optString("error");
                        WinToast.toast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures leave the ids unchanged and show an upload-failed toast.
                WinToast.toast(context, "图片上传失败");
            }
        });
    }

    /**
     * Fields are checked in a fixed order, and the first failure shows its toast and returns
     * false, so only one message appears per tap. The department phone is not checked.
     */
    private boolean validate() {
        String name = mEditName.getText().toString();
        if (StringUtils.isEmpty(name)) {
            WinToast.toast(getActivity(), "请填写姓名");
            return false;
        }

        String region = mTvAreaContent.getText().toString();
        if (StringUtils.isEmpty(region)) {
            WinToast.toast(getActivity(), "请选择区域");
            return false;
        }

        String work = mTvWorkContent.getText().toString();
        if (StringUtils.isEmpty(work)) {
            WinToast.toast(getActivity(), "请选择工作年限");
            return false;
        }

        String position = mTvPositionContent.getText().toString();
        if (StringUtils.isEmpty(position)) {
            WinToast.toast(getActivity(), "请选择职称");
            return false;
        }

        String department = mTvDepartmentContent.getText().toString();
        if (StringUtils.isEmpty(department)) {
            WinToast.toast(getActivity(), "请选择所在科室");
            return false;
        }

        String hospital = mEditHospital.getText().toString();
        if (StringUtils.isEmpty(hospital)) {
            WinToast.toast(getActivity(), "请填写所在医院");
            return false;
        }
        // An id of 0 means no photo has been uploaded successfully yet.
        if (photoId == 0) {
            WinToast.toast(getActivity(), "请上传您的真实照片");
            return false;
        }
        if (certificateId == 0) {
            WinToast.toast(getActivity(), "请上传您的真实资格证");
            return false;
        }

        String phone = mEditMobilePhone.getText().toString();
        // The mobile number must have exactly 11 characters. The input filter already caps it at
        // 11, so only shorter values fail here.
        if (phone.length() != 11) {
            WinToast.toast(getActivity(), "请填写11位手机号码");
            return false;
        }
        return true;
    }

}
