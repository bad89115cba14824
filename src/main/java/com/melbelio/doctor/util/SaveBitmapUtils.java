/*
 * Writes a bitmap as a full-quality JPEG into the app's private files directory under the given
 * name, replacing any file of that name.
 */
package com.melbelio.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片保存到应用的文件目录（分享时的默认图片）
 */
public class SaveBitmapUtils {
    private Context context;

    public SaveBitmapUtils(Context context) {
        this.context = context;
    }

    public void saveFile(Bitmap bitmap, String fileName) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }
}
