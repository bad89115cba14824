/*
 * Shrinks an image to fit a width and height by decoding it at a power-of-two sample size, then
 * writes it as a JPEG at quality 80 into the app's cache directory and returns that path. If the
 * image can't be decoded or written, the input path is returned instead.
 */
package com.melbelio.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：按比例缩小到给定宽高之内，另存为JPEG
 */
public class ImageFactory {
    private Context context;

    public ImageFactory(Context context) {
        this.context = context;
    }

    /**
     * 返回压缩后图片的路径，图片无法读取时返回原路径
     */
    public String ratio(String imgPath, float pixelW, float pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int sample = 1;
        // Doubles the sample until both sides fit: a 4000×3000 image with a 1000×1000 limit tries
        // 1, 2, then 4, and decodes at 1000×750.
        while (options.outWidth / sample > pixelW || options.outHeight / sample > pixelH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        if (bitmap == null) {
            return imgPath;
        }
        File out;
        try {
            out = File.createTempFile("ratio", ".jpg", context.getCacheDir());
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return imgPath;
        }
        bitmap.recycle();
        return out.getPath();
    }
}
