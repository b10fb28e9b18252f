package com.brirevan.album.nsfw.util.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * 视频抽帧：按帧间隔时间从视频中取帧
 */
public class VideoProcessor {

    private final Context mContext;

    private final String mPath;

    /**
     * 抽帧间隔，单位毫秒；不大于 0 时只取首帧
     */
    private int mFramePeriod;

    public VideoProcessor(Context context, String path) {
        mContext = context;
        mPath = path;
    }

    public void setFramePeriod(int framePeriod) {
        mFramePeriod = framePeriod;
    }

    /**
     * 从 0 开始每隔间隔时间发出一帧，直到视频结束
     */
    public Observable<Bitmap> getFrames() {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(mContext, Uri.fromFile(new File(mPath)));
                    String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A missing duration gives 0, so the loop body runs once and only the first
                    // frame is emitted.
                    long duration = TextUtils.isEmpty(durationStr) ? 0 : Long.parseLong(durationStr);
                    long timeMs = 0;
                    do {
                        // getFrameAtTime takes microseconds, hence the multiplication by 1000.
                        // CLOSEST_SYNC returns the nearest sync frame, so neighbouring times can
                        // yield the same picture.
                        Bitmap frame = retriever.getFrameAtTime(timeMs * 1000,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null) {
                            subscriber.onNext(frame);
                        }
                        if (mFramePeriod <= 0) {
                            break;
                        }
                        // Example: duration 10500 ms, period 3000 gives frames at 0, 3000, 6000
                        // and 9000 ms.
                        timeMs += mFramePeriod;
                    } while (timeMs < duration && !subscriber.isUnsubscribed());
                    subscriber.onCompleted();
                } catch (RuntimeException e) {
                    subscriber.onError(e);
                } finally {
                    try {
                        // release is declared to throw IOException on newer API levels. It runs
                        // whether frames succeeded or not.
                        retriever.release();
                    } catch (IOException | RuntimeException e) {
                        // 释放失败不影响已取出的帧
                    }
                }
            }
        });
    }
}
