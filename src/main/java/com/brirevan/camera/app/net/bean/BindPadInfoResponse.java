/*
 * Holds a pad-binding result: an int flag meant to match UN_BIND (0) or BINDED (1), plus the
 * machine code of the bound pad.
 */
package com.brirevan.camera.app.net.bean;

/**
 * description 绑定平板信息响应类
 */
public class BindPadInfoResponse {
  /**
   * 解绑
   */
  public static final int UN_BIND = 0;
  /**
   * 已绑定
   */
  public static final int BINDED = 1;

  /**
   * 是否绑定平板，0:未绑定 1:已绑定
   */
  private int isBindPad;
  /**
   * 绑定平板设备的机身码
   */
  private String machineId;

  /**
   * Returns the raw int, which nothing here limits to 0 or 1, so compare it with the constants.
   */
  public int getIsBindPad() {
    return isBindPad;
  }

  public void setIsBindPad(int isBindPad) {
    this.isBindPad = isBindPad;
  }

  public String getMachineId() {
    return machineId;
  }

  public void setMachineId(String machineId) {
    this.machineId = machineId;
  }

  @Override
  public String toString() {
    return "BindPadInfoResponse{" +
        "isBindPad=" + isBindPad +
        ", machineId='" + machineId + '\'' +
        '}';
  }
}
