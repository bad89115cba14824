/*
 * Builds a form that creates a doctor team from a name, one photo and an introduction, then
 * submits it to the server. The photo is picked in ImageSelectorActivity and uploaded at once by
 * saveImage, whose reply fills photoId and photoUrl. The introduction is edited in
 * CommonEditActivity and written back in onActivityResult. Tapping the create button runs
 * validate, which needs a name, a non-empty photoUrl and an introduction; createTeam then posts
 * the fields with the stored photoId. The photo upload must therefore succeed before the form can
 * pass validation.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.util.Log;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonEditActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.ImageFactory;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.GlideCircleTransform;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that collects the team fields and sends the create request; click handling for the back
 * button and the create button comes through onClick.
 */
public class CreateTeamFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private TextView mTvRight;

    private EditText mEditName;
    private TextView mTvCreate;
    private TextView mTvName;
    private TextView mTvIntroduction;
    private EditText mEditIntroduction;
    private TextView mTvPhoto;
    private ImageView mIvPhoto;
    private TextView mTvPhotoHint;

    /**
     * Image id from a successful upload, sent as teamImg. It stays 0 until an upload reply with
     * result "0" arrives.
     */
    private int photoId;
    /**
     * Image URL from a successful upload; validate only checks whether it is empty, as proof that
     * the photo reached the server.
     */
    private String photoUrl;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflating with a null parent returns the layout's root view without attaching it to a
        // container.
        return inflater.inflate(R.layout.fragment_layout_createteam, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initNewView() {
        initTitleView();
        initNameView();
        initPhotoView();
        initIntroduction();
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setText(R.string.save);
        mTvRight.setOnClickListener(this);
        // The right-hand save text is hidden, so creation goes only through tv_create.
        mTvRight.setVisibility(View.GONE);
        mTvTitle.setText("创建团队");

        // The create button is wired here, and its clicks reach onClick, which runs validate
        // before createTeam.
        mTvCreate = (TextView) view.findViewById(R.id.tv_create);
        mTvCreate.setOnClickListener(this);
    }

    private void initNameView() {
        View nameView = view.findViewById(R.id.view_name);
        mTvName = (TextView) nameView.findViewById(R.id.text_title);
        mEditName = (EditText) nameView.findViewById(R.id.edit_right);
        mTvName.setText("团队名称");
    }

    private void initPhotoView() {
        View photoView = view.findViewById(R.id.view_photo);
        mTvPhoto = (TextView) photoView.findViewById(R.id.text_name);
        mTvPhotoHint = (TextView) photoView.findViewById(R.id.text_right);
        mIvPhoto = (ImageView) photoView.findViewById(R.id.img_content);
        mTvPhoto.setText("团队照片");
        // Tapping the hint text opens the selector for one image with cropping off; request code
        // 66 routes the pick to onActivityResult.
        mTvPhotoHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("MaxSelectNum", 1);
                // 单选模式
                intent.putExtra("SelectMode", 2);
                // 是否显示拍摄按钮
                intent.putExtra("ShowCamera", true);
                // 图片预览功能是否开启(未选择界面)
                intent.putExtra("EnablePreview", true);
                // 图片剪裁功能是否开启(单选模式有效)
                intent.putExtra("EnableCrop", false);
                // 已选择数量
                intent.putExtra("SelectNum", 0);
                startActivityForResult(intent, 66);
            }
        });
        // Tapping the shown photo opens the same selector with cropping on, so the user can
        // replace an already chosen photo.
        mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("MaxSelectNum", 1);
                // 单选模式
                intent.putExtra("SelectMode", 2);
                // 是否显示拍摄按钮
                intent.putExtra("ShowCamera", true);
                // 图片预览功能是否开启(未选择界面)
                intent.putExtra("EnablePreview", true);
                // 图片剪裁功能是否开启(单选模式有效)
                intent.putExtra("EnableCrop", true);

                // 已选择数量
                intent.putExtra("SelectNum", 0);
                startActivityForResult(intent, 66);
            }
        });
        photoView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void initIntroduction() {
        View introductionView = view.findViewById(R.id.view_goodat);
        mTvIntroduction = (TextView) introductionView.findViewById(R.id.text_title);
        mEditIntroduction = (EditText) introductionView.findViewById(R.id.edit_right);
        // Not focusable, so a tap opens CommonEditActivity instead of the keyboard; the current
        // text goes along as "content" to be edited.
        mEditIntroduction.setFocusable(false);
        mTvIntroduction.setText("团队介绍");
        mEditIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommonEditActivity.class);
                intent.putExtra("name", getString(R.string.introduction));
                intent.putExtra("content", mEditIntroduction.getText().toString());
                startActivityForResult(intent, Constants.INTRODUCTION_CODE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.tv_create:
                if (validate()) {
                    createTeam();
                }
                break;

        }

    }

    private void createTeam() {
        // The loading view shown here is dismissed in both the response listener and the error
        // listener.
        LoadingView.show(getActivity());
        String url = "http://203.0.113.10:8080/doctorsunflower/yzx/user/createDoctorTeam.do?";
        Map<String, String> params = new HashMap<String, String>();
        // Each value is prefixed with "" to make a string. Because photoId and photoUrl are set
        // together on upload success, a passing validate means teamImg carries the returned id,
        // not 0.
        params.put("doctorId", "" + MyApplication.getUserInfo().getUserid());
        params.put("teamName", "" + mEditName.getText().toString());
        params.put("teamImg", "" + photoId);
        params.put("introduce", "" + mEditIntroduction.getText().toString());
        Log.i("params=======", params.toString());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("res=======", "" + response.toString());
                String code = response.optString("result");
                LoadingView.dismisss();
                // A result of "0" means the team was created: a toast is shown and the hosting
                // screen is closed. Any other code shows the server's error text and leaves the
                // form open.
                if ("0".equals(code)) {
                    WinToast.toast(context, "提交成功");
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
                Log.i("error=======", "" + error.toString());
                // VolleyErrorHelper turns the network error into a message for this context.
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }

    /**
     * Checks the name, then the uploaded photo, then the introduction, and stops at the first one
     * that is empty, showing a toast and returning false. For example, with a name typed but no
     * photo uploaded, it shows the photo toast and never checks the introduction. It returns true
     * only when all three are present.
     */
    private boolean validate() {
        String name = mEditName.getText().toString();
        if (StringUtils.isEmpty(name)) {
            WinToast.toast(getActivity(), "请填写姓名");
        } else {
            String introduction = mEditIntroduction.getText().toString();
            if (StringUtils.isEmpty(photoUrl)) {
                WinToast.toast(getActivity(), "请选择团队照片");
            } else if (StringUtils.isEmpty(introduction)) {
                WinToast.toast(getActivity(), "请填写团队介绍");
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The introduction text is taken when the result code, not the request code, equals
        // Constants.INTRODUCTION_CODE.
        if (resultCode == Constants.INTRODUCTION_CODE) {
            String content = data.getStringExtra("content");
            mEditIntroduction.setText(content);
        }
        // Only an OK result for request 66 is handled. The first path in outputList is used,
        // matching MaxSelectNum of 1.
        if (resultCode == getActivity().RESULT_OK && requestCode == 66) {

            ArrayList<String> imgUrls = (ArrayList<String>) data.getSerializableExtra("outputList");
            // The upload starts right away. photoId and photoUrl are filled only later, when its
            // callback runs.
            saveImage(imgUrls.get(0));
            // The preview shows as soon as a photo is picked, before the upload finishes;
            // onFailure switches the hint and preview back.
            mTvPhotoHint.setVisibility(View.GONE);
            mIvPhoto.setVisibility(View.VISIBLE);
            // Loads the local path into the photo view, centre-cropped, faded in and shaped by
            // GlideCircleTransform, with a placeholder while it loads.
            Glide.with(context)
                    .load(imgUrls.get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul) // 可选
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(mIvPhoto);
        }
    }

    private void saveImage(String path) {
        String url = "http://203.0.113.10:8080/doctorsunflower/image/api/saveImage.do?";
        ImageFactory imageFactory = new ImageFactory(context);
        // Passes 720 and 1280 to ImageFactory.ratio and uploads the file at the path it returns,
        // not the picked original.
        String scaledPath = imageFactory.ratio(path, 720, 1280);
        final File file = new File(scaledPath);
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("file", file);
        // Sends a multipart POST with the image as the "file" body part; the reply is read as a
        // JSON string.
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
                    // On "0", both fields are set from the reply. On any other code the error is
                    // shown and the fields keep their earlier values, so validate still blocks if
                    // no earlier upload succeeded. The preview stays visible in that case.
                    if ("0".equals(code)) {
                        photoId = response.optInt("imageid");
                        photoUrl = response.optString("imageurl");
                    } else {
                        String error = response.optString("error");
                        WinToast.toast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure, the hint comes back and the preview is hidden so the user
                // picks again; the stored photo fields are not cleared.
                mTvPhotoHint.setVisibility(View.VISIBLE);
                mIvPhoto.setVisibility(View.GONE);
                WinToast.toast(context, "照片上传失败，请重新选择");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
