/*
 * The activity implements this contract: it shows each shake-transfer stage and failure tip, and
 * reports whether a tip is showing or the activity has stopped.
 */
package com.brirevan.camera.app.module.fasttransfer.view;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * 快捷传图界面实现
 *
 */
public interface IFastTransferView extends MvpView {

  void showCanShakeView();

  void showShakingView();

  void showSendSuccessView();

  void showSendFailTipView(int sendFailType);

  void showNotFoundPadTipView();

  boolean isShowTip();

  boolean isActivityOnStop();

}
