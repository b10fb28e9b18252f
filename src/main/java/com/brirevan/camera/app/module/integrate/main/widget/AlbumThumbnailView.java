package com.brirevan.camera.app.module.integrate.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirevan.camera.app.R;

/**
 * 相册按钮：显示相册中最新一张的圆形缩略图，相册为空时显示默认图标
 */
public class AlbumThumbnailView extends ImageView {

    public AlbumThumbnailView(Context context) {
        this(context, null);
    }

    public AlbumThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        showNoThumbnail();
    }

    /**
     * 显示最新缩略图（裁成圆形）
     */
    public void updateThumbnail(Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCircular(true);
        setImageDrawable(drawable);
    }

    /**
     * 相册没有照片时显示默认图标
     */
    public void showNoThumbnail() {
        setImageResource(R.drawable.album_default);
    }
}
