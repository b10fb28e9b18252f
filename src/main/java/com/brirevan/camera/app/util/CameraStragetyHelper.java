/*
 * Routes camera settings to one of two strategy objects, one for the front camera and one for the
 * back. The settings are picture size, video size, ZSL mode, and photo, video and preview
 * mirroring. Every setter that takes a facing uses the back strategy only when CameraUtils reports
 * at least two cameras and the facing is not front. With a single camera, every setting goes to
 * the front strategy whatever facing is passed. getPictureSize differs: it chooses by facing
 * alone, without the camera-count check. Both strategies are created once per helper and reused
 * for every call.
 */
package com.brirevan.camera.app.util;

import android.hardware.Camera;

import com.brirevan.camera.app.module.video.config.AbsVideoRecordParam;
import com.brirevan.camera.app.widget.cameraview.core.Size;
import com.brirevan.log.LogUtil;

/**
 * 对不同摄像头设置不同的策略
 *
 */

public class CameraStragetyHelper {
    /**
     * Strategy instances are owned by this helper, so any state they keep persists across calls on
     * the same helper.
     */
    private BaseCameraStrategy frontCameraStragety = new FrontCameraStrategy();
    private BaseCameraStrategy backCameraStragety = new BackCameraStragety();

    /**
     * 按摄像头设置照片大小，只有一个摄像头时使用前摄像头的策略
     *
     * @param frontValue 前摄像头的参数值
     * @param backValue  后摄像头的参数值
     */
    public void setPictureSize(Camera.Parameters parameters, int frontValue,
                               int backValue, int facing) {
        // With one camera and facing BACK, the front strategy is called with frontValue, and
        // backValue is ignored.
        if (CameraUtils.getCameraCount() >= 2) {
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraStragety.setPictureSize(parameters, frontValue);
            } else {
                backCameraStragety.setPictureSize(parameters, backValue);
            }
        } else {
            frontCameraStragety.setPictureSize(parameters, frontValue);
        }
    }

    /**
     * 根据策略，获取图片大小
     */
    public Size getPictureSize(int frontValue, int facing) {
        // No camera-count check here, so on a single-camera device a back facing reaches the back
        // strategy, while setPictureSize would have used the front one. The single value is handed
        // to whichever strategy is chosen.
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return frontCameraStragety.getPictureSize(frontValue);
        } else {
            return backCameraStragety.getPictureSize(frontValue);
        }
    }

    /**
     * Uses the same routing as setPictureSize; the record-param object is passed to the chosen
     * strategy unchanged.
     */
    public void setVideoSize(AbsVideoRecordParam mParam, int facing) {
        if (CameraUtils.getCameraCount() >= 2) {
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraStragety.setVideoSize(mParam);
            } else {
                backCameraStragety.setVideoSize(mParam);
            }
        } else {
            frontCameraStragety.setVideoSize(mParam);
        }
    }

    /**
     * 设置摄像头的ZSL模式
     *
     * @param parameters camera配置
     * @param frontValue 前置摄像头的ZSL配置
     * @param backValue  后置摄像头的ZSL配置
     * @param facing     摄像头类型
     */
    public void setCameraAndZSLMode(Camera.Parameters parameters, int frontValue,
                                    int backValue, int facing) {
        // Each side receives its own ZSL value; on a single-camera device frontValue is applied
        // regardless of facing.
        if (CameraUtils.getCameraCount() >= 2) {
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraStragety.setCameraAndZSLMode(parameters, frontValue);
            } else {
                backCameraStragety.setCameraAndZSLMode(parameters, backValue);
            }
        } else {
            frontCameraStragety.setCameraAndZSLMode(parameters, frontValue);
        }
    }

    /**
     * 设置拍摄照片镜像
     */
    public void setSnapshotPicitureFlip(Camera.Parameters parameters, int facing) {
        // This method, setVideoFlip and setPreviewFlip all log under the tag
        // "setSnapshotPicitureFlip", so their entries share one tag.
        if (CameraUtils.getCameraCount() >= 2) {
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraStragety.setSnapshotPicitureFlip(parameters);
                LogUtil.d("setSnapshotPicitureFlip",
                        "frontCameraStragety.setSnapshotPicitureFlip");
            } else {
                backCameraStragety.setSnapshotPicitureFlip(parameters);
                LogUtil.d("setSnapshotPicitureFlip", "backCameraStragety.setSnapshotPicitureFlip");
            }
        } else {
            frontCameraStragety.setSnapshotPicitureFlip(parameters);
            LogUtil.d("setSnapshotPicitureFlip",
                    "frontCameraStragety.setSnapshotPicitureFlip");
        }
    }

    /**
     * 设置拍摄视频镜像
     * <br/>类型：void
     */
    public void setVideoFlip(Camera.Parameters parameters, int facing) {
        // Follows the same routing as the other setters; which mirroring value is written is left
        // to the strategy.
        if (CameraUtils.getCameraCount() >= 2) {
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraStragety.setVideoFlip(parameters);
                LogUtil.d("setSnapshotPicitureFlip", "frontCameraStragety.setVideoFlip");
            } else {
                backCameraStragety.setVideoFlip(parameters);
                LogUtil.d("setSnapshotPicitureFlip", "backCameraStragety.setVideoFlip");
            }
        } else {
            frontCameraStragety.setVideoFlip(parameters);
            LogUtil.d("setSnapshotPicitureFlip", "frontCameraStragety.setVideoFlip");
        }
    }

    /**
     * 设置预览镜像
     * <br/>类型：void
     */
    public void setPreviewFlip(Camera.Parameters parameters, int facing) {
        // This variant takes no view, unlike CameraQcUtils.setPreviewFlip; the value comes
        // entirely from the strategy's setPrewViewFlip.
        if (CameraUtils.getCameraCount() >= 2) {
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraStragety.setPrewViewFlip(parameters);
                LogUtil.d("setSnapshotPicitureFlip", "frontCameraStragety.setPreviewFlip");
            } else {
                backCameraStragety.setPrewViewFlip(parameters);
                LogUtil.d("setSnapshotPicitureFlip", "backCameraStragety.setPreviewFlip");
            }
        } else {
            frontCameraStragety.setPrewViewFlip(parameters);
            LogUtil.d("setSnapshotPicitureFlip", "frontCameraStragety.setPreviewFlip");
        }
    }
}
