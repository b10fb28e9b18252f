/*
 * Reads a raw resource fully into memory. getFileContent opens the resource by id, wraps it in an
 * Okio buffered source and returns all of its bytes. It returns null if any step throws. The
 * static fields are shared slots and have no behavior in this class.
 */
package com.brirevan.camera.app.cameragl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ConUtil {
    public static Bitmap bitmap;
    private static Toast toast;
    /**
     * 静态的wakeLock
     */
    public static PowerManager.WakeLock wakeLock;

    public static byte[] getFileContent(Context context, int id) {
        byte[] content = null;
        Source fileSource = null ;
        BufferedSource bufferedSource = null ;
        try {
            // Any Throwable, including a missing resource id, ends the read and leaves content
            // null.
            InputStream input = context.getResources().openRawResource(id);
            fileSource = Okio.source(input);
            bufferedSource = Okio.buffer(fileSource);

            content = bufferedSource.readByteArray();
            input.close();
            bufferedSource.close();
            fileSource.close();
        } catch (Throwable e) {
            // 读取失败时返回null
        }
        return content;
    }

}
