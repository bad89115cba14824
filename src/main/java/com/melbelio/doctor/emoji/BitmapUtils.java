/*
 * Static image helpers built on BitmapFactory, ExifInterface and Bitmap.compress: loading files
 * (optionally downsampled), undoing EXIF rotation, scaling, writing PNG or JPEG, shrinking JPEG
 * output to a byte limit, sniffing the type from file headers, and converting to and from Base64.
 * Each loader decodes first, then reads the EXIF angle with readPictureDegree and turns the pixels
 * with rotateBitmap. setThumbBitmap chains that load into write or writeJpg, and
 * imgToBase64(String) chains decodeFile into imgToBase64(Bitmap). Most methods swallow exceptions,
 * so a failure shows up as a null Bitmap, a default value or an unwritten file rather than a
 * thrown error.
 */
package com.melbelio.doctor.emoji;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class BitmapUtils {
	
	/**
	 * checkImageType returns these ordinals as ints: GIF 0, JPG 1, PNG 2.
	 */
	public static enum ImageType {
		GIF, JPG, PNG
	}

	/**
	 * 获取MapFactory.Options
	 *
	 * @param filepath
	 * @return
	 */
	public static BitmapFactory.Options getOptions(final String filepath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills outWidth, outHeight and outMimeType
		// without allocating pixels; any exception is dropped and the options are returned as they
		// stand.
		options.inJustDecodeBounds = true;

		try {
			BitmapFactory.decodeFile(filepath, options);
		} catch (Exception e) {
		}

		return options;
	}

	/**
	 * 获取缩略图
	 *
	 * @param filePath
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static Bitmap getThumbBitmap(String filePath, float maxWidth,
			float maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true; // 设置了此属性一定要记得将值设置为false
		// This bounds-only pass returns no Bitmap, so bmp gets pixels only from the stream decode
		// below.
		Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;
		int size = 0;
		int size1 = (int) (w / maxWidth);
		int size2 = (int) (h / maxHeight);
		// Picks the smaller of the two truncated ratios so that neither side falls below its
		// maximum. A 4000x3000 file with limits 800x600 gives 5 and 5, so 5; a 4000x1000 file
		// gives 5 and 1, so 1. The decoder treats values under 1 as 1 and rounds down to a power
		// of two, so 5 decodes as 4.
		size = size1 > size2 ? size2 : size1;
		opts.inSampleSize = size; // 设置缩放比例
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;

		try {
			FileInputStream inStream = new FileInputStream(filePath);// 根据图片的filepath获取到一个输入隧道
			bmp = BitmapFactory.decodeStream(inStream, null, opts);
			inStream.close();
		} catch (Exception e) {
		}

		// BitmapFactory does not apply EXIF orientation, so the angle is read from the file and
		// the pixels are turned afterwards.
		int degree = readPictureDegree(filePath);
		if (degree != 0) {
			bmp = rotateBitmap(bmp, degree);
		}
		return bmp;
	}

	/**
	 * 设缩略图
	 *
	 * @param filePath
	 * @param targetPath
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static String setThumbBitmap(String filePath,String targetPath, float maxWidth,
			float maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true; // 设置了此属性一定要记得将值设置为false
		Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;
		int size = 0;
		int size1 = (int) (w / maxWidth);
		int size2 = (int) (h / maxHeight);
		size = size1 > size2 ? size2 : size1;
		opts.inSampleSize = size; // 设置缩放比例
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;

		try {
			FileInputStream inStream = new FileInputStream(filePath);// 根据图片的filepath获取到一个输入隧道
			bmp = BitmapFactory.decodeStream(inStream, null, opts);
			inStream.close();
		} catch (Exception e) {
		}

		int degree = readPictureDegree(filePath);
		if (degree != 0) {
			bmp = rotateBitmap(bmp, degree);
		}
		// Only a path ending in lowercase or uppercase png is written as PNG; any other ending,
		// mixed case included, becomes a quality-80 JPEG.
		if(filePath.endsWith("png") || filePath.endsWith("PNG")){
			write(bmp, targetPath);
		}else{
			writeJpg(bmp, targetPath);
		}
		// The bitmap is recycled once written, so the caller gets back only the target path, and
		// it is returned even if writing failed.
		if(null != bmp) {
			bmp.recycle();
		}
		
		return targetPath;
	}
	/**
	 * 解码给定文件
	 *
	 * @param filePath
	 * @return
	 */
	public static Bitmap decodeFile(String filePath) {
		Bitmap bmp = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = false;
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(filePath);// 根据图片的filepath获取到一个输入隧道
			bmp =  BitmapFactory.decodeStream(inStream, null, op);
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Closing again in finally covers a decodeStream that threw before the close in the
			// try; closing an already closed stream a second time is harmless.
			if(inStream!=null){
				try{
				inStream.close();
				}catch (Exception e) {
				}
			}
		}
		
		int degree = readPictureDegree(filePath);
		if (degree != 0) {
			bmp = rotateBitmap(bmp, degree);
		}
		return bmp;
	}
	
	/**
	 * Follows the same path as decodeFile(String) but asks the decoder for ARGB_8888 pixels.
	 */
	public static Bitmap decodeFile(String filePath, int type) {
		Bitmap bmp = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = false;
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		try {
			FileInputStream inStream = new FileInputStream(filePath);// 根据图片的filepath获取到一个输入隧道
			bmp =  BitmapFactory.decodeStream(inStream, null, op);
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int degree = readPictureDegree(filePath);
		if (degree != 0) {
			bmp = rotateBitmap(bmp, degree);
		}
		return bmp;
	}
	
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		// An angle of 0 returns the same instance; any other angle yields a new Bitmap and leaves
		// the original untouched.
		if (rotate == 0)
			return bitmap;
		Matrix m = new Matrix();
		m.postRotate(rotate);
		// createBitmap shifts the rotated result back into positive space, so a 90 or 270 degree
		// turn swaps width and height, and 400x300 becomes 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, false);
	}

	/**
	 * 读取照片exif信息中的旋转角度
	 *
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		// A null path counts as no rotation.
		if (path == null)
			return 0;
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to an angle; mirrored orientations, a missing tag
			// or an unreadable file all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
		}
		return degree;
	}
	/**
	 * 根据一定的宽高比率自动缩放图片
	 *
	 * @param bgimage
	 *            源图片资源
	 * @param newWidth
	 *            缩放后宽度
	 * @param newHeight
	 *            缩放后高度
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, float newWidth,
			float newHeight) {
		if (bgimage == null) {
			return null;
		}
		// 获取这个图片的宽和高
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放率，新尺寸除原始尺寸
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		// 取缩放比率最小的那个
		float scale = (scaleWidth > scaleHeight) ? scaleHeight : scaleWidth;
		// At exactly 1 the input instance is returned without copying.
		if (scale != 1) {
			matrix.postScale(scale, scale);
			bgimage = Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix,
					true);
		}
		return bgimage;
	}
	public static void write(Bitmap b, String path) {
		FileOutputStream out;
		try {
			out = new FileOutputStream(path);
			// PNG is lossless, so the quality argument of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {

		}

	}

	public static void writeJpg(Bitmap b, String path) {
		FileOutputStream out;
		try {
			out = new FileOutputStream(path);
			b.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();

		} catch (Exception e) {

		}
	}
	public static Bitmap drawBg4Bitmap(int color, Bitmap originBitmap) {
		Paint paint = new Paint();
		paint.setColor(color);
		Bitmap bitmap = Bitmap.createBitmap(originBitmap.getWidth(),
				originBitmap.getHeight(), originBitmap.getConfig());
		Canvas canvas = new Canvas(bitmap);
		// The rectangle is drawn first so its colour shows through the transparent pixels of the
		// bitmap drawn over it; the reused paint also applies its alpha to that bitmap.
		canvas.drawRect(0, 0, originBitmap.getWidth(), originBitmap.getHeight(),
				paint);
		canvas.drawBitmap(originBitmap, 0, 0, paint);
		return bitmap;
	}
	public static Bitmap compress(Bitmap bitmap, int maxSize) 
    { 
    	int quality = 100;
        byte[] b = null;
        ByteArrayOutputStream baos = null;
        try 
        {
        	// Re-encodes the whole bitmap as JPEG, lowering quality by one per pass until the
        	// bytes fit maxSize, so 300000 bytes at quality 100 against a 200000 limit tries 99,
        	// 98 and so on. If even quality 0 is too big, the next pass uses -1, compress throws,
        	// and b keeps the quality-0 bytes.
        	do
        	{
        		baos = new ByteArrayOutputStream();
    	        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos); 
    	        b = baos.toByteArray();
    	        if(b.length > maxSize)
    	        {
    	        	quality--;
    	        }
        	}
        	while (b.length > maxSize);
        } 
        catch (Exception e) 
        {
	     	e.printStackTrace(); 
        } 
        finally
        {
         	try 
         	{
				baos.close();
			}
         	catch (Exception e) 
         	{
				
         	}
        	
        }
        // Returns a new Bitmap decoded from the final JPEG bytes, not the input bitmap.
        return  BitmapFactory.decodeByteArray(b, 0, b.length); 
    }
	public static int checkImageType(String path) {
		int type = ImageType.GIF.ordinal();
		if (TextUtils.isEmpty(path)) {
			return type;
		}
		ByteArrayInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);

			byte[] bytes = new byte[4];
			fis.read(bytes);
			String header = new String(bytes, "ISO-8859-1");
			// Tells the type by the file's first bytes: "GIF", FF D8 (JPEG) or 89 "PNG". An empty
			// path, another header or a read error all yield GIF.
			if (header.startsWith("GIF")) {
				type = ImageType.GIF.ordinal();
			} else if (header.startsWith("\u00FF\u00D8")) {
				type = ImageType.JPG.ordinal();
			} else {
				if (header.startsWith("\u0089PNG")) {
					type = ImageType.PNG.ordinal();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return type;
	}

    /**
     * 方法说明：<获取图片的流并转换成base64格式的字符串>
     *
     * @param path
     * @return
     */
    public static String imgToBase64(String path) {

        // The output is always a quality-100 JPEG taken after EXIF rotation, whatever the source
        // format.
        return imgToBase64(decodeFile(path));
    }
    /**
     * 方法说明：<（将图片byte字节流编码成base64字符窜）>
     *
     * @param bitmap
     * @return
     */
    public static String imgToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            byte[] imgBytes = out.toByteArray();
            // Base64.DEFAULT inserts line breaks into long output, so callers that need a single
            // line must strip them.
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
            // Any exception, such as one from a null bitmap, gives null.
            return null;
        } finally {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 方法说明：<（base64字符串转化成图片）>
     *
     * @param base64Data
     * @return
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input, and bytes that are not
        // an image make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
