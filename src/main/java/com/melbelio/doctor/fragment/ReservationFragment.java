/*
 * Screen for booking a paid consultation with an expert, or for viewing and acting on an existing
 * consultation task. It runs in two modes chosen by the "entrance" argument. In submit mode, the
 * header is filled from the passed UserInfo, and saveTask posts the request; setData then hands
 * off to payment or closes the screen. In detail mode, getTaskDetail loads a HelpDetail into
 * mHelpDetail and initDetail renders it. initStatus then maps the server status code to labels and
 * rebinds click handlers through cancle and custom, whose callbacks call initStatus again to move
 * the screen to the next status without a reload.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.PayActivity;
import com.melbelio.doctor.activity.ReservationActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.HelpDetail;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.UpdateTask;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.ACache;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.util.chat.ChatActivity;
import com.melbelio.doctor.videoutil2.CallListener;
import com.melbelio.doctor.videoutil2.CallPhone;
import com.melbelio.doctor.view.ActionBuzuDialog;
import com.melbelio.doctor.view.ActionCommentDialog;
import com.melbelio.doctor.view.ActionLoginDialog;
import com.melbelio.doctor.view.ActionTimeDialog;
import com.melbelio.doctor.view.CustomRatingBar;
import com.melbelio.doctor.view.GlideCircleTransform;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All views are bound in initNewView, and initData reads them, so initData must run after
 * initNewView. Network callbacks read mHelpDetail, which stays null until a save or detail request
 * succeeds.
 */
public class ReservationFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private ImageView mImgPhoto,mIvOrder,mIvMyPhoto,mIvPPhoto;
    private TextView mTvName, mTvPosition,mTvHint,mTvStatus,mTvSubmit,mTvCancel,mTvMyName,mTvPName,mTvTishi;
    private TextView mTvGold;

    private CustomRatingBar mCustomRatingBar;
    private EditText mEditProblem,mEditContent;
    /**
     * Expert being booked, taken from the "user" argument; submit mode reads it for the header and
     * for the puserid parameter, so that mode needs it to be present.
     */
    private UserInfo userInfo;
    private LinearLayout mLinearSubmit,mLinearOrderStatus,mLinearTonghua,mLinearPerson,mLinearGold;
    private int type = 1;//咨询类型：1-图文，2-通话
    /**
     * Drives the ll_submit click in onClick: 0 means nothing has been submitted yet; setData sets
     * it to 1 after a successful save; in detail mode it holds the server status from HelpDetail.
     */
    private int orderStatus=0;//初始化
    private ScrollView scrollView;
    /**
     * Sent as the "taskid" parameter by getTaskDetail; it is only meaningful when entrance is
     * non-zero.
     */
    private int taskid = 0;//任务id
    /**
     * Server view of the task, parsed with Gson from the "data" field of a response; every status
     * handler dereferences it, so none of them may run before it is set.
     */
    private HelpDetail mHelpDetail;
    private int entrance = 0;//0-提交预约，非0-查看任务详情
    /**
     * Reset to false each time cancle binds a handler; nothing in this class reads it.
     */
    private boolean isCalling = false;
    /**
     * Consultation price from the arguments; initGold shows it before any task exists.
     */
    private int price;
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_reservation, null);
    }

    @Override
    public void initData() {
        // Detail mode hides the form and the submit bar until getTaskDetail succeeds, so a blank
        // or half-filled task is never shown.
        if (entrance!=0){
            mLinearSubmit.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            getTaskDetail();
        }else {
            // Submit mode shows the chosen expert's name, rating, hospital and title. Hospital and
            // title are joined by two spaces.
            mTvName.setText(userInfo.getName());
            mCustomRatingBar.setScore(userInfo.getStar());
            mTvPosition.setText(userInfo.getHospital() + "  " + userInfo.getAppellationid());
            Glide.with(context)
                    .load(userInfo.getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(mImgPhoto);
            // The hint defaults to the first text and is only swapped for type 2. Any other type
            // value keeps the first hint.
            mTvTishi.setText(R.string.reservation_hint1);
            if (2 == type){
                mTvTishi.setText(R.string.reservation_hint3);
                mLinearGold.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initNewView() {
        // The order matters: initBundle must fill entrance and price before initTitleView and
        // initGold read them. Otherwise the title and price would use the field defaults (0).
        initBundle();
        initTitleView();
        initPerson();
        initGold();
        initEdit();
        initOrderStatus();
        initTonghua();
    }

    /**
     * Reads the fragment arguments. If no Bundle was passed, every field keeps its default, which
     * means submit mode (entrance 0) with type 1.
     */
    public void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("user");
            type = bundle.getInt("type");
            taskid = bundle.getInt("taskid");
            entrance = bundle.getInt("entrance");
            price = bundle.getInt("price");
        }
    }
    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        // Chooses the title from the mode. initDetail replaces it again once the task's help flag
        // is known.
        if (entrance==0){
            mTvTitle.setText(R.string.reservation_experts);
        }else {
            mTvTitle.setText("详情");
        }
        // Making the title focusable in touch mode lets it take the initial focus, so the problem
        // EditText does not grab focus when the view opens.
        mTvTitle.setFocusable(true);
        mTvTitle.setFocusableInTouchMode(true);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
    }

    private void initPerson() {
          mLinearPerson = (LinearLayout) view.findViewById(R.id.ll_person);
          mImgPhoto = (ImageView) view.findViewById(R.id.img_photo);
          mTvName = (TextView) view.findViewById(R.id.tv_name);
          mTvPosition = (TextView) view.findViewById(R.id.tv_position);
          mCustomRatingBar = (CustomRatingBar) view.findViewById(R.id.ratingBar);
    }

    /**
     * Binds the price row and shows it unconditionally. In detail mode, initDetail later
     * overwrites the amount for the answering side.
     */
    private void initGold() {
        mLinearGold = (LinearLayout) view.findViewById(R.id.ll_gold);
        mTvGold = (TextView) view.findViewById(R.id.tv_gold);
        // Appends the yuan sign to the integer price, for example price 30 gives "30元".
        mTvGold.setText(price+"元");
        mLinearGold.setVisibility(View.VISIBLE);
    }

    private void initEdit() {
        mEditProblem = (EditText) view.findViewById(R.id.edit_problem);
        mEditContent = (EditText) view.findViewById(R.id.edit_content);
        mLinearSubmit = (LinearLayout) view.findViewById(R.id.ll_submit);
        mLinearSubmit.setOnClickListener(this);
        mTvSubmit = (TextView) view.findViewById(R.id.text_submit);
        mTvCancel = (TextView) view.findViewById(R.id.text_cancel);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
    }

    /**
     * The status panel starts hidden. It is shown only after a successful save, or for the
     * requesting side in initDetail.
     */
    private void initOrderStatus(){
        mLinearOrderStatus = (LinearLayout) view.findViewById(R.id.ll_orderstatus);
        mIvOrder = (ImageView) view.findViewById(R.id.img_order);
        mLinearOrderStatus.setVisibility(View.GONE);
        mTvHint = (TextView) view.findViewById(R.id.tv_hint);
        mTvStatus = (TextView) view.findViewById(R.id.tv_status);
        mTvTishi = (TextView) view.findViewById(R.id.tv_tishi);
    }

    /**
     * Binds the two-avatar panel and hides it. initStatus shows it, instead of the person header,
     * for finished tasks whose consultstatus is 2.
     */
    private void initTonghua(){
        mLinearTonghua = (LinearLayout) view.findViewById(R.id.ll_tonghua);
        mLinearTonghua.setVisibility(View.GONE);
        mIvMyPhoto = (ImageView) view.findViewById(R.id.img_mphoto);
        mIvPPhoto = (ImageView) view.findViewById(R.id.img_pphoto);
        mTvMyName = (TextView) view.findViewById(R.id.tv_myname);
        mTvPName = (TextView) view.findViewById(R.id.tv_pname);
    }

    /**
     * Fills the screen from mHelpDetail. The help flag picks the perspective: 1 shows the other
     * party's P-prefixed fields in the header, and any other value shows the requester's own
     * fields. The two-avatar panel gets both sides either way.
     */
    private void initDetail() {
        // help == 1 is the requesting side, so the status panel is shown and the hint depends on
        // whether consultstatus is 1 or something else.
        if ( 1 == mHelpDetail.getHelp()){
            mTvName.setText(mHelpDetail.getPname());
            mCustomRatingBar.setScore(mHelpDetail.getPstar());
            mTvPosition.setText(mHelpDetail.getPhospital() + "  " + mHelpDetail.getPappellationid());
            Glide.with(MyApplication.getContext())
                    .load(mHelpDetail.getPphoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(mImgPhoto);
            mLinearOrderStatus.setVisibility(View.VISIBLE);
            if (1 == mHelpDetail.getConsultstatus()){
                mTvTishi.setText(R.string.reservation_hint1);
            }else {
                mTvTishi.setText(R.string.reservation_hint3);

            }
            mTvTitle.setText("求助详情");
        }else {
            mTvTitle.setText("解答详情");
            if (1 == mHelpDetail.getConsultstatus()){
                mTvTishi.setText(R.string.reservation_hint4);
            }else {
                mTvTishi.setText(R.string.reservation_hint2);
            }
            mTvName.setText(mHelpDetail.getName());
            mCustomRatingBar.setScore(mHelpDetail.getStar());
            mTvPosition.setText(mHelpDetail.getHospital() + "  " + mHelpDetail.getAppellationid());
            Glide.with(MyApplication.getContext())
                    .load(mHelpDetail.getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(mImgPhoto);
            mLinearOrderStatus.setVisibility(View.GONE);
            mTvGold.setText(""+mHelpDetail.getPrice());
        }
        // Fills both name labels and both avatars whatever the help flag. The panel stays hidden
        // unless initStatus reveals it.
        mTvMyName.setText(mHelpDetail.getName());
        mTvPName.setText(mHelpDetail.getPname());
        Glide.with(MyApplication.getContext())
                .load(mHelpDetail.getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .crossFade()
                .transform(new GlideCircleTransform(context))
                .into(mIvMyPhoto);

        Glide.with(MyApplication.getContext())
                .load(mHelpDetail.getPphoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .crossFade()
                .transform(new GlideCircleTransform(context))
                .into(mIvPPhoto);
        // Both fields are made read-only, because an existing task's question can no longer be
        // edited.
        mEditProblem.setEnabled(false);
        mEditProblem.setFocusable(false);
        mEditProblem.setText(mHelpDetail.getProblem());
        mEditContent.setEnabled(false);
        mEditContent.setFocusable(false);
        // An empty description is replaced by a placeholder line, so the read-only field is not
        // left blank.
        if (StringUtils.isEmpty(mHelpDetail.getDetailed())){
            mEditContent.setText("未添加问题描述");
        }else {
            mEditContent.setText(mHelpDetail.getDetailed());
        }
        // Storing the status keeps the fallback ll_submit handler in onClick in line with what
        // initStatus shows.
        orderStatus = mHelpDetail.getStatus();
        //不同的状态显示不同的按钮和状态信息
        initStatus(mHelpDetail.getStatus(),mHelpDetail.getHelp());
    }


    @Override
    public void onClick(View v) {
        // Only two ids reach this handler: back closes the host activity, and ll_submit acts on
        // orderStatus. Buttons inside the status flow get their own listeners from cancle and
        // custom.
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.ll_submit:
                // Any orderStatus other than 0 or 1 does nothing here; those states are handled by
                // the listeners that initStatus attaches.
                switch (orderStatus) {
                    case 0:
                        //提交预约
                        String problem = mEditProblem.getText().toString().trim();
                        // Only the trimmed problem text is checked, so input made only of spaces
                        // is rejected. The description may be empty.
                        if(problem.length() == 0) {
                            WinToast.toast(context,"您输入的咨询问题不能为空");
                            return;
                        }
                        // The loading overlay shown here is dismissed in both Volley callbacks of
                        // saveTask.
                        LoadingView.show(context);
                        saveTask();
                        break;
                    case 1:
                        //取消咨询
                        if (mHelpDetail != null) {
                            // Cancelling needs the HelpDetail returned by a successful save or
                            // detail load. Without it the click is ignored.
                            cancelTask(mHelpDetail.getTaskid());
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 提交任务
     */
    private void saveTask() {
        String url = "http://203.0.113.10:8080/doctorsunflower/task/api/SaveTask.do?";
        Map<String,String> params = new HashMap<String, String>();
        params.put("userid",""+MyApplication.getUserInfo().getUserid());
        // type is sent as consultstatus, and puserid identifies the expert from the arguments
        // while userid is the signed-in user. convenient is always sent as an empty string.
        params.put("consultstatus",""+type);
        params.put("problem",mEditProblem.getText().toString());
        params.put("detailed",mEditContent.getText().toString());
        params.put("convenient","");
        params.put("puserid",""+userInfo.getUserid());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    //"0"代表success
                    LoadingView.dismisss();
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
     * Acts on the "result" code of the save response. "0" locks the form and leaves the screen,
     * "148" opens the ActionBuzuDialog, and "140" and "105" show the server's "error" text. Any
     * other code does nothing visible.
     */
    public  void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        // On success the form is locked and orderStatus becomes 1, so a further tap on ll_submit
        // would go to the cancel branch.
        if ("0".equals(code)) {
            WinToast.toast(context, "提交成功");
            mTvTitle.setText(R.string.reservation_detail);
            mLinearOrderStatus.setVisibility(View.VISIBLE);
            mEditProblem.setEnabled(false);
            mEditProblem.setFocusable(false);
            mEditContent.setEnabled(false);
            mEditContent.setFocusable(false);
            orderStatus = 1;//已提交
            mTvSubmit.setText("取消预约");
            mTvSubmit.setTextColor(context.getResources().getColor(R.color.textcolor5));
            String data = response.optString("data");
            Gson gson = new Gson();
            // The parsed task decides where to go next. A price of 0 needs no payment, so the
            // screen simply closes.
            mHelpDetail = gson.fromJson(data,new TypeToken<HelpDetail>(){}.getType());
            if (mHelpDetail.getPrice()==0){
                context.finish();
            }else {
                // For a paid task, the order reference, price and current type go to PayActivity,
                // and this screen finishes so Back does not return to a submitted form.
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("orders",mHelpDetail.getOrders());
                intent.putExtra("price",mHelpDetail.getPrice());
                intent.putExtra("type",type);
                context.startActivity(intent);
                context.finish();
            }
        }
        if ("148".equals(code)){
            ActionBuzuDialog actionBuzuDialog = new ActionBuzuDialog(context);
            // The popup is anchored to the bottom of the decor view and lifted by the height
            // hidden below the visible frame. For example, with a 1920 px window whose visible
            // frame ends at 1776, it is raised 144 px above the bar or keyboard.
            Rect rect = new Rect();
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int winHeight = context.getWindow().getDecorView().getHeight();
            actionBuzuDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight-rect.bottom);
        }
        // Codes 140 and 105 are handled the same way, by showing the server's error string.
        if ("140".equals(code)){
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
        if ("105".equals(code)){
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    /**
     * 取消任务
     * @param taskid
     */
    private void cancelTask(int taskid) {
        // The endpoint depends on mHelpDetail's help flag, so the task must be loaded first. The
        // requesting side (help 1) uses CancelTasks and the answering side uses CancelTask, both
        // keyed only by taskid.
        String url;
        if (mHelpDetail.getHelp()==1){
            url = "http://203.0.113.10:8080/doctorsunflower/task/api/CancelTasks.do?";
        }else {
            url = "http://203.0.113.10:8080/doctorsunflower/task/api/CancelTask.do?";
        }
        Map<String,String> params = new HashMap<String, String>();
        params.put("taskid",""+taskid);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("result");
                // A successful cancel moves the screen locally, with no reload: the requester goes
                // to status 6 (cancelled by user) and the answerer to status 5 (expert declined).
                if ("0".equals(code)) {
                    if (mHelpDetail.getHelp()==1){
                        initStatus(6,mHelpDetail.getHelp());
                    }else {
                        initStatus(5,mHelpDetail.getHelp());
                    }
                }else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error,context);
            }
        }));
    }

    /**
     * 获取任务详情
     */
    private void getTaskDetail() {
        // Loading is shown first and dismissed in both the success and error callbacks, including
        // when the server returns a non-zero result.
        LoadingView.show(context);
        String url = "http://203.0.113.10:8080/doctorsunflower/task/api/taskinfo.do?";
        Map<String,String> params = new HashMap<String, String>();
        params.put("taskid",""+taskid);
        // The signed-in user's id is sent along with taskid. The server response (its help flag)
        // is what tells initDetail which side of the task this user is on.
        params.put("userid",""+MyApplication.getUserInfo().getUserid());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("result");
                // Only on success are the form and submit bar revealed again, then initDetail
                // renders them. On failure they stay hidden and the server error is shown.
                if ("0".equals(code)) {
                    String data = response.optString("data");
                    Gson gson = new Gson();
                    mHelpDetail = gson.fromJson(data, new TypeToken<HelpDetail>(){}.getType());
                    scrollView.setVisibility(View.VISIBLE);
                    mLinearSubmit.setVisibility(View.VISIBLE);
                    initDetail();
                }else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                }
                LoadingView.dismisss();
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
     * 初始化状态
     * @param status
     */
    private void initStatus(int status,int help) {
        // Sets the status text, hint and button labels for one server status code and rebinds the
        // button listeners. Each listener captures the status it was bound with, so a later
        // initStatus call replaces them. A code outside 1 to 12 leaves the views as they were.
        switch (status) {
            // Waiting for the expert. The requester gets a single cancel button. The answerer gets
            // accept on mTvCancel (handled by custom) and decline on mTvSubmit (handled by cancle,
            // which opens the same cancel dialog).
            case 1://待接单
                if (help==1){
                    mTvStatus.setText("待接单");
                    mTvHint.setText("您提交的预约申请，已经发送给专家，等待专家处理。");
                    mTvSubmit.setText("取消预约");
                    mTvCancel.setVisibility(View.GONE);
                    cancle(mTvSubmit, mHelpDetail.getTaskid(),status);
                }else {
                    mTvCancel.setVisibility(View.VISIBLE);
                    mTvCancel.setText("同意解答");
                    mTvSubmit.setText("拒绝解答");
                    cancle(mTvSubmit, mHelpDetail.getTaskid(), status);
                    custom(mTvCancel, mHelpDetail.getTaskid(), status);
                }
                break;
            case 2://专家已接单
                if (help==1){
                    // The server stores the agreed time in a compact form of year, month, day,
                    // hour, minute and second digits. It is parsed with the second pattern and
                    // shown with the first, which drops the seconds.
                    SimpleDateFormat yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyyMMddHHmmss");
                    Calendar c = Calendar.getInstance();
                    try {
                        // If parsing fails, the exception is only printed and the Calendar keeps
                        // the current time, so the hint would show the moment of display.
                        c.setTime(yyyy_MM_dd_HH_mm_ss.parse(mHelpDetail.getExpertsconven()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // SimpleDateFormat.format accepts a Long via the Object overload, which is why
                    // a millisecond value works here.
                    long t = c.getTimeInMillis();
                    mTvStatus.setText("专家已接单");
                    mTvHint.setText("专家已同意与您电话沟通，沟通时间为：" + yyyy_MM_dd_HH_mm.format(t));
                    mTvSubmit.setVisibility(View.VISIBLE);
                    mTvSubmit.setText("通话");
                    mTvCancel.setVisibility(View.VISIBLE);
                    mTvCancel.setText("取消预约");
                    cancle(mTvSubmit, mHelpDetail.getTaskid(), status);
                    custom(mTvCancel, mHelpDetail.getTaskid(), status);
                }else {
                    mLinearSubmit.setVisibility(View.GONE);
                }
                break;
            // Chat in progress: mTvSubmit opens the chat through cancle and mTvCancel closes it
            // through custom. The hint names whoever is on the other side.
            case 3://咨询中
                mTvStatus.setText("咨询中");
                mTvCancel.setVisibility(View.VISIBLE);
                mTvCancel.setText("关闭对话");
                mTvSubmit.setText("对话");
                // This case reads the help flag from mHelpDetail rather than the parameter. Every
                // caller passes mHelpDetail.getHelp(), so the two are the same.
                if (mHelpDetail.getHelp()==1){
                    mTvHint.setText("您正在与" + mHelpDetail.getPname() + "沟通");
                }else {
                    mTvHint.setText("您正在与" + mHelpDetail.getName() + "沟通");
                }
                cancle(mTvSubmit, mHelpDetail.getTaskid(), status);
                custom(mTvCancel, mHelpDetail.getTaskid(), status);
                break;
            // A call in progress only gets a confirm button for the requester; the answering
            // side's bar is hidden.
            case 4://通话中
                mTvStatus.setText("通话中");
                mTvSubmit.setText("确认完成");
                mTvCancel.setVisibility(View.GONE);
                cancle(mTvSubmit, mHelpDetail.getTaskid(), status);
                if (help==1){
                    mLinearSubmit.setVisibility(View.VISIBLE);
                }else {
                    mLinearSubmit.setVisibility(View.GONE);
                }
                break;
            // Statuses 5, 6, 10 and 11 are terminal. They mark the order image as complete and
            // turn mTvSubmit into a rebook button that cancle routes back to ReservationActivity.
            case 5://专家不方便解决
                mTvStatus.setText("专家不方便解决");
                mTvHint.setText("专家不方便回复您的问题，该预约取消。");
                mTvSubmit.setText("再次预约");
                mTvCancel.setVisibility(View.GONE);
                mIvOrder.setBackgroundResource(R.drawable.complete_order);
                cancle(mTvSubmit, mHelpDetail.getTaskid(), status);
                if (help==1){
                    mLinearSubmit.setVisibility(View.VISIBLE);
                }else {
                    mLinearSubmit.setVisibility(View.GONE);
                }
                break;
            case 6://取消预约
                mTvStatus.setText("您取消预约");
                mTvHint.setText("您已经取消了该预约，如有需要可以预约其他专家。");
                mTvSubmit.setText("再次预约");
                mTvCancel.setVisibility(View.GONE);
                mIvOrder.setBackgroundResource(R.drawable.complete_order);
                cancle(mTvSubmit, mHelpDetail.getTaskid(), status);
                if (help==1){
                    mLinearSubmit.setVisibility(View.VISIBLE);
                }else {
                    mLinearSubmit.setVisibility(View.GONE);
                }
                break;
            // Finished call awaiting confirmation. The hint uses enddate, which cancle's hang-up
            // callback sets to the local time just before moving here.
            case 7://通话完毕
                mTvStatus.setText("通话完毕");
                mTvHint.setText("您于" + mHelpDetail.getEnddate() + "与" + mHelpDetail.getPname() + "通话，请确认通话已经完毕。");
                mTvSubmit.setText("确认完成");
                mTvCancel.setVisibility(View.GONE);
                mIvOrder.setBackgroundResource(R.drawable.complete_order);
                // consultstatus 2 swaps the single-person header for the two-avatar panel. The
                // same swap is repeated in statuses 8 and 9.
                if (mHelpDetail.getConsultstatus()==2){
                    mLinearTonghua.setVisibility(View.VISIBLE);
                    mLinearPerson.setVisibility(View.GONE);
                }else {
                    mLinearTonghua.setVisibility(View.GONE);
                    mLinearPerson.setVisibility(View.VISIBLE);
                }
                mTvTishi.setVisibility(View.GONE);
                cancle(mTvSubmit, mHelpDetail.getTaskid(), status);
                if (help==1){
                    mLinearSubmit.setVisibility(View.VISIBLE);
                }else {
                    mLinearSubmit.setVisibility(View.GONE);
                }
                break;
            // Awaiting a rating: mTvCancel opens the comment dialog through custom, and mTvSubmit
            // rebooks through cancle.
            case 8://待评价
                 mTvStatus.setText("待评价");
                 mTvHint.setText("您于"+mHelpDetail.getEnddate()+"与"+mHelpDetail.getPname()+"通话，请对"+mHelpDetail.getPname()+"的帮助做出评价。");
                 mTvCancel.setVisibility(View.VISIBLE);
                 mTvCancel.setText("评价");
                 mTvSubmit.setText("再次预约");
                 mIvOrder.setBackgroundResource(R.drawable.complete_order);
                 cancle(mTvSubmit, mHelpDetail.getTaskid(), status);
                 custom(mTvCancel, mHelpDetail.getTaskid(), status);
                 mTvTishi.setVisibility(View.GONE);
                if (mHelpDetail.getConsultstatus()==2){
                    mLinearTonghua.setVisibility(View.VISIBLE);
                    mLinearPerson.setVisibility(View.GONE);
                }else {
                    mLinearTonghua.setVisibility(View.GONE);
                    mLinearPerson.setVisibility(View.VISIBLE);
                }
                if (help==1){
                    mLinearSubmit.setVisibility(View.VISIBLE);
                }else {
                    mLinearSubmit.setVisibility(View.GONE);
                }
                 break;
            // Rating done, which is terminal. cancle's status-9 branch on mTvSubmit rebooks the
            // same expert.
            case 9://评价完毕
                 mTvStatus.setText("评价完成");
                 mTvHint.setText("您预约" + mHelpDetail.getPname() + "的电话咨询已经结束。");
                 mTvSubmit.setText("再次预约");
                 mTvCancel.setVisibility(View.GONE);
                 mIvOrder.setBackgroundResource(R.drawable.complete_order);
                 cancle(mTvSubmit, mHelpDetail.getTaskid(), status);
                 if (mHelpDetail.getConsultstatus()==2){
                    mLinearTonghua.setVisibility(View.VISIBLE);
                    mLinearPerson.setVisibility(View.GONE);
                 }else {
                    mLinearTonghua.setVisibility(View.GONE);
                    mLinearPerson.setVisibility(View.VISIBLE);
                 }
                 mTvTishi.setVisibility(View.GONE);
                 if (help==1){
                    mLinearSubmit.setVisibility(View.VISIBLE);
                 }else{
                    mLinearSubmit.setVisibility(View.GONE);
                 }
                break;
            // Auto-cancel after a timeout. The wording depends on the consultation kind:
            // consultstatus 1 uses the 7-day text, and any other value uses the 1-day text that
            // mentions the refund.
            case 10://超时自动取消预约
                mTvStatus.setText("超时自动取消预约");
                if(mHelpDetail.getConsultstatus()==1 ){
                    mTvHint.setText("超出7天后，专家没有回复您的问题，该预约自动取消。");
                }else {
                    mTvHint.setText("超出1天后，专家没有回复您的问题，该预约自动取消，您预付的咨询费用已退回您的账户。");
                }
                mTvSubmit.setText("再次预约");
                mTvCancel.setVisibility(View.GONE);
                mIvOrder.setBackgroundResource(R.drawable.complete_order);
                cancle(mTvSubmit, mHelpDetail.getTaskid(), status);
                if (help==1){
                    mLinearSubmit.setVisibility(View.VISIBLE);
                }else {
                    mLinearSubmit.setVisibility(View.GONE);
                }
                break;
            // Closed chat consultation. Reached from custom's status-3 branch after both
            // UpdateTask calls succeed.
            case 11://关闭咨询（图文咨询）
                mTvStatus.setText("关闭咨询");
                mTvHint.setText("您预约" + mHelpDetail.getPname() + "的图文咨询已经结束。");
                mTvSubmit.setText("再次预约");
                mTvCancel.setVisibility(View.GONE);
                mIvOrder.setBackgroundResource(R.drawable.complete_order);
                cancle(mTvSubmit, mHelpDetail.getTaskid(), status);
                if (help==1){
                    mLinearSubmit.setVisibility(View.VISIBLE);
                }else {
                    mLinearSubmit.setVisibility(View.GONE);
                }
                break;
            // Awaiting payment. The roles are swapped compared with other states: mTvSubmit is the
            // cancel button and gets custom's status-12 branch, while mTvCancel is the pay button
            // and gets cancle's status-12 branch.
            case 12://待支付
                mTvStatus.setText("待支付");
                mTvSubmit.setText("取消预约");
                mTvSubmit.setVisibility(View.VISIBLE);
                mTvCancel.setVisibility(View.VISIBLE);
                mTvCancel.setText("去支付");
                custom(mTvSubmit, mHelpDetail.getTaskid(), status);
                cancle(mTvCancel, mHelpDetail.getTaskid(), status);
                if (help==1){
                    mLinearSubmit.setVisibility(View.VISIBLE);
                }else {
                    mLinearSubmit.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Binds the primary action for a status onto the given TextView. The status and taskid are
     * captured in the listener, so the action matches the state the button was drawn for, even if
     * the fields change later.
     */
    public void cancle(TextView textView, int taskid, int status) {
        isCalling = false;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branches follow the server status codes. For 4 and 7, a successful
                // UpdateTask moves the screen to 8 and opens the rating dialog, whose success
                // moves it to 9.
                switch (status) {
                    case 1:
                        // The listener is built and then called at once with the same view, so the
                        // cancel confirmation opens right on this tap. Only confirming it calls
                        // cancelTask.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionBuzuDialog actionBuzuDialog = new ActionBuzuDialog(context);
                                actionBuzuDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
                                    @Override
                                    public void select() {
                                        cancelTask(taskid);
                                    }
                                });
                                Rect rect = new Rect();
                                context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                int winHeight = context.getWindow().getDecorView().getHeight();
                                actionBuzuDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);
                            }
                        };
                        listener.onClick(v);
                        break;
                    case 2://通话
                        // Starts a voice call to the expert's chat id, made from Constants.HXNAME
                        // plus puserid. Nothing changes on screen until the call's hang-up
                        // callback fires.
                        CallPhone.callVoIPAction(context, Constants.HXNAME + mHelpDetail.getPuserid(), mHelpDetail.getPname(), mHelpDetail.getPphoto(), new CallListener() {
                            @Override
                            public void onHangUp() {
                                // After hang-up the server is told of the status-2 task. Only on
                                // success does the screen move to status 7.
                                final UpdateTask updateTask = new UpdateTask(context, taskid, status);
                                updateTask.updateTask(new UpdateTask.UpdateListener() {
                                    @Override
                                    public void isSuccess() {
                                        // enddate is set from the device clock in minute
                                        // resolution, for status 7's hint to show.
                                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        String str = df.format(new Date());
                                        mHelpDetail.setEnddate(str);
                                        initStatus(7, mHelpDetail.getHelp());
                                    }
                                });
                            }
                        });
                        break;
                    case 3://咨询中的对话
                        // The other party's name, id and photo are stored in ACache under the same
                        // key as the chat id passed to ChatActivity. Which party that is depends
                        // on the help flag.
                        ACache aCache = ACache.get(context);
                        UserInfo userInfo = new UserInfo();
                        if (mHelpDetail.getHelp()==1){
                            userInfo.setName(mHelpDetail.getPname());
                            userInfo.setUserid(mHelpDetail.getPuserid());
                            userInfo.setPhoto(mHelpDetail.getPphoto());
                            aCache.put(Constants.HXNAME+mHelpDetail.getPuserid(), userInfo);
                        }else {
                            userInfo.setUserid(mHelpDetail.getUserid());
                            userInfo.setName(mHelpDetail.getName());
                            userInfo.setPhoto(mHelpDetail.getPhoto());
                            aCache.put(Constants.HXNAME+mHelpDetail.getUserid(),userInfo);
                        }
                        Intent intent = new Intent(context, ChatActivity.class);
                        if (mHelpDetail.getHelp()==1){
                            intent.putExtra("userId", Constants.HXNAME + mHelpDetail.getPuserid());
                        }else {
                            intent.putExtra("userId", Constants.HXNAME + mHelpDetail.getUserid());
                        }
                        intent.putExtra("name", mHelpDetail.getHelp()==1 ? mHelpDetail.getPname() : mHelpDetail.getName());
                        context.startActivity(intent);
                        break;
                    case 4://电话中的确认完成
                        // Confirming a finished call first updates the server. The local move to 8
                        // and the rating dialog happen only on success.
                        final UpdateTask updateTask = new UpdateTask(context, taskid, status);
                        updateTask.updateTask(new UpdateTask.UpdateListener() {
                            @Override
                            public void isSuccess() {
                                initStatus(8, mHelpDetail.getHelp());
                                ActionCommentDialog actionCommentDialog = new ActionCommentDialog(context,mHelpDetail.getPuserid(),
                                        mHelpDetail.getPname(),mHelpDetail.getPphoto(),mHelpDetail.getTaskid());
                                actionCommentDialog.setUpdateListener(new ActionCommentDialog.StarCommentListener() {
                                    @Override
                                    public void succsess() {
                                        initStatus(9, mHelpDetail.getHelp());
                                    }
                                });
                                Rect rect = new Rect();
                                context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                int winHeight = context.getWindow().getDecorView().getHeight();
                                actionCommentDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);
                            }
                        });
                        break;
                    // All terminal or post-call states share rebooking. A UserInfo for the same
                    // expert is rebuilt from the P-prefixed fields.
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        //再次预约
                        UserInfo userInfos = new UserInfo();
                        userInfos.setUserid(mHelpDetail.getPuserid());
                        userInfos.setName(mHelpDetail.getPname());
                        userInfos.setAppellationid(mHelpDetail.getPappellationid());
                        userInfos.setHospital(mHelpDetail.getPhospital());
                        userInfos.setStar(mHelpDetail.getPstar());
                        userInfos.setPhoto(mHelpDetail.getPphoto());
                        userInfos.setWorth(mHelpDetail.getPworth());
                        Intent intent2 = new Intent(context, ReservationActivity.class);
                        intent2.putExtra("user",userInfos);
                        // The previous consultation kind and price go along with it, so the new
                        // booking screen starts with the same type and amount.
                        intent2.putExtra("type",mHelpDetail.getConsultstatus());
                        intent2.putExtra("price",mHelpDetail.getPrice());
                        context.startActivity(intent2);
                        break;
                    case 7:
                        // Same flow as status 4: the server update, then status 8 and the rating
                        // dialog, then status 9 once the rating is sent.
                        final UpdateTask updateTasks = new UpdateTask(context, taskid, status);
                        updateTasks.updateTask(new UpdateTask.UpdateListener() {
                            @Override
                            public void isSuccess() {
                                initStatus(8, mHelpDetail.getHelp());
                                ActionCommentDialog actionCommentDialog = new ActionCommentDialog(context,mHelpDetail.getPuserid(),
                                        mHelpDetail.getPname(),mHelpDetail.getPphoto(),mHelpDetail.getTaskid());
                                actionCommentDialog.setUpdateListener(new ActionCommentDialog.StarCommentListener() {
                                    @Override
                                    public void succsess() {
                                        initStatus(9, mHelpDetail.getHelp());
                                    }
                                });
                                Rect rect = new Rect();
                                context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                int winHeight = context.getWindow().getDecorView().getHeight();
                                actionCommentDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);
                            }
                        });
                        break;
                    case 12://待支付去支付
                        // Paying for a pending order reuses the order reference and price from the
                        // task. Here the type comes from the task's consultstatus rather than the
                        // type field.
                        Intent intent3 = new Intent(context, PayActivity.class);
                        intent3.putExtra("orders",mHelpDetail.getOrders());
                        intent3.putExtra("price",mHelpDetail.getPrice());
                        intent3.putExtra("type",mHelpDetail.getConsultstatus());
                        context.startActivity(intent3);
                        break;
                }
            }
        });
    }

    /**
     * Binds the secondary action for a status: accept (1), cancel (2 and 12), close chat (3) or
     * rate (8). Any other captured status makes the click do nothing.
     */
    public void custom(TextView textView, int taskid, int status) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 switch (status){
                     case 1:
                         // For a chat consultation (consultstatus 1), accepting sends the update
                         // and opens the chat with the requester at the same time. It does not
                         // wait for the update to succeed, and only the local move to 3 waits for
                         // it.
                         if (mHelpDetail.getConsultstatus()==1){
                             final UpdateTask updateTask = new UpdateTask(context, taskid, status);
                             updateTask.updateTask(new UpdateTask.UpdateListener() {
                                 @Override
                                 public void isSuccess() {
                                     initStatus(3,mHelpDetail.getHelp());
                                 }
                             });
                             // The requester's profile is cached under the chat id key before
                             // ChatActivity starts, in the same way as cancle's status-3 branch.
                             ACache aCache = ACache.get(context);
                             UserInfo userInfo = new UserInfo();
                             userInfo.setName(mHelpDetail.getName());
                             userInfo.setUserid(mHelpDetail.getUserid());
                             userInfo.setPhoto(mHelpDetail.getPhoto());
                             aCache.put(Constants.HXNAME+mHelpDetail.getUserid(), userInfo);
                             Intent intent = new Intent(context, ChatActivity.class);
                             intent.putExtra("name", mHelpDetail.getName());
                             intent.putExtra("userId", Constants.HXNAME + mHelpDetail.getUserid());
                             context.startActivity(intent);
                         }else {
                             // Any other consultation kind asks the expert to pick a time in
                             // ActionTimeDialog. A successful pick moves the screen to status 2.
                             final ActionTimeDialog actionTimeDialog = new ActionTimeDialog(context, taskid,status);
                             actionTimeDialog.setUpdateListener(new ActionTimeDialog.StarCommentListener() {
                                 @Override
                                 public void succsess() {
                                    initStatus(2,mHelpDetail.getHelp());
                                 }
                             });
                             actionTimeDialog.show();
                         }
                         break;
                     case 2://取消预约
                         // Like cancle's status 1: a confirmation dialog whose confirm button
                         // calls cancelTask with the captured taskid.
                         View.OnClickListener listener = new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 ActionBuzuDialog actionBuzuDialog = new ActionBuzuDialog(context);
                                 actionBuzuDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
                                     @Override
                                     public void select() {
                                         cancelTask(taskid);
                                     }
                                 });
                                 Rect rect = new Rect();
                                 context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                 int winHeight = context.getWindow().getDecorView().getHeight();
                                 actionBuzuDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);
                             }
                         };
                         listener.onClick(v);
                         break;
                     case 3://关闭对话
                         // Closing a chat needs confirmation first. The dialog warns that the chat
                         // history can no longer be viewed after closing.
                         ActionLoginDialog actionLoginDialog = new ActionLoginDialog(context);
                         actionLoginDialog.setTvTitle("确定要关闭当前图文咨询的订单吗？\n关闭后将无法查看聊天记录");
                         actionLoginDialog.setQueRen("关闭");
                         actionLoginDialog.setQuXiao("取消");
                         actionLoginDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
                             @Override
                             public void select() {
                                 // On confirm the task is updated, then the local Hyphenate
                                 // conversation with the other party is deleted. The boolean true
                                 // also removes its stored messages.
                                 final UpdateTask updateTask = new UpdateTask(context, taskid, status);
                                 updateTask.updateTask(new UpdateTask.UpdateListener() {
                                     @Override
                                     public void isSuccess() {
                                         if (mHelpDetail.getHelp()==1){
                                             EMClient.getInstance().chatManager().deleteConversation(Constants.HXNAME+mHelpDetail.getPuserid(),true);
                                         }else {
                                             EMClient.getInstance().chatManager().deleteConversation(Constants.HXNAME+mHelpDetail.getUserid(),true);
                                         }
                                         // A second update with the same taskid and status is sent
                                         // after the conversation is deleted. The screen moves to
                                         // status 11 only when that second call succeeds.
                                         final UpdateTask updateTask = new UpdateTask(context, taskid, status);
                                         updateTask.updateTask(new UpdateTask.UpdateListener() {
                                             @Override
                                             public void isSuccess() {
                                                 initStatus(11, mHelpDetail.getHelp());
                                             }
                                         });
                                     }
                                 });
                             }
                         });
                         Rect rect = new Rect();
                         context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                         int winHeight = context.getWindow().getDecorView().getHeight();
                         actionLoginDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);

                         break;
                     // Cancelling an unpaid order uses the same confirmation dialog and cancelTask
                     // call as statuses 1 and 2.
                     case 12://待支付取消预约
                         View.OnClickListener listener2 = new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 ActionBuzuDialog actionBuzuDialog = new ActionBuzuDialog(context);
                                 actionBuzuDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
                                     @Override
                                     public void select() {
                                         cancelTask(taskid);
                                     }
                                 });
                                 Rect rect = new Rect();
                                 context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                 int winHeight = context.getWindow().getDecorView().getHeight();
                                 actionBuzuDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);
                             }
                         };
                         listener2.onClick(v);
                         break;
                     // Rating from status 8 opens the comment dialog for the expert and this task.
                     // Sending a rating moves the screen to status 9.
                     case 8:
                         ActionCommentDialog actionCommentDialog = new ActionCommentDialog(context,mHelpDetail.getPuserid(),
                                 mHelpDetail.getPname(),mHelpDetail.getPphoto(),mHelpDetail.getTaskid());
                         actionCommentDialog.setUpdateListener(new ActionCommentDialog.StarCommentListener() {
                             @Override
                             public void succsess() {
                                 initStatus(9, mHelpDetail.getHelp());
                             }
                         });
                         Rect rects = new Rect();
                         context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rects);
                         int winHeights = context.getWindow().getDecorView().getHeight();
                         actionCommentDialog.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeights - rects.bottom);
                        break;
                 }
            }
        });
    }

}
