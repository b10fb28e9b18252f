package com.brirevan.album.nsfw.util.processor;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * GIF 抽帧：按帧间隔时间从 GIF 中取帧
 */
public class GifProcessor {

    private final File mGifFile;

    /**
     * 抽帧间隔，单位毫秒；不大于 0 时取每一帧
     */
    private int mFramePeriod;

    public GifProcessor(File gifFile) {
        mGifFile = gifFile;
    }

    public void setFramePeriod(int framePeriod) {
        mFramePeriod = framePeriod;
    }

    /**
     * 依次发出间隔时间点上的帧，每帧都是独立的位图
     */
    public Observable<Bitmap> getFrames() {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    // A new decoder is built per subscription, so every subscriber decodes the
                    // whole file again.
                    StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
                    // The entire file is loaded into memory before decoding.
                    int status = decoder.read(readBytes(mGifFile));
                    // A bad status or zero frames ends the stream with onError and no onCompleted.
                    if (status != GifDecoder.STATUS_OK || decoder.getFrameCount() <= 0) {
                        subscriber.onError(new IOException("decode gif error: " + mGifFile + ", status: " + status));
                        return;
                    }
                    long elapsed = 0;
                    long nextFrameTime = 0;
                    for (int i = 0; i < decoder.getFrameCount() && !subscriber.isUnsubscribed(); i++) {
                        // advance moves to the next frame; the first call selects frame 0.
                        // getNextDelay then gives that frame's display time.
                        decoder.advance();
                        int delay = decoder.getNextDelay();
                        // A frame is taken once the accumulated delay reaches the target time.
                        // Example: frames 100 ms apart, period 250: frames at 0, 300 and 600 ms
                        // are emitted.
                        if (elapsed >= nextFrameTime) {
                            Bitmap frame = decoder.getNextFrame();
                            if (frame != null) {
                                // 解码器会复用位图，发出前复制一份
                                subscriber.onNext(frame.copy(Bitmap.Config.ARGB_8888, false));
                            }
                            // With a period of 0 or less the next target equals the current time,
                            // so every frame passes.
                            nextFrameTime = elapsed + Math.max(mFramePeriod, 0);
                        }
                        elapsed += delay;
                    }
                    decoder.clear();
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private static byte[] readBytes(File file) throws IOException {
        // read may return fewer bytes than requested, so the loop continues until full or end of
        // stream. An early end leaves the remaining bytes zero.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < bytes.length) {
                int len = in.read(bytes, offset, bytes.length - offset);
                if (len < 0) {
                    break;
                }
                offset += len;
            }
        }
        return bytes;
    }

    /**
     * 不做缓存的位图提供者
     */
    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            bitmap.recycle();
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        /**
         * Arrays are not pooled; they are left to the garbage collector.
         */
        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
