package com.brirevan.audio.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final AudioParam pcm = new AudioParam(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

    private final AudioPlayer.OnPlayListener listener = new AudioPlayer.OnPlayListener() {
        public void onPrepared() { events.add("prepared"); }
        public void onStartPlay(AudioManager audioManager) { events.add("start"); }
        public void onPausePlay() { events.add("pause"); }
        public void onResumePlay() { events.add("resume"); }
        public void onStopPlay(AudioManager audioManager) { events.add("stop"); }
        public void onPlayerRelease() { events.add("release"); }
        public void onPlayError(String error) { events.add("error: " + error); }
        public void onCompletePlay(AudioManager audioManager) { events.add("complete"); }
        public void onAudioFocusChange(int focus) { events.add("focus " + focus); }
    };

    private File file(String name, byte[] data) throws IOException {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** runs the main looper, where the proxy delivers callbacks, until n events arrived */
    private void awaitEvents(int n) {
        long end = SystemClock.uptimeMillis() + 5000;
        while (events.size() < n && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void playPcm_startsAndCompletesOnMainThread() throws IOException {
        File f = file("a.pcm", new byte[1600]);
        AudioPlayer player = new AudioPlayer(app, pcm, listener);

        player.play(f.getPath());
        awaitEvents(2);

        assertEquals("[start, complete]", events.toString());
        player.release();
    }

    @Test
    public void resumeAfterPause_restartsPausedPcmTrack() throws Exception {
        File f = file("c.pcm", new byte[1600]);
        AudioPlayer player = new AudioPlayer(app, pcm, listener);
        CountDownLatch writing = new CountDownLatch(1);
        CountDownLatch carryOn = new CountDownLatch(1);
        ShadowAudioTrack.OnAudioDataWrittenListener holdFirstWrite = (track, data, format) -> {
            writing.countDown();
            try {
                carryOn.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        ShadowAudioTrack.addAudioDataListener(holdFirstWrite);
        try {
            player.play(f.getPath());
            assertTrue(writing.await(5, TimeUnit.SECONDS));
            player.pause();
            player.resume();

            assertTrue(player.isPlaying());
        } finally {
            carryOn.countDown();
            ShadowAudioTrack.removeAudioDataListener(holdFirstWrite);
        }
        awaitEvents(4);
        assertEquals("[start, pause, resume, complete]", events.toString());
        player.release();
    }

    @Test
    public void play_missingOrOpusFileReportsError() throws IOException {
        AudioPlayer player = new AudioPlayer(app, pcm, listener);
        player.play(new File(app.getCacheDir(), "none.pcm").getPath());
        player.play(file("b.opus", "!Opus.xxxx".getBytes()).getPath());
        awaitEvents(2);

        assertEquals("error: file is not exists!", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("error: opus decoder is not available"));
    }
}
