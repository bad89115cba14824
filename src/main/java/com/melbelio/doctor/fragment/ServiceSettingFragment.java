/*
 * Shows the doctor's service option screen: one row per service type with an enabled or disabled
 * label, a switch for type 4, and a row that opens MyCzszActivity. Each onResume fetches the
 * option list, whose entries set both the row labels and the per-type status fields. The same hook
 * also reloads the stored user record. Tapping a row opens ConsultSettingActivity with that row's
 * type code and its cached status. Toggling the switch posts the new state for type 4 and flips
 * the switch back if the post fails.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.ConsultSettingActivity;
import com.melbelio.doctor.activity.MyCzszActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.ServiceSet;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSettingFragment extends BaseFragment{

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private TextView mTvImg;
    private TextView mTvPhone;
    private TextView mTvVideo;
    private TextView mTvAfter;
    private TextView mTvZz;
    private TextView mTvSs;
    private boolean isFirst=false;
    /**
     * Replaced whole by each successful option response in setData, then read by addData; it holds
     * nothing until the first response arrives.
     */
    private List<ServiceSet> mServicesList;
    /**
     * Cached closestatus per row type, starting at 1 until a response says otherwise; onClick
     * sends this value as the "status" extra, so a tap before the fetch returns sends 1.
     */
    private int statusImg=1;
    private int statusPhone=1;
    private int statusVideo=1;
    private int statusAfter=1;
    private int statusZz=1;
    private int statusSs=1;
    private Switch mSwitch;
    private TextView mTvCzsz;
    /**
     * Endpoint that returns the user record for a userid; login sends the id as a request
     * parameter and setUserInfo handles the reply.
     */
    private String mUseridLoginUrl="http://203.0.113.7:8080/doctorsunflower/user/api/UseridLogin.do?";
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_servicesetting,null);
    }

    @Override
    public void initData() {

    }

    /**
     * Each init step looks up its row in the inherited view field, so that field must already hold
     * the inflated layout when this runs.
     */
    @Override
    public void initNewView() {
        initTitleView();

        initImgView();

        initPhoneView();

        initVideoView();

        initAfterView();

        initZhushouView();

        initZzView();

        initCzszView();

        initSsView();
    }
    private void initTitleView() {
        mTitleView=view.findViewById(R.id.view_title);
        mTvTitle= (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("服务设置");
        mLlBack= (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
    }

    /**
     * Each row layout carries text_name and text_content; the label starts as "未开启" in textcolor3
     * until addData sets it, and taps go to onClick keyed by the row's id.
     */
    private void initImgView() {
        View imgView=view.findViewById(R.id.view_img);
        TextView tvName= (TextView) imgView.findViewById(R.id.text_name);
        tvName.setText("图文咨询");
        mTvImg= (TextView) imgView.findViewById(R.id.text_content);
        mTvImg.setText("未开启");
        mTvImg.setTextColor(getResources().getColor(R.color.textcolor3));
        imgView.setOnClickListener(this);
    }
    private void initPhoneView() {
        View phoneView=view.findViewById(R.id.view_phone);
        TextView tvName= (TextView) phoneView.findViewById(R.id.text_name);
        tvName.setText("电话咨询");
        mTvPhone= (TextView) phoneView.findViewById(R.id.text_content);
        mTvPhone.setText("未开启");
        mTvPhone.setTextColor(getResources().getColor(R.color.textcolor3));
        phoneView.setOnClickListener(this);
    }
    private void initVideoView() {
        View videoView=view.findViewById(R.id.view_video);
        TextView tvName= (TextView) videoView.findViewById(R.id.text_name);
        tvName.setText("视频咨询");
        mTvVideo= (TextView) videoView.findViewById(R.id.text_content);
        mTvVideo.setText("未开启");
        mTvVideo.setTextColor(getResources().getColor(R.color.textcolor3));
        videoView.setOnClickListener(this);
        View viDivider=videoView.findViewById(R.id.divider);
        viDivider.setVisibility(View.GONE);
    }
    private void initZzView() {
        View zzView=view.findViewById(R.id.view_zz);
        TextView tvName= (TextView) zzView.findViewById(R.id.text_name);
        tvName.setText("坐诊");
        mTvZz= (TextView) zzView.findViewById(R.id.text_content);
        mTvZz.setText("未开启");
        mTvZz.setTextColor(getResources().getColor(R.color.textcolor3));
        zzView.setOnClickListener(this);
    }
    private void initSsView() {
        View ssView=view.findViewById(R.id.view_ss);
        TextView tvName= (TextView) ssView.findViewById(R.id.text_name);
        tvName.setText("手术");
        mTvSs= (TextView) ssView.findViewById(R.id.text_content);
        mTvSs.setText("未开启");
        mTvSs.setTextColor(getResources().getColor(R.color.textcolor3));
        ssView.setOnClickListener(this);
    }
    private void initCzszView() {
        View czszView=view.findViewById(R.id.view_czsz);
        TextView tvName= (TextView) czszView.findViewById(R.id.text_name);
        tvName.setText("出诊设置");
        mTvCzsz= (TextView) czszView.findViewById(R.id.text_content);
        mTvCzsz.setText("未开启");
        // The status label is hidden on this row because it carries no on/off state; its tap opens
        // MyCzszActivity with no extras.
        mTvCzsz.setVisibility(View.GONE);
        mTvCzsz.setTextColor(getResources().getColor(R.color.textcolor3));
        czszView.setOnClickListener(this);
        View viDivider=czszView.findViewById(R.id.divider);
        viDivider.setVisibility(View.GONE);
    }

    private void initAfterView() {
        View afterView=view.findViewById(R.id.view_after);
        TextView tvName= (TextView) afterView.findViewById(R.id.text_name);
        tvName.setText("术/诊后患者康复咨询");
        mTvAfter= (TextView) afterView.findViewById(R.id.text_content);
        mTvAfter.setText("未开启");
        mTvAfter.setTextColor(getResources().getColor(R.color.textcolor3));
        afterView.setOnClickListener(this);
        View viDivider=afterView.findViewById(R.id.divider);
        viDivider.setVisibility(View.GONE);
    }

    /**
     * Uses a click listener rather than a checked-change listener, so the setChecked calls in
     * addData and in updateService's failure paths do not trigger a new update request.
     */
    private void initZhushouView() {
        mSwitch= (Switch) view.findViewById(R.id.switch_zhoushou);
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateService();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.view_img:
                Intent intent = new Intent();
                intent.setClass(getActivity(),ConsultSettingActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("status",statusImg);
                getActivity().startActivity(intent);
                break;
            case R.id.view_phone:
                Intent intentPhone = new Intent();
                intentPhone.setClass(getActivity(),ConsultSettingActivity.class);
                intentPhone.putExtra("type",2);
                intentPhone.putExtra("status",statusPhone);
                getActivity().startActivity(intentPhone);
                break;
            case R.id.view_video:
                Intent intentVideo = new Intent();
                intentVideo.setClass(getActivity(),ConsultSettingActivity.class);
                intentVideo.putExtra("type",3);
                intentVideo.putExtra("status",statusVideo);
                getActivity().startActivity(intentVideo);
                break;
            case R.id.view_after:
                Intent intentAfter = new Intent();
                intentAfter.setClass(getActivity(),ConsultSettingActivity.class);
                intentAfter.putExtra("type",5);
                intentAfter.putExtra("status",statusAfter);
                getActivity().startActivity(intentAfter);
                break;
            case R.id.view_ss:
                Intent intentSs = new Intent();
                intentSs.setClass(getActivity(),ConsultSettingActivity.class);
                intentSs.putExtra("type",7);
                intentSs.putExtra("status",statusSs);
                getActivity().startActivity(intentSs);
                break;
            case R.id.view_zz:
                Intent intentZz = new Intent();
                intentZz.setClass(getActivity(),ConsultSettingActivity.class);
                intentZz.putExtra("type",6);
                intentZz.putExtra("status",statusZz);
                getActivity().startActivity(intentZz);
                break;
            case R.id.view_czsz:
                Intent intentCzsz = new Intent();
                intentCzsz.setClass(getActivity(), MyCzszActivity.class);
                getActivity().startActivity(intentCzsz);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getService();
        login();
    }

    /**
     * Reloads the current user's record by id so the app-wide UserInfo reflects changes made
     * elsewhere.
     */
    private void login() {
        Map<String,String> params=new HashMap<>();
        params.put("userid",MyApplication.getUserInfo().getUserid()+"");
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, mUseridLoginUrl,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    setUserInfo(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    // Failures are ignored, so the previously stored UserInfo stays in place.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }));
    }

    /**
     * Only result "0" replaces the stored UserInfo with the parsed "data" object; optString
     * returns an empty string for a missing key, so a reply without "result" leaves the record
     * unchanged.
     */
    public void setUserInfo(JSONObject response) throws JSONException {
        Log.i("user========",response.toString());
        String code=response.optString("result");
        if ("0".equals(code)){
            String data=response.optString("data");
            Gson gson=new Gson();
            UserInfo userInfo=gson.fromJson(data, new TypeToken<UserInfo>() {
            }.getType());
            MyApplication.setUserInfo(userInfo);
        }
    }

    private void updateService() {
        // Type "4" ties this update to the switch, the same code addData reads to set the switch's
        // state.
        String mUpdateUrl="http://203.0.113.7:8080/doctorsunflower/yzx/user/updateserviceoptionforlimit.do?";
        Map<String,String> params=new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid()+"");
        params.put("type","4");
        // The switch has already flipped when the click arrives, so isChecked is the requested new
        // state; for example, off to on sends closestatus 2.
        if(mSwitch.isChecked()){
            params.put("closestatus","2");//状态1是关闭，2是开启
        }else{
            params.put("closestatus","1");//状态1是关闭，2是开启
        }
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, mUpdateUrl,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String code=response.optString("result");
                                // Any result other than "0" undoes the flip and shows the server's
                                // error text; for example, a request to turn it on that gets
                                // result "1" leaves the switch off again.
                                if (!"0".equals(code)){
                                    mSwitch.setChecked(!mSwitch.isChecked());
                                    String error=response.optString("error");
                                    WinToast.toast(context,error);
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure also restores the previous state, and
                        // VolleyErrorHelper reports the error.
                        mSwitch.setChecked(!mSwitch.isChecked());
                        LoadingView.dismisss();
                        VolleyErrorHelper.getMessage(error,context);
                    }
                }));
    }

    /**
     * Fetches every service option for the current user; setData parses the reply and addData
     * applies it to the rows.
     */
    private void getService() {
        String mServiceUrl="http://203.0.113.7:8080/doctorsunflower/yzx/user/findserviceoption.do?";
        Map<String,String> params=new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid()+"");
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, mServiceUrl,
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
                        LoadingView.dismisss();
                        VolleyErrorHelper.getMessage(error,context);
                    }
                }));
    }
    /**
     * On result "0" the "data" array is parsed as a list of ServiceSet and applied. Any other code
     * shows the server's error text and leaves the rows and status fields as they were.
     */
    public void setData(JSONObject response) throws JSONException {
        Log.i("response----------",response.toString());
        String code=response.optString("result");
        if ("0".equals(code)){
            String data=response.optString("data");
            Gson gson=new Gson();
            mServicesList=gson.fromJson(data,new TypeToken<List<ServiceSet>>() {
            }.getType());
            addData();
        }else{
            String error=response.optString("error");
            WinToast.toast(context,error);
        }
    }

    /**
     * Each entry is tested against every type code in turn, and unknown types are skipped. If a
     * type appears twice the later entry wins, and types absent from the list keep their earlier
     * values. Any closestatus other than 1 counts as enabled, so 2 or 0 both give "已开启" and status
     * 2.
     */
    private void addData() {
        for(int i=0;i<mServicesList.size();i++){
            if(1==mServicesList.get(i).getType()){
                if(mServicesList.get(i).getClosestatus()==1){//状态1是关闭，2是开启
                    statusImg=1;
                    mTvImg.setText("未开启");
                }else{
                    statusImg=2;
                    mTvImg.setText("已开启");
                }
            }if(2==mServicesList.get(i).getType()){
                if(mServicesList.get(i).getClosestatus()==1){//状态1是关闭，2是开启
                    statusPhone=1;
                    mTvPhone.setText("未开启");
                }else{
                    statusPhone=2;
                    mTvPhone.setText("已开启");
                }
            }if(3==mServicesList.get(i).getType()){
                if(mServicesList.get(i).getClosestatus()==1){//状态1是关闭，2是开启
                    statusVideo=1;
                    mTvVideo.setText("未开启");
                }else{
                    statusVideo=2;
                    mTvVideo.setText("已开启");
                }
            }if(4==mServicesList.get(i).getType()){
                if(mServicesList.get(i).getClosestatus()==1){//状态1是关闭，2是开启
                    mSwitch.setChecked(false);
                }else{
                    mSwitch.setChecked(true);


                }
            }
            if(5==mServicesList.get(i).getType()){
                if(mServicesList.get(i).getClosestatus()==1){//状态1是关闭，2是开启
                    statusAfter=1;
                    mTvAfter.setText("未开启");
                }else{
                    statusAfter=2;
                    mTvAfter.setText("已开启");
                }
            }if(6==mServicesList.get(i).getType()){
                if(mServicesList.get(i).getClosestatus()==1){//状态1是关闭，2是开启
                    statusZz=1;
                    mTvZz.setText("未开启");
                }else{
                    statusZz=2;
                    mTvZz.setText("已开启");
                }
            }
            if(7==mServicesList.get(i).getType()){
                if(mServicesList.get(i).getClosestatus()==1){//状态1是关闭，2是开启
                    statusSs=1;
                    mTvSs.setText("未开启");
                }else{
                    statusSs=2;
                    mTvSs.setText("已开启");
                }
            }

        }

    }

}
