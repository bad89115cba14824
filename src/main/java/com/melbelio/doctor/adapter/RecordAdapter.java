/*
 * Binds a list of Record rows into one of two item layouts and wires each row's buttons to the
 * consultation actions that fit its current status. getView shows the help sub-layout for key 1 or
 * 2 and the task sub-layout for key 3, sets labels and visibility by status, and through cancle
 * and custom installs click handlers that capture that status and the row position. Handlers call
 * the server through UpdateTask or cancelTask, start voice calls, chat or booking screens, or open
 * popups. On success they change the row's status or remove it from the shared list and call
 * notifyDataSetChanged, which rebinds the rows so each handler follows the new status.
 */
package com.melbelio.doctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMClient;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.ReservationActivity;
import com.melbelio.doctor.activity.TaskDetailActivity;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Record;
import com.melbelio.doctor.bean.Task;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.UpdateTask;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.ACache;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.util.chat.ChatActivity;
import com.melbelio.doctor.videoutil2.CallListener;
import com.melbelio.doctor.videoutil2.CallPhone;
import com.melbelio.doctor.view.ActionCommentDialog;
import com.melbelio.doctor.view.ActionLoginDialog;
import com.melbelio.doctor.view.ActionTimeDialog;
import com.melbelio.doctor.view.GlideCircleTransform;
import com.melbelio.doctor.view.WinToast;

import im.quar.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list object itself, not a copy: the click handlers change statuses in it and
     * remove rows from it, so the owner of the list sees those edits.
     */
    private List<Record> list;
    /**
     * Used for inflation, Glide and starting activities, and cast to Activity wherever a popup is
     * placed, so those popup paths need an Activity here or the cast throws.
     */
    private Context context;
    private boolean isCalling = false;

    public RecordAdapter(Context context, List<Record> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    /**
     * Swaps in a new list reference and redraws; any later removals by handlers then act on this
     * new list.
     */
    public void setNotifyDataSetChanged(List<Record> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list, so the list must not be null when the
        // ListView asks for it.
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: views are looked up once per inflated row and reused when the
        // ListView recycles convertView.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item_record, parent, false);
            holder = new ViewHolder();
            // Both sub-layouts reuse the same view ids (img_photo, tv_status and so on), so each
            // lookup is scoped to helpView or taskView to reach the right copy.
            holder.helpView = convertView.findViewById(R.id.help);
            holder.mImgPhoto = (ImageView) holder.helpView.findViewById(R.id.img_photo);
            holder.mTvName = (TextView) holder.helpView.findViewById(R.id.tv_name);
            holder.mTvPosition = (TextView) holder.helpView.findViewById(R.id.tv_position);
            holder.mTvStatus = (TextView) holder.helpView.findViewById(R.id.tv_status);
            holder.mTvTime = (TextView) holder.helpView.findViewById(R.id.tv_time);
            holder.mTvContent = (TextView) holder.helpView.findViewById(R.id.tv_content);
            holder.mIvRight = (ImageView) holder.helpView.findViewById(R.id.iv_type);
            holder.mTvCancle = (TextView) holder.helpView.findViewById(R.id.tv_cancle);
            holder.mTvCustom = (TextView) holder.helpView.findViewById(R.id.tv_custom);
            holder.mLlCustom = (LinearLayout) holder.helpView.findViewById(R.id.ll_custom);
            holder.mTvDian = (TextView) holder.helpView.findViewById(R.id.tv_help_dian);
            holder.mDivider = holder.helpView.findViewById(R.id.divider10);

            holder.taskView = convertView.findViewById(R.id.task);
            holder.mImgPhoto2 = (ImageView) holder.taskView.findViewById(R.id.img_photo);
            holder.mTvTitle = (TextView) holder.taskView.findViewById(R.id.tv_title);
            holder.mTvStatus2 = (TextView) holder.taskView.findViewById(R.id.tv_status);
            holder.mTvTime2 = (TextView) holder.taskView.findViewById(R.id.tv_time);
            holder.mTvContent2 = (TextView) holder.taskView.findViewById(R.id.tv_content);
            holder.mTvCancle2 = (TextView) holder.taskView.findViewById(R.id.tv_cancle);
            holder.mTvCustom2 = (TextView) holder.taskView.findViewById(R.id.tv_custom);
            holder.mTvHint = (TextView) holder.taskView.findViewById(R.id.tv_hint);
            holder.mIvType = (ImageView) holder.taskView.findViewById(R.id.iv_type);
            holder.mLlCustom2 = (LinearLayout) holder.taskView.findViewById(R.id.ll_custom);
            holder.mTvDian2 = (TextView) holder.taskView.findViewById(R.id.tv_help_dian);
            holder.mDivider2 = holder.taskView.findViewById(R.id.divider10);

            convertView.setTag(holder);
            // AutoUtils scaling runs only on a fresh inflation, so a recycled view is not scaled
            // twice.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Key 1 and key 2 rows share the help layout; the two branches that follow are separate
        // ifs, so a key outside 1 to 3 leaves a recycled view showing whatever it last held.
        if (list.get(position).getKey() == 1 || list.get(position).getKey() == 2) {
            holder.helpView.setVisibility(View.VISIBLE);
            holder.taskView.setVisibility(View.GONE);
            // Loads the avatar with full disk caching, a placeholder while loading, and a circular
            // crop from GlideCircleTransform.
            Glide.with(context).load(list.get(position).getPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul).crossFade().centerCrop().transform(new GlideCircleTransform(context))
                    .into(holder.mImgPhoto);
            holder.mTvName.setText(list.get(position).getName());
            // Hospital and appellation id are joined with no separator between them.
            holder.mTvPosition.setText(list.get(position).getHospital() + list.get(position).getAppellationid());
            String time = DateUtils.getStandardDate(list.get(position).getSavedate());
            holder.mTvTime.setText(time);
            holder.mTvContent.setText(list.get(position).getProblem());
            // Each status case below sets its own labels and visibilities and rebinds both
            // buttons, because a recycled view still carries the previous row's state and
            // listeners. The number passed to cancle or custom is the status the button will act
            // on when tapped.
            int status = list.get(position).getStatus();
            switch (status) {
                case 1:
                    if (list.get(position).getKey() == 1) {
                        holder.mTvStatus.setText("待接单");
                        holder.mTvCancle.setText("取消预约");
                        holder.mTvCustom.setVisibility(View.GONE);
                        holder.mTvCancle.setVisibility(View.VISIBLE);
                        // For key 1 at status 1 only the cancel button is shown, and it routes to
                        // cancelTask through cancle's case 1.
                        cancle(holder.mTvCancle, list.get(position).getTaskid(), 1, position);
                        holder.mLlCustom.setVisibility(View.VISIBLE);
                        holder.mDivider.setVisibility(View.VISIBLE);
                        holder.mTvDian.setVisibility(View.GONE);
                    }
                    if (list.get(position).getKey() == 2) {
                        holder.mTvStatus.setText("待我处理");
                        holder.mTvCustom.setText("同意解答");
                        holder.mTvCustom.setVisibility(View.VISIBLE);
                        holder.mTvCancle.setVisibility(View.VISIBLE);
                        holder.mTvCancle.setText("拒绝解答");
                        cancle(holder.mTvCancle, list.get(position).getTaskid(), 1, position);
                        // For key 2 at status 1 both buttons are live: custom's case 1 accepts the
                        // request and cancle's case 1 refuses it through cancelTask.
                        custom(holder.mTvCustom, list.get(position).getTaskid(), 1, position);

                        holder.mLlCustom.setVisibility(View.VISIBLE);
                        holder.mDivider.setVisibility(View.VISIBLE);
                        holder.mTvDian.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (list.get(position).getKey() == 1) {
                        holder.mTvStatus.setText("专家已接单");
                        holder.mTvCustom.setText("取消预约");
                        holder.mTvCustom.setVisibility(View.VISIBLE);
                        holder.mTvCancle.setVisibility(View.VISIBLE);
                        holder.mTvCancle.setText("通话");
                        // At status 2 for key 1 the roles swap: mTvCustom carries the cancel
                        // action, handled by custom's case 2, while mTvCancle starts the call
                        // through cancle's case 2.
                        custom(holder.mTvCustom, list.get(position).getTaskid(), 2, position);
                        cancle(holder.mTvCancle, list.get(position).getTaskid(), 2, position);
                        holder.mLlCustom.setVisibility(View.VISIBLE);
                        holder.mDivider.setVisibility(View.VISIBLE);
                        holder.mTvDian.setVisibility(View.GONE);
                    }
                    if (list.get(position).getKey() == 2) {
                        holder.mTvStatus.setText("待通话");
                        holder.mTvCustom.setVisibility(View.GONE);
                        holder.mTvCancle.setVisibility(View.GONE);
                        holder.mLlCustom.setVisibility(View.GONE);
                        holder.mDivider.setVisibility(View.GONE);
                        holder.mTvDian.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    // Status 3 binds a close action to mTvCustom but keeps that view hidden; only
                    // the chat button on mTvCancle can be tapped.
                    holder.mTvStatus.setText("咨询中");
                    holder.mTvCustom.setText("关闭会话");
                    holder.mTvCustom.setVisibility(View.GONE);
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setText("对话");
                    custom(holder.mTvCustom, list.get(position).getTaskid(), 3, position);
                    cancle(holder.mTvCancle, list.get(position).getTaskid(), 3, position);

                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.mTvStatus.setText("通话中");
                    holder.mTvCustom.setVisibility(View.GONE);
                    holder.mTvCancle.setText("确认完成");
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    cancle(holder.mTvCancle, list.get(position).getTaskid(), 4, position);
                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mTvDian.setVisibility(View.GONE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    holder.mTvStatus.setText("专家不方便解决");
                    holder.mTvCustom.setVisibility(View.GONE);
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setText("再次预约");
                    // Statuses 5, 6, 8, 9, 10 and 11 all bind mTvCancle to the booking-again path
                    // in cancle, which opens ReservationActivity prefilled from this row.
                    cancle(holder.mTvCancle, list.get(position).getTaskid(), 5, position);
                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mTvDian.setVisibility(View.GONE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    holder.mTvStatus.setText("您取消预约");
                    holder.mTvCustom.setVisibility(View.GONE);
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setText("再次预约");
                    cancle(holder.mTvCancle, list.get(position).getTaskid(), 6, position);
                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mTvDian.setVisibility(View.GONE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    holder.mTvStatus.setText("通话完毕");
                    holder.mTvCustom.setVisibility(View.GONE);
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setText("确认完成");
                    cancle(holder.mTvCancle, list.get(position).getTaskid(), 7, position);
                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mTvDian.setVisibility(View.GONE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    holder.mTvStatus.setText("待评价");
                    holder.mTvCustom.setText("评价 ");
                    holder.mTvCustom.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setText("再次预约");
                    cancle(holder.mTvCancle, list.get(position).getTaskid(), 8, position);
                    custom(holder.mTvCustom, list.get(position).getTaskid(), 8, position);
                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mTvDian.setVisibility(View.GONE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    holder.mTvStatus.setText("评价完成");
                    holder.mTvCustom.setVisibility(View.GONE);
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setText("再次预约");
                    cancle(holder.mTvCancle, list.get(position).getTaskid(), 9, position);
                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mTvDian.setVisibility(View.GONE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    holder.mTvStatus.setText("超时自动取消预约");
                    holder.mTvCustom.setVisibility(View.GONE);
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setText("再次预约");
                    cancle(holder.mTvCancle, list.get(position).getTaskid(), 10, position);
                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mTvDian.setVisibility(View.GONE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    holder.mTvStatus.setText("关闭咨询");
                    holder.mTvCustom.setVisibility(View.GONE);
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setText("再次预约");
                    cancle(holder.mTvCancle, list.get(position).getTaskid(), 11, position);
                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mTvDian.setVisibility(View.GONE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    break;
            }
            // Consultstatus 1 gets the text-consult icon; any other value, including 0, gets the
            // phone icon.
            if (1 == list.get(position).getConsultstatus()) {
                holder.mIvRight.setImageResource(R.drawable.zixun_text);
            } else {
                holder.mIvRight.setImageResource(R.drawable.zixun_tel);
            }
            // Tapping the row body opens the reservation detail, with entrance 1 passed along with
            // the consult type and task id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReservationActivity.class);
                    intent.putExtra("type", list.get(position).getConsultstatus());
                    intent.putExtra("taskid", list.get(position).getTaskid());
                    intent.putExtra("entrance", 1);
                    context.startActivity(intent);

                }
            });
        }
        // Key 3 rows are finished tasks: every action control is hidden, and only the status text
        // and icon differ by type.
        if (list.get(position).getKey() == 3) {
            holder.mTvHint.setVisibility(View.GONE);
            holder.helpView.setVisibility(View.GONE);
            holder.taskView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(list.get(position).getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .crossFade()
                    .centerCrop()
                    .transform(new GlideCircleTransform(context))
                    .into(holder.mImgPhoto2);
            holder.mTvTitle.setText(list.get(position).getTitle());
            holder.mTvContent2.setText(list.get(position).getContent());
            String time = DateUtils.getStandardDate(list.get(position).getDate());
            holder.mTvTime2.setText(time);
            // A new MyOpenTask runs on every bind; its line-count check happens in onPostExecute,
            // after the texts set above have had a chance to be laid out.
            new MyOpenTask(holder.mTvTitle, holder.mTvContent2).execute(0);
            // Types 1 and 2 render the same way, with the text icon; type 3 uses the phone icon
            // and type 4 the video icon. Any other type leaves the status and icon from the
            // previous binding.
            if (1 == list.get(position).getType()) {
                holder.mIvType.setImageResource(R.drawable.zixun_text);
                holder.mTvStatus2.setText("图文解答已结束");
                holder.mTvCustom2.setVisibility(View.GONE);
                holder.mTvCancle2.setVisibility(View.GONE);
                holder.mLlCustom2.setVisibility(View.GONE);
                holder.mDivider2.setVisibility(View.GONE);
                holder.mTvDian2.setVisibility(View.GONE);
            }
            if (2 == list.get(position).getType()) {
                holder.mIvType.setImageResource(R.drawable.zixun_text);
                holder.mTvStatus2.setText("图文解答已结束");
                holder.mTvCustom2.setVisibility(View.GONE);
                holder.mTvCancle2.setVisibility(View.GONE);
                holder.mLlCustom2.setVisibility(View.GONE);
                holder.mDivider2.setVisibility(View.GONE);
                holder.mTvDian2.setVisibility(View.GONE);
            }
            if (3 == list.get(position).getType()) {
                holder.mIvType.setImageResource(R.drawable.zixun_tel);
                holder.mTvStatus2.setText("通话已结束");
                holder.mTvCustom2.setVisibility(View.GONE);
                holder.mTvCancle2.setVisibility(View.GONE);
                holder.mLlCustom2.setVisibility(View.GONE);
                holder.mDivider2.setVisibility(View.GONE);
                holder.mTvDian2.setVisibility(View.GONE);
            }
            if (4 == list.get(position).getType()) {
                holder.mIvType.setImageResource(R.drawable.zixun_video);
                holder.mTvStatus2.setText("视频已结束");
                holder.mTvCustom2.setVisibility(View.GONE);
                holder.mTvCancle2.setVisibility(View.GONE);
                holder.mLlCustom2.setVisibility(View.GONE);
                holder.mDivider2.setVisibility(View.GONE);
                holder.mTvDian2.setVisibility(View.GONE);
            }
            // Builds a Task with only type, imgtextid and status, which is all TaskDetailActivity
            // receives as the "task" extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TaskDetailActivity.class);
                    Task task = new Task();
                    task.setType(list.get(position).getType());
                    task.setImgtextid(list.get(position).getImgtextid());
                    task.setStatus(list.get(position).getStatus());
                    intent.putExtra("task", task);
                    context.startActivity(intent);

                }
            });
        }
        return convertView;
    }

    /**
     * Limits the title and content line counts once the text has been laid out.
     */
    private class MyOpenTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Both views belong to the row that started the task; if that row is recycled before
         * onPostExecute runs, the limits land on whichever row those views show by then.
         */
        private TextView textContent, textTitle;

        public MyOpenTask(TextView textTitle, TextView textContent) {
            this.textContent = textContent;
            this.textTitle = textTitle;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        public void start() {
            this.execute(0);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // No background work is done; the task only serves to defer onPostExecute to a later
            // turn of the main thread, when getLineCount reflects laid-out text rather than 0.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Title and content together get at most three lines. Example: a title laid out on 3
            // lines is cut to 2 and the content to 1; a 1-line title with 4 lines of content gives
            // 1 and 2.
            int linecontent = textContent.getLineCount();
            int linetitle = textTitle.getLineCount();
            if (linetitle >= 2) {
                textTitle.setMaxLines(2);
                textContent.setMaxLines(1);
            } else {
                textTitle.setMaxLines(1);
                if (linecontent >= 2) {
                    textContent.setMaxLines(2);
                } else {
                    textContent.setMaxLines(1);
                }
            }
        }
    }

    /**
     * Fields ending in 2 belong to taskView and the rest to helpView; a view that is present in
     * only one layout is held only once.
     */
    public class ViewHolder {
        View helpView, taskView;
        ImageView mImgPhoto;
        TextView mTvName, mTvPosition, mTvStatus, mTvTime, mTvContent, mTvCancle, mTvCustom, mTvDian;
        ImageView mIvRight;
        LinearLayout mLlCustom;
        View mDivider;
        ImageView mImgPhoto2;
        TextView mTvTitle, mTvStatus2, mTvTime2, mTvContent2, mTvCancle2, mTvCustom2, mTvDian2;
        TextView mTvHint;
        ImageView mIvType;
        LinearLayout mLlCustom2;
        View mDivider2;
    }

    /**
     * Sets the click action of the mTvCancle button. Status and position are fixed when the row is
     * bound, so after any local status change notifyDataSetChanged must rebind the row for the
     * button to act on the new status.
     */
    public void cancle(TextView textView, final int taskid, final int status, final int position) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Experts is 1 for key 2 rows and 0 for all others, and picks which id names the
                // other party: puserid when experts is 0, userid when it is 1.
                final int experts = list.get(position).getKey() == 2 ? 1 : 0;// 2：向我求助的记录，我是专家
                isCalling = false;
                switch (status) {
                    case 1:
                        cancelTask(taskid, position);
                        break;
                    case 2:
                        // Places a voice call to the chat id built from Constants.HXNAME plus
                        // puserid. On hang-up the server update is sent with the bound status 2,
                        // and only a successful update moves the row to status 7.
                        CallPhone.callVoIPAction(context, Constants.HXNAME + list.get(position).getPuserid(), list.get(position).getName(), list.get(position).getPhoto(), new CallListener() {
                            @Override
                            public void onHangUp() {
                                UpdateTask updateTask7 = new UpdateTask(context, taskid, status);
                                updateTask7.updateTask(new UpdateTask.UpdateListener() {
                                    @Override
                                    public void isSuccess() {
                                        list.get(position).setStatus(7);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        break;
                    case 3:
                        // Before opening the chat, the other party's name, id and photo are stored
                        // in ACache under the same HXNAME-prefixed id that is passed to
                        // ChatActivity as "userId".
                        ACache aCache = ACache.get(context);
                        UserInfo userInfo = new UserInfo();
                        userInfo.setName(list.get(position).getName());
                        if (experts == 0) {
                            userInfo.setUserid(list.get(position).getPuserid());
                            userInfo.setPhoto(list.get(position).getPhoto());
                            aCache.put(Constants.HXNAME + list.get(position).getPuserid(), userInfo);
                        } else {
                            userInfo.setUserid(list.get(position).getUserid());
                            userInfo.setPhoto(list.get(position).getPhoto());
                            aCache.put(Constants.HXNAME + list.get(position).getUserid(), userInfo);

                        }
                        Intent intent = new Intent(context, ChatActivity.class);
                        if (experts == 0) {
                            intent.putExtra("userId", Constants.HXNAME + list.get(position).getPuserid());
                        } else {
                            intent.putExtra("userId", Constants.HXNAME + list.get(position).getUserid());
                        }
                        intent.putExtra("name", list.get(position).getName());
                        context.startActivity(intent);
                        break;
                    case 4:
                        // Confirming completion during a call first updates the server. Only on
                        // success does the row move to 8, and then the rating popup opens for the
                        // same task.
                        UpdateTask updateTask4 = new UpdateTask(context, taskid, status);
                        updateTask4.updateTask(new UpdateTask.UpdateListener() {
                            @Override
                            public void isSuccess() {
                                list.get(position).setStatus(8);
                                notifyDataSetChanged();
                                final ActionCommentDialog actionCommentDialog = new ActionCommentDialog(
                                        context, list.get(position).getPuserid(), list.get(position).getName(), list.get(position).getPhoto(),
                                        list.get(position).getTaskid());
                                actionCommentDialog.setUpdateListener(new ActionCommentDialog.StarCommentListener() {
                                    @Override
                                    public void succsess() {
                                        // With experts limited to 0 or 1, a submitted rating takes
                                        // the else branch and removes the row; the size check
                                        // avoids removing from an empty list.
                                        if (experts == 3) {
                                            list.get(position).setStatus(9);
                                        } else {
                                            if (list.size() > 0) {
                                                list.remove(position);
                                            }
                                        }
                                        notifyDataSetChanged();
                                    }
                                });
                                // Offsets the popup upward by the part of the decor view below the
                                // visible frame. Example: decor height 1920 with visible bottom
                                // 1800 gives y = 120, so a bottom-anchored popup clears that
                                // 120-pixel strip.
                                Rect rect = new Rect();
                                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                int winHeight = ((Activity) context).getWindow().getDecorView().getHeight();
                                actionCommentDialog.showAtLocation(
                                        ((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                                        winHeight - rect.bottom);
                            }
                        });
                        break;
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        // Booking again carries the other party's profile, consult type and price
                        // to ReservationActivity, taking the expert id from puserid whatever the
                        // key.
                        UserInfo user = new UserInfo();
                        user.setUserid(list.get(position).getPuserid());
                        user.setName(list.get(position).getName());
                        user.setAppellationid(list.get(position).getAppellationid());
                        user.setHospital(list.get(position).getHospital());
                        user.setStar(list.get(position).getStar());
                        user.setWorth(list.get(position).getWorth());
                        user.setPhoto(list.get(position).getPhoto());
                        Intent inte = new Intent(context, ReservationActivity.class);
                        inte.putExtra("user", user);
                        inte.putExtra("type", list.get(position).getConsultstatus());
                        inte.putExtra("price", list.get(position).getPrice());
                        context.startActivity(inte);
                        break;
                    case 7:
                        // Same flow as case 4, but here the dismiss listener below decides whether
                        // the row is removed, so closing the popup without rating also drops the
                        // row.
                        UpdateTask updateTask7 = new UpdateTask(context, taskid, status);
                        updateTask7.updateTask(new UpdateTask.UpdateListener() {
                            @Override
                            public void isSuccess() {
                                list.get(position).setStatus(8);
                                notifyDataSetChanged();
                                final ActionCommentDialog actionCommentDialog = new ActionCommentDialog(
                                        context, list.get(position).getPuserid(), list.get(position).getName(), list.get(position).getPhoto(),
                                        list.get(position).getTaskid());
                                actionCommentDialog.setUpdateListener(new ActionCommentDialog.StarCommentListener() {
                                    @Override
                                    public void succsess() {
                                        if (experts == 3) {
                                            list.get(position).setStatus(9);
                                        }
                                        notifyDataSetChanged();
                                    }
                                });
                                Rect rect = new Rect();
                                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                int winHeight = ((Activity) context).getWindow().getDecorView().getHeight();
                                actionCommentDialog.showAtLocation(
                                        ((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                                        winHeight - rect.bottom);
                                actionCommentDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // Experts is 0 or 1 here, so every dismissal removes the
                                        // row and redraws the list.
                                        if (experts != 3) {
                                            if (list.size() > 0) {
                                                list.remove(position);
                                            }
                                            notifyDataSetChanged();
                                        }

                                    }
                                });
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Sets the click action of the mTvCustom button, with the same bind-time capture of status and
     * position as cancle. The statuses it handles are 1, 2, 3 and 8; any other status leaves the
     * tap doing nothing.
     */
    public void custom(TextView textView, final int taskid, final int status, final int position) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int experts = list.get(position).getKey() == 2 ? 1 : 0;// 2：向我求助的记录，我是专家
                switch (status) {
                    case 1:
                        // For a text consult (consultstatus 1), acceptance sends the server update
                        // and opens the chat at once, without waiting for the update to finish;
                        // the local change to status 3 waits for success.
                        if (list.get(position).getConsultstatus() == 1) {
                            UpdateTask updateTask4 = new UpdateTask(context, taskid, status);
                            updateTask4.updateTask(new UpdateTask.UpdateListener() {
                                @Override
                                public void isSuccess() {
                                    list.get(position).setStatus(3);
                                    notifyDataSetChanged();
                                }
                            });
                            ACache aCache = ACache.get(context);
                            UserInfo userInfo = new UserInfo();
                            userInfo.setName(list.get(position).getName());
                            userInfo.setUserid(list.get(position).getUserid());
                            userInfo.setPhoto(list.get(position).getPhoto());
                            // Caches the profile under the requester's userid, since this button
                            // is shown only to key 2 rows, where the other party is identified by
                            // userid.
                            aCache.put(Constants.HXNAME + list.get(position).getUserid(), userInfo);

                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("name", list.get(position).getName());
                            intent.putExtra("userId", Constants.HXNAME + list.get(position).getUserid());
                            context.startActivity(intent);
                        } else {
                            // For other consult types, acceptance goes through ActionTimeDialog;
                            // the row moves to status 2 only when the dialog reports success.
                            final ActionTimeDialog actionTimeDialog = new ActionTimeDialog(context, taskid, status);
                            actionTimeDialog.setUpdateListener(new ActionTimeDialog.StarCommentListener() {
                                @Override
                                public void succsess() {
                                    list.get(position).setStatus(2);
                                    notifyDataSetChanged();
                                }
                            });
                            actionTimeDialog.show();
                        }
                        break;
                    case 2:
                        cancelTask(taskid, position);
                        break;
                    case 3:
                        // Closing a consultation asks for confirmation first. After the server
                        // accepts, the local chat conversation with the other party is deleted
                        // along with its messages, and then the row is removed.
                        final ActionLoginDialog actionLoginDialog = new ActionLoginDialog(context);
                        actionLoginDialog.setTvTitle("关闭后将无法看到聊天记录确认要关闭吗？");
                        actionLoginDialog.setQueRen("关闭");
                        actionLoginDialog.setQuXiao("取消");
                        actionLoginDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
                            @Override
                            public void select() {
                                UpdateTask updateTask4 = new UpdateTask(context, taskid, status);
                                updateTask4.updateTask(new UpdateTask.UpdateListener() {
                                    @Override
                                    public void isSuccess() {
                                        if (experts == 0) {
                                            EMClient.getInstance().chatManager().deleteConversation(Constants.HXNAME + list.get(position).getPuserid(), true);
                                        } else {
                                            EMClient.getInstance().chatManager().deleteConversation(Constants.HXNAME + list.get(position).getUserid(), true);
                                        }

                                        if (list.size() > 0) {
                                            list.remove(position);
                                        }
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        Rect rect1 = new Rect();
                        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect1);
                        int winHeight1 = ((Activity) context).getWindow().getDecorView().getHeight();
                        actionLoginDialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                                winHeight1 - rect1.bottom);

                        break;
                    // Rating from the pending-review state keeps the row and only moves it to
                    // status 9 once the popup reports a submitted rating.
                    case 8:
                        final ActionCommentDialog actionCommentDialog = new ActionCommentDialog(
                                context, list.get(position).getPuserid(), list.get(position).getName(), list.get(position).getPhoto(),
                                list.get(position).getTaskid());
                        actionCommentDialog.setUpdateListener(new ActionCommentDialog.StarCommentListener() {
                            @Override
                            public void succsess() {
                                list.get(position).setStatus(9);
                                notifyDataSetChanged();
                            }
                        });
                        Rect rect = new Rect();
                        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        int winHeight = ((Activity) context).getWindow().getDecorView().getHeight();
                        actionCommentDialog.showAtLocation(
                                ((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                                winHeight - rect.bottom);
                        break;
                }

            }
        });
    }

    /**
     * Cancels or refuses a task on the server and updates the row locally. Which endpoint is used
     * depends on experts: the one for a requester cancelling or the one for an expert refusing,
     * with only the task id sent.
     */
    private void cancelTask(final int taskid, final int position) {
        final int experts = list.get(position).getKey() == 2 ? 1 : 0;// 2：向我求助的记录，我是专家
        String mCancelTaskUrl = null;
        if (experts == 0) {
            mCancelTaskUrl = "http://203.0.113.10:8080/doctorsunflower/task/api/CancelTasks.do?";
        } else {
            mCancelTaskUrl = "http://203.0.113.10:8080/doctorsunflower/task/api/CancelTask.do?";
        }
        Map<String, String> params = new HashMap<>();
        // Taskid is sent as its decimal string; the request body is built by CommonLemonRequest
        // from this map.
        params.put("taskid", "" + taskid);
        MySingleton.getInstance(context).
                addToRequestQueue(new CommonLemonRequest(params, mCancelTaskUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String code = response.optString("result");
                        // A "result" of "0" means success: a requester's row stays and shows
                        // status 6, while an expert's row is removed from the list.
                        if ("0".equals(code)) {
                            if (experts == 0) {
                                list.get(position).setStatus(6);
                                notifyDataSetChanged();
                            } else {
                                if (list.size() > 0) {
                                    list.remove(position);
                                }
                                notifyDataSetChanged();
                            }

                        } else {
                            // Any other result shows the server's "error" text as a toast and
                            // leaves the row as it was.
                            String error = response.optString("error");
                            WinToast.toast(context, error);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures are passed to VolleyErrorHelper, and the row
                        // is left unchanged.
                        VolleyErrorHelper.getMessage(error, context);
                    }
                }));
    }
}
