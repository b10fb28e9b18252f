package com.brirevan.camera.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.view.Surface;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 相机工具类：摄像头信息、方向、变焦和照片保存
 * 变焦值是 Camera.Parameters.getZoomRatios() 的下标，倍率为该下标的值 / 100
 */
public class CameraUtils {
    private static final String TAG = "CameraUtils";

    /**
     * 广角相机界面显示的倍率比实际倍率小 0.4（实际 1.4 倍显示为 1.0）
     */
    private static final double FOV_ZOOM_RATIO_OFFSET = 0.4;

    private static final int BLUR_RADIUS = 20;

    /**
     * 照片保存结果，保存失败时 path 为 null
     */
    public interface BitmapSaveCallback {
        void onSaveSuccess(String path);
    }

    /**
     * 拍照数据解码结果
     */
    public interface BitmapDecodeCallback {
        void onBitmapReady(Bitmap bitmap, byte[] data);

        void onBitmapFail(Throwable e);
    }

    // ---------------------------------------------------------------- 摄像头

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * @return 对应朝向的摄像头 id，没有时返回 -1
     */
    public static int getCameraIndexByFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 手表没有该朝向的摄像头时，改用第一个摄像头的朝向
     */
    public static int getCorrectCameraFacing(int facing) {
        if (getCameraIndexByFacing(facing) != -1 || Camera.getNumberOfCameras() == 0) {
            return facing;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        LogUtil.i(TAG, "getCorrectCameraFacing: no camera facing " + facing + ", use " + info.facing);
        return info.facing;
    }

    public static boolean isFrontCameraByFacing(int facing) {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static boolean isBackCameraByFacing(int facing) {
        return facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * 后摄是广角相机时使用广角的变焦规则
     */
    public static boolean enableFovCamera(int facing) {
        return isBackCameraByFacing(facing) && FuncUtil.supportFovCamera();
    }

    /**
     * 后摄录像支持 EIS 防抖
     */
    public static boolean enableTspEisVideo(int facing) {
        return isBackCameraByFacing(facing) && FuncUtil.supportTspEisVideo();
    }

    /**
     * 拍照模式的后摄（OIS）和录像模式的后摄（EIS）显示防抖提示
     */
    public static boolean isShowAntiShakeTextHint(Context context, String moduleName, int facing) {
        if (context.getString(R.string.module_name_photo).equals(moduleName)) {
            return isBackCameraByFacing(facing) && FuncUtil.supportTspOisTakePhoto();
        }
        if (context.getString(R.string.module_name_video).equals(moduleName)) {
            return enableTspEisVideo(facing);
        }
        return false;
    }

    public static boolean isImageCaptureIntent(Intent intent) {
        return intent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
    }

    // ---------------------------------------------------------------- 方向

    /**
     * 摄像头传感器的安装角度
     */
    public static int getCameraAngleById(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    /**
     * 预览要设置的显示角度，前摄做镜像补偿
     */
    public static int getDisplayOrientation(int cameraId, Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayRotationDegrees(activity);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public static void setDisplayOrientation(Camera camera, int cameraId, Activity activity) {
        camera.setDisplayOrientation(getDisplayOrientation(cameraId, activity));
    }

    private static int getDisplayRotationDegrees(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 照片的旋转角度
     *
     * @param orientation 手表当前的方向角度
     */
    public static int getJpegRotation(int cameraId, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - orientation + 360) % 360;
        }
        return (info.orientation + orientation) % 360;
    }

    /**
     * 录像文件的方向：竖屏手持时等于传感器角度
     */
    public static int getVideoRecordOrientation(int cameraId) {
        return getJpegRotation(cameraId, 0);
    }

    /**
     * 显示方向与传感器方向差 90 度时，预览宽高需要互换
     */
    public static boolean exchangeWidthAndHeight(int displayRotation, int sensorOrientation) {
        switch (displayRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return sensorOrientation == 90 || sensorOrientation == 270;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return sensorOrientation == 0 || sensorOrientation == 180;
            default:
                return false;
        }
    }

    /**
     * 前摄录像画面垂直翻转
     */
    public static void setVideoFlip(Camera.Parameters parameters, int facing) {
        if (isFrontCameraByFacing(facing)) {
            parameters.set("video-flip", "flip-v");
        }
    }

    /**
     * 前摄录像预览垂直翻转
     */
    public static void setVideoPreviewFlip(Camera.Parameters parameters, int facing) {
        if (isFrontCameraByFacing(facing)) {
            parameters.set("preview-flip", "flip-v");
        }
    }

    // ---------------------------------------------------------------- 变焦

    public static int getMaxZoomValue(Camera.Parameters parameters) {
        return parameters.getMaxZoom();
    }

    /**
     * 变焦下标对应的倍率
     */
    public static double getZoomRatio(int zoomValue, Camera.Parameters parameters) {
        List<Integer> ratios = parameters.getZoomRatios();
        if (ratios == null || ratios.isEmpty()) {
            return 1.0;
        }
        int index = Math.max(0, Math.min(zoomValue, ratios.size() - 1));
        return ratios.get(index) / 100.0;
    }

    public static double getCurZoomRatio(int zoomValue, Camera.Parameters parameters) {
        return getZoomRatio(zoomValue, parameters);
    }

    public static double getMinZoomRatio(Camera.Parameters parameters) {
        return getZoomRatio(0, parameters);
    }

    public static double getMaxZoomRatio(Camera.Parameters parameters) {
        return getZoomRatio(parameters.getMaxZoom(), parameters);
    }

    /**
     * 广角相机的提示倍率：实际倍率减 0.4
     */
    public static double getZoomTipRationValue(double zoomRatio) {
        return zoomRatio - FOV_ZOOM_RATIO_OFFSET;
    }

    /**
     * 四舍五入保留两位小数
     */
    public static double getDoubleToTwoDouble(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * 倍率放大一倍（语音、点击变焦）：倍率不小于当前两倍的最小下标，最大不超过最大变焦
     */
    public static int getAddDoubleZoomValue(Camera.Parameters parameters, int zoomValue) {
        List<Integer> ratios = parameters.getZoomRatios();
        int max = parameters.getMaxZoom();
        if (ratios == null || ratios.isEmpty()) {
            return zoomValue;
        }
        int target = ratios.get(Math.max(0, Math.min(zoomValue, max))) * 2;
        for (int i = zoomValue + 1; i <= max && i < ratios.size(); i++) {
            if (ratios.get(i) >= target) {
                return i;
            }
        }
        return max;
    }

    /**
     * 倍率缩小一半（语音、点击变焦）：倍率不大于当前一半的最大下标，最小为 0
     */
    public static int getSubDoubleZoomValue(Camera.Parameters parameters, int zoomValue) {
        List<Integer> ratios = parameters.getZoomRatios();
        if (ratios == null || ratios.isEmpty()) {
            return zoomValue;
        }
        int current = Math.max(0, Math.min(zoomValue, ratios.size() - 1));
        int target = ratios.get(current) / 2;
        for (int i = current - 1; i >= 0; i--) {
            if (ratios.get(i) <= target) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 新的变焦下标：语音、点击按倍率翻倍或减半；手势按步长，变焦越大步长越小（30 步长 7，95 步长 1）
     */
    public static int getUpdateZoomValueForFov(Camera.Parameters parameters, int zoomValue,
                                               boolean increaseZoom, boolean zoomByVoice, boolean zoomByClick) {
        if (zoomByVoice || zoomByClick) {
            return increaseZoom ? getAddDoubleZoomValue(parameters, zoomValue)
                    : getSubDoubleZoomValue(parameters, zoomValue);
        }
        int step = 10 - zoomValue / 10;
        step = step < 1 ? 1 : step;
        return increaseZoom ? zoomValue + step : zoomValue - step;
    }

    // ---------------------------------------------------------------- 图片

    public static int getBlurRadius() {
        return BLUR_RADIUS;
    }

    /**
     * 文件后缀，如 ".jpg"
     */
    public static String getPictureFormat(Bitmap.CompressFormat format) {
        switch (format) {
            case PNG:
                return ".png";
            case WEBP:
                return ".webp";
            default:
                return ".jpg";
        }
    }

    /**
     * 按目标宽高计算采样率解码，图片不会比目标小
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 按目标宽高比从中间裁剪
     */
    public static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int cropWidth = Math.min(bitmap.getWidth(), Math.round(width / scale));
        int cropHeight = Math.min(bitmap.getHeight(), Math.round(height / scale));
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 水平镜像后再旋转
     */
    public static Bitmap mirrorAndRotate(float degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 水平镜像
     */
    public static Bitmap mirrorImageFlipping(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // ---------------------------------------------------------------- 保存

    private static String newPhotoPath(Bitmap.CompressFormat format) {
        return Constants.PHOTO_PATH + System.currentTimeMillis() + getPictureFormat(format);
    }

    /**
     * 把拍照数据写到相册，写上来源信息并通知媒体库
     *
     * @param resource 来源说明，为空时为相机
     */
    public static void savePictureByBytes(String path, byte[] data, BitmapSaveCallback callback, String resource) {
        boolean saved = writeFile(path, data);
        if (saved) {
            MediaSourceUtils.saveMediaInfoByCamera(CameraApplication.getAppContext(), path, resource);
            scanFile(path);
        }
        callback.onSaveSuccess(saved ? path : null);
    }

    public static void savePictureByBytes(Bitmap.CompressFormat format, byte[] data, BitmapSaveCallback callback) {
        savePictureByBytes(newPhotoPath(format), data, callback, null);
    }

    public static void savePictureWithPath(byte[] data, Bitmap.CompressFormat format, String path,
                                           BitmapSaveCallback callback) {
        savePictureByBytes(path, data, callback, null);
    }

    public static void savePictureByBitmap(Bitmap bitmap, String path, BitmapSaveCallback callback) {
        boolean saved = compressToFile(bitmap, Bitmap.CompressFormat.JPEG, path);
        if (saved) {
            MediaSourceUtils.saveMediaInfoByCamera(CameraApplication.getAppContext(), path, null);
            scanFile(path);
        }
        callback.onSaveSuccess(saved ? path : null);
    }

    public static void savePictureByBitmap(Bitmap.CompressFormat format, Bitmap bitmap, BitmapSaveCallback callback) {
        String path = newPhotoPath(format);
        boolean saved = compressToFile(bitmap, format, path);
        if (saved) {
            MediaSourceUtils.saveMediaInfoByCamera(CameraApplication.getAppContext(), path, null);
            scanFile(path);
        }
        callback.onSaveSuccess(saved ? path : null);
    }

    /**
     * 全景照片：按 rotate 旋转后存到全景目录
     */
    public static void savePanoramaPictureByBytes(Bitmap.CompressFormat format, byte[] data,
                                                  BitmapSaveCallback callback, int rotate) {
        String path = CameraFileManager.getPanoramaPath() + System.currentTimeMillis() + getPictureFormat(format);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            callback.onSaveSuccess(null);
            return;
        }
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        boolean saved = compressToFile(bitmap, format, path);
        if (saved) {
            scanFile(path);
        }
        callback.onSaveSuccess(saved ? path : null);
    }

    /**
     * 保存缩略图等图片（不写来源、不通知媒体库）
     *
     * @return 保存成功
     */
    public static boolean saveImageToGallery(Bitmap bitmap, String filePath) {
        if (bitmap == null) {
            return false;
        }
        return compressToFile(bitmap, Bitmap.CompressFormat.JPEG, filePath);
    }

    private static boolean writeFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.e(TAG, "writeFile: mkdirs failed: " + parent);
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "writeFile: " + path, e);
            return false;
        }
    }

    private static boolean compressToFile(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.e(TAG, "compressToFile: mkdirs failed: " + parent);
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "compressToFile: " + path, e);
            return false;
        }
    }

    private static void scanFile(String path) {
        MediaScannerConnection.scanFile(CameraApplication.getAppContext(), new String[]{path}, null, null);
    }
}
