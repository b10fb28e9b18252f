/*
 * Collects the parameters of a saved video (way, duration, camera facing, zoom) and turns them
 * into a string map for statistics under FUNCTION_NAME. getHashMap overwrites the four entries of
 * one reused map on each call and returns that same map, so a map returned earlier changes when
 * getHashMap runs again.
 */
package com.brirevan.camera.app.data.bean;

import java.util.HashMap;

/**
 * @description:视频模块录像统计实体
 */
public class VideoModuleSaveVideoEntity {
    public static String FUNCTION_NAME = "integrate_videomodule_savevideo";
    private static final String WAY = "way";
    private static final String DURATION = "duration";
    private static final String CAMERA_FACING = "camera_facing";
    private static final String ZOOM_VALUE = "zoom_value";

    private int way;    //统计方式
    private long duration;  //录像时长（单位：ms）eg：60000
    private int cameraFacing;   //拍摄摄像头eg：0
    private float zoomValue;    //数字缩放的参数 eg：2.50000

    private HashMap<String, String> mHashMap = new HashMap<>();

    public void setWay(int way) {
        this.way = way;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    public HashMap<String, String> getHashMap() {
        mHashMap.put(WAY, String.valueOf(way));
        // Written as raw milliseconds: a one-minute recording, 60000, becomes "60000".
        mHashMap.put(DURATION, String.valueOf(duration));
        mHashMap.put(CAMERA_FACING, String.valueOf(cameraFacing));
        // String.valueOf drops the float's trailing zeros, so 2.50000f becomes "2.5" and an unset
        // zoom becomes "0.0".
        mHashMap.put(ZOOM_VALUE, String.valueOf(zoomValue));
        return mHashMap;
    }

}
