/*
 * Renders a comment list in which each row shows the author's circular photo, name, hospital
 * joined to appellation id, formatted date, and content with emoji expressions. A comment with
 * status 0 shows only its content. Any other status shows a reply line made of a prefix, the
 * replied-to user's clickable name, a separator and the content. Row taps and long presses go to
 * one ReplayListener. The photo, the name and the replied-to name each open UserHomepageActivity
 * for the matching user. The last row hides its divider.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.UserHomepageActivity;
import com.melbelio.doctor.bean.Comment;
import com.melbelio.doctor.emoji.EmojiUtils;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.GlideCircleTransform;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class CommentListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> list;

    /**
     * Keeps the passed list reference and redraws all rows.
     */
    public void setNotifyDataSetChanged(final List<Comment> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public CommentListViewAdapter(Context context, List<Comment> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent and scaled once by AutoUtils.autoSize; recycled views
            // skip both steps.
            view = LayoutInflater.from(context).inflate(R.layout.include_layout_common_comment, null);

            viewHolder.imagePhoto = (ImageView) view.findViewById(R.id.img_photo);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvPosition = (TextView) view.findViewById(R.id.tv_position);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.divider = view.findViewById(R.id.divider);
            view.setTag(viewHolder);
            AutoUtils.autoSize(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvName.setText(list.get(position).getName());
        // Hospital and appellation id are joined with three spaces.
        viewHolder.tvPosition.setText(list.get(position).getHospital() + "   " + list.get(position).getAppellationid());

        // The raw content is set first and then read back as a String, which
        // EmojiUtils.getExpressionString turns into a SpannableString with emoji expressions.
        viewHolder.tvContent.setText(list.get(position).getContent());
        SpannableString contentSpan = EmojiUtils.getExpressionString(context, viewHolder.tvContent.getText().toString(), 20);
        // Status 0 is a plain comment; any other status value is drawn as a reply to another user.
        if (list.get(position).getStatus() == 0) {
            viewHolder.tvContent.setText(contentSpan);
        } else {
            String replyPrefix = "回复";
            String pname = list.get(position).getPname();
            // getPname() must be non-null, since it is wrapped here and its length bounds the
            // span. The span covers the whole name; INCLUSIVE_EXCLUSIVE lets text inserted at its
            // start join it, but not text at its end.
            SpannableString nameSpan = new SpannableString(list.get(position).getPname());
            ShuoMClickableSpan nameClick = new ShuoMClickableSpan(context, list.get(position).getPuserid());
            nameSpan.setSpan(nameClick, 0, pname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The text is cleared and rebuilt with append, so the prefix stays plain while the
            // name keeps its clickable span. LinkMovementMethod is needed for a ClickableSpan to
            // receive touches.
            viewHolder.tvContent.setText("");
            viewHolder.tvContent.append(replyPrefix);
            viewHolder.tvContent.append(nameSpan);
            viewHolder.tvContent.append(" : ");
            viewHolder.tvContent.append(contentSpan);
            viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // A tap reports isLong false and a long press reports isLong true, each with the row position.
        // The long press returns true so no tap follows it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the comment's author, id and raw content, not the emoji-expanded text,
                // with isLong false.
                replayListener.replay(list.get(position).getUserid(), list.get(position).getName(),
                        list.get(position).getCommentid(), list.get(position).getContent(), false, position);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    replayListener.replay(list.get(position).getUserid(), list.get(position).getName(),
                            list.get(position).getCommentid(), list.get(position).getContent(), true, position);
                } catch (Exception e) {

                }
                return true;
            }
        });

        // The date is formatted by DateUtils.getStandardDate before display.
        String time = DateUtils.getStandardDate(list.get(position).getDate());
        viewHolder.tvDate.setText(time);

        // The author photo is disk-cached, shows a placeholder while loading and is cropped to a
        // circle.
        Glide.with(context).load(list.get(position).getPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop().crossFade().transform(new GlideCircleTransform(context))
                .into(viewHolder.imagePhoto);

        // The photo and the name each open the comment author's homepage, passing both userid and
        // name extras.
        viewHolder.imagePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("userid", list.get(position).getUserid());
                intent.putExtra("name", list.get(position).getName());
                context.startActivity(intent);
            }
        });

        viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("userid", list.get(position).getUserid());
                intent.putExtra("name", list.get(position).getName());
                context.startActivity(intent);
            }
        });

        // Only the last position hides its divider; the else branch turns it back on for recycled
        // rows.
        if (position == list.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Clickable span over the replied-to name; a click opens that user's homepage with only the
     * userid extra, without a name.
     */
    public class ShuoMClickableSpan extends ClickableSpan {
        //textview Link 点击事件
        private int id;
        private Context context;

        public ShuoMClickableSpan(Context context, int id) {
            this.context = context;
            this.id = id;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the link colour. Because super is not called, the default underline and
            // link colour of ClickableSpan are not applied.
            ds.setColor(Color.parseColor("#34598e"));
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, UserHomepageActivity.class);
            intent.putExtra("userid", id);
            context.startActivity(intent);
        }
    }

    class ViewHolder {
        ImageView imagePhoto;
        TextView tvName;
        TextView tvPosition;
        TextView tvContent;
        TextView tvDate;
        View divider;
    }

    /**
     * Must be set before rows are tapped or long-pressed, since both row handlers call it
     * directly.
     */
    private ReplayListener replayListener;

    public void setReplayListener(ReplayListener replayListener) {
        this.replayListener = replayListener;
    }

    public interface ReplayListener {
        /**
         * isLong tells a long press (true) from a tap (false). position is the adapter row that was
         * touched.
         */
        void replay(int userid, String name, int commentId, String content, boolean isLong, int position);
    }
}
