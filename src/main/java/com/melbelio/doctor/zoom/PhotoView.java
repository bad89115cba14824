/*
 * ImageView that, when created, gives its touch handling to a PhotoViewAttacher and passes the tap
 * listener on to it.
 */
package com.melbelio.doctor.zoom;

import android.content.Context;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指或双击缩放，单击通知 OnPhotoTapListener
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        super(context);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }
}
