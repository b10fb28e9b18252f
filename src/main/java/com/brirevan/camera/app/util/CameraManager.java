/*
 * Owns one android.hardware.Camera and runs the work of opening it, zooming it and releasing it on
 * a dedicated WorkerHandler, reporting results through OnCameraOpenListener. initVideoCamera opens
 * the camera for the current facing and applies the preview size from the video record config,
 * along with focus, zoom, flip and orientation. It then attaches the SurfaceTexture and starts the
 * preview. The first preview frame sets isCameraOpened and fires onPreviewFirstFrame. Zoom is kept
 * as an index into the device's zoom ratio list, and helper methods step that index by whole
 * multipliers. The three release variants differ in whether they clear the queue, block, or run on
 * the caller's thread.
 */
package com.brirevan.camera.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;

import com.brirevan.camera.app.module.video.config.AbsVideoRecordParam;
import com.brirevan.camera.app.module.video.config.VideoRecordConfigManager;
import com.brirevan.camera.app.widget.cameraview.utils.WorkerHandler;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.io.File;
import java.util.List;

/**
 * <p><b>Description:</b> 摄像头管理类 </p>
 */
public class CameraManager {


    private static final boolean DEBUG = false;
    private static final String TAG = "CameraManager";
    /**
     * -1 is reported when the device has no cameras or opening returns null; an exception during
     * setup reports 1, and the error callback passes the platform error code through.
     */
    public interface CameraErrorCode{
        int CAMERA_BROKEN_DOWN = -1;
    }
    private OnCameraOpenListener onCameraOpenListener;

    private Context context;

    private Camera camera;
    private WorkerHandler mHandler;
    public static CameraManager instance;
    private int currentCameraId = 0;
    /**
     * Starts at 1, which is Camera.CameraInfo.CAMERA_FACING_FRONT; it is normalized through
     * CameraUtils.getCorrectCameraFacing on every open.
     */
    private int currentCameraFacing = 1;

    /**
     * Holds the zoom index, not a multiplier; it is 0 after every open unless the FOV branch
     * raises it.
     */
    private int curZoomValue = 0;
    private boolean showFirstFrame = false ;
    /**
     * True only once the first preview frame arrives, not when open succeeds; every release path
     * sets it back to false.
     */
    private boolean isCameraOpened = false; //摄像头释放和打开状态

    /**
     * Zoom ratios in hundredths from getZoomRatios, indexed by zoom value (100 means 1.0x);
     * refreshed on each open and not cleared on release.
     */
    private List<Integer> ratios;
    private static final int DEF_CAMERA_INDEX = -1;


    /**
     * The timestamp makes each manager's worker thread name distinct.
     */
    public CameraManager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        mHandler = new WorkerHandler("CameraViewController_" + System.currentTimeMillis());
    }

    /**
     * 开启视频，打开摄像头
     * @param surface
     * @param showType
     */
    public void initVideoCamera(final SurfaceTexture surface, final int showType, final OnCameraOpenListener onCameraOpenListener) {
        // Without a handler nothing is opened and the listener is not stored or called.
        if (mHandler == null) {
            LogUtil.d(TAG,"initVideoCamera but mHandler == null");
            return;
        }
        // Stored before posting because the one-shot first-frame callback reads this field rather
        // than the parameter.
        this.onCameraOpenListener = onCameraOpenListener;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An already open camera makes this a no-op apart from logging; to reopen, release
                // first, as switchCamera does.
                if (camera == null) {
                    try {
                        int count = Camera.getNumberOfCameras();
                        if (count <= 0) {
                            if (onCameraOpenListener != null) {
                                onCameraOpenListener.onCameraOpenError(CameraErrorCode.CAMERA_BROKEN_DOWN);
                            }
                            LogUtil.i(TAG, "camera open failed,getNumberOfCameras cameraCount:" + count);
                            return;
                        }
                        resetZoomValue();
                        currentCameraFacing = CameraUtils.getCorrectCameraFacing(currentCameraFacing);
                        LogUtil.d(TAG, "currentCameraFacing =" + currentCameraFacing);
                        KpiLogUtil.i(TAG,KpiLogUtil.CAMERA_OPEN_START);
                        // A result of -1 means no camera id was found for the facing, so
                        // Camera.open() is used, which opens the first back-facing camera or
                        // returns null if there is none.
                        currentCameraId = FacingUtil.getCameraIdByFacing(currentCameraFacing);
                        LogUtil.d(TAG, "currentCameraId = " + currentCameraId);
                        if (-1 == currentCameraId) {
                            camera = Camera.open();
                        } else {
                            camera = Camera.open(currentCameraId);
                        }
                        if (null == camera) {
                            if (onCameraOpenListener != null) {
                                onCameraOpenListener.onCameraOpenError(CameraErrorCode.CAMERA_BROKEN_DOWN);
                            }
                            LogUtil.i(TAG,"camera open failed,currentCameraId:" + currentCameraId);
                            return;
                        }
                        final Camera.Parameters parameters = camera.getParameters();
                        // Read per open because different cameras report different ratio lists.
                        ratios = parameters.getZoomRatios();
                        AbsVideoRecordParam absCameraConfig = VideoRecordConfigManager.getInstance(context).getAbsCameraConfig();
                        parameters.setPreviewSize(absCameraConfig.getPreviewWidth(), absCameraConfig.getPreviewHeight());

                        LogUtil.d(TAG, "isSupportZoom:" + parameters.isZoomSupported() + "isSmoothZoomSupported:" + parameters.isSmoothZoomSupported() + " maxZoom:" + parameters.getMaxZoom() + " previewHeight:" + parameters.getPreviewSize().height + " previewWidth:" +parameters.getPreviewSize().width);
                        parameters.setAntibanding("50hz");
                        parameters.set("denoise", "denoise-on");
                        if (FuncUtil.supportVideoContinuousFocus()) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        }
                        if (CameraUtils.enableFovCamera(currentCameraFacing)) {
                            // The zoom is set as an index into ratios, not as a multiplier, and
                            // curZoomValue tracks that index, capped at getMaxZoom().
                            curZoomValue = Math.min(14, parameters.getMaxZoom());
                            // With getMaxZoom() of 30 the index is 14; with getMaxZoom() of 10 it
                            // is capped at 10.
                            parameters.setZoom(curZoomValue);
                        } else {
                            // Matches curZoomValue, which resetZoomValue already set to 0.
                            parameters.setZoom(0);
                        }

                        CameraUtils.setVideoFlip(parameters, currentCameraFacing);
                        CameraUtils.setVideoPreviewFlip(parameters, currentCameraFacing);

                        // All settings go in one call before the texture is attached and the
                        // preview is started; an unsupported value throws and lands in the catch
                        // below, which reports code 1.
                        camera.setParameters(parameters);

                        CameraUtils.setDisplayOrientation(camera, currentCameraId, activity);
                        camera.setPreviewTexture(surface);
                        showFirstFrame = false ;
                        // The one-shot callback must be in place before startPreview so that the
                        // very first frame is caught.
                        setPreviewCallBack();
                        //set camera error print
                        camera.setErrorCallback(new Camera.ErrorCallback() {
                            @Override
                            public void onError(int error, Camera camera) {
                                // On server death the camera is released on the callback's own
                                // thread rather than through the handler, then init is posted
                                // again with the same surface and listener.
                                if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                                    LogUtil.w(TAG,"Recoverable error inside the onError callback.CAMERA_ERROR_SERVER_DIED");
                                    releaseImmediately();
                                    initVideoCamera(surface, showType, onCameraOpenListener);
                                } else {
                                    if (onCameraOpenListener != null) {
                                        onCameraOpenListener.onCameraOpenError(error);
                                    }
                                    LogUtil.i(TAG,"camera open failed,onErrorCallback code:" + error);
                                }
                            }
                        });
                        camera.startPreview();
                        // startFaceDetection is only valid when the device reports at least one
                        // detectable face, so it is guarded by the max count.
                        if(parameters.getMaxNumDetectedFaces() > 0) {
                            camera.startFaceDetection();
                        }
                        LogUtil.d(TAG, "摄像头打开预览.");
                        // Fires after startPreview returns, before any frame has arrived;
                        // onPreviewFirstFrame comes later.
                        if (onCameraOpenListener != null) {
                            onCameraOpenListener.onCameraOpened();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Releases any partly configured camera before the error is reported, so
                        // that a later init can open a new one.
                        release();
                        if (onCameraOpenListener != null) {
                            onCameraOpenListener.onCameraOpenError(1);
                        }
                        LogUtil.e(TAG,"initVideoCamera e = " + e.toString());
                    }
                } else {
                    LogUtil.i(TAG,"initVideoCamera but camera != null.");
                }
            }
        });
    }

    /**
     * Only records the facing for the next open; an open camera is left as it is.
     */
    public void initCameraFacing(int cameraFacing){
        currentCameraFacing = cameraFacing;
    }

    /**
     * Toggles the facing: front becomes back, and any other value becomes front. release blocks
     * until the old camera is freed, and then the reopen is queued.
     */
    public void switchCamera(SurfaceTexture surface,int showType,OnCameraOpenListener onCameraOpenListener){
        KpiLogUtil.i(TAG,KpiLogUtil.SWITCH_CAMERA_START);
        if(currentCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }else{
            currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        release();
        initVideoCamera(surface,showType,onCameraOpenListener);
    }

    private void setPreviewCallBack(){
        setNormalPreviewCallBack();
    }

    private Activity activity;

    /**
     * 常规预览回调
     */
    private void setNormalPreviewCallBack(){
        // A one-shot callback runs for the next frame only; its camera parameter shadows the
        // field.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                KpiLogUtil.i(TAG,KpiLogUtil.ON_FIRST_PREVIEW_FRAME);
                LogUtil.d(TAG,"onPreviewFrame");
                isCameraOpened = true;
                if(null != onCameraOpenListener) {
                    onCameraOpenListener.onPreviewFirstFrame(camera.getParameters());
                }
            }
        });
    }

    public interface OnCameraOpenListener {
        void onCameraOpened();
        void onCameraPreviewTimeout();
        void onPreviewFirstFrame(Camera.Parameters param);
        void onCameraOpenError(int code);
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    /**
     * Blocks the caller through waitDone until the zoom is applied. The value is clamped to
     * 0..getMaxZoom(), so with a max of 30 a request of 45 becomes 30 and -2 becomes 0. If zoom is
     * unsupported or the camera is closed, curZoomValue stays unchanged.
     */
    public synchronized void setZoom(final int zoomValue,boolean smooth){
        if (mHandler == null) {
            LogUtil.d(TAG, "setZoom but mHandler == null");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    if (!parameters.isZoomSupported()) {
                        LogUtil.d(TAG,"setZoom but isZoomSupported is false!");
                        return;
                    }
                    curZoomValue = zoomValue;
                    if (zoomValue < 0) {
                        curZoomValue = 0;
                    } else if (zoomValue > parameters.getMaxZoom()) {
                        curZoomValue = parameters.getMaxZoom();
                    }
                    parameters.setZoom(curZoomValue);
                    camera.setParameters(parameters);
                }
            }
        });
        mHandler.waitDone();
    }

    /**
     * 获取当前Zoom值
     * @return
     */
    public int getCurZoomValue(){
        return curZoomValue;
    }

    /**
     * 重置zoom值
     */
    private void resetZoomValue(){
        // Called at the start of each open so the failure paths leave the index at 0.
        curZoomValue = 0;
    }



    /**
     * 获取倍率加1对应的zoom值
     * @return 返回可以zoom的value值 ，不可以，则返回原value值
     */
    public int getAddDoubleZoomValue(){
        // Finds the next index whose whole multiplier is one more than the current one. With
        // ratios [100,150,200,250,300] at index 1 (1.5x), the target is (int)1.5+1=2 and index 2
        // holds 200, so it returns 2. If no index matches, it returns the current index. With a
        // closed camera the current ratio is taken as 1.0.
        int value = curZoomValue;
        if(CollectionUtil.isEmpty(ratios))return value;
        int valueInteger = (int) getCurZoomRatio();
        int ratioValue= valueInteger + 1;//注意是整数
        // The search only moves upward from the index just after the current one, so the first
        // match is the lowest index with the target multiplier.
        for(int index = curZoomValue + 1; index < ratios.size() && index >= 0;index++){
            int indexValue = ratios.get(index);
            int indexValueInteger = indexValue/100;
            if(indexValueInteger == ratioValue){
                return index;
            }
        }
        return value;
    }

    /**
     * 获取倍率减1对应的zoom值
     * @return 返回可以zoom的value值 ，不可以，则返回原value值
     */
    public int getSubDoubleZoomValue(){
        int value = curZoomValue;
        if(CollectionUtil.isEmpty(ratios))return value;
        // Rounds the current ratio and rounds candidates up, unlike the add direction. With ratios
        // [100,150,200,250,300] at index 3 (2.5x), round gives 3 and the target is 2; index 2
        // holds 200, which rounds up to 2, so it returns 2. From index 1 (1.5x) the target is 1
        // and index 0 matches.
        int valueInteger = Math.round(getCurZoomRatio()) ;
        int ratioValue= valueInteger - 1;//注意是整数
        for(int index = curZoomValue -1; index < ratios.size() && index >= 0;index--){
            int indexValue = ratios.get(index);
            // 向上取整
            int indexValueInteger = indexValue/100 + (indexValue % 100 > 0 ? 1 : 0);
            if(indexValueInteger == ratioValue){
                return index;
            }
        }
        return value;
    }



    /**
     * Falls back to 1.0 when the camera is closed, when there are no ratios, or when the index is
     * beyond the list.
     */
    public float getCurZoomRatio(){
        if(camera == null)return 1.0f;
        if(CollectionUtil.isEmpty(ratios))return 1.0f;
        if(curZoomValue >= ratios.size()) return 1.0f;
        return (float)ratios.get(curZoomValue) / 100f ;
    }

    /**
     * Returns 0 rather than 1.0 when there are no ratios; since ratios survives release, it
     * otherwise reports the last opened camera's minimum.
     */
    public float getMinZoomRatio(){
        if(CollectionUtil.isEmpty(ratios))return 0;
        return (float)ratios.get(0) / 100f ;
    }

    public float getMaxZoomRatio(){
        if(CollectionUtil.isEmpty(ratios))return 0;
        return (float)ratios.get(ratios.size() - 1) / 100f ;
    }

    /**
     * 获取相机参数
     * @return
     */
    public Camera.Parameters getParameters() {
        // Returns null both when the camera is closed and when getParameters throws.
        if (camera == null) {
            LogUtil.d(TAG,"getParameters: but camera is null.");
            return null;
        }
        Camera.Parameters param  = null;
        try{
            param =  camera.getParameters();
        }catch(Exception e){
            LogUtil.e(TAG,"getParameters: ",e);
        }
        return param;
    }


    /**
     * 关闭摄像头
     */
    public void release() {
        // Drops every queued task, such as a pending open or zoom, before posting the release,
        // then blocks the caller until the camera is freed.
        if (mHandler == null) {
            LogUtil.w(TAG,"release camera but mHandler == null.");
            return;
        }
        mHandler.removeAllMsg();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(camera != null) {
                    LogUtil.d(TAG, "释放摄像头");
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    isCameraOpened = false;
                }
            }
        });
        mHandler.waitDone();
    }

    /**
     * Unlike release, it keeps queued tasks, which run before the release, and it returns without
     * waiting.
     */
    public void releaseNoWaitDone(){
        if (mHandler == null) {
            LogUtil.w(TAG,"releaseNoWaitDone#release camera but mHandler == null.");
            return;
        }
        LogUtil.i(TAG,"releaseNoWaitDone#release.");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(camera != null) {
                    LogUtil.d(TAG, "releaseNoWaitDone#释放摄像头");
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    isCameraOpened = false;
                }
            }
        });
    }
    /**
     * Runs on the calling thread, bypassing the handler queue; the server-died callback uses it.
     */
    public void releaseImmediately(){
        if( camera != null) {
            LogUtil.d(TAG, "释放摄像头 releaseImmediately");
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            isCameraOpened = false;
        }else{
            LogUtil.d(TAG,"releaseImmediately but camera is null!");
        }
    }



    public int getCurrentCameraFacing() {
        return currentCameraFacing;
    }

    public void setCurrentCameraFacing(int currentCameraFacing) {
        this.currentCameraFacing = currentCameraFacing;
    }

    public boolean isCameraOpened() {
        return isCameraOpened;
    }

    public void destroy() {
        if(mHandler!=null){
            mHandler.destroy();
        }else{
            LogUtil.i(TAG,"mHandler is null!");
        }
    }

    /**
     * Lets callers run work in the same serialized queue as the camera operations.
     */
    public void postCameraHandler(Runnable runnable){
        if(mHandler == null){
            LogUtil.d(TAG,"postCameraHandler: but mHandler is null");
            return;
        }
        mHandler.post(runnable);
    }

    /**
     * Requires CameraFileManager.init to have run, since a null album path makes new File throw
     * NullPointerException. It creates the album folder, then scans each subdirectory of
     * DCIM/Burst, one level deep, and moves every picture that AlbumUtil accepts into the album
     * under the same name.
     */
    public static void initBurstPhoto(){
        LogUtil.d(TAG,"initBurstPhoto");
        String burstPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+File.separator+"Burst"+File.separator;
        File burstFile = new File(burstPath);
        File albumFile = new File(CameraFileManager.getAlbumPath());
        if(!albumFile.exists()){
            // Done before the Burst check, so the album folder is created even when there is
            // nothing to move.
            albumFile.mkdirs();
        }
        if(!burstFile.exists()){
            return;
        }
        File[] files = burstFile.listFiles();
        // listFiles returns null on an I/O error, so that case counts as having no entries.
        if(files == null){
            return;
        }
        for(File file:files){
            if (!file.isDirectory()){
                continue;
            }
            File[] pphotos = file.listFiles();
            if(pphotos == null){
                continue;
            }
            for(File pphoto:pphotos){
                if(!AlbumUtil.checkIsPicture(pphoto) ){
                    continue;
                }
                if (!AlbumUtil.checkIsFileValid(pphoto)) {
                    continue;
                }
                File newPhoto = new File(albumFile,pphoto.getName());
                try {
                    // If renameTo fails, for example across volumes or when the name is taken, the
                    // source photo is kept.
                    if (pphoto.renameTo(newPhoto)) {
                        pphoto.delete();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG,"removeSensitivePhotoBuGroupId: ", e);
                }
            }
        }
    }

}
