/*
 * Binds one activity-style row onto an already inflated view, for either a Collection or an
 * ActivityModule item. The constructor looks up two child layouts once, a normal card (view_nor)
 * and a pinned-top banner (view_top), and caches their widgets in fields. Each setData call then
 * shows exactly one of the two, fills it and replaces the row's click listener. Because the same
 * instance is reused for different items, each branch sets the visibility of the views it uses
 * itself, so nothing from a previous item carries over. A tap opens CommonDetailActivity with the
 * item's activity id.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.bean.ActivityModule;
import com.melbelio.doctor.bean.Collection;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.DateUtils;

public class ActivityAdaperView {
    Context context;
    View view;
    /**
     * Wraps the image strip inside the normal card; it is created once here and refilled by every
     * setData call that has small images.
     */
    ImgViewLayout viewLayout;
    View viewNor;
    View viewTop;
    View imgLayoutView;
    TextView textTitle, textContent, textCollect, textRead, textDate, textComment, textTopTitle;
    ImageView imgCollect, imgTop;
    View mDivider;


    public ActivityAdaperView(Context context, View view) {
        this.context = context;
        this.view = view;

        // The passed view must contain both view_nor and view_top. The card widgets are searched
        // inside viewNor, so an id that also appears in the banner resolves to the card's copy.
        viewNor = view.findViewById(R.id.view_nor);
        imgLayoutView = viewNor.findViewById(R.id.view_img);
        viewLayout = new ImgViewLayout(imgLayoutView);
        textTitle = (TextView) viewNor.findViewById(R.id.tv_title);
        textContent = (TextView) viewNor.findViewById(R.id.tv_content);
        textCollect = (TextView) viewNor.findViewById(R.id.tv_collect);
        textRead = (TextView) viewNor.findViewById(R.id.tv_read);
        textDate = (TextView) viewNor.findViewById(R.id.tv_date);
        textComment = (TextView) viewNor.findViewById(R.id.tv_comment);
        imgCollect = (ImageView) viewNor.findViewById(R.id.img_collect);

        viewTop = view.findViewById(R.id.view_top);
        // Searched inside viewTop because tv_title is also looked up under viewNor; scoping the
        // search picks the banner's own title.
        textTopTitle = (TextView) viewTop.findViewById(R.id.tv_title);
        imgTop = (ImageView) viewTop.findViewById(R.id.img_photo);
        // The divider lives inside the normal card, so it only matters while that card is shown.
        mDivider = viewNor.findViewById(R.id.divider);
    }

    public void setData(final Collection collection, boolean isBottom) {
        // Only a placedtop value of exactly 1 selects the banner; any other value, such as 0 or 2,
        // takes the normal-card branch.
        if (1 == collection.getPlacedtop()) {
            viewNor.setVisibility(View.GONE);
            viewTop.setVisibility(View.VISIBLE);
            textTopTitle.setText(collection.getTitle());
            // The banner image is disk-cached, shows a placeholder until it loads and is
            // centre-cropped into imgTop.
            Glide.with(context).load(collection.getTopimage()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.activity_default).centerCrop().crossFade().into(imgTop);
        } else {
            // The last row of the list (isBottom true) hides its divider, so no separator is drawn
            // below the final item.
            if (isBottom) {
                mDivider.setVisibility(View.GONE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }
            // An empty small-image list hides the strip; getSmallimage() must not return null
            // because size() is called on it directly.
            if (collection.getSmallimage().size() == 0) {
                imgLayoutView.setVisibility(View.GONE);
            } else {
                imgLayoutView.setVisibility(View.VISIBLE);
                viewLayout.initData(context, collection.getSmallimage(), 0);
            }
            viewNor.setVisibility(View.VISIBLE);
            viewTop.setVisibility(View.GONE);
            textTitle.setText(collection.getTitle());
            textContent.setText(collection.getIntroduce());
            // The counts are ints, so they are joined to "" to reach setText(CharSequence);
            // passing an int would be read as a string resource id.
            textCollect.setText("" + collection.getPraisenumber());
            textRead.setText("" + collection.getReadingnumber());
            textDate.setText(DateUtils.getStandardDate(collection.getDate()));
            textComment.setText("" + collection.getCommentnumber());
        }

        // The listener is replaced on every bind and captures this call's item, so a reused view
        // opens the item it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommonDetailActivity.class);
                intent.putExtra("id", collection.getActivityid());
                intent.putExtra("type", Constants.TYPE_ACTIVITY);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                // Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Same binding as the Collection overload, for an ActivityModule; here the card and banner
     * visibility are set before the image strip rather than after.
     */
    public void setData(final ActivityModule activityModule, boolean isBottom) {
        if (1 == activityModule.getPlacedtop()) {
            viewNor.setVisibility(View.GONE);
            viewTop.setVisibility(View.VISIBLE);
            textTopTitle.setText(activityModule.getTitle());
            Glide.with(context).load(activityModule.getTopimage()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.activity_default).centerCrop().crossFade().into(imgTop);
        } else {
            if (isBottom) {
                mDivider.setVisibility(View.GONE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }
            viewNor.setVisibility(View.VISIBLE);
            viewTop.setVisibility(View.GONE);
            if (activityModule.getSmallimage().size() == 0) {
                imgLayoutView.setVisibility(View.GONE);
            } else {
                imgLayoutView.setVisibility(View.VISIBLE);
                viewLayout.initData(context, activityModule.getSmallimage(), 0);
            }
            textTitle.setText(activityModule.getTitle());
            textContent.setText(activityModule.getIntroduce());
            textCollect.setText("" + activityModule.getPraisenumber());
            textRead.setText("" + activityModule.getReadingnumber());
            textDate.setText(DateUtils.getStandardDate(activityModule.getDate()));
            textComment.setText("" + activityModule.getCommentnumber());
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommonDetailActivity.class);
                intent.putExtra("id", activityModule.getActivityid());
                intent.putExtra("type", Constants.TYPE_ACTIVITY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
