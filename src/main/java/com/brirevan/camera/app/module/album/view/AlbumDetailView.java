/*
 * MVP view contract for the photo detail screen; it lets the presenter ask for the no-detail
 * state.
 */
package com.brirevan.camera.app.module.album.view;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * 图片详情
 *
 */
public interface AlbumDetailView extends MvpView {
    void showNoDetailView();
}
