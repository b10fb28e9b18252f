/*
 * Holds statistics for one photo selection: a count of chosen photos per source, a total file
 * count and a total size. Callers fill every value through setters and read it back unchanged; the
 * class computes nothing, so the per-source counts need not add up to fileCount, and fileSize
 * carries whatever text the caller chose.
 */
package com.brirevan.camera.app.data.bean;

/**
 * description ：重点采集统计需求
 * 1、打开照片选择页面
 */

public class SelectPhotoEntity {
    /**
     * 根据type区分：0来自相机1来自相册，2来自人工智能，3来自识屏，4来自vlog,
     * 5来自微xin，6来自朋友圈，7来自运动照片，8来自时光相册,9来自ai画报;
     */
    private int sensitiveCameraSum; //来自相机
    private int sensitiveScreenshotSum; //来自识屏
    private int sensitiveFunphotoSum; //来自AI画报
    private int sensitiveWeicChatSum; //来自微xin
    private int sensitiveMomentSum; //来自朋友圈
    private int sensitiveVlogSum; //来自vlog
    private int sensitiveSportSum; //来自运动照片
    private int sensitiveTimeMemorySum; //来自时光相册
    private int sensitiveAiPaintSum; //来自ai画报
    /**
     * Like the counters above, this defaults to 0 when never set, so an unset source and a source
     * with no photos look the same.
     */
    private int sensitiveUnknowSum; //来自其他（未知）


    /**
     * description:照片来自相机数量
     * ex:5
     */
    public int getSensitiveCameraSum() {
        return sensitiveCameraSum;
    }

    /**
     * Stores the value as given; negative counts are not rejected, and fileCount is not updated to
     * match.
     */
    public void setSensitiveCameraSum(int sensitiveCameraSum) {
        this.sensitiveCameraSum = sensitiveCameraSum;
    }

    /**
     * description:照片来自识屏数量
     * ex:5
     */
    public int getSensitiveScreenshotSum() {
        return sensitiveScreenshotSum;
    }

    public void setSensitiveScreenshotSum(int sensitiveScreenshotSum) {
        this.sensitiveScreenshotSum = sensitiveScreenshotSum;
    }

    /**
     * description:照片来自AI画报数量
     * ex:5
     */
    public int getSensitiveFunphotoSum() {
        return sensitiveFunphotoSum;
    }

    public void setSensitiveFunphotoSum(int sensitiveFunphotoSum) {
        this.sensitiveFunphotoSum = sensitiveFunphotoSum;
    }

    /**
     * description:照片来自微xin数量
     * ex:5
     */
    public int getSensitiveWeicChatSum() {
        return sensitiveWeicChatSum;
    }

    public void setSensitiveWeicChatSum(int sensitiveWeicChatSum) {
        this.sensitiveWeicChatSum = sensitiveWeicChatSum;
    }

    /**
     * description:照片来自朋友圈数量
     * ex:5
     */
    public int getSensitiveMomentSum() {
        return sensitiveMomentSum;
    }

    public void setSensitiveMomentSum(int sensitiveMomentSum) {
        this.sensitiveMomentSum = sensitiveMomentSum;
    }

    /**
     * description:照片来自vlog数量
     * ex:5
     */
    public int getSensitiveVlogSum() {
        return sensitiveVlogSum;
    }

    public void setSensitiveVlogSum(int sensitiveVlogSum) {
        this.sensitiveVlogSum = sensitiveVlogSum;
    }

    /**
     * description:照片来自运动照片数量
     * ex:5
     */
    public int getSensitiveSportSum() {
        return sensitiveSportSum;
    }

    public void setSensitiveSportSum(int sensitiveSportSum) {
        this.sensitiveSportSum = sensitiveSportSum;
    }

    /**
     * description:照片来自时光相册数量
     * ex:5
     */
    public int getSensitiveTimeMemorySum() {
        return sensitiveTimeMemorySum;
    }

    public void setSensitiveTimeMemorySum(int sensitiveTimeMemorySum) {
        this.sensitiveTimeMemorySum = sensitiveTimeMemorySum;
    }

    /**
     * description:照片来自AI画报数量
     * ex:5
     */
    public int getSensitiveAiPaintSum() {
        return sensitiveAiPaintSum;
    }

    public void setSensitiveAiPaintSum(int sensitiveAiPaintSum) {
        this.sensitiveAiPaintSum = sensitiveAiPaintSum;
    }

    /**
     * description:照片来自其他(未知)数量
     * ex:5
     */
    public int getSensitiveUnknowSum() {
        return sensitiveUnknowSum;
    }

    public void setSensitiveUnknowSum(int sensitiveUnknowSum) {
        this.sensitiveUnknowSum = sensitiveUnknowSum;
    }


    /**
     * 一共选了多少张照片
     */
    private int fileCount;

    /**
     * Total chosen photos, kept apart from the per-source counters; for example, 3 camera and 2
     * screenshot photos give a total of 5 only if the caller also sets 5.
     */
    public int getFileCount() {
        return fileCount;
    }

    /**
     * Accepts any int, including 0 for an empty selection, with no check against the counters.
     */
    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    /**
     * 一共占用了多少空间
     */
    private String fileSize;

    /**
     * Size is a String, so its unit and format are whatever the caller passes; it stays null until
     * set, and toString then prints null.
     */
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Prints all twelve fields in declaration order, ints and fileSize alike without quotes; a
     * field added later appears only if it is appended here by hand.
     */
    @Override
    public String toString() {
        return "SelectPhotoEntity{" +
                "sensitiveCameraSum=" + sensitiveCameraSum +
                ", sensitiveScreenshotSum=" + sensitiveScreenshotSum +
                ", sensitiveFunphotoSum=" + sensitiveFunphotoSum +
                ", sensitiveWeicChatSum=" + sensitiveWeicChatSum +
                ", sensitiveMomentSum=" + sensitiveMomentSum +
                ", sensitiveVlogSum=" + sensitiveVlogSum +
                ", sensitiveSportSum=" + sensitiveSportSum +
                ", sensitiveTimeMemorySum=" + sensitiveTimeMemorySum +
                ", sensitiveAiPaintSum=" + sensitiveAiPaintSum +
                ", sensitiveUnknowSum=" + sensitiveUnknowSum +
                ", fileCount=" + fileCount +
                ", fileSize=" + fileSize +
                '}';
    }
}
