/*
 * Tracks whether the signed-in user has bookmarked one item, identified by a type and an id, and
 * lets them toggle that bookmark from an icon or its surrounding row. The constructor binds the
 * three views and installs the click handlers. The owner calls queryCollection to load the server
 * state into isCollect and the icon, because isCollect starts false. A click by a logged-in user
 * sends a save or a delete request depending on isCollect and swaps the icon at once. A "0" result
 * then moves the count text by one and flips isCollect. All three requests post the same userid,
 * type and typeid parameters through the shared Volley queue.
 */
package com.melbelio.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonCollection {

    private ImageView mIvCollect;
    private TextView mTvCollect;
    private LinearLayout llCollect;
    private Activity context;
    private int type;
    private int id;
    private View view;

    /**
     * Changed only inside the response callbacks, never when a click is handled, so it follows
     * what the server confirmed.
     */
    private boolean isCollect = false;

    /**
     * The given view must contain img_collect, tv_collect and ll_collect; if one is missing,
     * findViewById returns null and setting its listener in initView throws.
     */
    public CommonCollection(Activity context, View view, int type, int id) {
        this.context = context;
        this.type = type;
        this.id = id;
        this.view = view;

        initView();
    }

    private void initView(){
        mIvCollect = (ImageView) view.findViewById(R.id.img_collect);
        mTvCollect = (TextView) view.findViewById(R.id.tv_collect);
        llCollect = (LinearLayout) view.findViewById(R.id.ll_collect);
        // The icon and the row carry identical handlers, so a tap on either one toggles the same
        // state.
        mIvCollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SharedPreferencesData.isLogin(context)) {
                    if (isCollect) {
                        delCollection();
                        // The icon shows the new state right away, before the server answers;
                        // isCollect waits for the response.
                        mIvCollect.setBackgroundResource(R.drawable.detail_collection_nor);
                    } else {
                        sendCollection();
                        mIvCollect.setBackgroundResource(R.drawable.detail_collection_select);
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        llCollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SharedPreferencesData.isLogin(context)) {
                    if (isCollect) {
                        delCollection();
                        mIvCollect.setBackgroundResource(R.drawable.detail_collection_nor);
                    } else {
                        sendCollection();
                        mIvCollect.setBackgroundResource(R.drawable.detail_collection_select);
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 收藏
     */
    private void sendCollection(){
        String mCollectionUrl = "http://203.0.113.10:8080/doctorsunflower/collection/api/saveCollection.do?";
        Map<String, String> params = new HashMap<String, String>();
        // Clicks reach this point only after the isLogin check, so the cached user info is read
        // for a logged-in user.
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        params.put("type",""+ type);
        params.put("typeid",""+ id);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mCollectionUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String code = response.optString("result");
                // "0" means success; any other value, including a missing key (which optString
                // turns into ""), shows the server's error text in a toast.
                if ("0".equals(code)){
                    // The count label must hold plain integer text, for example "12" becoming
                    // "13"; non-numeric text makes parseInt throw NumberFormatException inside the
                    // callback.
                    int num = Integer.parseInt(mTvCollect.getText().toString());
                    mTvCollect.setText(""+(num+1));
                    isCollect  = true;
                } else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures go to VolleyErrorHelper with the context, and isCollect is
                // left as it was.
                VolleyErrorHelper.getMessage(error, context);

            }
        }));
    }
    /**
     * 取消收藏
     */
    private void delCollection(){
        String mDelCollectionUrl = "http://203.0.113.10:8080/doctorsunflower/collection/api/DelCollection.do?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        params.put("type",""+ type);
        params.put("typeid",""+ id);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mDelCollectionUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String code = response.optString("result");
                if ("0".equals(code)){
                    // Mirrors the save path: "12" becomes "11", and isCollect is cleared only
                    // after the server reports "0".
                    int num = Integer.parseInt(mTvCollect.getText().toString());
                    isCollect  = false;
                    mTvCollect.setText(""+(num - 1));

                } else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);

            }
        }));
    }

    /**
     * 是否收藏
     */
    public void queryCollection(){
        // Unlike save and delete, this endpoint answers "107" for bookmarked and "108" for not
        // bookmarked; it sets both isCollect and the icon from that answer.
        String mQueryCollectionUrl = "http://203.0.113.10:8080/doctorsunflower/collection/api/queryByCollection.do?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        params.put("type",""+ type);
        params.put("typeid",""+ id);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mQueryCollectionUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String code = response.optString("result");
                if ("107".equals(code)){
                    isCollect = true;
                    mIvCollect.setBackgroundResource(R.drawable.detail_collection_select);
                }  if ("108".equals(code)){
                    isCollect = false;
                    mIvCollect.setBackgroundResource(R.drawable.detail_collection_nor);
                } if (!"108".equals(code) && !"107".equals(code)) {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }
}
