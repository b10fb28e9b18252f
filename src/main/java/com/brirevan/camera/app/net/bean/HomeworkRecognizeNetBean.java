/*
 * Holds the reply of the homework-shot recognition call: an int recognizeSuccess flag and a nested
 * ShootHomeWorkVoBean with a state code, state info and the question boxes. toString calls the
 * inner bean's toString, so one log line shows both levels.
 */
package com.brirevan.camera.app.net.bean;

/**
 * description 作业拍识别接口返回数据格式
 */

public class HomeworkRecognizeNetBean {
  /**
   * An int, not a boolean; this class does not say which value means success.
   */
  private int recognizeSuccess;
  private ShootHomeWorkVoBean shootHomeWorkVo;

  public int getRecognizeSuccess() {
    return recognizeSuccess;
  }

  public void setRecognizeSuccess(int recognizeSuccess) {
    this.recognizeSuccess = recognizeSuccess;
  }

  public ShootHomeWorkVoBean getShootHomeWorkVo() {
    return shootHomeWorkVo;
  }

  public void setShootHomeWorkVo(ShootHomeWorkVoBean shootHomeWorkVo) {
    this.shootHomeWorkVo = shootHomeWorkVo;
  }

  @Override
  public String toString() {
    return "HomeworkRecognizeNetBean{"
        + "recognizeSuccess=" + recognizeSuccess
        + ", shootHomeWorkVo=" + shootHomeWorkVo + '}';
  }


  /**
   * Static nested class, so it can be created without an outer instance. All three fields are
   * plain Strings, and boxesList is stored as one string that is never parsed here.
   */
  public static class ShootHomeWorkVoBean {
    private String stateCode;//状态码
    private String stateInfo;
    private String boxesList;//题目框体

    public String getStateCode() {
      return stateCode;
    }

    public void setStateCode(String stateCode) {
      this.stateCode = stateCode;
    }

    public String getStateInfo() {
      return stateInfo;
    }

    public void setStateInfo(String stateInfo) {
      this.stateInfo = stateInfo;
    }

    public String getBoxesList() {
      return boxesList;
    }

    public void setBoxesList(String boxesList) {
      this.boxesList = boxesList;
    }

    @Override
    public String toString() {
      return "ShootHomeWorkVoBean{"
          + "stateCode='" + stateCode + '\''
          + ", stateInfo='" + stateInfo + '\''
          + ", boxesList='" + boxesList + '\''
          + '}';
    }
  }
}
