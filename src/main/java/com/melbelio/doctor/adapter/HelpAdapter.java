/*
 * Binds a list of Help records into list rows, showing each record's photo, name, hospital, time,
 * problem text, an unread dot and up to two status-dependent action buttons. getView picks labels
 * and visibility from the record's status and the experts value, then passes each button to cancle
 * or custom, which attach click listeners keyed on that status. Those listeners open other
 * screens, show popups, start a voice call or send updates through UpdateTask or cancelTask. On
 * success they change the record's status or remove it from the shared list and call
 * notifyDataSetChanged, so getView redraws the rows. The context must be an Activity, because
 * every popup is anchored to its window's decor view.
 */
package com.melbelio.doctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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
import com.hyphenate.chat.EMConversation;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.PayActivity;
import com.melbelio.doctor.activity.ReservationActivity;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Help;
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
import com.melbelio.doctor.view.ActionBuzuDialog;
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

/**
 * Works on the list by reference, so status changes and removals made in click callbacks change
 * the same List object the caller passed in or last handed to setNotifyDataSetChanged.
 */
public class HelpAdapter extends BaseAdapter {
    /**
     * Backing data, indexed by list position everywhere; getCount reads its size on every layout
     * pass, so it must be non-null once the adapter is attached.
     */
    private List<Help> list;
    private LayoutInflater inflater;
    /**
     * Used for inflating, Glide, starting screens and building dialogs, and cast to Activity
     * whenever a popup is shown.
     */
    private Context context;
    /**
     * Role switch read throughout: 0 selects one set of labels, the partner id from getPuserid and
     * one cancel endpoint; any other value selects the other set and getUserid. The value 3 also
     * decides whether a rated row is kept as status 9 or removed.
     */
    private int experts = 0;
    private boolean isCalling = false;

    /**
     * Stores the given list itself rather than a copy, so later edits by either side are seen by
     * the other.
     */
    public HelpAdapter(Context context, List<Help> list, int experts) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.experts = experts;
    }

    /**
     * Replaces the backing list and redraws. Listeners already attached hold positions, not Help
     * objects, so a click after this acts on whatever sits at that position in the new list.
     */
    public void setNotifyDataSetChanged(List<Help> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row per Help record.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getView and the listeners read the list by position directly, so neither getItem nor
        // getItemId is used by this class.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row: inflate it, look up its children once, and keep
        // them in a ViewHolder stored as the view's tag; a recycled row gets its holder back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item_help, parent, false);
            holder = new ViewHolder();
            holder.mImgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvPosition = (TextView) convertView.findViewById(R.id.tv_position);
            holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mIvRight = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.mTvCancle = (TextView) convertView.findViewById(R.id.tv_cancle);
            holder.mTvCustom = (TextView) convertView.findViewById(R.id.tv_custom);
            holder.mLlCustom = (LinearLayout) convertView.findViewById(R.id.ll_custom);
            holder.mTvDian = (TextView) convertView.findViewById(R.id.tv_help_dian);
            holder.mDivider = convertView.findViewById(R.id.divider10);
            convertView.setTag(holder);
            // Scaling runs only on newly inflated rows; recycled rows were already scaled when
            // first created.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Loads the photo into a circular, center-cropped image with a placeholder while loading
        // and full disk caching; Glide ties the request to the ImageView, so rebinding a recycled
        // row replaces the earlier load.
        Glide.with(context)
                .load(list.get(position).getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .crossFade()
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .into(holder.mImgPhoto);

        holder.mTvName.setText(list.get(position).getName());
        // Hospital and appellation share one TextView, separated by four spaces.
        holder.mTvPosition.setText(list.get(position).getHospital() + "    " + list.get(position).getAppellationid());

        // savedate is formatted through DateUtils before display.
        String time = DateUtils.getStandardDate(list.get(position).getSavedate());
        holder.mTvTime.setText(time);

        holder.mTvContent.setText(list.get(position).getProblem());

        // Default dot rule from the reading flag, where 1 hides the dot. Only the status 3 branch
        // and statuses missing from the switch keep a dot decision; every other case hides it
        // again.
        if (list.get(position).getReading() == 1) {
            holder.mTvDian.setVisibility(View.GONE);
        } else {
            holder.mTvDian.setVisibility(View.VISIBLE);
        }

        // Each case sets visibility explicitly because a recycled row still carries the previous
        // row's state. The status number passed to cancle or custom picks the click action, so a
        // label set here must match that method's case for the same number.
        switch (list.get(position).getStatus()) {
            case 1://待接单
                // Experts 0: only mTvCancle shows, and cancle case 1 makes it open the cancel
                // confirmation.
                if (experts == 0) {
                    holder.mTvStatus.setText("待接单");
                    holder.mTvCancle.setText("取消预约");
                    holder.mTvCustom.setVisibility(View.GONE);
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    cancle(holder.mTvCancle, list.get(position).getTaskid(), 1, position);
                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mTvDian.setVisibility(View.GONE);
                } else {
                    holder.mTvStatus.setText("待我处理");
                    holder.mTvCustom.setText("拒绝解答");
                    holder.mTvCustom.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setText("同意解答");
                    cancle(holder.mTvCustom, list.get(position).getTaskid(), 1, position);
                    custom(holder.mTvCancle, list.get(position).getTaskid(), 1, position);
                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mTvDian.setVisibility(View.GONE);
                }
                break;
            case 2://已接单
                // Experts 0: mTvCancle goes to cancle case 2, which starts a voice call. mTvCustom
                // gets custom case 2 but is hidden here.
                if (experts == 0) {
                    holder.mTvStatus.setText("专家已接单");
                    holder.mTvCustom.setText("取消预约");
                    holder.mTvCustom.setVisibility(View.GONE);
                    holder.mTvCancle.setVisibility(View.VISIBLE);
                    holder.mTvCancle.setText("通话");
                    custom(holder.mTvCustom, list.get(position).getTaskid(), 2, position);
                    cancle(holder.mTvCancle, list.get(position).getTaskid(), 2, position);
                    holder.mLlCustom.setVisibility(View.VISIBLE);
                    holder.mDivider.setVisibility(View.VISIBLE);
                    holder.mTvDian.setVisibility(View.GONE);
                } else {
                    holder.mTvStatus.setText("待通话");
                    holder.mTvCustom.setVisibility(View.GONE);
                    holder.mTvCancle.setVisibility(View.GONE);
                    holder.mLlCustom.setVisibility(View.GONE);
                    holder.mDivider.setVisibility(View.GONE);
                    holder.mTvDian.setVisibility(View.GONE);
                }
                break;
            // mTvCancle goes to cancle case 3, which opens the chat screen; the dot depends on the
            // IM conversation below.
            case 3://咨询中
                holder.mTvStatus.setText("咨询中");
                holder.mTvCustom.setText("关闭会话");
                holder.mTvCustom.setVisibility(View.GONE);
                holder.mTvCancle.setVisibility(View.VISIBLE);
                holder.mTvCancle.setText("对话");
                custom(holder.mTvCustom, list.get(position).getTaskid(), 3, position);
                cancle(holder.mTvCancle, list.get(position).getTaskid(), 3, position);
                holder.mLlCustom.setVisibility(View.VISIBLE);
                holder.mDivider.setVisibility(View.VISIBLE);
                // The conversation id is Constants.HXNAME plus the partner id, puserid for experts
                // 0 and userid otherwise, the same id the chat screen receives.
                if (experts == 0) {
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(Constants.HXNAME + list.get(position).getPuserid());
                    if (conversation != null) {
                        // The dot is hidden only when nothing is unread and reading is 1. For
                        // example, 2 unread messages with reading 1 keep the dot visible, and so
                        // do 0 unread with reading 0.
                        if (conversation.getUnreadMsgCount() == 0 && list.get(position).getReading() == 1) {
                            holder.mTvDian.setVisibility(View.GONE);
                        } else {
                            holder.mTvDian.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no local conversation for that id, only the reading flag decides.
                        if (list.get(position).getReading() == 1) {
                            holder.mTvDian.setVisibility(View.GONE);
                        } else {
                            holder.mTvDian.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(Constants.HXNAME + list.get(position).getUserid());
                    if (conversation != null) {

                        if (conversation.getUnreadMsgCount() == 0 && list.get(position).getReading() == 1) {

                            holder.mTvDian.setVisibility(View.GONE);
                        } else {
                            holder.mTvDian.setVisibility(View.VISIBLE);
                        }

                    } else {

                        if (list.get(position).getReading() == 1) {
                            holder.mTvDian.setVisibility(View.GONE);
                        } else {

                            holder.mTvDian.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // mTvCancle goes to cancle case 4, which reports completion and then asks for a
            // rating.
            case 4://通话中
                holder.mTvStatus.setText("通话中");
                holder.mTvCustom.setVisibility(View.GONE);
                holder.mTvCancle.setText("确认完成");
                holder.mTvCancle.setVisibility(View.VISIBLE);
                cancle(holder.mTvCancle, list.get(position).getTaskid(), 4, position);
                holder.mLlCustom.setVisibility(View.VISIBLE);
                holder.mTvDian.setVisibility(View.GONE);
                holder.mDivider.setVisibility(View.VISIBLE);
                break;
            // Statuses 5, 6, 9, 10 and 11 all show one button wired to the shared rebook branch in
            // cancle, which reopens the reservation screen for the same expert.
            case 5://专家不方便解决
                holder.mTvStatus.setText("专家不方便解决");
                holder.mTvCustom.setVisibility(View.GONE);
                holder.mTvCancle.setVisibility(View.VISIBLE);
                holder.mTvCancle.setText("再次预约");
                cancle(holder.mTvCancle, list.get(position).getTaskid(), 5, position);
                holder.mLlCustom.setVisibility(View.VISIBLE);
                holder.mTvDian.setVisibility(View.GONE);
                holder.mDivider.setVisibility(View.VISIBLE);
                holder.mDivider.setVisibility(View.VISIBLE);
                break;
            // Like status 4 but wired to cancle case 7, whose rating popup removes the row when
            // dismissed, unless experts is 3.
            case 7://通话完毕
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
            // Both buttons show: mTvCustom goes to custom case 8, the rating popup, and mTvCancle
            // goes to the rebook branch.
            case 8://待评价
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
            case 9://评价完成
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
            case 6://您取消预约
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
            case 10://超时自动取消预约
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
            case 11://关闭咨询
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
            // mTvCancle goes to cancle case 12, which opens payment; mTvCustom goes to custom case
            // 12, which opens the cancel confirmation.
            case 12://待支付
                holder.mTvStatus.setText("待支付");
                holder.mTvCustom.setText("取消预约");
                holder.mTvCustom.setVisibility(View.VISIBLE);
                holder.mTvCancle.setVisibility(View.VISIBLE);
                holder.mTvCancle.setText("去支付");
                custom(holder.mTvCustom, list.get(position).getTaskid(), 12, position);
                cancle(holder.mTvCancle, list.get(position).getTaskid(), 12, position);
                holder.mLlCustom.setVisibility(View.VISIBLE);
                holder.mDivider.setVisibility(View.VISIBLE);
                holder.mTvDian.setVisibility(View.GONE);
                break;
            // Unlisted statuses change nothing here.
            default:
                break;
        }


        // consultstatus 1 selects one icon and any other value the other. The same value is sent
        // as "type" to other screens and picks chat or the time dialog in custom case 1.
        if (1 == list.get(position).getConsultstatus()) {
            holder.mIvRight.setImageResource(R.drawable.zixun_text);
        } else {
            holder.mIvRight.setImageResource(R.drawable.zixun_tel);
        }


        // Set on every bind, so a recycled row opens the task now at this position; entrance 1 and
        // taskid go with the type.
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
        return convertView;
    }


    /**
     * Attaches the primary action for a row, replacing any earlier listener on the view. status
     * and position are captured at bind time, so a click acts on the status the row had when last
     * bound, not the current one, and reads the list at that index.
     */
    public void cancle(TextView textView, final int taskid, final int status, final int position) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCalling = false;
                switch (status) {
                    case 1://取消预约
                        // Cancel path: asks for confirmation in a popup, and only the popup's
                        // select callback sends the cancel request.
                        ActionBuzuDialog actionBuzuDialog = new ActionBuzuDialog(context);
                        actionBuzuDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
                            @Override
                            public void select() {

                                cancelTask(taskid, position);
                            }
                        });
                        // getWindowVisibleDisplayFrame fills rect with the visible area, so
                        // winHeight - rect.bottom is the height hidden at the bottom. With BOTTOM
                        // gravity the y offset lifts the popup by that much; for example, a decor
                        // height of 1920 and a visible bottom of 1794 give an offset of 126.
                        Rect rect = new Rect();
                        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        int winHeight = ((Activity) context).getWindow().getDecorView().getHeight();
                        actionBuzuDialog.showAtLocation(((Activity) context).getWindow().getDecorView(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);
                        break;
                    case 2://通话

                        // Calls the expert through the IM account HXNAME plus puserid, passing
                        // name and photo for the call screen. Nothing changes in the list until
                        // the call is hung up.
                        CallPhone.callVoIPAction(context, Constants.HXNAME + list.get(position).getPuserid(), list.get(position).getName(),
                                list.get(position).getPhoto(), new CallListener() {
                                    @Override
                                    public void onHangUp() {
                                        // UpdateTask receives the row's current status, 2, not the
                                        // new one; the row moves to 7 locally only in the success
                                        // callback.
                                        UpdateTask updateTask = new UpdateTask(context, taskid, status);
                                        updateTask.updateTask(new UpdateTask.UpdateListener() {
                                            @Override
                                            public void isSuccess() {
                                                list.get(position).setStatus(7);
                                                notifyDataSetChanged();
                                            }
                                        });
                                    }
                                });
                        break;
                    case 4://确认完成
                        // Reports completion with status 4. Only on success does the row become 8
                        // and the rating popup open, so a failed update leaves the row at 4 with
                        // no popup.
                        UpdateTask updateTask = new UpdateTask(context, taskid, status);
                        updateTask.updateTask(new UpdateTask.UpdateListener() {
                            @Override
                            public void isSuccess() {
                                list.get(position).setStatus(8);
                                notifyDataSetChanged();

                                // The popup rates the expert identified by puserid, showing that
                                // expert's name and photo for this taskid.
                                ActionCommentDialog actionCommentDialog = new ActionCommentDialog(context,
                                        list.get(position).getPuserid(),
                                        list.get(position).getName(), list.get(position).getPhoto(),
                                        list.get(position).getTaskid());

                                actionCommentDialog.setUpdateListener(new ActionCommentDialog.StarCommentListener() {
                                    @Override
                                    public void succsess() {

                                        // After a rating is submitted, experts 3 keeps the row as
                                        // status 9 and any other value removes the row. With no
                                        // dismiss listener here, closing the popup without rating
                                        // leaves the row at status 8.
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

                                Rect rect = new Rect();
                                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                int winHeight = ((Activity) context).getWindow().getDecorView().getHeight();
                                actionCommentDialog.showAtLocation(((Activity) context).getWindow().getDecorView(),
                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);
                            }
                        });


                        break;
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11://再次预约

                        // Rebook: copies the expert's fields from the row into a new UserInfo.
                        // ReservationActivity gets that user with the consult type and price, but
                        // no taskid, unlike the row-wide click.
                        UserInfo userInfo2 = new UserInfo();
                        userInfo2.setUserid(list.get(position).getPuserid());
                        userInfo2.setName(list.get(position).getName());
                        userInfo2.setAppellationid(list.get(position).getAppellationid());
                        userInfo2.setHospital(list.get(position).getHospital());
                        userInfo2.setStar(list.get(position).getStar());
                        userInfo2.setWorth(list.get(position).getWorth());
                        userInfo2.setPhoto(list.get(position).getPhoto());
                        Intent intent = new Intent(context, ReservationActivity.class);
                        intent.putExtra("user", userInfo2);
                        intent.putExtra("type", list.get(position).getConsultstatus());
                        intent.putExtra("price", list.get(position).getPrice());
                        context.startActivity(intent);
                        break;
                    case 7://确认完成
                        // Same server step as case 4, but removal is tied to the popup's dismissal
                        // instead of to submission.
                        UpdateTask updateTask2 = new UpdateTask(context, taskid, status);
                        updateTask2.updateTask(new UpdateTask.UpdateListener() {
                            @Override
                            public void isSuccess() {
                                list.get(position).setStatus(8);
                                notifyDataSetChanged();
                                ActionCommentDialog actionCommentDialog = new ActionCommentDialog(context,
                                        list.get(position).getPuserid(),
                                        list.get(position).getName(), list.get(position).getPhoto(),
                                        list.get(position).getTaskid());
                                actionCommentDialog.setUpdateListener(new ActionCommentDialog.StarCommentListener() {
                                    @Override
                                    public void succsess() {

                                        // Submitting only sets status 9 when experts is 3; for
                                        // other values the dismiss listener below handles the row.
                                        if (experts == 3) {
                                            list.get(position).setStatus(9);
                                        }


                                        notifyDataSetChanged();
                                    }
                                });
                                Rect rect = new Rect();
                                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                int winHeight = ((Activity) context).getWindow().getDecorView().getHeight();
                                actionCommentDialog.showAtLocation(((Activity) context).getWindow().getDecorView(),
                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);

                                // Runs however the popup closes, with or without a rating. For
                                // experts other than 3 the row is removed, while for 3 it stays at
                                // whatever status it has by then.
                                actionCommentDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {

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
                    case 3:
                        //对话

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


                        Intent chatIntent = new Intent(context, ChatActivity.class);
                        if (experts == 0) {
                            chatIntent.putExtra("userId", Constants.HXNAME + list.get(position).getPuserid());
                        } else {
                            chatIntent.putExtra("userId", Constants.HXNAME + list.get(position).getUserid());
                        }

                        chatIntent.putExtra("name", list.get(position).getName());
                        context.startActivity(chatIntent);
                        break;
                    case 12://支付
                        // Payment screen gets the order reference, price and consult type from the
                        // row; the list itself is not changed here.
                        Intent payIntent = new Intent(context, PayActivity.class);
                        payIntent.putExtra("orders", list.get(position).getOrders());
                        payIntent.putExtra("price", list.get(position).getPrice());
                        payIntent.putExtra("type", list.get(position).getConsultstatus());
                        context.startActivity(payIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Attaches the secondary action; status and position are captured the same way as in cancle.
     * getView still hands it mTvCancle in status 1 for the non-zero role.
     */
    public void custom(TextView textView, final int taskid, final int status, final int position) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case 1://接受解答
                        // Accepting a text consult, consultstatus 1: the update request is sent
                        // and the chat screen opens at once without waiting for it. The row
                        // becomes 3 only when the update succeeds.
                        if (list.get(position).getConsultstatus() == 1) {


                            UpdateTask updateTask = new UpdateTask(context, taskid, status);
                            updateTask.updateTask(new UpdateTask.UpdateListener() {
                                @Override
                                public void isSuccess() {
                                    list.get(position).setStatus(3);
                                    notifyDataSetChanged();

                                }
                            });


                            // Caches the asker's details under HXNAME plus userid, matching the
                            // userId given to ChatActivity two steps later.
                            ACache aCache = ACache.get(context);
                            UserInfo userInfo = new UserInfo();
                            userInfo.setName(list.get(position).getName());
                            userInfo.setUserid(list.get(position).getUserid());
                            userInfo.setPhoto(list.get(position).getPhoto());
                            aCache.put(Constants.HXNAME + list.get(position).getUserid(), userInfo);

                            Intent chatIntent = new Intent(context, ChatActivity.class);
                            chatIntent.putExtra("name", list.get(position).getName());
                            chatIntent.putExtra("userId", Constants.HXNAME + list.get(position).getUserid());
                            context.startActivity(chatIntent);

                        } else {
                            // Any other consult type: ActionTimeDialog receives the taskid and
                            // status, and its success callback moves the row to 2.
                            ActionTimeDialog actionTimeDialog = new ActionTimeDialog(context, taskid, status);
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
                    case 2://取消预约
                        // Same confirmation-then-cancelTask flow as cancle case 1.
                        ActionBuzuDialog actionBuzuDialog = new ActionBuzuDialog(context);
                        actionBuzuDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
                            @Override
                            public void select() {
                                cancelTask(taskid, position);
                            }
                        });
                        Rect rect = new Rect();
                        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        int winHeight = ((Activity) context).getWindow().getDecorView().getHeight();
                        actionBuzuDialog.showAtLocation(((Activity) context).getWindow().getDecorView(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);
                        break;
                    case 3://关闭会话
                        // Closing asks for confirmation first. Only when the server update
                        // succeeds are the IM conversation with the partner deleted and the row
                        // removed.
                        ActionLoginDialog actionLoginDialog = new ActionLoginDialog(context);
                        actionLoginDialog.setTvTitle("关闭后将无法看到聊天记录确认要关闭吗？");
                        actionLoginDialog.setQueRen("关闭");
                        actionLoginDialog.setQuXiao("取消");
                        actionLoginDialog.setSelectListener(new ActionLoginDialog.SelectListener() {
                            @Override
                            public void select() {

                                UpdateTask updateTask = new UpdateTask(context, taskid, status);
                                updateTask.updateTask(new UpdateTask.UpdateListener() {
                                    @Override
                                    public void isSuccess() {

                                        if (experts == 0) {
                                            // The deleted conversation id follows the same rule as
                                            // in getView: HXNAME plus puserid for experts 0,
                                            // userid otherwise.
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
                        actionLoginDialog.showAtLocation(((Activity) context).getWindow().getDecorView(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight1 - rect1.bottom);
                        break;
                    case 8://评价
                        // Rating from a status 8 row: on submit the row becomes 9 whatever the
                        // value of experts, unlike the completion paths in cancle.
                        ActionCommentDialog actionCommentDialog = new ActionCommentDialog(context,
                                list.get(position).getPuserid(),
                                list.get(position).getName(), list.get(position).getPhoto(),
                                list.get(position).getTaskid());

                        actionCommentDialog.setUpdateListener(new ActionCommentDialog.StarCommentListener() {
                            @Override
                            public void succsess() {
                                list.get(position).setStatus(9);
                                notifyDataSetChanged();
                            }
                        });
                        Rect rect2 = new Rect();
                        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect2);
                        int winHeight2 = ((Activity) context).getWindow().getDecorView().getHeight();
                        actionCommentDialog.showAtLocation(((Activity) context).getWindow().getDecorView(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight2 - rect2.bottom);
                        break;
                    case 12:
                        // Cancel from status 12 uses the same confirmation-then-cancelTask flow.
                        ActionBuzuDialog actionBuzuDialog2 = new ActionBuzuDialog(context);
                        actionBuzuDialog2.setSelectListener(new ActionLoginDialog.SelectListener() {
                            @Override
                            public void select() {
                                cancelTask(taskid, position);
                            }
                        });
                        Rect rect3 = new Rect();
                        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect3);
                        int winHeight3 = ((Activity) context).getWindow().getDecorView().getHeight();
                        actionBuzuDialog2.showAtLocation(((Activity) context).getWindow().getDecorView(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight3 - rect3.bottom);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Sends the cancel request asynchronously through the shared Volley queue. The endpoint
     * depends on experts, taskid is the only parameter, and the row is updated only when the JSON
     * reply reports success.
     */
    private void cancelTask(final int taskid, final int position) {

        String mCancelTaskUrl;
        if (experts == 0) {

            mCancelTaskUrl = "http://203.0.113.10:8080/doctorsunflower/task/api/CancelTasks.do?";
        } else {
            mCancelTaskUrl = "http://203.0.113.10:8080/doctorsunflower/task/api/CancelTask.do?";
        }
        Map<String, String> params = new HashMap<>();
        // taskid + "" turns the int into the string the params map needs.
        params.put("taskid", taskid + "");
        CommonLemonRequest registRequest = new CommonLemonRequest(params, mCancelTaskUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //解析json
                        String code = response.optString("result");
                        // Success is a "result" of "0". optString returns an empty string when the
                        // key is missing, so a reply without it is treated as a failure.
                        if ("0".equals(code)) {

                            // Experts 0 keeps the row and marks it 6, which getView shows with a
                            // rebook button; any other value drops the row from the list.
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
                            // Server-side failure: shows the reply's "error" text, and the list
                            // stays unchanged.
                            String error = response.optString("error");
                            WinToast.toast(context, error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP failures go to VolleyErrorHelper together with the context,
                // and the list is not changed.
                VolleyErrorHelper.getMessage(error, context);
            }
        });
        // Volley delivers the callbacks above on the main thread, so they can update the list and
        // call notifyDataSetChanged directly.
        MySingleton.getInstance(context).addToRequestQueue(registRequest);
    }


    /**
     * Child views looked up once per inflated row and kept as its tag. mTvCancle and mTvCustom are
     * the two action buttons whose roles change with status, and mLlCustom and mDivider are shown
     * or hidden together with them.
     */
    public class ViewHolder {
        ImageView mImgPhoto;
        TextView mTvName;
        TextView mTvPosition;
        TextView mTvStatus;
        TextView mTvTime;
        TextView mTvContent;
        ImageView mIvRight;
        TextView mTvCancle;
        TextView mTvCustom;
        TextView mTvDian;
        LinearLayout mLlCustom;
        View mDivider;
    }

}
