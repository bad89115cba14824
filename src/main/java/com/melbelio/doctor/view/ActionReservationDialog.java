/*
 * Popup offering two paid consultation modes with another user: text-and-image and phone. A mode
 * whose status flag is 1 is disabled and greyed; otherwise its label shows its per-use price.
 * Choosing an enabled mode calls getTask with type 1 for text-and-image or 2 for phone, then
 * closes the popup. getTask sends the current user's id, puserid and the type through the shared
 * Volley queue. On result "0" it starts ReservationActivity with the UserInfo, the type and the
 * matching price. Results "144", "140" and "130" show the server's error text, and request
 * failures go to VolleyErrorHelper.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.ReservationActivity;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActionReservationDialog extends PopupWindow {

    private View mMenuView;
    private TextView mTvTel;
    private RelativeLayout mRlText;
    private TextView mTvQuxiao;
    /**
     * The prices are stored so that getTask's asynchronous response can attach the one matching
     * the chosen type.
     */
    private int puserid,priceimg,pricephone;
    private Context context;
    private UserInfo userInfo;

    /**
     * statusimg and statusphone are final so the click handlers can read them. Only the value 1
     * disables a mode; any other value leaves it enabled.
     */
    public ActionReservationDialog(final Context context, int puserid, final UserInfo userInfo, final int statusimg, int priceimg, final int statusphone, int pricephone) {
        super(context);

        this.puserid=puserid;
        this.context=context;
        this.userInfo=userInfo;
        this.priceimg=priceimg;
        this.pricephone=pricephone;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.action_reservation_layout, null);
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x90333333);
        setBackgroundDrawable(dw);

        mTvTel=(TextView)mMenuView.findViewById(R.id.tv_tel);
        mRlText=(RelativeLayout)mMenuView.findViewById(R.id.rl_text);
        mTvQuxiao=(TextView)mMenuView.findViewById(R.id.tv_quxiao);
        TextView tv_text=(TextView)mMenuView.findViewById(R.id.tv_text);

        // A disabled mode keeps the layout's default label text and only changes color. An enabled
        // one gets its price written in, e.g. priceimg 30 gives "图文咨询（30元/每次）".
        if(statusimg==1){
          // The text mode's click listener sits on mRlText, not on tv_text, so disabling tv_text
          // only changes its look. The statusimg check in that handler is what blocks the request.
          tv_text.setEnabled(false);
            tv_text.setTextColor(context.getResources().getColor(R.color.textcolor6));
        }else{
            tv_text.setText("图文咨询（"+priceimg+"元/每次）");
        }
        if(statusphone==1){
            mTvTel.setEnabled(false);
            mTvTel.setTextColor(context.getResources().getColor(R.color.textcolor6));
        }else{
            mTvTel.setText("电话咨询（"+pricephone+"元/每次）");
        }


        // A touch reaching the root view closes the popup without starting any request.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {



            	ActionReservationDialog.this.dismiss();

                return true;
            }
        });

        mTvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status flag is checked again inside the handler, so a disabled mode never
                // reaches getTask. Dismiss follows the request being queued.
                if(statusphone!=1){
                    getTask(2);
                    ActionReservationDialog.this.dismiss();
                }

            }
        });
        mTvQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionReservationDialog.this.dismiss();
            }
        });

        // The clickable area for text mode is the surrounding layout, so a tap anywhere in that
        // row counts.
        mRlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(statusimg!=1) {
                    getTask(1);
                    ActionReservationDialog.this.dismiss();
                }
            }
        });


    }

    /**
     * type is final because the response callback uses it both as an extra and to pick the price.
     * Only 1 and 2 are passed in this class.
     */
    private void getTask(final int type) {
        String mSelTaskUrl = "http://203.0.113.10:8080/doctorsunflower/task/api/SelTask.do?";

        Map<String, String> params = new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        params.put("puserid", puserid+"");
        params.put("consultstatus", type+"");


        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params,
                mSelTaskUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("result");
                // The checks are independent ifs on one string, so at most one branch runs. Any
                // code other than 0, 144, 140 or 130 produces no visible result.
                if ("0".equals(code)) {
            // The activity receives the UserInfo given to the constructor under "user", along with
            // the consultation type.
            Intent intent=new Intent(context, ReservationActivity.class);
                    intent.putExtra("user",userInfo);
                    intent.putExtra("type",type);

                    // Type 1 takes priceimg and every other type takes pricephone, so type 2 from
                    // the phone row gets the phone price.
                    if(type==1){
                        intent.putExtra("price",priceimg);
                    }else{
                        intent.putExtra("price",pricephone);
                    }
                    context.startActivity(intent);

                }
                // Each of these codes shows the response's "error" text as a toast, and the user
                // stays on the current screen.
                if ("144".equals(code)) {
                    String error=response.optString("error");
                    WinToast.toast(context,error);
                }
                if ("140".equals(code)) {
                    String error=response.optString("error");
                    WinToast.toast(context,error);
                }
                if ("130".equals(code)) {
                    String error=response.optString("error");
                    WinToast.toast(context,error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error,context);

            }
        }));
    }
}
