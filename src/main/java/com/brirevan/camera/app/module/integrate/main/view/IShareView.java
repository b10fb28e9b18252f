/*
 * MVP view contract that ShareActivity implements to receive a share success, or a failure with a
 * numeric code.
 */
package com.brirevan.camera.app.module.integrate.main.view;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IShareView extends MvpView {

    void onShareSuccess();

    void onShareFail(int errorCode);
}
