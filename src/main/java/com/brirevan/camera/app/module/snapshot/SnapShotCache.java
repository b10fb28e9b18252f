/*
 * Holds the byte-array shots and the preview bitmap of one snapshot until release, which clears
 * the shot list and recycles the preview.
 */
package com.brirevan.camera.app.module.snapshot;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 快照缓存数据
 */
public class SnapShotCache {

    /**
     * Created on the first add, so getShotCaches returns null until then.
     */
    private List<byte[]> shotCaches;

    private Bitmap previewBitmap;

    public void addShotCache(byte[] data) {
        if (shotCaches == null) {
            // Sized for three entries; further adds still grow the list.
            shotCaches = new ArrayList<>(3);
        }
        shotCaches.add(data);
    }

    public List<byte[]> getShotCaches() {
        return shotCaches;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void release() {
        if (shotCaches != null) {
            shotCaches.clear();
        }

        if (previewBitmap != null) {
            // After recycle the bitmap can no longer be drawn, so any reference obtained earlier
            // from getPreviewBitmap must not be used.
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }
}
