/*
 * Writes a Bitmap as a JPEG at quality 90 into a fixed folder under external storage, creating the
 * folder if it is absent. It then broadcasts a media-scan intent for the new file.
 */
package com.brirevan.camera.app.cameragl.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 *
 */

public class ImageUtils {
  public static boolean saveImageToGallery(Context context, Bitmap bitmap, String path) {

    File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
      + File.separator + "megvii_picture");
    if (!appDir.exists()) {
      appDir.mkdirs();
    }
    // path is used as a file name relative to that folder.
    File file = new File(appDir, path);
    try {
      FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
      boolean ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
      fos.flush();
      fos.close();

      Uri uri = Uri.fromFile(file);
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
      // Returns the compress result, so the scan broadcast is still sent when compress reports
      // false; an IOException yields false with no broadcast.
      return ret;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

}
