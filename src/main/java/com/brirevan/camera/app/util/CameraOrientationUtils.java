/*
 * Maps a small orientation code onto four things: view size, rotation and padding; camera picture
 * and recorder rotation; bitmap rotation; and animated transitions between orientations. The code
 * is 0 for portrait and 1 or 2 for the two landscape sides. The set*ViewOrientation methods lay
 * out one module container and also record the code in the static photoOrientation, which
 * setStickerRecordingView reads later, so a layout call must come first. setViewRotateAnim is the
 * animation entry: it turns a new and a previous code into one of six transition kinds and hands
 * off to tab or module-button animators. The tab portrait/landscape animators raise the static
 * isAniming flag and clear it when their final fade-in ends; callers poll it through isAniming().
 */
package com.brirevan.camera.app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.takephoto.view.PhotoTakeLayout;
import com.brirevan.camera.app.widget.panorama.result.PanoramaResultLayout;
import com.brirevan.log.LogUtil;

/**
 * Every member is static, so the stored orientation code and the animation flag are shared by all
 * callers in the process, and the view calls inside must run on the UI thread as Android views
 * require.
 */
public class CameraOrientationUtils {

    private static final String TAG = "CameraOrientationUtils";

    //旋转角度
    private static final int FLIP_ANGLE_NONE = 0;

    /**
     * The FLIP_ANGLE constants serve as degree values in rotations, and FLIP_ANGLE_NONE also
     * stands in as the portrait code 0 in comparisons and switch cases throughout.
     */
    private static final int FLIP_ANGLE_ONE = 90;

    private static final int FLIP_ANGLE_TWO = 180;

    private static final int FLIP_ANGLE_THREE = 270;

    /**
     * Read and written only through getCurPhotoOrientation and setCurPhotoOrientation; no other
     * method here consults it, so it moves independently of photoOrientation.
     */
    private static int mCurPhotoOrientation = FLIP_ANGLE_NONE;

    //0：竖屏，1、2：横屏
    private static int photoOrientation;

    /**
     * Set true when a tab transition between portrait and a landscape side starts, and set false
     * by the end listener of that transition's fade-in; landscape-to-landscape tab transitions and
     * module-button transitions never touch it.
     */
    private static boolean isAniming = false;

    private static int lastOrientation = -1;

    /**
     * 设置录制视频界面是否旋转显示
     *
     * @param mVideoLayout
     * @param photoOrientation
     */
    public static void setVideoViewOrientation(FrameLayout mVideoLayout, int photoOrientation) {
        //横屏
        if (2 == photoOrientation) {
            // Only codes 0, 1 and 2 match a branch; any other value leaves both the layout and the
            // shared photoOrientation as they were. Storing the code here is what lets
            // setStickerRecordingView size its ImageView later without being told the orientation.
            CameraOrientationUtils.photoOrientation = photoOrientation;
            // Landscape uses a 360 by 360 square so that the content, once turned a quarter, still
            // fits; portrait uses 320 wide by 360 high.
            mVideoLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            // Code 2 turns the container 270 degrees and code 1 turns it 90, the opposite way. The
            // 40 pixel padding goes on the bottom here and on the top for code 1, and after each
            // rotation both of those edges end up on the right side of the screen.
            mVideoLayout.setRotation(270);
            mVideoLayout.setPadding(0, 0, 0, 40);
        }

        //横屏
        if (1 == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mVideoLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mVideoLayout.setRotation(90);
            mVideoLayout.setPadding(0, 40, 0, 0);
        }

        //竖屏
        if (FLIP_ANGLE_NONE == photoOrientation) {
            // Portrait resets rotation and padding to zero, so a layout left by an earlier
            // landscape call is fully undone.
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mVideoLayout.setLayoutParams(new FrameLayout.LayoutParams(320, 360));
            mVideoLayout.setRotation(0);
            mVideoLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 设置挂饰界面是否旋转显示
     *
     * @param mStickerLayout
     * @param photoOrientation
     */
    public static void setStickerViewOrientation(FrameLayout mStickerLayout, int photoOrientation) {
        // Looked up before any branch and dereferenced in each of the three handled branches, so
        // the sticker layout must contain this id whenever the code is 0, 1 or 2.
        LottieAnimationView mCountDownLottieView = mStickerLayout.findViewById(R.id.lottie_sticker_module_count_down);
        //横屏
        if (2 == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mStickerLayout.setRotation(270);
            mStickerLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            // Only the width is widened to 360 so the countdown spans the square, while its height
            // stays as inflated; the left padding of 75 then shifts the animation inside the wider
            // box.
            ViewGroup.LayoutParams lp = mCountDownLottieView.getLayoutParams();
            lp.width = 360;
            mCountDownLottieView.setLayoutParams(lp);
            mCountDownLottieView.setPadding(75, 0, 0, 0);
            mStickerLayout.setPadding(0, 0, 0, 40);
        }

        //横屏
        if (1 == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mStickerLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mStickerLayout.setRotation(90);
            mStickerLayout.setPadding(0, 40, 0, 0);
            ViewGroup.LayoutParams lp = mCountDownLottieView.getLayoutParams();
            lp.width = 360;
            mCountDownLottieView.setLayoutParams(lp);
            mCountDownLottieView.setPadding(75, 0, 0, 0);
        }

        //竖屏
        if (FLIP_ANGLE_NONE == photoOrientation) {
            // Portrait restores the 320 by 360 size, zero rotation and zero padding on both the
            // container and the countdown view.
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mStickerLayout.setLayoutParams(new FrameLayout.LayoutParams(320, 360));
            mStickerLayout.setRotation(0);
            ViewGroup.LayoutParams lp = mCountDownLottieView.getLayoutParams();
            lp.width = 320;
            mCountDownLottieView.setPadding(0, 0, 0, 0);
            mStickerLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 设置挂饰录制ImageView宽度
     *
     * @param mRecordImageView
     */
    public static void setStickerRecordingView(ImageView mRecordImageView) {
        //横屏
        if (2 == photoOrientation) {
            // Uses the code stored by the most recent set*ViewOrientation call rather than a
            // parameter. Before any such call the static default of 0 applies, so the portrait
            // width 320 is used.
            ViewGroup.LayoutParams lp = mRecordImageView.getLayoutParams();
            lp.width = 360;
            mRecordImageView.setLayoutParams(lp);
        }

        //横屏
        if (1 == photoOrientation) {
            ViewGroup.LayoutParams lp = mRecordImageView.getLayoutParams();
            lp.width = 360;
            mRecordImageView.setLayoutParams(lp);
        }

        //竖屏
        if (FLIP_ANGLE_NONE == photoOrientation) {
            ViewGroup.LayoutParams lp = mRecordImageView.getLayoutParams();
            lp.width = 320;
            mRecordImageView.setLayoutParams(lp);
        }

    }

    /**
     * 设置拍照模块所有View是否旋转显示
     *
     * @param mPhotoLayout
     * @param photoOrientation
     */
    public static void setPhotoViewOrientation(FrameLayout mPhotoLayout, int photoOrientation) {
        // Same lookup-then-branch pattern as the sticker layout, but with the photo module's
        // countdown id; the view must exist for codes 0, 1 and 2.
        LottieAnimationView mCountDownLottieView = mPhotoLayout.findViewById(R.id.lottie_photo_module_count_down);
        //横屏
        if (2 == photoOrientation) {
            // Landscape settings here match the sticker container: a 360 square, rotation 270 for
            // code 2 or 90 for code 1, 40 pixel padding, and a 360 wide countdown with 75 left
            // padding.
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mPhotoLayout.setRotation(270);
            mPhotoLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mPhotoLayout.setPadding(0, 0, 0, 40);

            ViewGroup.LayoutParams lp = mCountDownLottieView.getLayoutParams();
            lp.width = 360;
            mCountDownLottieView.setLayoutParams(lp);
            mCountDownLottieView.setPadding(75, 0, 0, 0);

        }

        //横屏
        if (1 == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mPhotoLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mPhotoLayout.setRotation(90);
            mPhotoLayout.setPadding(0, 40, 0, 0);

            ViewGroup.LayoutParams lp = mCountDownLottieView.getLayoutParams();
            lp.width = 360;
            mCountDownLottieView.setLayoutParams(lp);
            mCountDownLottieView.setPadding(75, 0, 0, 0);
        }

        //竖屏
        if (FLIP_ANGLE_NONE == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mPhotoLayout.setLayoutParams(new FrameLayout.LayoutParams(320, 360));
            mPhotoLayout.setRotation(0);
            mPhotoLayout.setPadding(0, 0, 0, 0);

            ViewGroup.LayoutParams lp = mCountDownLottieView.getLayoutParams();
            lp.width = 320;
            mCountDownLottieView.setLayoutParams(lp);
            mCountDownLottieView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 设置拍照时Picture参数
     *
     * @param params
     * @param photoOrientation
     * @param cameraFacing
     */
    public static Camera.Parameters getPhotoCapturePictureParameters(Camera.Parameters params, int photoOrientation,
            int cameraFacing) {
        //设置照片旋转角度
        //横屏显示
        if (2 == photoOrientation && cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // The three if/else pairs are exclusive by code, so exactly one setRotation runs for
            // 0, 1 or 2, and any other code returns params untouched. The back camera goes through
            // CameraUtils.getJpegRotation with 90, 270 or 0 for codes 2, 1 and 0. The front camera
            // gets the fixed values 180, 0 and 90 for the same codes.
            params.setRotation(CameraUtils.getJpegRotation(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        } else if (2 == photoOrientation){
            params.setRotation(180);
        }

        //横屏显示
        if (1 == photoOrientation && cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            params.setRotation(CameraUtils.getJpegRotation(Camera.CameraInfo.CAMERA_FACING_BACK, 270));
        } else if (1 == photoOrientation){
            params.setRotation(0);
        }

        //竖屏显示
        if (FLIP_ANGLE_NONE == photoOrientation && cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            params.setRotation(CameraUtils.getJpegRotation(Camera.CameraInfo.CAMERA_FACING_BACK, 0));
        } else if (FLIP_ANGLE_NONE == photoOrientation){
            params.setRotation(90);
        }
        // Returns the same object it received, changed in place, so callers can either use the
        // result or keep their own reference.
        return params;
    }

    /**
     * 设置视频录制时的MediaRecorder参数
     *
     * @param mMediaRecorder
     * @param photoOrientation
     * @param cameraFacing
     */
    public static void setVideoMediaRecorderOrientation(MediaRecorder mMediaRecorder, int photoOrientation, int cameraFacing) {
        LogUtil.d(TAG, "============mCameraFacing:" + cameraFacing);

        // Code 2 sets hint 180 for either camera. Code 1 sets hint 0 only for the back camera, so
        // for a front camera with code 1 this method sets no hint at all. Portrait delegates to
        // CameraUtils.getVideoRecordOrientation. MediaRecorder takes the hint before prepare(), so
        // this belongs in recorder setup.
        if (2 == photoOrientation){
            mMediaRecorder.setOrientationHint(180);
        }

        //后置，横屏显示
        if (1 == photoOrientation && cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mMediaRecorder.setOrientationHint(0);
        }

        if (FLIP_ANGLE_NONE == photoOrientation){
            mMediaRecorder.setOrientationHint(CameraUtils.getVideoRecordOrientation(cameraFacing));
        }
    }

    /**
     * 获取旋转后的bitmap
     *
     * @param origin
     * @param degrees
     * @return
     */
    public static Bitmap getRotateBitmap(Bitmap origin, float degrees) {
        // createBitmap fits the output to the transformed bounds, so rotating about the origin is
        // enough. For example, a 640 by 480 source with degrees 90 yields a 480 by 640 bitmap.
        // Filtering smooths the result at angles that are not right angles, and a new bitmap is
        // allocated each call.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /**
     * 设置全景模块View是否旋转显示
     *
     * @param mPanoramaLayout
     * @param photoOrientation
     */
    public static void setPanoramaViewOrientation(FrameLayout mPanoramaLayout, int photoOrientation) {
        //横屏
        if (2 == photoOrientation) {
            // Same size, rotation and padding table as the video container: a 360 square turned
            // 270 or 90 for codes 2 and 1, and 320 by 360 unrotated for portrait.
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mPanoramaLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mPanoramaLayout.setRotation(270);
            mPanoramaLayout.setPadding(0, 0, 0, 40);
        }

        //横屏
        if (1 == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mPanoramaLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mPanoramaLayout.setRotation(90);
            mPanoramaLayout.setPadding(0, 40, 0, 0);
        }

        //竖屏
        if (FLIP_ANGLE_NONE == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mPanoramaLayout.setLayoutParams(new FrameLayout.LayoutParams(320, 360));
            mPanoramaLayout.setRotation(0);
            mPanoramaLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 设置全景模式下录制布局中拍照按钮到左边的距离
     *
     * @param shootingBtn
     * @param photoOrientation
     */
    public static void setPanoramaRecordShootingLayoutOrientationParams(LottieAnimationView shootingBtn, int photoOrientation) {
        // A fresh MATCH_PARENT params object replaces whatever the button had, so earlier margins
        // or rules are dropped. Only the left margin varies: 230 in portrait and 280 on either
        // landscape side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        //设置参数并赋值给拍照按钮
        switch (photoOrientation) {
            case FLIP_ANGLE_NONE:
                params.setMargins(230, 0, 0, 0);
                shootingBtn.setLayoutParams(params);
                break;
            // Code 1 falls through so it shares the landscape margin with code 2.
            case 1:
                //横屏显示
            case 2:
                //横屏显示
                params.setMargins(280, 0, 0, 0);
                shootingBtn.setLayoutParams(params);
                break;
            // Codes outside 0 to 2 leave the button's params as they are.
            default:
                break;
        }
    }

    /**
     * 设置全景录制时提示按钮距离拍照按钮的距离
     *
     * @param photoOrientation
     * @param btnToast
     */
    public static void setPanoramaRecordBtnRotate(int photoOrientation, TextView btnToast) {
        // Casts the current params, so btnToast must sit directly inside a FrameLayout. Unlike the
        // shooting button, the existing object is edited in place and then reassigned so that a
        // new layout pass picks up the margin.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnToast.getLayoutParams();
        switch (photoOrientation) {
            case FLIP_ANGLE_NONE:
                // Bottom margin is 18 in portrait and 10 on either landscape side; other codes
                // change nothing.
                params.bottomMargin = 18;
                btnToast.setLayoutParams(params);
                break;
            case 1:
                //横屏显示
            case 2:
                //横屏显示
                params.bottomMargin = 10;
                btnToast.setLayoutParams(params);
                break;
            default:
                break;
        }
    }

    /**
     * 设置表情模块View是否旋转显示
     *
     * @param mEmoticonLayout
     * @param photoOrientation
     */
    public static void setEmoticonViewOrientation(FrameLayout mEmoticonLayout, int photoOrientation) {
        // The emoticon layout must contain its own countdown id; the sizes, rotations and paddings
        // below repeat the photo module's table.
        LottieAnimationView mCountDownLottieView = mEmoticonLayout.findViewById(R.id.lottie_emoticon_module_count_down);
        //横屏
        if (2 == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mEmoticonLayout.setRotation(270);
            mEmoticonLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mEmoticonLayout.setPadding(0, 0, 0, 40);

            ViewGroup.LayoutParams lp = mCountDownLottieView.getLayoutParams();
            lp.width = 360;
            mCountDownLottieView.setLayoutParams(lp);
            mCountDownLottieView.setPadding(75, 0, 0, 0);

        }

        //横屏
        if (1 == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mEmoticonLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mEmoticonLayout.setRotation(90);
            mEmoticonLayout.setPadding(0, 40, 0, 0);

            ViewGroup.LayoutParams lp = mCountDownLottieView.getLayoutParams();
            lp.width = 360;
            mCountDownLottieView.setLayoutParams(lp);
            mCountDownLottieView.setPadding(75, 0, 0, 0);
        }

        //竖屏
        if (FLIP_ANGLE_NONE == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mEmoticonLayout.setLayoutParams(new FrameLayout.LayoutParams(320, 360));
            mEmoticonLayout.setRotation(0);
            mEmoticonLayout.setPadding(0, 0, 0, 0);

            ViewGroup.LayoutParams lp = mCountDownLottieView.getLayoutParams();
            lp.width = 320;
            mCountDownLottieView.setLayoutParams(lp);
            mCountDownLottieView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Takes an orientation code, not degrees: code 2 maps to 90, code 1 to 270, and anything else
     * to 0, the same table as getCameraPrevieRotate. A null source returns null instead of
     * throwing.
     */
    public static Bitmap rotateBitmap(Bitmap srcBitmap, int rotateDegree) {
        if (null == srcBitmap) {
            return null;
        }

        Matrix matrix = new Matrix();
        int degrees;
        switch (rotateDegree) {
            case 2:
                degrees = FLIP_ANGLE_ONE;
                break;
            case 1:
                degrees = FLIP_ANGLE_THREE;
                break;
            default:
                degrees = FLIP_ANGLE_NONE;
                break;
        }
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                srcBitmap.getHeight(), matrix, true);
    }

    /**
     * 设置综合结果页View是否旋转显示
     *
     * @param mStickerResultLayout
     * @param photoOrientation
     */
    public static void setStickerResultViewOrientation(PhotoTakeLayout mStickerResultLayout, int photoOrientation) {
        //横屏
        if (2 == photoOrientation) {
            // The result layout gets the same container table as the module layouts, with
            // FrameLayout.LayoutParams of 360 by 360 or 320 by 360.
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mStickerResultLayout.setRotation(270);
            mStickerResultLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mStickerResultLayout.setPadding(0, 0, 0, 40);
        }

        //横屏
        if (1 == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mStickerResultLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mStickerResultLayout.setRotation(90);
            mStickerResultLayout.setPadding(0, 40, 0, 0);
        }

        //竖屏
        if (FLIP_ANGLE_NONE == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mStickerResultLayout.setLayoutParams(new FrameLayout.LayoutParams(320, 360));
            mStickerResultLayout.setRotation(0);
            mStickerResultLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 设置全景结果页View是否旋转显示
     *
     * @param mPanoramaResultLayout
     * @param photoOrientation
     */
    public static void setPanoramaResultViewOrientation(PanoramaResultLayout mPanoramaResultLayout, int photoOrientation) {
        //横屏
        if (2 == photoOrientation) {
            // Same container table again, applied to the panorama result view, and it stores the
            // code in photoOrientation as well.
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mPanoramaResultLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mPanoramaResultLayout.setRotation(270);
            mPanoramaResultLayout.setPadding(0, 0, 0, 40);
        }

        //横屏
        if (1 == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mPanoramaResultLayout.setLayoutParams(new FrameLayout.LayoutParams(360, 360));
            mPanoramaResultLayout.setRotation(90);
            mPanoramaResultLayout.setPadding(0, 40, 0, 0);
        }

        //竖屏
        if (FLIP_ANGLE_NONE == photoOrientation) {
            CameraOrientationUtils.photoOrientation = photoOrientation;
            mPanoramaResultLayout.setLayoutParams(new FrameLayout.LayoutParams(320, 360));
            mPanoramaResultLayout.setRotation(0);
            mPanoramaResultLayout.setPadding(0, 0, 0, 0);
        }
    }

    public static int getCurPhotoOrientation() {
        return mCurPhotoOrientation;
    }

    /**
     * Stores the value only; nothing in this class changes a layout or camera setting in response.
     */
    public static void setCurPhotoOrientation(int photoOrientation) {
        CameraOrientationUtils.mCurPhotoOrientation = photoOrientation;
    }

    /**
     * 设置视频缩略图方向
     *
     * @param msVideoThumbnailImageView
     * @param photoOrientation
     */
    public static void setVideoThumbnailOrientation(ImageView msVideoThumbnailImageView, int photoOrientation) {
        // Both landscape codes give the thumbnail 360 wide by 320 high, and portrait swaps that to
        // 320 by 360. Codes outside 0 to 2 leave the thumbnail untouched.
        if (2 == photoOrientation) {
            ViewGroup.LayoutParams lp = msVideoThumbnailImageView.getLayoutParams();
            lp.height = 320;
            lp.width = 360;
            msVideoThumbnailImageView.setLayoutParams(lp);
        }
        if (1 == photoOrientation) {
            ViewGroup.LayoutParams lp = msVideoThumbnailImageView.getLayoutParams();
            lp.height = 320;
            lp.width = 360;
            msVideoThumbnailImageView.setLayoutParams(lp);
        }
        if (FLIP_ANGLE_NONE == photoOrientation) {
            ViewGroup.LayoutParams lp = msVideoThumbnailImageView.getLayoutParams();
            lp.height = 360;
            lp.width = 320;
            msVideoThumbnailImageView.setLayoutParams(lp);
        }

    }

    /**
     * 竖屏到右横屏，所有View旋转动画
     *
     * @param rootView
     * @param moduleView
     * @param rotationDuration
     * @param startDelay
     */
    public static void setPortraitToRightRotateAnim(View rootView, View moduleView, int rotationDuration, int startDelay) {
        //设置rootView的旋转动画
        ObjectAnimator rootViewAnim = new ObjectAnimator();
        // The root rotates to -90, counterclockwise, and slides 248 right, while the module view
        // rotates with it and slides 286 up. setRightToPortraitRotateAnim animates the same
        // numbers back to zero.
        rootViewAnim = ObjectAnimator.ofFloat(rootView, "rotation", 0, -90);
        //设置moduleView旋转动画
        ObjectAnimator moduleAnim = new ObjectAnimator();
        moduleAnim = ObjectAnimator.ofFloat(moduleView, "rotation", 0, -90);
        //rootView横向平移动画
        ObjectAnimator rootHorizontalTranslateAnim = new ObjectAnimator();
        rootHorizontalTranslateAnim = ObjectAnimator.ofFloat(rootView, "translationX", 0, 248);
        //moduleView纵向平移动画
        ObjectAnimator moduleVerticalTranslateAnim = new ObjectAnimator();
        moduleVerticalTranslateAnim = ObjectAnimator.ofFloat(moduleView, "translationY", 0, -286);

        //所有动画并发播放
        AnimatorSet animSet = new AnimatorSet();
        // All four animators run together, so the rotations and translations stay in step. The
        // duration and delay set next apply to every child of the set.
        animSet.playTogether(rootViewAnim, rootHorizontalTranslateAnim, moduleAnim, moduleVerticalTranslateAnim);

        animSet.setDuration(rotationDuration);
        animSet.setStartDelay(startDelay);
        animSet.start();
    }

    /**
     * 右横屏到竖屏，所有View旋转动画
     * @param rootView
     * @param moduleView
     * @param rotationDuration
     * @param startDelay
     */
    public static void setRightToPortraitRotateAnim(View rootView, View moduleView, int rotationDuration, int startDelay) {
        //设置rootView的旋转动画
        ObjectAnimator rootViewAnim = new ObjectAnimator();
        // Starts from the fixed end values of the portrait-to-right animation (-90, 248, -286)
        // rather than the views' current values, so a view not already in that state jumps there
        // when the animation begins.
        rootViewAnim = ObjectAnimator.ofFloat(rootView, "rotation", -90, 0);
        //设置moduleView旋转动画
        ObjectAnimator moduleAnim = new ObjectAnimator();
        moduleAnim = ObjectAnimator.ofFloat(moduleView, "rotation", -90, 0);
        //rootView横向平移动画
        ObjectAnimator rootHorizontalTranslateAnim = new ObjectAnimator();
        rootHorizontalTranslateAnim = ObjectAnimator.ofFloat(rootView, "translationX", 248, 0);
        //moduleView纵向平移动画
        ObjectAnimator moduleVerticalTranslateAnim = new ObjectAnimator();
        moduleVerticalTranslateAnim = ObjectAnimator.ofFloat(moduleView, "translationY", -286, 0);

        //所有动画并发播放
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(rootViewAnim, rootHorizontalTranslateAnim, moduleAnim, moduleVerticalTranslateAnim);
        animSet.playTogether(rootViewAnim, rootHorizontalTranslateAnim, moduleAnim, moduleVerticalTranslateAnim);

        animSet.setDuration(rotationDuration);
        animSet.setStartDelay(startDelay);
        animSet.start();
    }

    /**
     * 竖屏到左横屏，所有View旋转动画
     *
     * @param rootView
     * @param moduleView
     * @param rotationDuration
     * @param startDelay
     */
    public static void setPortraitToLeftRotateAnim(View rootView, View moduleView, int rotationDuration, int startDelay) {
        //设置rootView的旋转动画
        ObjectAnimator rootViewAnim = new ObjectAnimator();
        // Mirror of the right-hand case: +90 degrees, with the root moving 286 up on translationY
        // and the module moving 248 left on translationX.
        rootViewAnim = ObjectAnimator.ofFloat(rootView, "rotation", 0, 90);
        //设置moduleView旋转动画
        ObjectAnimator moduleAnim = new ObjectAnimator();
        moduleAnim = ObjectAnimator.ofFloat(moduleView, "rotation", 0, 90);
        //rootView纵向平移动画
        ObjectAnimator rootVerticalTranslateAnim = new ObjectAnimator();
        rootVerticalTranslateAnim = ObjectAnimator.ofFloat(rootView, "translationY", 0, -286);
        //moduleView横向平移动画
        ObjectAnimator moduleHorizontalTranslateAnim = new ObjectAnimator();
        moduleHorizontalTranslateAnim = ObjectAnimator.ofFloat(moduleView, "translationX", 0, -248);

        //所有动画并发播放
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(rootViewAnim, rootVerticalTranslateAnim, moduleAnim, moduleHorizontalTranslateAnim);

        animSet.setDuration(rotationDuration);
        animSet.setStartDelay(startDelay);
        animSet.start();
    }

    /**
     * 左横屏到竖屏，所有View旋转动画
     * @param rootView
     * @param moduleView
     * @param rotationDuration
     * @param startDelay
     */
    public static void setLeftToPortraitRotateAnim(View rootView, View moduleView, int rotationDuration, int startDelay) {
        //设置rootView的旋转动画
        ObjectAnimator rootViewAnim = new ObjectAnimator();
        // Returns from the fixed left-landscape values (90, -286, -248) to zero, so it pairs with
        // setPortraitToLeftRotateAnim.
        rootViewAnim = ObjectAnimator.ofFloat(rootView, "rotation", 90, 0);
        //设置moduleView旋转动画
        ObjectAnimator moduleAnim = new ObjectAnimator();
        moduleAnim = ObjectAnimator.ofFloat(moduleView, "rotation", 90, 0);
        //rootView纵向平移动画
        ObjectAnimator rootVerticalTranslateAnim = new ObjectAnimator();
        rootVerticalTranslateAnim = ObjectAnimator.ofFloat(rootView, "translationY", -286, 0);
        //moduleView横向平移动画
        ObjectAnimator moduleHorizontalTranslateAnim = new ObjectAnimator();
        moduleHorizontalTranslateAnim = ObjectAnimator.ofFloat(moduleView, "translationX", -248, 0);

        //所有动画并发播放
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(rootViewAnim, rootVerticalTranslateAnim, moduleAnim, moduleHorizontalTranslateAnim);

        animSet.setDuration(rotationDuration);
        animSet.setStartDelay(startDelay);
        animSet.start();
    }

    /**
     * 挂饰竖屏到右横屏
     * @param rootView
     * @param moduleView
     */
    public static void setStickerPortraitToRightRotateAnim(View rootView, View moduleView){
        //设置rootView的旋转动画
        ObjectAnimator rootViewAnim = new ObjectAnimator();
        // Same as setPortraitToRightRotateAnim except that the root slides 218 instead of 248, and
        // timing is fixed at 300 ms with no delay.
        rootViewAnim = ObjectAnimator.ofFloat(rootView, "rotation", 0, -90);
        //设置moduleView旋转动画
        ObjectAnimator moduleAnim = new ObjectAnimator();
        moduleAnim = ObjectAnimator.ofFloat(moduleView, "rotation", 0, -90);
        //rootView横向平移动画
        ObjectAnimator rootHorozontalTranslateAnim = new ObjectAnimator();
        rootHorozontalTranslateAnim = ObjectAnimator.ofFloat(rootView, "translationX", 0, 218);
        //moduleView纵向平移动画
        ObjectAnimator moduleVerticalTranslateAnim = new ObjectAnimator();
        moduleVerticalTranslateAnim = ObjectAnimator.ofFloat(moduleView, "translationY", 0, -286);

        //所有动画并发播放
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(rootViewAnim, rootHorozontalTranslateAnim, moduleAnim, moduleVerticalTranslateAnim);

        animSet.setDuration(300);
        animSet.start();
    }

    /**
     * 挂饰竖屏到左横屏
     * @param rootView
     * @param moduleView
     */
    public static void setStickerPortraitToLeftRotateAnim(View rootView, View moduleView){
        //设置rootView的旋转动画
        ObjectAnimator rootViewAnim = new ObjectAnimator();
        // Sticker left-hand offsets: the root's translationY goes to -256 instead of -286, the
        // module's translationX goes to -248, and the rotation reaches 90 over 300 ms.
        rootViewAnim = ObjectAnimator.ofFloat(rootView, "rotation", 0, 90);
        //设置moduleView旋转动画
        ObjectAnimator moduleAnim = new ObjectAnimator();
        moduleAnim = ObjectAnimator.ofFloat(moduleView, "rotation", 0, 90);
        //rootView纵向平移动画
        ObjectAnimator rootHorozontalTranslateAnim = new ObjectAnimator();
        rootHorozontalTranslateAnim = ObjectAnimator.ofFloat(rootView, "translationY", 0, -256);
        //moduleView横向平移动画
        ObjectAnimator moduleVerticalTranslateAnim = new ObjectAnimator();
        moduleVerticalTranslateAnim = ObjectAnimator.ofFloat(moduleView, "translationX", 0, -248);

        //所有动画并发播放
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(rootViewAnim, rootHorozontalTranslateAnim, moduleAnim, moduleVerticalTranslateAnim);

        animSet.setDuration(300);
        animSet.start();
    }

    /**
     * View透明度动画
     * @param targetView
     * @param fromAlpha
     * @param toAlpha
     * @param animDuration
     * @param startDelay
     */
    public static void startAlphaAnim(View targetView, float fromAlpha, float toAlpha, int animDuration, int startDelay) {
        // Starts from fromAlpha explicitly rather than the view's current alpha, so a view that is
        // partly faded jumps to fromAlpha first. The set carries the duration and delay.
        ObjectAnimator view_alpha = ObjectAnimator.ofFloat(targetView, "alpha", fromAlpha, toAlpha);
        AnimatorSet animSetV = new AnimatorSet();
        animSetV.play(view_alpha);
        animSetV.setDuration(animDuration);
        animSetV.setStartDelay(startDelay);
        animSetV.start();
    }

    /**
     * View旋转动画
     * @param targetView
     * @param fromRotation
     * @param toRotation
     */
    public static void startRotationAnim(FrameLayout targetView, int fromRotation, int toRotation) {
        // The 10 ms duration after a 100 ms delay makes this a near-instant jump. In the tab
        // transitions it happens while the 100 ms fade-out started alongside it has just hidden
        // the view.
        ObjectAnimator rootViewAnim = new ObjectAnimator();
        rootViewAnim = ObjectAnimator.ofFloat(targetView, "rotation", fromRotation, toRotation);
        AnimatorSet animSetV = new AnimatorSet();
        animSetV.play(rootViewAnim);
        animSetV.setDuration(10);
        animSetV.setStartDelay(100);
        animSetV.start();
    }

    /**
     * View纵向平移动画
     * @param targetView
     * @param fromY
     * @param toY
     */
    public static void startTranslationYAnim(FrameLayout targetView, float fromY, float toY) {
        // Runs from 110 to 120 ms after the call, right after the 100 to 110 ms rotation jump,
        // while the view is still invisible.
        ObjectAnimator rootVerticalTranslateAnim = new ObjectAnimator();
        rootVerticalTranslateAnim = ObjectAnimator.ofFloat(targetView, "translationY", fromY, toY);
        AnimatorSet animSetV = new AnimatorSet();
        animSetV.play(rootVerticalTranslateAnim);
        animSetV.setDuration(10);
        animSetV.setStartDelay(110);
        animSetV.start();
    }

    /**
     * View渐显及横向平移动画，结束后清除动画中状态
     * @param targetView
     * @param fromX
     * @param toX
     */
    public static void startAlphaAnimShowAndTranslationXAnim(FrameLayout targetView, float fromX, float toX) {
        //View横向平移动画
        ObjectAnimator secondViewHorizontalTranslateAnim = new ObjectAnimator();
        // Fades in from 0 while sliding over 180 ms starting at 120 ms, which is after the
        // fade-out (0 to 100 ms) and the two jumps (100 to 120 ms). The whole tab transition
        // therefore ends at 300 ms.
        secondViewHorizontalTranslateAnim = ObjectAnimator.ofFloat(targetView, "translationX", fromX, toX);
        //View渐显动画
        ObjectAnimator view_alpha = ObjectAnimator.ofFloat(targetView, "alpha", 0.0f, 1.0f);
        AnimatorSet animSetV = new AnimatorSet();
        animSetV.playTogether(secondViewHorizontalTranslateAnim, view_alpha);
        animSetV.setDuration(180);
        animSetV.setStartDelay(120);
        animSetV.start();

        // This fade-in is the last piece of a tab transition to finish, so its end is where
        // isAniming is cleared.
        animSetV.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAniming = false;
            }
        });
    }

    /**
     * View横向平移动画
     * @param targetView
     * @param fromX
     * @param toX
     */
    public static void startTranslationXAnim(FrameLayout targetView, float fromX, float toX) {
        // Same 10 ms jump at 110 ms as startTranslationYAnim, but on translationX.
        ObjectAnimator rootHorozontalTranslateAnim = new ObjectAnimator();
        rootHorozontalTranslateAnim = ObjectAnimator.ofFloat(targetView, "translationX", fromX, toX);
        AnimatorSet animSetV = new AnimatorSet();
        animSetV.play(rootHorozontalTranslateAnim);
        animSetV.setDuration(10);
        animSetV.setStartDelay(110);
        animSetV.start();
    }

    /**
     * View渐显及纵向平移动画，结束后清除动画中状态
     * @param targetView
     * @param fromY
     * @param toY
     */
    public static void startAlphaAnimShowAndTranslationYAnim(FrameLayout targetView, float fromY, float toY) {
        //View纵向平移动画
        ObjectAnimator secondViewHorizontalTranslateAnim = new ObjectAnimator();
        // Vertical counterpart of startAlphaAnimShowAndTranslationXAnim: the same 120 ms delay and
        // 180 ms fade-in, and it clears isAniming when it ends.
        secondViewHorizontalTranslateAnim = ObjectAnimator.ofFloat(targetView, "translationY", fromY, toY);
        //View渐显动画
        ObjectAnimator view_alpha2 = ObjectAnimator.ofFloat(targetView, "alpha", 0.0f, 1.0f);
        AnimatorSet animSetV = new AnimatorSet();
        animSetV.playTogether(secondViewHorizontalTranslateAnim, view_alpha2);
        animSetV.setDuration(180);
        animSetV.setStartDelay(120);
        animSetV.start();

        animSetV.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAniming = false;
            }
        });
    }

    /**
     * tab从右横屏到竖屏的旋转动画
     * @param targetView
     */
    private static void dealTabRightToPortraitRotateAnim(FrameLayout targetView) {
        // Raises the flag before starting so that callers polling isAniming() see the transition
        // at once. The sequence then runs: fade out over 0 to 100 ms, rotation jumps from -90 to
        // 0, Y jumps from 148 to 0, and the view fades in while sliding X from -120 to 0 over 120
        // to 300 ms.
        isAniming = true;
        startAlphaAnim(targetView, 1.0f, 0.0f, 100, 0);

        startRotationAnim(targetView, -90, 0);

        startTranslationYAnim(targetView, 148f, 0f);

        startAlphaAnimShowAndTranslationXAnim(targetView, -120f, 0f);
    }

    /**
     * tab从竖屏到右横屏的旋转动画
     * @param targetView
     */
    private static void dealTabPortraitToRightRotateAnim(FrameLayout targetView) {
        // Reverse of the right-to-portrait path: while hidden, rotation jumps to -90 and X jumps
        // to -120, then the fade-in slides Y from 0 to 148.
        isAniming = true;
        startAlphaAnim(targetView, 1.0f, 0.0f, 100, 0);

        startRotationAnim(targetView, 0, -90);

        startTranslationXAnim(targetView, 0f, -120f);

        startAlphaAnimShowAndTranslationYAnim(targetView, 0f, 148f);
    }

    /**
     * tab从竖屏到左横屏的旋转动画
     * @param targetView
     */
    private static void dealTabPortraitToLeftRotateAnim(FrameLayout targetView) {
        // Same as the right-hand case but rotating to +90 and jumping X to +120; Y still slides to
        // 148 during the fade-in.
        isAniming = true;
        startAlphaAnim(targetView, 1.0f, 0.0f, 100, 0);

        startRotationAnim(targetView, 0, 90);

        startTranslationXAnim(targetView, 0f, 120f);

        startAlphaAnimShowAndTranslationYAnim(targetView, 0f, 148f);
    }

    /**
     * tab从左横屏到竖屏的旋转动画
     * @param targetView
     */
    private static void dealTabLeftToPortraitRotateAnim(FrameLayout targetView) {
        // Undoes the left-landscape values: rotation 90 to 0 and Y 148 to 0 while hidden, then X
        // slides from 120 to 0 as the view fades in.
        isAniming = true;
        startAlphaAnim(targetView, 1.0f, 0.0f, 100, 0);

        startRotationAnim(targetView, 90, 0);

        startTranslationYAnim(targetView, 148f, 0f);

        startAlphaAnimShowAndTranslationXAnim(targetView, 120f, 0f);
    }

    /**
     * tab从右横屏到左横屏的旋转动画
     * @param targetView
     */
    private static void dealTabRightToLeftRotateAnim(FrameLayout targetView) {
        // Flips rotation straight from -90 to 90 and X from -120 to 120 while faded out, then
        // fades in over 120 to 300 ms. The Y offset of 148 from the earlier landscape move is left
        // as it is, and this path neither sets nor clears isAniming.
        startAlphaAnim(targetView, 1.0f, 0.0f, 100, 0);

        startRotationAnim(targetView, -90, 90);

        startTranslationXAnim(targetView, -120f, 120f);

        startAlphaAnim(targetView, 0.0f, 1.0f, 180, 120);
    }

    /**
     * tab从左横屏到右横屏的旋转动画
     * @param targetView
     */
    private static void dealTabLeftToRightRotateAnim(FrameLayout targetView) {
        // Mirror of the right-to-left tab path: rotation 90 to -90 and X 120 to -120 while hidden,
        // then fade-in.
        startAlphaAnim(targetView, 1.0f, 0.0f, 100, 0);

        startRotationAnim(targetView, 90, -90);

        startTranslationXAnim(targetView, 120f, -120f);

        startAlphaAnim(targetView, 0.0f, 1.0f, 180, 120);
    }

    /**
     * 按钮从右横屏到竖屏的旋转动画
     * @param rootView
     * @param moduleView
     */
    private static void dealModuleBtnRightToPortraitRotateAnim(View rootView, View moduleView) {
        // Module buttons use a fixed 300 ms with no delay.
        setRightToPortraitRotateAnim(rootView, moduleView, 300, 0);
    }

    /**
     * 按钮从左横屏到竖屏的旋转动画
     * @param rootView
     * @param moduleView
     */
    private static void dealModuleBtnLeftToPortraitRotateAnim(View rootView, View moduleView) {
        setLeftToPortraitRotateAnim(rootView, moduleView, 300, 0);
    }

    /**
     * 按钮从竖屏到左横屏的旋转动画，挂饰模块(3)单独处理
     * @param moduleType
     * @param rootView
     * @param moduleView
     */
    private static void dealModuleBtnPortraitToLeftRotateAnim(int moduleType, View rootView, View moduleView) {
        // Module type 3 takes the sticker variant with its own offsets and fixed 300 ms; every
        // other type takes the generic animation.
        if (3 == moduleType){
            setStickerPortraitToLeftRotateAnim(rootView, moduleView);
        }else {
            setPortraitToLeftRotateAnim(rootView, moduleView, 300, 0);
        }

    }

    /**
     * 按钮从竖屏到右横屏的旋转动画，挂饰模块(3)单独处理
     * @param moduleType
     * @param rootView
     * @param moduleView
     */
    private static void dealModuleBtnPortraitToRightRotateAnim(int moduleType, View rootView, View moduleView) {
        if (3 == moduleType){
            setStickerPortraitToRightRotateAnim(rootView, moduleView);
        }else {
            setPortraitToRightRotateAnim(rootView, moduleView, 300, 0);
        }
    }

    /**
     * 按钮从右横屏到左横屏的旋转动画
     * @param rootView
     * @param moduleView
     */
    private static void dealModuleBtnRightToLeftRotateAnim(View rootView, View moduleView) {
        // Landscape-to-landscape module moves use the fade, jump and fade sequence instead of a
        // visible rotation.
        dealRightToLeftRotateAnim(rootView, moduleView);
    }

    /**
     * 按钮从左横屏到右横屏的旋转动画
     * @param rootView
     * @param moduleView
     */
    private static void dealModuleBtnLeftToRightRotateAnim(View rootView, View moduleView) {
        dealLeftToRightRotateAnim(rootView, moduleView);
    }

    /**
     * 处理右横屏到左横屏的动画（先右横屏转正再左横屏）
     * @param rootView
     * @param moduleView
     */
    public static void dealRightToLeftRotateAnim(View rootView, View moduleView) {
        //旋转中，先变透明
        startAlphaAnim(rootView, 1.0f, 0.0f, 50, 0);
        // Both views fade out over 50 ms. At 50 ms two zero-length sets start. The first clears
        // the right-landscape offsets (root X and module Y), which the left animation never
        // touches. The second applies the left values (90, root Y -286, module X -248). Both write
        // rotation, so this relies on the left set being started second.
        startAlphaAnim(moduleView, 1.0f, 0.0f, 50, 0);

        setRightToPortraitRotateAnim(rootView, moduleView, 0, 50);
        setPortraitToLeftRotateAnim(rootView, moduleView, 0, 50);

        //转正并且左移后再显示
        startAlphaAnim(rootView, 0.0f, 1.0f, 250, 50);
        startAlphaAnim(moduleView, 0.0f, 1.0f, 250, 50);
    }

    /**
     * 处理左横屏到右横屏的动画（先左横屏转正再右横屏）
     * @param rootView
     * @param moduleView
     */
    public static void dealLeftToRightRotateAnim(View rootView, View moduleView) {
        //旋转中，先变透明
        startAlphaAnim(rootView, 1.0f, 0.0f, 50, 0);
        startAlphaAnim(moduleView, 1.0f, 0.0f, 50, 0);

        // Same two-step jump in the other direction: the left offsets (root Y, module X) are
        // cleared first, then the right values (-90, root X 248, module Y -286) are applied, all
        // while the views are transparent.
        setLeftToPortraitRotateAnim(rootView, moduleView, 0, 50);
        setPortraitToRightRotateAnim(rootView, moduleView, 0, 50);

        //转回去后再渐显
        startAlphaAnim(rootView, 0.0f, 1.0f, 250, 50);
        startAlphaAnim(moduleView, 0.0f, 1.0f, 250, 50);
    }

    /**
     * 处理旋转的入口
     * @param newOrientation
     * @param lastOrientation
     * @param rootView
     * @param moduleView
     * @param moduleBtnView
     * @param rotationtype
     */
    public static void setViewRotateAnim(int newOrientation, int lastOrientation,
           FrameLayout rootView, View moduleView, View moduleBtnView, int rotationtype) {
        // For newOrientation 0, a previous code above 1 (that is, 2) counts as coming from the
        // right side, giving type 1, and anything else, including 0 or -1, counts as coming from
        // the left, giving type 3. For new codes 1 or 2, a previous code below 1 means portrait;
        // any other previous code takes the landscape-to-landscape path, even when it equals the
        // new code. Other new codes play nothing.
        switch (newOrientation){
            case FLIP_ANGLE_NONE:
                if (lastOrientation > 1){
                    //右横屏到竖屏
                    dealRotateAnimType(rotationtype, 1, rootView, moduleView, moduleBtnView);
                }else {
                    //左横屏到竖屏
                    dealRotateAnimType(rotationtype, 3, rootView, moduleView, moduleBtnView);
                }
                break;
            case 1:
                // For example, newOrientation 1 with lastOrientation 0 gives type 2, portrait to
                // left, while lastOrientation 2 gives type 5, right to left.
                if (lastOrientation < 1){
                    //竖屏到左横屏
                    dealRotateAnimType(rotationtype, 2, rootView, moduleView, moduleBtnView);
                }else {
                    //右横屏到左横屏
                    dealRotateAnimType(rotationtype, 5, rootView, moduleView, moduleBtnView);
                }
                break;
            case 2:
                if (lastOrientation < 1){
                    //竖屏到右横屏
                    dealRotateAnimType(rotationtype, 0, rootView, moduleView, moduleBtnView);
                }else {
                    //左横屏到右横屏
                    dealRotateAnimType(rotationtype, 4, rootView, moduleView, moduleBtnView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按旋转类型分发动画，tab(14)与模块按钮分别处理
     * @param moduleType
     * @param rotationType
     * @param rootView
     * @param moduleView
     * @param moduleBtnView
     */
    private static void dealRotateAnimType(int moduleType, int rotationType, FrameLayout rootView, View moduleView, View moduleBtnView) {
        // Transition types: 0 portrait to right, 1 right to portrait, 2 portrait to left, 3 left
        // to portrait, 4 left to right, 5 right to left. Module type 14 animates only rootView.
        // Every other module type ignores rootView and passes moduleView and moduleBtnView in as
        // the animators' root and module views.
        switch (rotationType){
            //左横屏到右横屏
            case 4:
                if (14 == moduleType) {
                    dealTabLeftToRightRotateAnim(rootView);
                } else {
                    dealModuleBtnLeftToRightRotateAnim(moduleView, moduleBtnView);
                }
                break;
            //左横屏到竖屏
            case 3:
                if (14 == moduleType) {
                    dealTabLeftToPortraitRotateAnim(rootView);
                } else {
                    dealModuleBtnLeftToPortraitRotateAnim(moduleView, moduleBtnView);
                }
                break;
            //右横屏到左横屏
            case 5:
                if (14 == moduleType) {
                    dealTabRightToLeftRotateAnim(rootView);
                } else {
                    dealModuleBtnRightToLeftRotateAnim(moduleView, moduleBtnView);
                }
                break;
            //右横屏到竖屏
            case 1:
                if (14 == moduleType) {
                    dealTabRightToPortraitRotateAnim(rootView);
                } else {
                    dealModuleBtnRightToPortraitRotateAnim(moduleView, moduleBtnView);
                }
                break;

            //竖屏到左横屏
            case 2:
                if (14 == moduleType) {
                    dealTabPortraitToLeftRotateAnim(rootView);
                } else {
                    // The module type is passed on only for the portrait-to-landscape cases,
                    // because those are the only ones with a separate sticker variant.
                    dealModuleBtnPortraitToLeftRotateAnim(moduleType, moduleView, moduleBtnView);
                }
                break;

            //竖屏到右横屏
            case 0:
                if (14 == moduleType) {
                    dealTabPortraitToRightRotateAnim(rootView);
                } else {
                    dealModuleBtnPortraitToRightRotateAnim(moduleType, moduleView, moduleBtnView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports true from the start of a tab transition between portrait and a landscape side until
     * its fade-in ends; module-button and landscape-to-landscape tab transitions never change it.
     */
    public static boolean isAniming(){
        return isAniming;
    }

    /**
     * 获得camera横竖屏切换的预览旋转角度
     * @param photoOrientation
     * @return
     */
    public static int getCameraPrevieRotate(int photoOrientation){
        // Same table as rotateBitmap and getVideoPrevieRotate: 2 gives 90, 1 gives 270, and any
        // other code gives 0.
        if (2 == photoOrientation){
            return FLIP_ANGLE_ONE;
        } else if (1 == photoOrientation){
            return FLIP_ANGLE_THREE;
        }else {
            return FLIP_ANGLE_NONE;
        }
    }

    /**
     * 获得拍照旋转角度
     * @param photoOrientation
     * @return
     */
    public static int getPictureRotate(int photoOrientation){
        // Code 1 gives 0, code 2 gives 180, and portrait or any unknown code gives 90. These match
        // the front-camera values set in getPhotoCapturePictureParameters.
        switch (photoOrientation){
            case 1:
                return FLIP_ANGLE_NONE;
            case 2:
                return FLIP_ANGLE_TWO;
            case FLIP_ANGLE_NONE:
            default:
                return FLIP_ANGLE_ONE;
        }
    }

    /**
     * Collapses both landscape codes to 1 and everything else, including invalid codes, to 0.
     */
    public static int getScreenState(int photoOrientation){
        if (2 == photoOrientation || 1 == photoOrientation) {
            return 1;
        }else{
            return 0;
        }
    }

    public static int getVideoPrevieRotate(int photoOrientation){
        // Identical mapping to getCameraPrevieRotate, so preview and video rotations always agree
        // for a given code.
        if (2 == photoOrientation){
            return FLIP_ANGLE_ONE;
        } else if (1 == photoOrientation){
            return FLIP_ANGLE_THREE;
        }else {
            return FLIP_ANGLE_NONE;
        }
    }

    public static int getStickerOutRotate(boolean fontOrBackCat, int photoOrientation) {
        // Landscape ignores the flag: code 1 gives 90 and code 2 gives 270. Portrait and unknown
        // codes give 0 when the flag is true and 180 when it is false.
        switch (photoOrientation){
            case 1:
                return FLIP_ANGLE_ONE;
            case 2:
                return 270;
            case FLIP_ANGLE_NONE:
            default:
                if (fontOrBackCat){
                    return FLIP_ANGLE_NONE;
                }else {
                    return FLIP_ANGLE_TWO;
                }
        }
    }

    public static int getStickerRotate(boolean fontOrBackCat, int photoOrientation){
        // Code 1 gives 0 when the flag is false and 180 when true. Code 2 inverts that, so the two
        // landscape sides differ by 180 for the same flag. Portrait and unknown codes give 90
        // whatever the flag.
        switch (photoOrientation){
            case 1:
                if (!fontOrBackCat){
                    return FLIP_ANGLE_NONE;
                }
                return FLIP_ANGLE_TWO;
            case 2:
                if (fontOrBackCat){
                    return FLIP_ANGLE_NONE;
                }
                return FLIP_ANGLE_TWO;
            case FLIP_ANGLE_NONE:
            default:
                return FLIP_ANGLE_ONE;
        }
    }
}
