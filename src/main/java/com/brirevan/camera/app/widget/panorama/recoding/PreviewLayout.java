/*
 * Groups the preview image, a focus view and a right-hand box, and moves them together as the
 * preview widens. updateBitmap draws the bitmap at the given width, then shifts the box by the
 * growth beyond 116 and the focus view by half of that; reset returns all three to their start.
 */
package com.brirevan.camera.app.widget.panorama.recoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.camera.app.R;

/**
 * 预览图片布局，包括右边小框、雷达视图和预览视图
 */
public class PreviewLayout extends FrameLayout {
    private static final String TAG = "Panorama_PreviewLayout";

    private PreviewView mPreviewView;
    private FocusView mFocusView;
    /**
     * 右边小框，可以跟随预览图片的预览进度而移动
     */
    private ImageView mIvBoxRight;

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_preview_view, this, true);
        mPreviewView = findViewById(R.id.iv_preview);
        mFocusView = findViewById(R.id.view_focus);
        mIvBoxRight = findViewById(R.id.iv_right_box);
    }

    public void prepare() {
        mFocusView.setVisibility(VISIBLE);
    }

    public void reset() {
        // 右边小框位置复原
        mIvBoxRight.setTranslationX(0);
        // 动画view复位
        mFocusView.reset();
        // 预览图重置
        mPreviewView.reset();
    }

    /**
     * 更新雷达的角度
     */
    public void updateRotateAngle(int speedX) {
        mFocusView.updateRotateAngle(speedX);
    }

    /**
     * Example: width 150 moves the box 34 pixels right and the focus view 17. Integer division
     * rounds odd growth down, so 35 also gives 17.
     */
    public void updateBitmap(Bitmap bitmap, int offsetX) {
        mPreviewView.drawBitmap(bitmap, offsetX);

        int translationX = offsetX - 116;
        int transScannerX = translationX / 2;
        mFocusView.updateFocusLocation(transScannerX);

        mIvBoxRight.setTranslationX(translationX);
    }
}
