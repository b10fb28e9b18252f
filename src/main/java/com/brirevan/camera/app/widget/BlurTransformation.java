package com.brirevan.camera.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.brirevan.utils.ui.FastBlur;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 的模糊变换：先按 sampling 缩小，再按 radius 模糊（敏感照片的遮挡）
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.brirevan.camera.app.widget.BlurTransformation";

    private final Context mContext;
    private final int mRadius;
    private final int mSampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        // The application context is kept so the transformation does not keep an Activity alive.
        mContext = context.getApplicationContext();
        mRadius = radius;
        mSampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and outWidth/outHeight are not used; the output size depends on mSampling and
        // FastBlur.
        return FastBlur.getBlurBitmap(mContext, toTransform, mRadius, false, mSampling);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key must cover every field used in equals, or blurs with different settings would
        // share cached results.
        messageDigest.update((ID + mRadius + "_" + mSampling).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).mRadius == mRadius
                && ((BlurTransformation) o).mSampling == mSampling;
    }

    @Override
    public int hashCode() {
        // For example, radius 25 and sampling 4 give ID.hashCode() + 25000 + 40. Different pairs
        // can collide, and equals still tells them apart.
        return ID.hashCode() + mRadius * 1000 + mSampling * 10;
    }
}
