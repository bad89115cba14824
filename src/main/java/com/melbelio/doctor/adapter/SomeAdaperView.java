/*
 * Binds one feed item to an already inflated view: the constructor looks up each child view once,
 * and three bind methods copy an item's fields into them and install click handlers. The two
 * setData overloads take a Collection or a Some and also show or hide the bottom divider. setData2
 * takes a Some, leaves the divider untouched and fills tv_collect from getPraise() instead of
 * getPraisenumber(). In every bind, tapping the avatar opens UserHomepageActivity for the author,
 * and tapping elsewhere on the view opens CommonDetailActivity as TYPE_SOME for the item's saidid.
 * An instance stays tied to one view and can be rebound, with each bind overwriting the texts and
 * replacing both listeners.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.activity.UserHomepageActivity;
import com.melbelio.doctor.bean.Collection;
import com.melbelio.doctor.bean.Some;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.GlideCircleTransform;

public class SomeAdaperView {
    ImgViewLayout viewLayout,viewLayout2;
    Context context;
    TextView textSomeContent;
    TextView textCollect;
    TextView textRead;
    TextView textDate;
    ImageView imgPhoto;
    TextView textComment;
    TextView textName;
    TextView textPosition;
    LinearLayout llPerson;
    ImageView imgCollect;
    View imgLayoutView;
    View view ,mDivider;

    /**
     * All lookups happen here, so the given view must contain the ids used below; the bind methods
     * then only set values.
     */
    public SomeAdaperView(Context context,View view){
        this.context = context;
        this.view = view;
        imgLayoutView = view.findViewById(R.id.view_img);
        // The bind methods fill the view_img container through this helper.
        viewLayout = new ImgViewLayout(imgLayoutView);
        viewLayout2 = new ImgViewLayout(imgLayoutView);
        textSomeContent = (TextView) view.findViewById(R.id.tv_somecontent);
        textCollect = (TextView) view.findViewById(R.id.tv_collect);
        textRead = (TextView) view.findViewById(R.id.tv_read);
        textDate = (TextView) view.findViewById(R.id.tv_date);
        imgPhoto = (ImageView) view.findViewById(R.id.img_photo);
        textComment = (TextView) view.findViewById(R.id.tv_comment);
        textName = (TextView) view.findViewById(R.id.tv_name);
        textPosition = (TextView) view.findViewById(R.id.tv_position);
        llPerson = (LinearLayout) view.findViewById(R.id.ll_person);
        imgCollect = (ImageView) view.findViewById(R.id.img_collect);
        mDivider=view.findViewById(R.id.divider);
    }

    /**
     * A true isBottom hides the divider and false shows it; both cases are set so a reused view
     * does not keep the previous state.
     */
    public void setData(final Collection collection,boolean isBottom){
         if(isBottom){
                mDivider.setVisibility(View.GONE);
            }else {
                mDivider.setVisibility(View.VISIBLE);
            }
        // Visibility is decided by the full image list's size, while the strip is filled from the
        // small-image list; an empty image list hides the strip entirely.
        if (collection.getImage().size() == 0){
            imgLayoutView.setVisibility(View.GONE);
        }else{
            imgLayoutView.setVisibility(View.VISIBLE);
            viewLayout.initData(context,collection.getSmallimage(),0);
        }
        textSomeContent.setText(collection.getContent());
        textCollect.setText(collection.getPraisenumber()+"");
        textRead.setText(collection.getReadingnumber()+"");

        // The raw date is formatted by DateUtils.getStandardDate before display.
        String time = DateUtils.getStandardDate(collection.getDate());
        textDate.setText(time);
        textComment.setText(collection.getCommentnumber()+"");
        textName.setText(collection.getName());
        // Joins the hospital and appellationid with four spaces.
        textPosition.setText(collection.getHospital()+"    "+collection.getAppellationid());
        // Each bind reloads the avatar with full disk caching, the default photo placeholder and a
        // circular crop, and Glide replaces any request still pending on imgPhoto.
        Glide.with(context)
                .load(collection.getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .crossFade()
                .transform(new GlideCircleTransform(context))
                .into(imgPhoto);

        // The avatar has its own listener, so a tap on it opens the author's homepage and is not
        // passed on to the surrounding view's detail handler.
        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                // Sends userid and name as extras; unlike the whole-view click, no new-task flag
                // is added.
                intent.putExtra("userid",collection.getUserid());
                intent.putExtra("name",collection.getName());
                context.startActivity(intent);
            }
        });

        // Setting the listener on every bind replaces the one left by any previous item, and the
        // final parameter lets the handler read the item that was bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommonDetailActivity.class);
                intent.putExtra("id", collection.getSaidid());
                intent.putExtra("type", Constants.TYPE_SOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Performs the same steps as the Collection overload, reading the same fields from a Some.
     */
    public void setData(final Some some,boolean isBottom){
        if(isBottom){
            mDivider.setVisibility(View.GONE);
        }else {
            mDivider.setVisibility(View.VISIBLE);
        }
        if (some.getImage().size() == 0){
            imgLayoutView.setVisibility(View.GONE);
        }else{
            imgLayoutView.setVisibility(View.VISIBLE);
            viewLayout.initData(context,some.getSmallimage(),0);
        }
        textSomeContent.setText(some.getContent());
        textCollect.setText(some.getPraisenumber()+"");
        textRead.setText(some.getReadingnumber()+"");

        String time = DateUtils.getStandardDate(some.getDate());
        textDate.setText(time);
        textComment.setText(some.getCommentnumber()+"");
        textName.setText(some.getName());
        textPosition.setText(some.getHospital()+"    "+some.getAppellationid());
        Glide.with(context)
                .load(some.getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .crossFade()
                .transform(new GlideCircleTransform(context))
                .into(imgPhoto);

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("userid",some.getUserid());
                intent.putExtra("name",some.getName());

                context.startActivity(intent);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommonDetailActivity.class);
                intent.putExtra("id", some.getSaidid());
                intent.putExtra("type", Constants.TYPE_SOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }
    /**
     * Binds a Some without touching the divider, which keeps whatever visibility the view already
     * had; the count in tv_collect comes from getPraise().
     */
    public void setData2(final Some some){
        if (some.getImage().size() == 0){
            imgLayoutView.setVisibility(View.GONE);
        }else{
            imgLayoutView.setVisibility(View.VISIBLE);
            viewLayout.initData(context,some.getSmallimage(),0);
        }
        textSomeContent.setText(some.getContent());
        textCollect.setText(some.getPraise()+"");
        textRead.setText(some.getReadingnumber()+"");

        String time = DateUtils.getStandardDate(some.getDate());
        textDate.setText(time);
        textComment.setText(some.getCommentnumber()+"");
        textName.setText(some.getName());
        textPosition.setText(some.getHospital()+"    "+some.getAppellationid());
        Glide.with(context)
                .load(some.getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.photo_defaul)
                .centerCrop()
                .crossFade()
                .transform(new GlideCircleTransform(context))
                .into(imgPhoto);

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("userid",some.getUserid());
                intent.putExtra("name",some.getName());
                context.startActivity(intent);
            }
        });

        // This handler opens the same detail screen as setData, keyed by saidid with TYPE_SOME and
        // the new-task flag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommonDetailActivity.class);
                intent.putExtra("id", some.getSaidid());
                intent.putExtra("type", Constants.TYPE_SOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }
}
