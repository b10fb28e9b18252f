/*
 * Drives one shared MediaRecorder for Camera1 video capture. getInstance hands out a single
 * process-wide manager. startRecorder runs initRecorder to reset and configure the recorder
 * against an unlocked Camera, then prepares and starts it into outputDir plus fileName, and
 * stopRecorder stops and releases it. The recorder field is created lazily in initRecorder and set
 * to null after a clean stop, so a start after a stop builds a fresh one. isRecording and
 * startRecordTime are set only once start succeeds, and they feed getCurrentRecordTime.
 */
package com.brirevan.camera.app.util;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.brirevan.camera.app.module.video.config.AbsVideoRecordParam;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.util.funlist.util.FuncUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class VideoRecordManager {

    private static final String TAG = "VideoRecordManager";

    private boolean isRecording = false;

    /**
     * Wall-clock milliseconds of the last successful start; 0 until the first one.
     */
    private long startRecordTime = 0;

    private MediaRecorder mediaRecorder;

    private VideoRecordManager(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Fallback directory used by startRecorder when outputDir is empty; evaluated once when the
     * class loads.
     */
    public static final String LOCAL_RECORD_OUTPUT_PATH = CameraFileManager.getVideoDir();

    public static final String THIRD_RECORD_OUTPUT_PATH = CameraFileManager.getThirdVideoPath();

    /**
     * 视频录制的默认参数
     */
    public interface VideoDefaultParas {
        /**
         * 视频录制的默认帧率
         */
        int DEFAULT_FRAME_RATE = 30;

        /**
         * 视频录制的默认码率
         */
        int DEFAULT_BIT_RATE = 1100;

        /**
         * 视频录制的默认分辨率
         */
        int RESOLUTION = 640;
    }

    /**
     * 视频录制的分辨率类型
     */
    public interface ResolutionType {
        int RESOLUTION_640 = 640;

        int RESOLUTION_540 = 540;

        int RESOLUTION_720 = 720;
    }

    /**
     * 配置 MediaRecorder
     *
     * @param camera             当前Camera
     * @param cameraID           当前Camera id
     */
    public synchronized void initRecorder(Camera camera,
            int cameraID, AbsVideoRecordParam recordParam) {
        LogUtil.d(TAG, "initRecorder recordParam:" + recordParam);
        // Without a camera nothing is configured and the recorder field is left as it was.
        if (camera == null) {
            LogUtil.e(TAG, "initRecorder but camera is null!");
            return;
        }
        // The camera must be unlocked before MediaRecorder.setCamera can take it over for
        // recording.
        camera.unlock();

        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        MediaRecorder mRecorder = mediaRecorder;
        // reset returns a reused recorder to its idle state so the setters below can run again.
        mRecorder.reset();

        mRecorder.setCamera(camera);
        mRecorder.setOrientationHint(CameraUtils.getVideoRecordOrientation(cameraID));
        // MediaRecorder needs the audio and video sources set before the output format, and the
        // encoders, size, frame rate and bit rate set after it; reordering these calls makes the
        // setters throw.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setAudioEncodingBitRate(recordParam.getAudioBitRate());
        mRecorder.setAudioSamplingRate(recordParam.getAudioSampleRate());
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        //设置视频输出格式, 先设置MPEG_4
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        // On devices without camera switching, the front-camera dimensions are used whatever
        // cameraID is.
        if(FuncUtil.supportSwitchCamera()){
            if (cameraID == Camera.CameraInfo.CAMERA_FACING_BACK){
                mRecorder.setVideoSize(recordParam.getBackCameraRecordWidth(), recordParam.getBackCameraRecordHeight());
            }else{
                mRecorder.setVideoSize(recordParam.getFrontCameraRecordWidth(), recordParam.getFrontCameraRecordHeight());
            }
        }else{
            mRecorder.setVideoSize(recordParam.getFrontCameraRecordWidth(), recordParam.getFrontCameraRecordHeight());
        }
        mRecorder.setVideoFrameRate(recordParam.getFrameRate());
        // getBitRate is scaled by 1024, so the default 1100 gives 1,126,400 bits per second. When
        // the max duration set next is reached, the recorder stops and reports through the
        // OnInfoListener set in startRecorder.
        mRecorder.setVideoEncodingBitRate(recordParam.getBitRate() * 1024);
        // 设置最大录制时长
        mRecorder.setMaxDuration((int) recordParam.getDuration());
    }

    /**
     * 开始录制
     *
     * @param camera    当前Camera
     * @param outputDir 输出目录
     * @param fileName  录制的文件名
     * @param cameraID  当前Camera ID
     */
    public synchronized void startRecorder(Camera camera,
            String outputDir, String fileName, int cameraID, AbsVideoRecordParam recordParam,
            MediaRecorder.OnInfoListener listener) {
        LogUtil.d(TAG, "startRecorder fileName = " + fileName);
        initRecorder(camera, cameraID, recordParam);
        // An empty or null outputDir falls back to LOCAL_RECORD_OUTPUT_PATH. fileName is appended
        // with no separator, so the directory string must end with one.
        if (TextUtils.isEmpty(outputDir)) {
            outputDir = LOCAL_RECORD_OUTPUT_PATH;
        }
        File file = new File(outputDir);
        // The mkdirs result is not checked, so a failure to create the directory shows up later as
        // an exception from prepare or start.
        if (!file.exists()) {
            file.mkdirs();
        }
        if (mediaRecorder != null) {
            try {
                KpiLogUtil.i(TAG, KpiLogUtil.START_RECORD);
                // The listener receives recorder info events such as reaching the max-duration
                // limit set in initRecorder.
                mediaRecorder.setOnInfoListener(listener);
                mediaRecorder.setOutputFile(outputDir + fileName);
                mediaRecorder.prepare();
                mediaRecorder.start();
                // Time and flag are recorded only after start returns; an exception from
                // setOutputFile, prepare or start leaves isRecording false and is only logged.
                startRecordTime = System.currentTimeMillis();
                isRecording = true;
                LogUtil.d(TAG, "startRecorder success.");
            } catch (Exception e) {
                isRecording = false;
                LogUtil.e(TAG, "startRecorder e = ", e);
            }
        }
    }

    /**
     * 实时停止MediaRecorder录制
     */
    public synchronized void stopRecorder() {
        // The flag drops first so getCurrentRecordTime reads 0 even if stop throws; in that case
        // reset and release are skipped and the recorder stays in the field for the next
        // initRecorder to reset.
        isRecording = false;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.release();
                // Nulling the field makes the next initRecorder allocate a new recorder, since a
                // released one cannot be reused.
                mediaRecorder = null;
                LogUtil.d(TAG, "stopRecorder stop and release finish.");
            } catch (Exception e) {
                LogUtil.e(TAG, "stopRecorder e = ", e);
            }
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public long getCurrentRecordTime() {
        // Elapsed milliseconds of the current take: a start at 10,000 read at 12,500 gives 2,500.
        // It returns 0 when not recording or not yet started.
        if (startRecordTime != 0 && isRecording) {
            return System.currentTimeMillis() - startRecordTime;
        } else {
            return 0;
        }
    }

    private static final AtomicReference<VideoRecordManager> INSTANCE = new AtomicReference<>();

    /**
     * The first caller's Context is kept and later Context arguments are ignored; the static lock
     * and the compareAndSet both keep the instance single.
     */
    public static synchronized VideoRecordManager getInstance(Context context) {
        while (true) {
            VideoRecordManager instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new VideoRecordManager(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }
}
