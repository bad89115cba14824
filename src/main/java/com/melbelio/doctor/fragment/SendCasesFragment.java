/*
 * Builds a screen for publishing a case with five required text fields and up to three picked
 * images, then posts the case. Tapping the grid cell after the last image opens
 * ImageSelectorActivity, and its result (request code 66) adds paths to imgLists. The send button
 * runs validate, then either posts the text at once or uploads the images one at a time through
 * saveImage. Each successful upload drops the head of imgLists and records the returned imageid in
 * imgUrlsId. When imgLists is empty and every path in allImgUrls has an id, sendCases posts the
 * form with those ids, and a "0" result closes the host with result code 10.
 */
package com.melbelio.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.SelectGridAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.ImageFactory;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.LoadingView2;
import com.melbelio.doctor.view.WinToast;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布病例
 */
public class SendCasesFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvRight;
    private LinearLayout mLlBack;
    private TextView mTvTitle;

    private View caseTitleView;
    private TextView mTvCasesName;
    private EditText mEditCasesName;

    private View diseaseView;
    private TextView mTvDisease;
    private EditText mEditDisease;

    private View reportView;
    private TextView mTvReport;
    private EditText mEditReport;

    private View treatmentView;
    private TextView mTvTreatment;
    private EditText mEditTreatment;

    private TextView mTvDiscuss;
    private EditText mEditDiscuss;

    private GridView noScrollgridview;
    private SelectGridAdapter adapter;
    /**
     * Holds the paths still to upload. It is the same list handed to SelectGridAdapter, and
     * saveImage shrinks it from the front as each upload succeeds.
     */
    private List<String> imgLists;
    /**
     * Holds the number of images already chosen. It is passed to the picker as SelectNum.
     */
    private int selectNum = 0;
    /**
     * Passed to each SelectGridAdapter as its limit.
     */
    private int maxNum = 3;

    /**
     * Holds the last batch of paths returned by the picker.
     */
    private List<String> imgUrls = new ArrayList<>();
    /**
     * Holds every path in the current send, both uploaded and pending. Its size is the id count
     * that must be reached before sendCases runs.
     */
    private List<String> allImgUrls = new ArrayList<>();
    /**
     * Holds server image ids in upload order. The ids survive a failed upload, so a resend does
     * not upload those images again.
     */
    private List<String> imgUrlsId = new ArrayList<>();



    @Override
    public void initData() {


    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_sendcases,null);
    }
    @Override
    public void initNewView() {
        // Each helper looks up its widgets inside view, so these calls need the fragment's layout
        // to exist already.
        initTitleView();
        initCaseTitleView();
        initDiseaseView();
        initReportView();
        initTreatmentView();
        initDiscussView();

        // Created here before the adapter, so the adapter and this fragment work on one shared
        // list.
        imgLists = new ArrayList<>();
        noScrollgridview = (GridView) view.findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new SelectGridAdapter(getActivity(),imgLists, maxNum);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position equal to the image count, the cell past the last chosen path,
                // opens the picker. Taps on earlier cells do nothing here.
                if (position == imgLists.size()) {
                    selectNum = imgLists.size();
                    Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                    intent.putExtra("MaxSelectNum", 3);
                    intent.putExtra("SelectMode", 1);
                    intent.putExtra("ShowCamera", true);
                    intent.putExtra("EnablePreview", true);
                    intent.putExtra("EnableCrop", false);
                    intent.putExtra("SelectNum", selectNum);
                    // Request code 66 is the value onActivityResult checks for before reading the
                    // picked paths.
                    startActivityForResult(intent, 66);


                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode. A cancelled pick falls to default and leaves the list
        // unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 66) {
                    // New paths are appended rather than swapped in, so earlier picks stay. For
                    // example, with 1 image chosen, picking 2 more leaves imgLists at 3 and
                    // selectNum at 3.
                    imgUrls = (ArrayList<String>) data.getSerializableExtra("outputList");
                    imgLists.addAll(imgUrls);
                    selectNum = imgLists.size();
                    // A fresh adapter over the same list makes the grid redraw with the added
                    // paths.
                    adapter = new SelectGridAdapter(getActivity(), imgLists,
                            maxNum);
                    noScrollgridview.setAdapter(adapter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The back button and the right-hand send text both route their clicks to onClick.
     */
    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView)mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.send_cases);

        mTvRight = (TextView)mTitleView.findViewById(R.id.text_custom);
        mTvRight.setText(R.string.send2);
        mTvRight.setOnClickListener(this);
        mTvRight.setVisibility(View.VISIBLE);

        mLlBack = (LinearLayout)mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
    }

    /**
     * Each section finds text_title and edit_content inside its own container, then sets the
     * caption and the hint.
     */
    private void initCaseTitleView() {
        caseTitleView = view.findViewById(R.id.view_cases_title);
        mTvCasesName = (TextView)caseTitleView.findViewById(R.id.text_title);
        mTvCasesName.setText(R.string.title);
        mEditCasesName = (EditText)caseTitleView.findViewById(R.id.edit_content);
        mEditCasesName.setHint(R.string.title_hint);

        // The divider is hidden in this first section only.
        caseTitleView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void initDiseaseView() {
        diseaseView = view.findViewById(R.id.view_disease);
        mTvDisease = (TextView)diseaseView.findViewById(R.id.text_title);
        mTvDisease.setText(R.string.disease);
        mEditDisease = (EditText)diseaseView.findViewById(R.id.edit_content);
        mEditDisease.setHint(R.string.disease_hint);
    }

    private void initReportView() {
        reportView = view.findViewById(R.id.view_report);
        mTvReport = (TextView)reportView.findViewById(R.id.text_title);
        mTvReport.setText(R.string.report);
        mEditReport = (EditText)reportView.findViewById(R.id.edit_content);
        mEditReport.setHint(R.string.report_hint);
    }

    private void initTreatmentView() {
        treatmentView = view.findViewById(R.id.view_treatment);
        mTvTreatment = (TextView)treatmentView.findViewById(R.id.text_title);
        mTvTreatment.setText(R.string.treatment);
        mEditTreatment = (EditText)treatmentView.findViewById(R.id.edit_content);
        mEditTreatment.setHint(R.string.treatment_hint);
    }

    private void initDiscussView() {
        treatmentView = view.findViewById(R.id.view_discuss);
        mTvDiscuss = (TextView)treatmentView.findViewById(R.id.text_title);
        mTvDiscuss.setText(R.string.discuss);
        mEditDiscuss = (EditText)treatmentView.findViewById(R.id.edit_content);
        mEditDiscuss.setHint(R.string.discuss_hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.text_custom:
                // Nothing is shown or sent unless all five fields pass validate.
                if (validate()) {
                    LoadingView2.show(context);
                    // With no images, the form is posted directly and saveImage is never called.
                    if (imgLists.size() == 0) {
                        sendCases();
                    } else {
                        // 重发时已上传的图片仍计入，未上传的重新计入
                        allImgUrls.subList(imgUrlsId.size(), allImgUrls.size()).clear();
                        // After the trim, allImgUrls keeps one entry per id already received, then
                        // gets every pending path added. Example: three picked, the first
                        // uploaded, the second failed. imgUrlsId has 1 id and imgLists has 2
                        // paths; the trim leaves 1 entry, and this loop adds 2, giving 3. The trim
                        // needs imgUrlsId to be no longer than allImgUrls.
                        for (int j = 0; j < imgLists.size(); j++) {
                            allImgUrls.add(imgLists.get(j));
                        }
                        // Only the first pending path is uploaded here. Each later upload is
                        // started from the previous one's onSuccess.
                        saveImage(imgLists.get(0));
                    }
                }
                break;
        }

    }

    /**
     * Uploads one image as the multipart "file" field. The file sent is the path
     * ImageFactory.ratio returns for the 720 by 1280 bounds, not path itself.
     */
    private void saveImage(final String path) {
        String mSaveImageUrl = "http://203.0.113.10:8080/doctorsunflower/image/api/saveImage.do?";
        ImageFactory factory = new ImageFactory(context);
        String mImgPath = factory.ratio(path, 720.0F,
                1280.0F);
        File file = new File(mImgPath);

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        // The call returns at once. The callbacks below carry the upload chain forward, and
        // onStart and onLoading do nothing.
        http.send(HttpRequest.HttpMethod.POST, mSaveImageUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject response = new JSONObject(result);
                            String code = response
                                    .optString("result");
                            // A "result" of "0" means the upload succeeded. The numeric imageid is
                            // stored as a string.
                            if ("0".equals(code)) {
                                int imageid = response.optInt("imageid");
                                imgUrlsId.add(imageid + "");

                                if (imgLists != null && imgLists.size() > 0) {
                                    // remove(Object) drops the first equal element, which here is
                                    // the head just uploaded.
                                    imgLists.remove(imgLists.get(0));
                                }
                                // Uploads run one after another, so the ids are stored in the same
                                // order as the paths.
                                if (imgLists.size() > 0) {
                                    saveImage(imgLists.get(0));
                                } else {
                                    // Example: two paths picked. After both uploads, imgUrlsId has
                                    // 2 ids and allImgUrls has 2 paths, so the case is posted.
                                    if (imgUrlsId.size() == allImgUrls.size()) {
                                        sendCases();
                                    }

                                }

                            } else {
                                // 上传失败
                                LoadingView2.dismisss();
                                // On a server-side failure, the ids gathered so far and the unsent
                                // head of imgLists are kept, so tapping send again resumes from
                                // that image.
                                String error = response.optString("error");
                                WinToast.toast(context, error);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a transport failure, the failed path stays at the head of imgLists,
                        // so a resend tries it first.
                        LoadingView2.dismisss();
                        WinToast.toast(context, "图片上传失败");
                    }
                });
    }

    /**
     * Posts the five fields, the user id and the image ids through the Volley queue from
     * MySingleton.
     */
    private void sendCases() {
        String mCasesUrl = "http://203.0.113.10:8080/doctorsunflower/disease/api/saveDisease.do?";
        Map<String, String> params = new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        params.put("treatment",mEditTreatment.getText().toString());
        params.put("title",mEditCasesName.getText().toString());
        params.put("report",mEditReport.getText().toString());
        params.put("diseasehistory",mEditDisease.getText().toString());
        params.put("discuss",mEditDiscuss.getText().toString());

        JSONObject jsonObject = new JSONObject();
        try {

            // After an upload chain, imgLists is also empty, so this runs first and a count branch
            // below overwrites it. Example: ids "12" and "15" give
            // {"image1":"12","image2":"15","image3":""}.
            if ( imgLists.size() == 0 ) {
                jsonObject.put("image1", "");
                jsonObject.put("image2", "");
                jsonObject.put("image3", "");
            }

            if ( 1 == imgUrlsId.size() ) {
                jsonObject.put("image1", imgUrlsId.get(0));
                jsonObject.put("image2", "");
                jsonObject.put("image3", "");
            }
            if ( 2 == imgUrlsId.size() ) {
                jsonObject.put("image1", imgUrlsId.get(0));
                jsonObject.put("image2", imgUrlsId.get(1));
                jsonObject.put("image3", "");
            }
            if ( 3 == imgUrlsId.size() ) {
                jsonObject.put("image1", imgUrlsId.get(0));
                jsonObject.put("image2", imgUrlsId.get(1));
                jsonObject.put("image3", imgUrlsId.get(2));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The image ids are sent as one form field holding the JSON text.
        params.put("reportimage",jsonObject.toString());

        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, mCasesUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LoadingView2.dismisss();
                            // The loading view is dismissed before setData, so it is gone whether
                            // the post succeeded or not.
                            setData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingView2.dismisss();
                        VolleyErrorHelper.getMessage(error, context);
                    }
                })
        );
    }

    /**
     * On "0", the host is given result code 10 and finished. Any other code shows the server's
     * "error" text and keeps the form open for another try.
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            Intent intent = new Intent();
            context.setResult(10, intent);
            context.finish();

        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    /**
     * Checks the fields in screen order. The first one StringUtils.isEmpty reports empty shows its
     * own toast and stops the check.
     */
    private boolean validate() {
        String title = mEditCasesName.getText().toString();
        if (StringUtils.isEmpty(title)) {
            WinToast.toast(getActivity(), "请填写标题");
            return false;
        }
        String disease = mEditDisease.getText().toString();
        if (StringUtils.isEmpty(disease)) {
            WinToast.toast(getActivity(), "请填写主诉病史");
            return false;
        }
        String report = mEditReport.getText().toString();
        if (StringUtils.isEmpty(report)) {
            WinToast.toast(getActivity(), "请填写检查报告");
            return false;
        }
        String treatment = mEditTreatment.getText().toString();
        if (StringUtils.isEmpty(treatment)) {
            WinToast.toast(getActivity(), "请填写诊断治疗");
            return false;
        }
        String discuss = mEditDiscuss.getText().toString();
        if (StringUtils.isEmpty(discuss)) {
            WinToast.toast(getActivity(), "请填写随访讨论");
            return false;
        }

        return true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading view from outliving the fragment when a request is
        // still pending.
        LoadingView2.dismisss();

    }

}
