/*
 * Lists consultation tasks and binds each row through a ViewHolder kept in the row's tag. Each
 * bind loads the patient photo as a circle and formats the date. It also maps the numeric status
 * to a label from R.array.task_status and picks an icon by consultation type. The dot shows when
 * the Hyphenate chat client reports unread messages or the task is unread. A tap passes the whole
 * Task to TaskDetailActivity, so Task must fit a putExtra overload such as Serializable or
 * Parcelable.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.TaskDetailActivity;
import com.melbelio.doctor.bean.Task;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.GlideCircleTransform;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 患者问诊列表：状态、未读标记，点击查看详情
 */
public class TaskAdapter extends BaseAdapter {
    private List<Task> list;
    private LayoutInflater inflater;
    private Context context;

    /**
     * @param experts 1：我解答的问诊
     */
    public TaskAdapter(Context context, List<Task> list, int experts) {
        // The inflater is made once here and reused for every new row.
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    public void setNotifyDataSetChanged(List<Task> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item_task, parent, false);
            holder = new ViewHolder();
            holder.mImgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mTvHint = (TextView) convertView.findViewById(R.id.tv_hint);
            holder.mIvType = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.mTvDian = (TextView) convertView.findViewById(R.id.tv_help_dian);
            // The custom block and the divider are hidden only on inflation; rows are recycled
            // only within this adapter, so they stay hidden.
            convertView.findViewById(R.id.ll_custom).setVisibility(View.GONE);
            convertView.findViewById(R.id.divider10).setVisibility(View.GONE);
            convertView.setTag(holder);
            // Scaling runs once per inflated view, after the holder is filled.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Task task = list.get(position);
        // Glide cancels any earlier load on the recycled ImageView, so a previous task's photo
        // cannot appear late. The circle transform is applied after centerCrop.
        Glide.with(context)
                .load(task.getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .crossFade()
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .into(holder.mImgPhoto);
        holder.mTvTitle.setText(task.getTitle());
        holder.mTvContent.setText(task.getContent());
        holder.mTvTime.setText(DateUtils.getStandardDate(task.getDate()));
        // task_patient is a format string, and the patient's name fills its placeholder.
        holder.mTvHint.setText(context.getString(R.string.task_patient, task.getName()));
        String[] states = context.getResources().getStringArray(R.array.task_status);
        // Status values start at 1, so status 1 shows states[0]. With a three-item array, status 3
        // shows states[2], while 0, 4 or a negative value shows empty text instead of throwing.
        holder.mTvStatus.setText(task.getStatus() >= 1 && task.getStatus() <= states.length ? states[task.getStatus() - 1] : "");
        // Type 3 shows the phone icon and 4 the video icon; every other type, including unknown
        // ones, shows the text icon.
        if (task.getType() == 3) {
            holder.mIvType.setImageResource(R.drawable.zixun_tel);
        } else if (task.getType() == 4) {
            holder.mIvType.setImageResource(R.drawable.zixun_video);
        } else {
            holder.mIvType.setImageResource(R.drawable.zixun_text);
        }
        // The conversation id joins the patient prefix from Constants with the task's user id. A
        // null result counts as no unread messages.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(Constants.HXNAMEPATIENT + task.getUserid());
        boolean unread = conversation != null && conversation.getUnreadMsgCount() > 0;
        // The dot shows if either source says unread: chat messages not yet read, or a reading
        // flag other than 1. So reading 0 with no chat messages still shows it.
        holder.mTvDian.setVisibility(unread || task.getReading() != 1 ? View.VISIBLE : View.GONE);
        // Reset on every bind so a recycled row opens its current task.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaskDetailActivity.class);
                intent.putExtra("task", task);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById; it is filled once, when the
     * row is inflated.
     */
    public class ViewHolder {
        ImageView mImgPhoto;
        TextView mTvTitle;
        TextView mTvStatus;
        TextView mTvTime;
        TextView mTvContent;
        TextView mTvHint;
        ImageView mIvType;
        TextView mTvDian;
    }
}
