/*
 * Shows one consultation and lets the doctor act on it according to its status. showTask draws the
 * Task passed in the arguments at once, then getTask fetches the server's copy and draws it again.
 * Status 1 shows refuse and accept; status 2 shows end and chat plus the agreed time. Accept goes
 * through a time dialog, while refuse and end post straight to the server. Every server call goes
 * through post, which sends the current user and the task id and passes on only replies with
 * result "0". Each state change posts a TaskEvent and reloads the task.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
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
import com.google.gson.Gson;
import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Task;
import com.melbelio.doctor.bean.TaskEvent;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.util.DensityUtils;
import com.melbelio.doctor.util.chat.ChatActivity;
import com.melbelio.doctor.view.ActionTimeDialog2;
import com.melbelio.doctor.view.GlideCircleTransform;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 患者问诊详情：接诊并约定时间、拒绝、结束问诊，与患者对话
 */
public class TaskDetailFragment extends BaseFragment {
    /**
     * Set from the arguments, then replaced by each server reply. showTask, post and onClick all
     * read it, so it must be non-null before initData runs.
     */
    private Task task;
    private ImageView mImgPhoto;
    private TextView mTvName, mTvStatus, mTvTitle, mTvContent, mTvTime, mTvHint;
    private TextView mTvRefuse, mTvAccept, mTvEnd, mTvChat;
    private LinearLayout mLlImages;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_taskdetail, container, false);
    }

    @Override
    public void initNewView() {
        // Requires arguments holding a serialized Task under "task"; with no Bundle this line
        // throws.
        task = (Task) getArguments().getSerializable("task");
        View titleView = view.findViewById(R.id.view_title);
        ((TextView) titleView.findViewById(R.id.text_title)).setText(R.string.task_detail);
        View back = titleView.findViewById(R.id.ll_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        mImgPhoto = (ImageView) view.findViewById(R.id.img_photo);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvStatus = (TextView) view.findViewById(R.id.tv_status);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvHint = (TextView) view.findViewById(R.id.tv_hint);
        mLlImages = (LinearLayout) view.findViewById(R.id.ll_images);
        mTvRefuse = (TextView) view.findViewById(R.id.tv_refuse);
        mTvAccept = (TextView) view.findViewById(R.id.tv_accept);
        mTvEnd = (TextView) view.findViewById(R.id.tv_end);
        mTvChat = (TextView) view.findViewById(R.id.tv_chat);
        mTvRefuse.setOnClickListener(this);
        mTvAccept.setOnClickListener(this);
        mTvEnd.setOnClickListener(this);
        mTvChat.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Draws the passed copy first so the screen is filled while the request is in flight.
        showTask();
        getTask();
    }

    /**
     * 读取问诊（同时标记为已读）
     */
    private void getTask() {
        // post dismisses this on both success and failure.
        LoadingView.show(context);
        post("http://203.0.113.10:8080/doctorsunflower/img/api/getReading.do?", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // post has already checked result, so only the data field is parsed here.
                task = new Gson().fromJson(response.optString("data"), Task.class);
                showTask();
            }
        });
    }

    private void showTask() {
        mTvName.setText(task.getName());
        Glide.with(context).load(task.getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .into(mImgPhoto);
        String[] states = getResources().getStringArray(R.array.task_status);
        // Status is a 1-based index into the task_status array, so status 2 shows states[1]. Zero,
        // a negative value or a value past the array's length shows an empty label instead of
        // throwing.
        mTvStatus.setText(task.getStatus() >= 1 && task.getStatus() <= states.length ? states[task.getStatus() - 1] : "");
        mTvTitle.setText(task.getTitle());
        mTvContent.setText(task.getContent());
        mTvTime.setText(DateUtils.getDateTime(task.getDate()));
        // The agreed-time hint shows only for status 2.
        mTvHint.setVisibility(task.getStatus() == 2 ? View.VISIBLE : View.GONE);
        // The text is set even while the hint is hidden.
        mTvHint.setText(getString(R.string.task_time, time(task.getTime())));
        // Clears the previous draw's images. showTask runs twice per load, so without this each
        // reload would append another set of thumbnails.
        mLlImages.removeAllViews();
        for (String image : task.getImage()) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each thumbnail is an 80dp square whose right margin is one tenth of its pixel size;
            // a size of 160 px gives a 16 px margin.
            int size = DensityUtils.dip2px(context, 80);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 10;
            mLlImages.addView(imageView, params);
            Glide.with(context).load(image).placeholder(R.drawable.imgbig_default).into(imageView);
        }
        // At most one action pair shows: refuse and accept for status 1, end and chat for status
        // 2, and none for any other status.
        mTvRefuse.setVisibility(task.getStatus() == 1 ? View.VISIBLE : View.GONE);
        mTvAccept.setVisibility(task.getStatus() == 1 ? View.VISIBLE : View.GONE);
        mTvEnd.setVisibility(task.getStatus() == 2 ? View.VISIBLE : View.GONE);
        mTvChat.setVisibility(task.getStatus() == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * yyyyMMddHHmmss 显示为 yyyy-MM-dd HH:mm
     */
    private static String time(String time) {
        // A string that cannot be parsed as yyyyMMddHHmmss is returned unchanged, so the hint
        // still shows the raw value.
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.tv_accept:
                // The dialog gets only the task id. It reports success through the listener, which
                // then takes the same path as refuse and end.
                ActionTimeDialog2 actionTimeDialog = new ActionTimeDialog2(context, task.getImgtextid());
                actionTimeDialog.setUpdateListener(new ActionTimeDialog2.StarCommentListener() {
                    @Override
                    public void succsess() {
                        changed();
                    }
                });
                actionTimeDialog.show();
                break;
            case R.id.tv_refuse:
                // Refuse and end differ only in the endpoint; both send the same userid and
                // imgtextid.
                change("http://203.0.113.10:8080/doctorsunflower/img/api/Refused.do?");
                break;
            case R.id.tv_end:
                change("http://203.0.113.10:8080/doctorsunflower/img/api/endAnswer.do?");
                break;
            case R.id.tv_chat:
                Intent intent = new Intent(context, ChatActivity.class);
                // The chat identity is the patient prefix constant followed by the task's user id.
                intent.putExtra("userId", Constants.HXNAMEPATIENT + task.getUserid());
                intent.putExtra("name", task.getName());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void change(String url) {
        // post dismisses this on every outcome.
        LoadingView.show(context);
        post(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                changed();
            }
        });
    }

    /**
     * 状态已改变：通知列表并重新读取
     */
    private void changed() {
        // Posted before the reload starts, so subscribers hear of the change without waiting for
        // the new copy.
        EventBus.getDefault().post(new TaskEvent());
        // Reloads so the status and the visible buttons match the server's new state.
        getTask();
    }

    /**
     * 以 userid 和 imgtextid 请求，成功时交给 listener，失败时提示
     */
    private void post(String url, final Response.Listener<JSONObject> listener) {
        Map<String, String> params = new HashMap<>();
        // Requires a logged-in user, because getUserInfo() is dereferenced directly.
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        // Reads the current task field, so after a reload the id comes from the server's copy.
        params.put("imgtextid", "" + task.getImgtextid());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LoadingView.dismisss();
                // listener runs only for result "0"; any other reply shows the server's error text
                // and stops there.
                if ("0".equals(response.optString("result"))) {
                    listener.onResponse(response);
                } else {
                    WinToast.toast(context, response.optString("error"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingView.dismisss();
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }
}
