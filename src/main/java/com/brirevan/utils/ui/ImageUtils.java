package com.brirevan.utils.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirevan.utils.storage.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 位图读写与压缩
 */
public class ImageUtils {

    public static Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static Bitmap getBitmap(String filePath) {
        return FileUtils.isFileExists(filePath) ? BitmapFactory.decodeFile(filePath) : null;
    }

    /**
     * 按最大宽高采样解码
     */
    public static Bitmap getBitmap(byte[] data, int offset, int maxWidth, int maxHeight) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, data.length - offset, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, offset, data.length - offset, options);
    }

    public static Bitmap compressByScale(Bitmap src, int newWidth, int newHeight) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    /**
     * @param quality 0-100
     * @return JPEG 数据
     */
    public static byte[] compressByQuality(Bitmap src, int quality) {
        return bitmap2Bytes(src, Bitmap.CompressFormat.JPEG, quality);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        return bitmap2Bytes(bitmap, format, 100);
    }

    private static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        return baos.toByteArray();
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        if (src == null || src.isRecycled() || !FileUtils.createOrExistsFile(filePath)) {
            return false;
        }
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(filePath))) {
            return src.compress(format, 100, os);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 保存已编码的图片数据：解码后按 format 编码写入
     */
    public static boolean save(byte[] data, String filePath, Bitmap.CompressFormat format) {
        if (data == null || data.length == 0) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return save(bitmap, filePath, format);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return inSampleSize;
        }
        while ((width >>= 1) >= maxWidth && (height >>= 1) >= maxHeight) {
            inSampleSize <<= 1;
        }
        return inSampleSize;
    }
}
