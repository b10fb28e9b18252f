/*
 * Encodes camera preview frames to H.264 in real time and turns the last few seconds into an MP4
 * on request. Callers push NV21 frames through pollYuvQueue. A background loop started by
 * startEncoderThread converts each frame to NV12, feeds it to the MediaCodec encoder and stores
 * each output chunk, with a timestamp, in a bounded H.264 queue. generateVideoFile sets
 * isGenerateVideo, the encoder loop pauses itself once the frame queue is empty, and the generator
 * thread then writes the queued chunks to a raw .h264 file and wraps that file as an MP4 with
 * mp4parser. The caller, encoder and generator threads share the volatile flags and the two
 * thread-safe queues.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.ExecutorTask;
import com.brirevan.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 实时使用mediaCodec 编码策略
 */
public class RealMediaCodecEncoderStrategy implements IAvcEncoderStrategy {
    private static final String TAG = "RealMediaCodecEncoderSt";
    /**
     * Age window in milliseconds: a full queue keeps chunks younger than this, older leading
     * chunks are cut when a clip is written, and resetRecord waits this long before unpausing.
     */
    private static final int GENERATE_MAX_TIME = 2000;
    /**
     * Lowest frame rate used for the MP4 track; it is static, so each new instance overwrites it
     * for all instances.
     */
    private static int min_video_rate = 15;

    private int width;
    private int height;
    private int framerate;
    private int bitrate;
    /**
     * Microseconds each dequeueOutputBuffer call waits for encoded output.
     */
    private int TIMEOUT_USEC = 12000;
    /**
     * Codec-config output (flag 2, which for AVC holds SPS/PPS), kept so it can be put in front of
     * each key frame.
     */
    private byte[] configbyte;

    /**
     * True while generateVideoFile's worker is waiting or writing; the encoder loop checks it to
     * pause itself once its input is drained.
     */
    private volatile boolean isGenerateVideo = false;
    /**
     * When true the encoder loop only sleeps; set by pauseRecord and by the encoder during
     * generation, cleared by resetRecord or when generation ends.
     */
    private volatile boolean isPauseEncoder = false;
    private volatile boolean isRunning = false;
    /**
     * Deferred stop request recorded while a video is being generated; the encoder loop acts on it
     * once generation finishes.
     */
    private volatile boolean isPreRelease = false;
    /**
     * Shared by both queue-trimming methods, so only the first trim of either queue is logged.
     */
    boolean isShowLog = true;

    /**
     * NV21 frames waiting to be encoded, held at about framerate / 2 by pollYuvQueue.
     */
    private LinkedBlockingQueue<byte[]> yuvQueue = new LinkedBlockingQueue<>();

    private LinkedBlockingQueue<VideoStreamBean> h264Queue = new LinkedBlockingQueue<>();
    /**
     * Newest chunk added to h264Queue; its time anchors the 2-second cut in generateVideoFile.
     */
    private VideoStreamBean lastVideoStream;

    private MediaCodec mediaCodec;

    public RealMediaCodecEncoderStrategy(int width, int height, int framerate, int bitRate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitRate;
        this.framerate = framerate;
        // Gives a short clip's MP4 track at least this instance's capture rate.
        min_video_rate = framerate;
        //配置编码器
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Semi-planar 4:2:0 input is NV12 order, which is why frames are converted from NV21
        // before they are queued.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 0);
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The encoder starts here, at construction; startEncoderThread only feeds and drains it.
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();

        createFile();
    }

    /**
     * Makes the live photo video directory if it is missing; mkdir creates only the last path
     * level.
     */
    private void createFile() {
        String livePhotoPath = CameraFileManager.getLivePhotoPathVideo();
        File f = new File(livePhotoPath);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    /**
     * Stops and releases the codec and drops queued data; exceptions are only printed.
     */
    private void stopEncoder() {
        try {
            mediaCodec.stop();
            mediaCodec.release();
            yuvQueue.clear();
            h264Queue.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at once when no video is being generated. Otherwise it only sets isPreRelease, and the
     * encoder loop calls this again after generation ends, when the direct path is taken.
     */
    @Override
    public void stopEncoderThread() {
        if (!isGenerateVideo) {
            LogUtil.i(TAG, "当前没有在生成视频，直接停止");
            isRunning = false;
            stopEncoder();
        } else {
            LogUtil.i(TAG, "等待合成结束停止");
            isPreRelease = true;
        }
    }


    /**
     * Pauses the encoder loop and drops both queues and any pending generation; lastVideoStream is
     * kept.
     */
    @Override
    public void pauseRecord() {
        LogUtil.i(TAG, "暂停实况照片录制");
        isPauseEncoder = true;
        isGenerateVideo = false;
        yuvQueue.clear();
        h264Queue.clear();
    }

    /**
     * Unpauses after GENERATE_MAX_TIME on a new Timer thread, clearing both queues so frames from
     * before the pause are not mixed in.
     */
    @Override
    public void resetRecord() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                isPauseEncoder = false;
                isGenerateVideo = false;
                yuvQueue.clear();
                h264Queue.clear();
                LogUtil.i(TAG, "重新启动实况照片录制");
            }
        }, GENERATE_MAX_TIME);
    }

    @Override
    public void startEncoderThread() {
        LogUtil.i(TAG, "startEncoderThread");
        ExecutorTask.executeIntoCacheExecutor(new Runnable() {
            @Override
            public void run() {
                isRunning = true;
                // input keeps a converted frame across passes until a codec input buffer accepts
                // it.
                byte[] input = null;
                // Counts frames fed to the codec; computePresentationTime turns it into
                // microseconds.
                long pts = 0;
                while (isRunning) {
                    // While paused, the loop sleeps in 500 ms steps and skips the deferred stop
                    // check, so isPreRelease only takes effect once the loop is unpaused.
                    if (isPauseEncoder) {
                        try {
                            Thread.sleep(500);
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            continue;
                        }
                    } else {
                        // 等待视频生成结束后再真正停止
                        if (isPreRelease && !isGenerateVideo) {
                            stopEncoderThread();
                            break;
                        }
                    }

                    // One frame per pass: the oldest NV21 frame is converted into a fresh
                    // NV12-sized buffer of width*height*3/2 bytes, e.g. 1280x720 gives 1382400.
                    if (yuvQueue.size() > 0) {
                        if (isGenerateVideo) {
                            LogUtil.i(TAG, "准备生成视频，继续编码完成队列数据：yuvQueue size:" + yuvQueue.size());
                        }
                        byte[] yuvTmp = yuvQueue.poll();
                        input = new byte[width * height * 3 / 2];
                        NV21ToNV12(yuvTmp, input, width, height);
                    } else {
                        // An empty frame queue during generation means all captured frames have
                        // been encoded, so the loop pauses itself, which lets generateVideoFile
                        // start writing.
                        if (isGenerateVideo) {
                            isPauseEncoder = true;
                        }
                    }

                    if (input != null) {
                        try {
                            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
                            // A timeout of -1 waits without limit for a free input buffer.
                            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
                            if (inputBufferIndex >= 0) {
                                long presentationTime = computePresentationTime(pts);
                                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                                inputBuffer.clear();
                                inputBuffer.put(input);
                                mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, presentationTime, 0);
                                pts++;
                                // The frame is cleared once it has been queued, so it is never
                                // sent again on a later pass.
                                input = null;
                            }

                            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);

                            // Drains each output that is ready within the timeout; a negative
                            // index, such as try-again or format/buffers changed, ends the drain.
                            while (outputBufferIndex >= 0) {
                                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                                byte[] outData = new byte[bufferInfo.size];
                                outputBuffer.get(outData);
                                // Flags are compared by exact value: 2 is codec config and is
                                // stored, 1 is a key frame and gets the stored config in front,
                                // and anything else is queued as is.
                                if (bufferInfo.flags == 2) {
                                    configbyte = new byte[outData.length];
                                    configbyte = outData;
                                } else if (bufferInfo.flags == 1) {
                                    byte[] keyframe = new byte[bufferInfo.size + configbyte.length];
                                    System.arraycopy(configbyte, 0, keyframe, 0, configbyte.length);
                                    System.arraycopy(outData, 0, keyframe, configbyte.length, outData.length);
                                    pollH264Queue(keyframe);
                                } else {
                                    pollH264Queue(outData);
                                }
                                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                            }
                        } catch (Throwable t) {
                            // A codec error is only printed, and the loop goes on with its next
                            // pass.
                            t.printStackTrace();
                        }
                    } else {
                        try {
                            // Nothing to encode: wait 500 ms before checking again.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Drops the oldest frame before adding when the queue holds framerate / 2 frames or more; e.g.
     * at 30 fps it stays at about 15, keeping the encoder's backlog short.
     */
    @Override
    public void pollYuvQueue(byte[] yuv) {
        int countThreshold = framerate / 2;
        if (yuvQueue.size() >= countThreshold) {
            if (isShowLog) {
                LogUtil.i(TAG, "max frameRate count =" + countThreshold + " poll top yuv data");
                isShowLog = false;
            }
            yuvQueue.poll();
        }
        yuvQueue.offer(yuv);
    }

    /**
     * Adds an encoded chunk stamped with the current time. Once the queue reaches framerate * 3
     * entries (90 at 30 fps), one oldest chunk is dropped only if it is older than
     * GENERATE_MAX_TIME or the queue has reached 20 over that limit (110); e.g. with 95 entries
     * and the oldest 1500 ms old, nothing is dropped.
     */
    private void pollH264Queue(byte[] h264data) {
        int countThreshold = framerate * 3;
        int countThresholdMax = countThreshold + 20;
        if (h264Queue.size() >= countThreshold) {
            if (isShowLog) {
                LogUtil.i(TAG, "max frameRate count =" + countThreshold + " poll top h264 data");
                isShowLog = false;
            }
            long currentTime = System.currentTimeMillis();
            VideoStreamBean videoStreamBean = h264Queue.peek();
            if (videoStreamBean != null) {
                long lastCreateTime = videoStreamBean.getCreateTime();
                long diffTime = currentTime - lastCreateTime;
                boolean isGenerateMaxTime = diffTime <= GENERATE_MAX_TIME;
                if (isGenerateMaxTime && h264Queue.size() < countThresholdMax) {
                    LogUtil.i(TAG, "当前需要丢弃的帧数据，还在视频生成时间范围内且未超出最大数据缓存值，不移除 diff：" + diffTime + "  h264Queue size:" + h264Queue.size());
                } else {
                    pollH264Data();
                }
            }
        }

        VideoStreamBean videoStreamBean = new VideoStreamBean(h264data, System.currentTimeMillis());
        h264Queue.offer(videoStreamBean);
        lastVideoStream = videoStreamBean;
    }

    private void pollH264Data() {
        h264Queue.poll();
    }

    /**
     * Also forgets lastVideoStream, so the next generation writes every queued chunk without the
     * age cut.
     */
    @Override
    public void clearDataQueue() {
        yuvQueue.clear();
        h264Queue.clear();
        lastVideoStream = null;
    }

    /**
     * Returns at once with a null listener. Otherwise a worker loops until the encoder has paused
     * itself, then drains h264Queue into a timestamped .h264 file, wraps it as an MP4 at filePath
     * and reports through the listener. The finally block clears both flags, which ends the loop
     * and lets the encoder resume.
     */
    @Override
    public void generateVideoFile(String filePath, GenerateVideoListener listener) {
        LogUtil.i(TAG, "generateVideoFile");
        if (listener == null) {
            return;
        }
        isGenerateVideo = true;
        ExecutorTask.executeIntoCacheExecutor(new Runnable() {
            @Override
            public void run() {
                while (isGenerateVideo) {
                    if (isPauseEncoder) {
                        BufferedOutputStream bos = null;
                        try {
                            String h264FilePath = CameraFileManager.getLivePhotoPath() + System.currentTimeMillis() + ".h264";
                            File file = new File(h264FilePath);
                            bos = new BufferedOutputStream(new FileOutputStream(file));
                            // The age cut applies only to leading chunks: once one lies within
                            // GENERATE_MAX_TIME of the newest chunk, all later chunks are written.
                            boolean isFirstNext = lastVideoStream != null;
                            int roopIndex = 0;
                            LogUtil.i(TAG, "h264Queue count size :" + h264Queue.size());
                            while (!h264Queue.isEmpty()) {
                                VideoStreamBean videoStreamBean = h264Queue.poll();
                                if (videoStreamBean == null || videoStreamBean.getH264data() == null) {
                                    continue;
                                }

                                if (isFirstNext) {
                                    long lastCreateTime = lastVideoStream.getCreateTime();
                                    if (checkNeedFilterData(videoStreamBean, lastCreateTime)) {
                                        LogUtil.i(TAG, "now h264 data > GENERATE_MAX_TIME do not handle "
                                                + " now createTime:" + videoStreamBean.getCreateTime()
                                                + "  lastVideoStream createTime:" + lastCreateTime);
                                        continue;
                                    }
                                    isFirstNext = false;
                                }
                                LogUtil.i(TAG, "h264Queue write size :" + h264Queue.size());
                                // Counts written chunks; encoderMp4File derives the MP4 frame rate
                                // from it.
                                roopIndex++;
                                bos.write(videoStreamBean.getH264data(), 0, videoStreamBean.getH264data().length);
                            }
                            bos.flush();
                            encoderMp4File(filePath, file, roopIndex);
                            // encoderMp4File deletes the .h264 file only after the MP4 is written,
                            // so a file still present means the conversion failed.
                            if (file.exists()) {
                                listener.onGenerateVideoError(filePath);
                            } else {
                                listener.onGenerateVideoFinish(filePath);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            listener.onGenerateVideoError(filePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            listener.onGenerateVideoError(filePath);
                        } finally {
                            try {
                                if (bos != null) {
                                    bos.close();
                                }
                                isGenerateVideo = false;
                                isPauseEncoder = false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                listener.onGenerateVideoError(filePath);
                            }
                        }
                    } else {
                        LogUtil.i(TAG, "等待编码线程完成编码，并暂停");
                    }
                }
            }
        });
    }

    @Override
    public boolean isGenerateVideo() {
        return isGenerateVideo;
    }

    /**
     * Wraps the raw H.264 file in an MP4 track. The rate is half the chunk count, raised to
     * min_video_rate if lower, and the timescale is rate*3600 with each sample lasting 3600 units,
     * i.e. 1/rate s. E.g. 50 chunks at 30 fps gives 25 < 30, so rate 30 and timescale 108000. An
     * IOException is only printed, and the .h264 file stays in place.
     */
    private void encoderMp4File(String videoPath, File file, int roopIndex) {
        FileChannel fc = null;
        try {
            int nowNormalRate = roopIndex / 2;
            int finalRate = nowNormalRate >= min_video_rate ? nowNormalRate : min_video_rate;
            long timeScale = finalRate * 60 * 60;
            LogUtil.i(TAG, " video nowNormalRate:" + nowNormalRate + " finalRate:" + finalRate + "  timeScale:" + timeScale);
            H264TrackImpl h264Track = new H264TrackImpl(new FileDataSourceImpl(file), "eng", timeScale, 60 * 60);
            Movie movie = new Movie();
            movie.addTrack(h264Track);
            Container container = new DefaultMp4Builder().build(movie);
            fc = new FileOutputStream(new File(videoPath)).getChannel();
            container.writeContainer(fc);
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Copies the luma plane unchanged, then rearranges the interleaved chroma bytes that follow
     * it; when either array is null it returns without writing.
     */
    private void NV21ToNV12(byte[] nv21, byte[] nv12, int width, int height) {
        if (nv21 == null || nv12 == null) {
            return;
        }
        int frameSize = width * height;
        int i;
        System.arraycopy(nv21, 0, nv12, 0, frameSize);
        for (i = 0; i < frameSize; i++) {
            nv12[i] = nv21[i];
        }
        for (i = 0; i < frameSize / 2; i += 2) {
            nv12[frameSize + i - 1] = nv21[i + frameSize];
        }
        for (i = 0; i < frameSize / 2; i += 2) {
            nv12[frameSize + i] = nv21[i + frameSize - 1];
        }
    }

    /**
     * Presentation time in microseconds: a fixed 132 plus frameIndex/framerate seconds, e.g. frame
     * 3 at 30 fps gives 132 + 100000 = 100132.
     */
    private long computePresentationTime(long frameIndex) {
        return 132 + frameIndex * 1000000 / framerate;
    }

    /**
     * True when the chunk was created more than GENERATE_MAX_TIME before lastCreateTime; e.g. last
     * 10000 and chunk 7500 differ by 2500, so the chunk is skipped.
     */
    private boolean checkNeedFilterData(VideoStreamBean videoStreamBean, long lastCreateTime) {
        long createTime = videoStreamBean.getCreateTime();
        long diffTime = lastCreateTime - createTime;
        LogUtil.i(TAG, "checkNeedFilterData "
                + " videoStreamBean createTime:" + createTime + "   lastCreateTime:" + lastCreateTime+ "  diff:"+diffTime);
        return diffTime > GENERATE_MAX_TIME;
    }
}
