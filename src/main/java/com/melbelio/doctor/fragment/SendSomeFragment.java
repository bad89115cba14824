/*
 * Builds a screen for posting a short text status with up to three picked images. The send button
 * is enabled only while the text box is not empty. A tap shows a loading view, and then either
 * posts the text directly or uploads images one at a time through saveImage. Each success records
 * the server's imageid and moves to the next pending path. Once all paths in allImgUrls have ids,
 * sendSome posts the text and an "image" JSON of the ids, and a "0" result closes the host with
 * result code 11. Picked paths arrive through onActivityResult with request code 66 and are
 * appended to imgLists, which the grid adapter shares.
 */
package com.melbelio.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.melbelio.doctor.util.LogUtil;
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
 * 发布动态
 */
public class SendSomeFragment extends BaseFragment {

    private EditText mEditContent;
    private View mTitleView;

    private TextView mTvRight;



    private LinearLayout mLlBack;
    private TextView mTvTitle;

    private GridView noScrollgridview;
    private SelectGridAdapter adapter;
    /**
     * Holds the pending paths. The grid adapter shares this list, and saveImage consumes it from
     * the front.
     */
    private List<String> imgLists;
    private int selectNum = 0;
    private int maxNum = 3;

    /**
     * Holds the most recent batch returned by the picker.
     */
    private List<String> imgUrls = new ArrayList<>();
    /**
     * Holds all paths of the current send, including those already uploaded. Its size is the
     * target for imgUrlsId.
     */
    private List<String> allImgUrls = new ArrayList<>();
    /**
     * Holds uploaded image ids in order. They are kept across a failed upload so a resend skips
     * those images.
     */
    private List<String> imgUrlsId = new ArrayList<>();

    @Override
    public void initData() {


    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_sendsome,null);
    }

    @Override
    public void initNewView() {
        initTitleView();

        // The list exists before the adapter is built, so both refer to the same list.
        imgLists = new ArrayList<>();
        noScrollgridview = (GridView) view.findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new SelectGridAdapter(getActivity(),imgLists, maxNum);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the cell whose position equals the image count opens the picker.
                if (position == imgLists.size()) {
                    //跳转到其 他页面
                    selectNum = imgLists.size();
                    Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                    intent.putExtra("MaxSelectNum", 3);
                    intent.putExtra("SelectMode", 1);
                    intent.putExtra("ShowCamera", true);
                    intent.putExtra("EnablePreview", true);
                    intent.putExtra("EnableCrop", false);
                    intent.putExtra("SelectNum", selectNum);
                    // The result comes back to onActivityResult under request code 66.
                    startActivityForResult(intent, 66);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 66) {
                    imgUrls = (ArrayList<String>) data.getSerializableExtra("outputList");
                    // The new picks are added after the existing ones, and selectNum follows the
                    // new total.
                    imgLists.addAll(imgUrls);
                    selectNum = imgLists.size();
                    adapter = new SelectGridAdapter(getActivity(), imgLists,
                            maxNum);
                    // A fresh adapter over the same list refreshes the grid.
                    noScrollgridview.setAdapter(adapter);
                }
                break;
            default:
                break;
        }
    }


    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView)mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("发布说说");

        mLlBack = (LinearLayout)mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);

        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setText(R.string.send2);
        mTvRight.setOnClickListener(this);
        mTvRight.setVisibility(View.VISIBLE);

        mEditContent = (EditText)view.findViewById(R.id.edit_sendcontent);
        // The send text starts disabled and greyed, because the content box starts empty.
        mTvRight.setEnabled(false);
        mTvRight.setTextColor(context.getResources().getColor(R.color.textcolor3));


        mEditContent.requestFocus();

        // The watcher re-checks the whole text after every edit, so clearing the box disables
        // sending again.
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtils.isEmpty(mEditContent.getText().toString())) {
                    mTvRight.setEnabled(false);
                    mTvRight.setTextColor(context.getResources().getColor(R.color.textcolor3));
                } else {
                    mTvRight.setEnabled(true);
                    mTvRight.setTextColor(context.getResources().getColor(R.color.tab_text_color));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        // The back button and send share this handler. Send has no separate validation, because
        // the watcher only enables it while the text is not empty.
        switch (v.getId()){
            case R.id.ll_back:
                    getActivity().finish();
                break;
            case R.id.text_custom:

                    LoadingView2.show(context);
                    if (imgLists.size() == 0) {
                        sendSome();
                    } else {
                        // 重发时已上传的图片仍计入，未上传的重新计入
                        allImgUrls.subList(imgUrlsId.size(), allImgUrls.size()).clear();
                        // After the trim, allImgUrls is the uploaded ids' count of old entries
                        // plus every pending path. Example: two picked, the first uploaded, the
                        // second failed. The trim leaves 1 entry, this loop adds 1, and the target
                        // becomes 2.
                        for (int j = 0; j < imgLists.size(); j++) {
                            allImgUrls.add(imgLists.get(j));
                        }
                        // Only the head is uploaded here. onSuccess starts the next one.
                        saveImage(imgLists.get(0));
                    }
                break;
        }
    }

    /**
     * Uploads the path returned by ImageFactory.ratio for 720 by 1280 as the "file" part. The
     * callbacks below either continue the chain or stop it with a toast.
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
                            String code = response.optString("result");
                            // A "result" of "0" marks success. The numeric imageid is kept as a
                            // string in upload order.
                            if ("0".equals(code)) {
                                int imageid = response.optInt("imageid");
                                imgUrlsId.add(imageid + "");
                                if (imgLists != null && imgLists.size() > 0) {
                                    imgLists.remove(imgLists.get(0));
                                }
                                // Upload the next pending path, or post once the id count equals
                                // the number of paths in this send.
                                if ( imgLists.size() > 0 ) {
                                    saveImage(imgLists.get(0));
                                } else {
                                    if ( imgUrlsId.size() == allImgUrls.size() ) {
                                        sendSome();
                                    }
                                }
                            } else {
                                // 上传失败
                                LoadingView2.dismisss();
                                String error = response.optString("error");
                                WinToast.toast(context, error);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a transport failure, the failed path stays at the head of imgLists
                        // for the next send.
                        LoadingView2.dismisss();
                        WinToast.toast(context, "图片上传失败");
                    }
                });
    }

    /**
     * Posts the user id, the text content and the image ids through the shared Volley queue.
     */
    private void sendSome() {
        String mSaidUrl = "http://203.0.113.10:8080/doctorsunflower/said/api/saveSaid.do?";
        Map<String, String> params = new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        params.put("content",mEditContent.getText().toString());

        JSONObject jsonObject = new JSONObject();
        try {
            // Exactly one count branch matches for 0 to 3 ids. Example: a single id "7" gives
            // {"image1":"7","image2":"","image3":""}.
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
            if ( imgUrlsId.size() == 0 ) {
                jsonObject.put("image1", "");
                jsonObject.put("image2", "");
                jsonObject.put("image3", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("jsong---------------" + jsonObject.toString());
        // The image ids are sent as one form field of JSON text.
        params.put("image",jsonObject.toString());


        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, mSaidUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LoadingView2.dismisss();
                            // The loading view is closed before the reply is handled, whatever the
                            // outcome.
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
     * On "0", the host gets result code 11 and is finished. Otherwise the server's "error" text is
     * shown and the screen stays open.
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            Intent intent = new Intent();
            context.setResult(11, intent);
            context.finish();

        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the loading view from staying up after the fragment is destroyed.
        LoadingView2.dismisss();

    }


}
