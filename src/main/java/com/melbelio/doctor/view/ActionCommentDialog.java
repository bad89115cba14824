/*
 * Full-screen popup for rating another user on a task. It shows that user's name and round photo,
 * and keeps the confirm view disabled until the rating bar reports a non-zero score. On confirm,
 * startComment posts the star count and comment text through the shared Volley queue. The
 * constructor stores puserid and taskid for that request, and the current user's id is read from
 * MyApplication at send time. Result "0" calls the StarCommentListener given to setUpdateListener;
 * any other result shows the response's error text as a toast, and request failures are passed to
 * VolleyErrorHelper.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActionCommentDialog extends PopupWindow {

    private View mMenuView;
    private ImageView imgPhoto;
    private TextView mTvName;
    private CustomRatingBar ratingBar;
    /**
     * Set through setUpdateListener. startComment's success branch calls it, so it must be set
     * before a comment can be confirmed.
     */
    private StarCommentListener starCommentListener;
    private EditText edit_comment;
    private TextView text_queren;
    private Context context;
    private String name,photo;
    private int puserid,taskid;

    /**
     * puserid and taskid are sent with the comment. name and photo only fill the header views.
     */
    public ActionCommentDialog(final Context context,int puserid,String name,String photo,int taskid) {
        super(context);
        this.context=context;
        this.puserid=puserid;
        this.name=name;
        this.photo=photo;
        this.taskid=taskid;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.action_comment_layout, null);
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        // Height is MATCH_PARENT, so the content covers the whole window. The other dialogs wrap
        // their height.
        setHeight(LayoutParams.MATCH_PARENT);
        // Dismisses on the first touch that reaches the root view without a child handling it.
        // Touches inside the rating bar or the text field are handled by those views.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                ActionCommentDialog.this.dismiss();

                return true;
            }
        });
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x90333333);
        setBackgroundDrawable(dw);

        imgPhoto=(ImageView)mMenuView.findViewById(R.id.img_photo);
        mTvName=(TextView)mMenuView.findViewById(R.id.tv_name);
        ratingBar=(CustomRatingBar)mMenuView.findViewById(R.id.ratingBar);
        edit_comment=(EditText)mMenuView.findViewById(R.id.edit_comment);
        text_queren=(TextView)mMenuView.findViewById(R.id.text_queren);

        mTvName.setText(name);

        // Glide loads the photo URL into imgPhoto and shows the placeholder drawable until the
        // load finishes. DiskCacheStrategy.ALL caches both the source image and the transformed
        // result. GlideCircleTransform produces the final image.
        Glide.with(context).load(photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .crossFade()
                .transform(new GlideCircleTransform(context)).into(imgPhoto);


        // Starts disabled so no request can be sent with zero stars. Only the scoreChanged
        // callback below enables it.
        text_queren.setEnabled(false);
        text_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startComment reads the rating and the comment text while the views still exist,
                // and queues the request before the popup closes. The response handlers use the
                // stored context, not the popup's views.
                startComment();
                ActionCommentDialog.this.dismiss();
            }
        });

        ratingBar.setOnScoreChanged(new CustomRatingBar.IRatingBarCallbacks() {
            @Override
            public void scoreChanged(float score) {
                // Exact float comparison: only a score of exactly 0 disables confirm. A score of
                // 0.5 enables it, yet startComment's int cast sends it as "0".
                if(score==0){
                    text_queren.setEnabled(false);
                }else{
                    text_queren.setEnabled(true);
                }
            }
        });

    }

    /**
     * Builds the form parameters and adds one CommonLemonRequest to the MySingleton queue.
     * MyApplication.getUserInfo() is dereferenced here, so it must already be set.
     */
    public void startComment(){
        String mStarCommentUrl = "http://203.0.113.10:8080/doctorsunflower/task/api/starComment.do?";

        Map<String, String> params = new HashMap<>();
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        params.put("puserid", puserid+"");
        params.put("content",edit_comment.getText().toString()+"");
        // The cast drops any fraction: a score of 3.7 is sent as "3".
        params.put("star", (int) ratingBar.getScore() + "");
        params.put("taskid",taskid+"");

        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params,
                mStarCommentUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString returns an empty string when "result" is absent, so such a response
                // takes the error branch.
                String code = response.optString("result");
                if ("0".equals(code)) {
              // The listener is reached only for result "0". If setUpdateListener was never
              // called, this call has no target.
              starCommentListener.succsess();

                }
                else {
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

    public void setUpdateListener(StarCommentListener starCommentListener) {
        this.starCommentListener = starCommentListener;
    }

    /**
     * Callback for a comment the server accepted. It takes no arguments, so the caller must
     * already know which task and user were rated.
     */
    public interface StarCommentListener{
        void succsess();
    }



}
