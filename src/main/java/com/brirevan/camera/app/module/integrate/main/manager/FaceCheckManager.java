/*
 * Decides, after a fixed delay, whether the camera saw any face. The callback from
 * getCameraFaceDetectionCallback stores the latest face count, and startCheckFace posts a task to
 * the main thread 2000 ms later that calls onNobodyDetect for zero faces or onFoundPerson
 * otherwise. resetFaceDetectionMember removes a pending check and clears the count, so it comes
 * before a new round.
 */
package com.brirevan.camera.app.module.integrate.main.manager;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.manager.CameraManager;

/**
 * @desc : 人脸检测
 */
public class FaceCheckManager {

    private static final String TAG = "FaceCheckManager";

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static final int CHECK_FACE_DELAY_TIME = 2000;

    private int mFaceNum = 0;

    private IFaceCheckListener mFaceCheckListener;

    public void resetFaceDetectionMember() {
        mMainHandler.removeCallbacks(mCheckFaceNumTask);
        mFaceNum = 0;
    }

    public void startCheckFace() {
        LogUtil.i(TAG, "startCheckFace.");
        // Each call posts another run and does not remove earlier ones, so two calls without a
        // reset in between report twice.
        mMainHandler.postDelayed(mCheckFaceNumTask, CHECK_FACE_DELAY_TIME);
    }

    private Runnable mCheckFaceNumTask = new Runnable() {

        @Override
        public void run() {
            LogUtil.d(TAG, "mCheckFaceNumTask#mFaceNum: " + mFaceNum);
            if (mFaceNum == 0) {
                if (mFaceCheckListener != null) {
                    mFaceCheckListener.onNobodyDetect();
                }
            } else {
                if (mFaceCheckListener != null) {
                    mFaceCheckListener.onFoundPerson();
                }
            }
        }
    };

    /**
     * faceDetection
     */
    private CameraManager.CameraFaceDetectionCallback mCameraFaceDetectionCallback = new CameraManager.CameraFaceDetectionCallback() {

        @Override
        public void onFaceDetection(Camera.Face[] faces, CameraManager.CameraProxy camera) {
            // Overwrites the count instead of adding to it, so the check task sees only the number
            // of faces from the most recent detection.
            mFaceNum = faces.length;
        }
    };

    public void setFaceCheckListener(IFaceCheckListener listener) {
        mFaceCheckListener = listener;
    }

    public CameraManager.CameraFaceDetectionCallback getCameraFaceDetectionCallback() {
        return mCameraFaceDetectionCallback;
    }

    public interface IFaceCheckListener {

        /**
         * person is detected by face-detection.
         */
        void onFoundPerson();

        /**
         * no person is detected!
         */
        void onNobodyDetect();
    }
}
