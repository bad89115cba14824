/*
 * Binds one case row. Both setData overloads pull the same fields from a Collection or a Disease
 * and pass them to show. show fills the avatar, name, hospital line, title, history, image strip,
 * formatted date and counters, then sets a click that opens CommonDetailActivity for that case id.
 * DiseaseListViewAdapter keeps one instance per row view and reuses it when the row is recycled,
 * so show resets every view on each call.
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
import com.melbelio.doctor.bean.Collection;
import com.melbelio.doctor.bean.Disease;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.GlideCircleTransform;

import java.util.ArrayList;

/**
 * 病例的一行：作者、标题、病史、图片和阅读/评论/点赞数，点击打开病例详情。由病例列表和收藏列表共用
 */
public class DiseaseAdaperView {
    Context context;
    View view;
    View imgLayoutView;
    ImgViewLayout viewLayout;
    ImageView imgPhoto;
    TextView textName, textPosition, textTitle, textContent, textDate, textRead, textComment, textCollect;
    View mDivider;

    /**
     * Looks up every child view once, so show can rebind without further findViewById calls.
     */
    public DiseaseAdaperView(Context context, View view) {
        this.context = context;
        this.view = view;
        imgLayoutView = view.findViewById(R.id.view_img);
        // Wraps the image strip container; show refills it with each item's image list.
        viewLayout = new ImgViewLayout(imgLayoutView);
        imgPhoto = (ImageView) view.findViewById(R.id.img_photo);
        textName = (TextView) view.findViewById(R.id.tv_name);
        textPosition = (TextView) view.findViewById(R.id.tv_position);
        textTitle = (TextView) view.findViewById(R.id.tv_diseasetitle);
        textContent = (TextView) view.findViewById(R.id.tv_diseasecontent);
        textDate = (TextView) view.findViewById(R.id.tv_date);
        textRead = (TextView) view.findViewById(R.id.tv_read);
        textComment = (TextView) view.findViewById(R.id.tv_comment);
        textCollect = (TextView) view.findViewById(R.id.tv_collect);
        mDivider = view.findViewById(R.id.divider);
    }

    public void setData(Collection collection, boolean isBottom) {
        // The position text is the hospital, four spaces, then the appellation id, e.g. "A" and
        // "B" give "A    B".
        show(collection.getDiseaseid(), collection.getPhoto(), collection.getName(),
                collection.getHospital() + "    " + collection.getAppellationid(), collection.getTitle(),
                collection.getDiseasehistory(), collection.getSmallimage(), collection.getDate(),
                collection.getReadingnumber(), collection.getCommentnumber(), collection.getPraisenumber(), isBottom);
    }

    public void setData(Disease disease, boolean isBottom) {
        show(disease.getDiseaseid(), disease.getPhoto(), disease.getName(),
                disease.getHospital() + "    " + disease.getAppellationid(), disease.getTitle(),
                disease.getDiseasehistory(), disease.getSmallimage(), disease.getDate(),
                disease.getReadingnumber(), disease.getCommentnumber(), disease.getPraisenumber(), isBottom);
    }

    private void show(final int diseaseid, String photo, String name, String position, String title, String history,
                      ArrayList<String> images, String date, int read, int comment, int praise, boolean isBottom) {
        // The divider is hidden only on the last row, so the list does not end with a line.
        mDivider.setVisibility(isBottom ? View.GONE : View.VISIBLE);
        // The avatar is cropped to a circle, with the placeholder shown while it loads.
        Glide.with(context).load(photo).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.photo_defaul)
                .centerCrop().crossFade().transform(new GlideCircleTransform(context)).into(imgPhoto);
        textName.setText(name);
        textPosition.setText(position);
        textTitle.setText(title);
        textContent.setText(history);
        // An empty image list hides the strip; otherwise the strip is shown and refilled, because
        // a recycled row may still hold the previous item's images.
        if (images.size() == 0) {
            imgLayoutView.setVisibility(View.GONE);
        } else {
            imgLayoutView.setVisibility(View.VISIBLE);
            viewLayout.initData(context, images, 0);
        }
        textDate.setText(DateUtils.getStandardDate(date));
        // Appending "" turns each count into text; passing the int alone would call setText(int),
        // which treats the number as a string resource id.
        textRead.setText(read + "");
        textComment.setText(comment + "");
        textCollect.setText(praise + "");
        // A new listener is set on each bind, so a recycled row opens the case it now shows
        // through the captured final diseaseid.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommonDetailActivity.class);
                intent.putExtra("id", diseaseid);
                intent.putExtra("type", Constants.TYPE_DISEASE);
                // NEW_TASK is required for startActivity when the context is not an Activity, such
                // as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
