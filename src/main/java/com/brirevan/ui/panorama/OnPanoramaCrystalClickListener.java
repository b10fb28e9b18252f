package com.brirevan.ui.panorama;

/**
 * 水晶球的单击、长按回调
 */
public interface OnPanoramaCrystalClickListener {
    /**
     * Both callbacks come from PanoramaCrystalView, set through CrystalBallLayout.
     */
    void onClick();

    void onLongClick();
}
