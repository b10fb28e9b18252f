/*
 * Empty MVP view contract for the camera view; it adds nothing to MvpView.
 */
package com.brirevan.camera.app.module.integrate.main.view;

import com.brirevan.architecture.mvp.core.MvpView;

public interface ICameraView extends MvpView {

}
