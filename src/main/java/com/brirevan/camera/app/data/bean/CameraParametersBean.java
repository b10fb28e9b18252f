/*
 * Holds one set of camera settings as sixteen independent fields, ints for sizes, rates, rotation,
 * zoom and ids and Strings for named modes, each with a getter and setter. Nothing is validated or
 * derived, so consistency between fields is up to the caller. It is Serializable without an
 * explicit serialVersionUID, so the JVM derives the id from the class shape, and adding, removing
 * or retyping a field makes earlier serialized instances fail to deserialize.
 */
package com.brirevan.camera.app.data.bean;

import java.io.Serializable;

/**
 * @description:存储摄像头参数
 */
public class CameraParametersBean implements Serializable {
    /**
     * cameraFacing : 1
     * stickerId : 0
     * pictureWidth : 1280
     * pictureHeight : 720
     * pictureFormat : jpeg
     * jpegQuality : 90
     * previewFrameRate : 15
     * previewFormat : 17
     * rotation : 0
     * antibanding : auto
     * focusMode : fixed
     * whiteBalance : auto
     * colorEffect : none
     * sceneMode : auto
     * zslMode : off
     * zoomValue : 3
     */

    private int cameraFacing;
    private int stickerId;
    /**
     * Width and height are set separately and never checked against each other or against any
     * supported size list; set both together, for example 1280 and 720 as in the sample above.
     */
    private int pictureWidth;
    private int pictureHeight;
    /**
     * pictureFormat is a String name while previewFormat below is an int code; the two use
     * different representations and nothing here converts between them.
     */
    private String pictureFormat;
    private int jpegQuality;
    private int previewFrameRate;
    private int previewFormat;
    private int rotation;
    /**
     * These String modes have no defaults: they stay null until set, and toString then prints
     * 'null' in quotes rather than leaving them out.
     */
    private String antibanding;
    private String focusMode;
    private String whiteBalance;
    private String colorEffect;
    private String sceneMode;
    private String zslMode;
    /**
     * Zoom is an int here, unlike the float zoom the statistics beans report, so a fractional
     * value such as 2.5 cannot be stored in this bean.
     */
    private int zoomValue;

    public int getZoomValue() {
        return zoomValue;
    }

    public void setZoomValue(int zoomValue) {
        this.zoomValue = zoomValue;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public int getStickerId() {
        return stickerId;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    public String getPictureFormat() {
        return pictureFormat;
    }

    public void setPictureFormat(String pictureFormat) {
        this.pictureFormat = pictureFormat;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public int getPreviewFrameRate() {
        return previewFrameRate;
    }

    public void setPreviewFrameRate(int previewFrameRate) {
        this.previewFrameRate = previewFrameRate;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public void setPreviewFormat(int previewFormat) {
        this.previewFormat = previewFormat;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getAntibanding() {
        return antibanding;
    }

    public void setAntibanding(String antibanding) {
        this.antibanding = antibanding;
    }

    public String getFocusMode() {
        return focusMode;
    }

    public void setFocusMode(String focusMode) {
        this.focusMode = focusMode;
    }

    public String getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public String getColorEffect() {
        return colorEffect;
    }

    public void setColorEffect(String colorEffect) {
        this.colorEffect = colorEffect;
    }

    public String getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }

    public void setZslMode(String zslMode) {
        this.zslMode = zslMode;
    }

    public String getZslMode() {
        return zslMode;
    }

    /**
     * Wraps String fields in single quotes and prints ints bare; the field list is written by
     * hand, so a new field appears here only if it is added to this method.
     */
    @Override
    public String toString() {
        return "CameraParametersBean{" +
                "cameraFacing=" + cameraFacing +
                ", stickerId=" + stickerId +
                ", pictureWidth=" + pictureWidth +
                ", pictureHeight=" + pictureHeight +
                ", pictureFormat='" + pictureFormat + '\'' +
                ", jpegQuality=" + jpegQuality +
                ", previewFrameRate=" + previewFrameRate +
                ", previewFormat=" + previewFormat +
                ", rotation=" + rotation +
                ", antibanding='" + antibanding + '\'' +
                ", focusMode='" + focusMode + '\'' +
                ", whiteBalance='" + whiteBalance + '\'' +
                ", colorEffect='" + colorEffect + '\'' +
                ", sceneMode='" + sceneMode + '\'' +
                ", zslMode='" + zslMode + '\'' +
                ", zoomValue=" + zoomValue +
                '}';
    }
}
