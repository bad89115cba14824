/*
 * Shows one service's detail page, using the name and id taken from the fragment arguments. The id
 * is appended to the share link and sent with the detail request started in initData. When the
 * reply arrives, the content image is loaded twice: first as a Bitmap only to measure it, then
 * into the image view at a size worked out from that bitmap. The title bar and page buttons handle
 * back, share, preview, copying the website text and opening the online service, which requires a
 * login. The loading indicator shown in initData is dismissed on the server's reply or on a
 * network error.
 */
package com.melbelio.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.PreviewActivity;
import com.melbelio.doctor.activity.ServiceOnlineActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.ServicesDetail;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.DensityUtils;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.view.ActionShareUserDialog;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicesDetailFragment extends BaseFragment{

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private String servicesName;
    private TextView mTvShare;
    private TextView mTvPreview;
    private TextView mTvWebsite;
    private int servicesid;
    private ImageView mIvImg;
    /**
     * Starts as an empty object so share and preview taps made before the reply call getters on it
     * rather than on null; setData replaces it.
     */
    private ServicesDetail servicesDetail=new ServicesDetail();
    private TextView mTvOnline;
    /**
     * Share link prefix; initBundle appends the id, so id 12 gives a link ending in
     * "serviceid=12".
     */
    private String url="http://203.0.113.7:8080/doctorsunflower/services/serviceState.do?serviceid=";
    private TextView mTvWeHint;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_servicesdetail,null);
    }

    @Override
    public void initData() {
        LoadingView.show(getActivity());
        getDetail();
    }

    @Override
    public void initNewView() {
        initBundle();
        initTitleView();
    }
    /**
     * Reads the "name" and "servicesid" arguments; getInt yields 0 if the id is missing, and
     * without a bundle the share link keeps no id at all.
     */
    public void initBundle() {
        Bundle bundle=getArguments();
        if(bundle!=null){
            servicesName=bundle.getString("name");
            servicesid=bundle.getInt("servicesid");
            url=url+servicesid;
        }
    }
    private void initTitleView() {
        mTitleView=view.findViewById(R.id.view_title);
        mTvTitle= (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(servicesName);
        mTvShare= (TextView) mTitleView.findViewById(R.id.text_share);
        mTvShare.setOnClickListener(this);
        mTvShare.setVisibility(View.VISIBLE);
        mLlBack= (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvPreview= (TextView) view.findViewById(R.id.tv_preview);
        mTvPreview.setOnClickListener(this);
        mTvWebsite= (TextView) view.findViewById(R.id.tv_website);
        mTvWebsite.setOnClickListener(this);
        mTvWeHint=(TextView) view.findViewById(R.id.tv_hint);
        // The website text and its hint stay hidden until the measured image is ready, which is
        // when the target shows them.
        mTvWebsite.setVisibility(View.GONE);
        mTvWeHint.setVisibility(View.GONE);
        mIvImg= (ImageView) view.findViewById(R.id.iv_img);
        mTvOnline= (TextView) view.findViewById(R.id.tv_online);
        mTvOnline.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.text_share:
                // The dialog receives the name, an empty string, the share link, the detail's icon
                // and 1, and drops down below the title bar.
                ActionShareUserDialog mShareDialog=new ActionShareUserDialog(context,servicesName,"",url,
                        servicesDetail.getIcon(),1);
                mShareDialog.showAsDropDown(mTitleView);
                break;
            case R.id.tv_preview:
                Intent intent=new Intent(getActivity(), PreviewActivity.class);
                // Preview gets the detail's image field, while this page displays the content
                // field.
                intent.putExtra("url",servicesDetail.getImage());
                intent.putExtra("servicesid",servicesid);

                startActivity(intent);
                break;
            case R.id.tv_website:
                // Copies whatever text tv_website currently shows, using setText on the
                // android.text ClipboardManager.
                ClipboardManager clipboardManager = (ClipboardManager)context. getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(mTvWebsite.getText().toString());
                WinToast.toast(context,"已复制到粘贴板");
                break;
            case R.id.tv_online:
                // Without a stored login the tap opens LoginActivity and does not open the online
                // page.
                if (SharedPreferencesData.isLogin(context)) {
                    Intent intent2 = new Intent(getActivity(), ServiceOnlineActivity.class);
                    intent2.putExtra("id", servicesid);
                    startActivity(intent2);
                } else {
                    Intent intentLogin = new Intent(context, LoginActivity.class);
                    startActivity(intentLogin);
                }

                break;
        }
    }
    private void getDetail() {
        String url="http://203.0.113.7:8080/doctorsunflower/services/api/getServiceInfo.do?";
        Map<String,String> params=new HashMap<>();
        // servicesid comes from initBundle and is sent as 0 when no arguments were given.
        params.put("servicesid",servicesid+"");
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, url,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    setData(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyErrorHelper.getMessage(error,context);
                        LoadingView.dismisss();
                    }
                }));
    }
    public void setData(JSONObject response) throws JSONException {
        // Dismissed before the result check so the indicator closes for both success and error
        // codes.
        LoadingView.dismisss();
        String code=response.optString("result");
        if ("0".equals(code)){
            String data=response.optString("data");
            Gson gson=new Gson();
             servicesDetail=gson.fromJson(data,new TypeToken<ServicesDetail>() {
             }.getType());
            // This first load only delivers a Bitmap to target for measuring. Both loads use
            // DiskCacheStrategy.ALL, so the second load of the same URL can be served from the
            // cache.
            Glide.with(context)
                    .load(servicesDetail.getContent())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(target);
        }else{
            String error=response.optString("error");
            WinToast.toast(context,error);
        }
    }

    /**
     * Takes a third of the bitmap's pixel size and passes each value through dip2px; for example,
     * a 900×1500 bitmap gives 300 and 500 before conversion. The same URL is then reloaded at that
     * size with centerCrop into mIvImg.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>(){
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
            int height=bitmap.getHeight()/3;
            int width=bitmap.getWidth()/3;
            height= DensityUtils.dip2px(getActivity(),height);
            width=DensityUtils.dip2px(getActivity(),width);
            Log.i("hhhhh--------------",DensityUtils.getScreenH(getActivity())+"");
            Log.i("wwwwwwww--------------",DensityUtils.getScreenW(getActivity())+"");
            Log.i("w--------------",width+"");
            Log.i("heig--------------",height+"");
            Glide.with(context)
                    .load(servicesDetail.getContent())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(width,height)
                    .centerCrop()
                    .into(mIvImg);
            // Shown only once the image is ready, so if loading fails the website text and hint
            // stay hidden.
            mTvWebsite.setVisibility(View.VISIBLE);
            mTvWeHint.setVisibility(View.VISIBLE);
            //这里我们拿到回掉回来的bitmap，可以加载到我们想使用到的地方
        }
    };

}
