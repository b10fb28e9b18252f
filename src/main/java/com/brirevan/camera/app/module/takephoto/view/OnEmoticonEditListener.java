/*
 * Events from EmoticonEditLayout: finish tap, edge drag start, snap-back, and right-slide exit.
 */
package com.brirevan.camera.app.module.takephoto.view;

/**
 * 编辑预览页面状态监听器
 */
public interface OnEmoticonEditListener {

    void onFinishClick();

    void onHideResultPreview();

    void onShowResultPreview();

    void onRightSlideExit();
}
