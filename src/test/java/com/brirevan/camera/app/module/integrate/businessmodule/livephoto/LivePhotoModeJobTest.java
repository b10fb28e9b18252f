package com.brirevan.camera.app.module.integrate.businessmodule.livephoto;

import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl.LivePhotoServe;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.impl.LivePhotoStateBean;
import com.brirevan.camera.app.module.integrate.businessmodule.livephoto.util.LivePhotoUtil;
import com.brirevan.camera.app.widget.DoubleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Live photo from the main screen: preview frames are encoded as they come, a tap keeps the clip, Save keeps the photo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EffectModeHost.ShadowWatchCamera.class, EffectModeHost.ShadowPreviewTexture.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivePhotoModeJobTest {
    /** What the watch's AVC encoder gives for a frame: SPS, PPS and an I slice (320x368, Annex B). */
    private static final byte[] ACCESS_UNIT = hex("000000016742c01eda0502f90000000168ce3c8000000001658884a8");

    @Rule
    public final EffectModeHost host = new EffectModeHost();

    @Test
    public void photoAndClipAreSaved() {
        // Input buffers of 360*320*3/2 = 172800 bytes, one 4:2:0 frame, and 1024 bytes of output,
        // ample for the 28-byte access unit given back for every frame.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(
                360 * 320 * 3 / 2, 1024, (in, out) -> out.put(ACCESS_UNIT)));
        // The serve is a singleton that outlives one test; nulling this field keeps no encoder
        // from an earlier test.
        ReflectionHelpers.setField(LivePhotoServe.getInstance(), "realAvcEncoder", null);
        // the guide was seen on an earlier visit
        LivePhotoUtil.saveLivePhotoGuideConfig(RuntimeEnvironment.getApplication(), true);
        host.start();
        LivePhotoModule module = host.switchTo(LivePhotoModule.class);
        EffectModeHost.previewFrames(10);
        assertTrue(EffectModeHost.await(module::isPreviewing, 3000));

        module.onSingleTapUp(160, 180); // the quick-capture centre
        assertTrue(EffectModeHost.await(() -> host.activity.findViewById(R.id.view_live_photo_module_photo_result).isShown(), 3000));
        // The capture's state bean holds the clip and photo paths checked below.
        LivePhotoStateBean capture = ReflectionHelpers.getField(module, "currentLivePhotoStateBean");
        File clip = new File(capture.getVideoPath());
        // The clip can still be written after the result shows, so its size is awaited on its own.
        assertTrue(EffectModeHost.await(() -> clip.length() > 0, 6000));

        ((DoubleButton) host.activity.findViewById(R.id.view_live_photo_module_photo_result).findViewById(R.id.btn_take_photo_layout)).getRightArea().performClick();
        File photo = new File(capture.getPhotoPath());
        // An empty state map means the save is over; only then are the photo's size and live-photo
        // mark checked.
        assertTrue(EffectModeHost.await(() -> LivePhotoServe.getInstance().getLivePhotoStateMapping().isEmpty(), 5000));
        assertTrue(photo.length() > 0);
        assertTrue(LivePhotoServe.isLivePhotoFile(photo.getPath()));
    }

    // Two hex digits per byte, so an odd trailing digit is dropped; the cast wraps values over 7f,
    // so "ff" gives -1.
    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
