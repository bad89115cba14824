/*
 * Binds News items to rows that show emoji-rendered content, the sender name, a formatted date and
 * an unread marker, and makes each row open a screen chosen by the item's type. A tap posts a read
 * request through the shared Volley queue and starts the matching activity. It then sets the
 * item's readsize to 1 and refreshes the list so the marker disappears. Types 1 to 4 open
 * CommonDetailActivity with different Constants type values, 5 opens ReservationActivity, 6 to 8
 * build a Task for TaskDetailActivity, and 0 opens CommonImgActivity and shows a fixed system
 * icon.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.activity.CommonImgActivity;
import com.melbelio.doctor.activity.ReservationActivity;
import com.melbelio.doctor.activity.TaskDetailActivity;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.News;
import com.melbelio.doctor.bean.Task;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.emoji.EmojiUtils;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.GlideCircleTransform;
import com.melbelio.doctor.view.WinToast;

import im.quar.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewsListViewAdapter extends BaseAdapter {
    /**
     * Swaps in a new list reference and rebinds. Listeners that are already attached call
     * list.get(i) only when clicked, so they read from whichever list is current at that moment.
     */
    public void setNotifyDataSetChanged(List<News> list){
        this.list = list;
        notifyDataSetChanged();
    }
    private Context context;
    private List<News> list;
    /**
     * No inflater is cached; getView calls LayoutInflater.from for each new row.
     */
    public NewsListViewAdapter(Context context,List<News> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // The list must not be null; an empty list gives zero rows.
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
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated with a null parent, so the inflater does not apply the root's
        // layout params. AutoUtils.autoSize then scales the fresh row once, and later binds reuse
        // it through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_news, null);
            viewHolder.textContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.textDate = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.textName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
            viewHolder.imgNo = (ImageView) convertView.findViewById(R.id.img_no);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The raw content is set first and read back from the TextView, then replaced by the span
        // that EmojiUtils builds from that text.
        viewHolder.textContent.setText(list.get(i).getContent());
        SpannableString contentSpan= EmojiUtils.getExpressionString(context,viewHolder.textContent.getText().toString(),15);

        viewHolder.textContent.setText(contentSpan);
        viewHolder.textName.setText(list.get(i).getName());
        viewHolder.textDate.setText(DateUtils.getStandardDate(list.get(i).getDate()));
        // A readsize of 0 marks the item unread and shows imgNo, and any other value hides it.
        // Both branches are needed because rows are recycled.
        if (0 == list.get(i).getReadsize()) {
            viewHolder.imgNo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgNo.setVisibility(View.GONE);
        }
        // Each type branch below reassigns the row click listener and the photo. For a type
        // outside 0 to 8, neither is set in this call.
        if (1 == list.get(i).getType()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // read runs asynchronously and reports only failures, as a toast, so
                    // navigation and the local read flag go ahead whatever the server replies.
                    read(list.get(i).getInformationid()+"");
                    Intent intent = new Intent(context, CommonDetailActivity.class);
                    intent.putExtra("id", list.get(i).getTypeid());
                    intent.putExtra("type", Constants.TYPE_DISEASE);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Marking the item read in memory and notifying makes the next getView hide
                    // imgNo without reloading the data.
                    list.get(i).setReadsize(1);
                    NewsListViewAdapter.this.notifyDataSetChanged();
                }
            });
            // Loads the sender photo with full disk caching and the default photo as placeholder,
            // then crops it and draws it circular through GlideCircleTransform.
            Glide.with(context)
                    .load(list.get(i).getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imgPhoto);
        }
        // Same flow as type 1, but the detail screen receives Constants.TYPE_SOME.
        if (2 == list.get(i).getType()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    read(list.get(i).getInformationid()+"");
                    Intent intent = new Intent(context, CommonDetailActivity.class);
                    intent.putExtra("id", list.get(i).getTypeid());
                    intent.putExtra("type", Constants.TYPE_SOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    list.get(i).setReadsize(1);
                    NewsListViewAdapter.this.notifyDataSetChanged();
                }
            });
            Glide.with(context)
                    .load(list.get(i).getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imgPhoto);
        }
        // Type 0 is the only branch that shows a bundled drawable instead of loading the item's
        // photo.
        if (0 == list.get(i).getType()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommonImgActivity.class);
                    // Opens CommonImgActivity with a fixed type of 1 and no item id. Here read is
                    // called after startActivity rather than before, which does not change the
                    // request it sends.
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                    read(list.get(i).getInformationid()+"");
                    list.get(i).setReadsize(1);
                    NewsListViewAdapter.this.notifyDataSetChanged();
                }
            });
            viewHolder.imgPhoto.setImageResource(R.drawable.system);

        }
        // Same flow as type 1, but the detail screen receives Constants.TYPE_KNOWLEDGE.
        if (3 == list.get(i).getType()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    read(list.get(i).getInformationid()+"");
                    Intent intent = new Intent(context, CommonDetailActivity.class);
                    intent.putExtra("id", list.get(i).getTypeid());
                    intent.putExtra("type", Constants.TYPE_KNOWLEDGE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    list.get(i).setReadsize(1);
                    NewsListViewAdapter.this.notifyDataSetChanged();
                }
            });

            Glide.with(context)
                    .load(list.get(i).getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imgPhoto);
        }
        // Same flow as type 1, but the detail screen receives Constants.TYPE_ACTIVITY.
        if (4 == list.get(i).getType()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    read(list.get(i).getInformationid()+"");
                    Intent intent = new Intent(context, CommonDetailActivity.class);
                    intent.putExtra("id", list.get(i).getTypeid());
                    intent.putExtra("type", Constants.TYPE_ACTIVITY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    list.get(i).setReadsize(1);
                    NewsListViewAdapter.this.notifyDataSetChanged();
                }
            });
            Glide.with(context)
                    .load(list.get(i).getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imgPhoto);
        }
        if (5 == list.get(i).getType()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    read(list.get(i).getInformationid()+"");
                    // Type 5 passes the item's typeid as taskid, along with fixed type and
                    // entrance values of 1. Unlike types 1 to 4, no NEW_TASK flag is added.
                    Intent intent = new Intent(context, ReservationActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("taskid", list.get(i).getTypeid());
                    intent.putExtra("entrance", 1);
                    context.startActivity(intent);
                    list.get(i).setReadsize(1);
                    NewsListViewAdapter.this.notifyDataSetChanged();
                }
            });
            Glide.with(context)
                    .load(list.get(i).getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imgPhoto);
        }
        if (6 == list.get(i).getType()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    read(list.get(i).getInformationid()+"");
                    // Types 6, 7 and 8 build the same Task from the item's name, photo, typeid (as
                    // imgtextid) and status, and differ only in the Task type: 3, 4 and 1. Passing
                    // it through putExtra requires Task to be Parcelable or Serializable.
                    Task task = new Task();
                    task.setName(list.get(i).getName());
                    task.setPhoto(list.get(i).getPhoto());
                    task.setImgtextid(list.get(i).getTypeid());
                    task.setStatus(list.get(i).getStatus());
                    task.setType(3);
                    Intent intent = new Intent(context, TaskDetailActivity.class);
                    intent.putExtra("task", task);
                    context.startActivity(intent);
                    list.get(i).setReadsize(1);
                    NewsListViewAdapter.this.notifyDataSetChanged();
                }
            });
            Glide.with(context)
                    .load(list.get(i).getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imgPhoto);
        }
        if (7 == list.get(i).getType()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    read(list.get(i).getInformationid()+"");
                    Task task = new Task();
                    task.setName(list.get(i).getName());
                    task.setPhoto(list.get(i).getPhoto());
                    task.setImgtextid(list.get(i).getTypeid());
                    task.setStatus(list.get(i).getStatus());
                    // News type 7 maps to Task type 4.
                    task.setType(4);
                    Intent intent = new Intent(context, TaskDetailActivity.class);
                    intent.putExtra("task", task);
                    context.startActivity(intent);
                    list.get(i).setReadsize(1);
                    NewsListViewAdapter.this.notifyDataSetChanged();
                }
            });
            Glide.with(context)
                    .load(list.get(i).getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imgPhoto);
        }
        if (8 == list.get(i).getType()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    read(list.get(i).getInformationid()+"");
                    Task task = new Task();
                    task.setName(list.get(i).getName());
                    task.setPhoto(list.get(i).getPhoto());
                    task.setImgtextid(list.get(i).getTypeid());
                    task.setStatus(list.get(i).getStatus());
                    // News type 8 maps to Task type 1.
                    task.setType(1);
                    Intent intent = new Intent(context, TaskDetailActivity.class);
                    intent.putExtra("task", task);
                    context.startActivity(intent);
                    list.get(i).setReadsize(1);
                    NewsListViewAdapter.this.notifyDataSetChanged();
                }
            });
            Glide.with(context)
                    .load(list.get(i).getPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.photo_defaul)
                    .centerCrop()
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.imgPhoto);
        }
        // The divider is hidden only on the last row; for example, with 5 items, position 4 has
        // none. Both branches set visibility because a view that showed the last row can later be
        // reused for a middle one.
        if (i == list.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView textContent;
        TextView textDate;
        TextView textName;
        ImageView imgPhoto;
        ImageView imgNo;
        View divider;

    }
    /**
     * Sends the informationid to the read endpoint through CommonLemonRequest. Nothing waits for
     * the reply; the caller has already moved on to navigation.
     */
    private void read(String id) {
        String mReadUrl = "http://203.0.113.10:8080/doctorsunflower/information/api/read.do?";
        Map<String, String> params = new HashMap<>();
        params.put("informationid", id);
        CommonLemonRequest request = new CommonLemonRequest(params, mReadUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Any result other than "0" counts as failure, and the server's error text
                        // is toasted. A missing result gives an empty string from optString, so it
                        // also counts as failure.
                        String code = response.optString("result");
                        if (!"0".equals(code)){
                            String error = response.optString("error");
                            WinToast.toast(context, error);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors go to VolleyErrorHelper with the context; the row has already
                // been marked read in memory.
                VolleyErrorHelper.getMessage(error, context);
            }
        });
        // The request runs on the app-wide queue held by MySingleton, so it is not tied to this
        // adapter's lifetime.
        MySingleton.getInstance(context).addToRequestQueue(request);

    }
}
