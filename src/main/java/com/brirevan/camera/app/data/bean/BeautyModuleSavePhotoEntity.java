/*
 * Collects the parameters of a saved beauty photo (open way, beauty level, camera facing, zoom)
 * and turns them into a string map for statistics under FUNCTION_NAME. Each getHashMap call
 * rewrites the four entries of one reused map and returns it, so a map returned earlier changes
 * when getHashMap runs again. Fields never set report their defaults, "0" for the ints.
 */
package com.brirevan.camera.app.data.bean;

import java.util.HashMap;

/**
 * @description:美颜模块保存照片统计参数
 */
public class BeautyModuleSavePhotoEntity {
    public static String FUNCTION_NAME = "integrate_beautymodule_savephoto";
    private static final String WAY = "way";
    private static final String BEAUTY_VALUE = "beauty_value";
    private static final String CAMERA_FACING = "camera_facing";
    private static final String ZOOM_VALUE = "zoom_value";

    private int way; //美颜打开方式
    private int beautyValue;    //美颜值eg：2
    private int cameraFacing;   //摄像头eg：1
    private float zoomValue;    //数字缩放的参数 eg：1.00000

    private HashMap<String, String> mHashMap = new HashMap<>();

    public void setWay(int way) {
        this.way = way;
    }

    public void setBeautyValue(int beautyValue) {
        this.beautyValue = beautyValue;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    public HashMap<String, String> getHashMap() {
        mHashMap.put(WAY, String.valueOf(way));
        mHashMap.put(BEAUTY_VALUE, String.valueOf(beautyValue));
        mHashMap.put(CAMERA_FACING, String.valueOf(cameraFacing));
        // String.valueOf drops the float's trailing zeros, so a zoom of 1.00000f becomes "1.0" and
        // an unset zoom becomes "0.0".
        mHashMap.put(ZOOM_VALUE, String.valueOf(zoomValue));
        return mHashMap;
    }
}
