/*
 * Chooses the watermark layout class that matches the picture size a camera will shoot. It reads
 * the current front and rear photo modes and asks the strategy helper for the resulting size. It
 * then turns that size into a width_height key and maps the key to one of nine config classes. The
 * 480_480 layout is the fallback when the size is null or the key has no match. Each call builds a
 * new config, which itself reads the locale and the device model.
 */
package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;

import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.util.CameraStragetyHelper;
import com.brirevan.camera.app.widget.cameraview.core.Size;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;

public class WatermarkConfigUtils {

    private final static String TAG = "WatermarkConfigUtils";

    /**
     * Keys are width, underscore, height in the order Size reports them, so a 2448 by 3264 size
     * would not match this key.
     */
    private static final String WATERMARK_3264_2448 = "3264_2448";

    private static final String WATERMARK_2592_1944 = "2592_1944";

    private static final String WATERMARK_2160_1920 = "2160_1920";

    private static final String WATERMARK_1600_1200 = "1600_1200";

    private static final String WATERMARK_1440_1280 = "1440_1280";

    private static final String WATERMARK_1200_1200 = "1200_1200";

    private static final String WATERMARK_960_960 = "960_960";

    private static final String WATERMARK_720_640 = "720_640";

    private static final String WATERMARK_480_480 = "480_480";

    /**
     * 获取水印配置
     *
     * @param lensFacing 1 前置摄像头，0 后置摄像头
     * @return WatermarkConfig
     */
    public static AbsWatermarkConfig getWatermarkConfig(Context context, int lensFacing, CameraStragetyHelper helper) {
        // A null size skips the key lookup and goes straight to the smallest layout.
        Size pictureSize = getPictureSize(lensFacing, helper);
        if (pictureSize == null) {
            return new WatermarkConfig_480_480(context);
        }
        // For example, a size 2592 wide and 1944 high gives the key 2592_1944, which selects
        // WatermarkConfig_2592_1944.
        String currentWatermarkSize = pictureSizeToWatermark(pictureSize);
        LogUtil.d(TAG, "getWatermarkConfig: currentWatermarkSize: " + currentWatermarkSize);
        AbsWatermarkConfig watermarkConfig = null;
        switch (currentWatermarkSize) {
            case WATERMARK_3264_2448:
                watermarkConfig =  new WatermarkConfig_3264_2448(context);
                break;
            case WATERMARK_2592_1944:
                watermarkConfig =  new WatermarkConfig_2592_1944(context);
                break;
            case WATERMARK_1600_1200:
                watermarkConfig =  new WatermarkConfig_1600_1200(context);
                break;
            case WATERMARK_1440_1280:
                watermarkConfig =  new WatermarkConfig_1440_1280(context);
                break;
            case WATERMARK_1200_1200:
                watermarkConfig =  new WatermarkConfig_1200_1200(context);
                break;
            case WATERMARK_960_960:
                watermarkConfig =  new WatermarkConfig_960_960(context);
                break;
            case WATERMARK_720_640:
                watermarkConfig =  new WatermarkConfig_720_640(context);
                break;
            case WATERMARK_480_480:
                watermarkConfig =  new WatermarkConfig_480_480(context);
                break;
            case WATERMARK_2160_1920:
                watermarkConfig =  new WatermarkConfig_2160_1920(context);
                break;
            default:
                // A size with no case, such as 1920_1080, gets the 480_480 layout and is logged.
                watermarkConfig =  new WatermarkConfig_480_480(context);
                LogUtil.d(TAG, "getWatermarkConfig: no supported watermark size: " + currentWatermarkSize);
                break;
        }
        LogUtil.d(TAG, "getWatermarkConfig: watermarkConfig: " + watermarkConfig);
        return watermarkConfig;
    }

    private static String pictureSizeToWatermark(Size pictureSize) {
        return new StringBuilder().append(pictureSize.getWidth()).append("_").append(pictureSize.getHeight()).toString();
    }

    /**
     * Both photo modes are read on every call. For the back camera on devices where FuncUtil
     * reports facing-flip support, the size still comes from the front mode with facing 1. Only
     * other devices use the rear mode with facing 0.
     */
    private static Size getPictureSize(int lensFacing, CameraStragetyHelper cameraStragetyHelper) {
        int front = CameraConfigManager.getInstance().getFrontTakePhotoMode();
        int rear = CameraConfigManager.getInstance().getBackTakePhotoMode();
        Size result = null;
        if (lensFacing == 1) {
            result = cameraStragetyHelper.getPictureSize(front, 1);
        } else {
            if (FuncUtil.supportCameraFacingFlip()) {
                result = cameraStragetyHelper.getPictureSize(front, 1);
            } else {
                result = cameraStragetyHelper.getPictureSize(rear, 0);
            }
        }
        return result;
    }
}
