/*
 * MVP view contract for the preview fragment, declaring nothing beyond MvpView.
 */
package com.brirevan.camera.app.module.takephoto.view;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IPreviewFragmentView extends MvpView {

}
