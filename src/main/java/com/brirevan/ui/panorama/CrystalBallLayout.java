package com.brirevan.ui.panorama;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 全景水晶球：可拖动旋转的球体 PanoramaCrystalView，上面盖一层遮罩图。
 * 显示模式 display_mode 决定视角和遮罩：crystal_ball_display_normal 为草地，其他为科技风格。
 */
public class CrystalBallLayout extends FrameLayout {

    private PanoramaCrystalView mPanoramaCrystalView;
    private ImageView mIvMask;

    public CrystalBallLayout(Context context) {
        this(context, null);
    }

    public CrystalBallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_crystal_ball, this, true);
        mPanoramaCrystalView = findViewById(R.id.view_panorama_crystal);
        // Both views must be found before setDisplayMode, which uses them.
        mIvMask = findViewById(R.id.iv_mask);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CrystalBallLayout);
        // Without the attribute, or with null attrs, the mode is crystal_ball_display_normal.
        int displayMode = typedArray.getInt(R.styleable.CrystalBallLayout_display_mode,
                getResources().getInteger(R.integer.crystal_ball_display_normal));
        typedArray.recycle();
        // Called after recycle, since only the already-read int is needed.
        setDisplayMode(displayMode);
    }

    public void setDisplayMode(int displayMode) {
        mPanoramaCrystalView.setDisplayMode(displayMode);
        // The mask tests only for the normal mode. Every other value gets the technology mask,
        // while the crystal view receives the raw value.
        if (displayMode == getResources().getInteger(R.integer.crystal_ball_display_normal)) {
            mIvMask.setImageResource(R.drawable.pi_ball_grass);
        } else {
            mIvMask.setImageResource(R.drawable.pi_ball_technology);
        }
    }

    public void updateBitmap(Bitmap bitmap) {
        mPanoramaCrystalView.updateBitmap(bitmap);
    }

    public int getSlideTimes() {
        return mPanoramaCrystalView.getSlideTimes();
    }

    public void setOnPanoramaCrystalClickListener(OnPanoramaCrystalClickListener listener) {
        mPanoramaCrystalView.setOnPanoramaCrystalClickListener(listener);
    }

    /**
     * Forward these from the host's lifecycle. The crystal view handles them itself.
     */
    public void onResume() {
        mPanoramaCrystalView.onResume();
    }

    public void onPause() {
        mPanoramaCrystalView.onPause();
    }
}
