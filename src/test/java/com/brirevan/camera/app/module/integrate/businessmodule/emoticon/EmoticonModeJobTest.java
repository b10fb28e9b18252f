package com.brirevan.camera.app.module.integrate.businessmodule.emoticon;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.module.integrate.businessmodule.photo.PhotoModule;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.widget.DoubleButton;
import com.brirevan.emoticon.produce.sdk.EmoticonSDKTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/**
 * Emoticon mode from the main screen: with a server template, each tap makes a GIF through the produce SDK, save puts
 * it in the album and shows its first frame as the album thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EffectModeHost.ShadowWatchCamera.class, EffectModeHost.ShadowPreviewTexture.class,
        EmoticonSDKTest.ShadowFaceDetector.class, EffectModeHost.ShadowGifDrawable.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class EmoticonModeJobTest {
    @Rule
    public final EffectModeHost host = new EffectModeHost();

    @Test
    public void tapsMakeAndSaveTwoEmoticons() throws Exception {
        host.serveEmoticonTemplate();

        host.start("2637"); // the emoticon mode's switch
        host.switchTo(EmoticonModule.class);
        // The condition is never true, so this only waits out the second while the template is
        // fetched.
        EffectModeHost.await(() -> false, 1000);
        host.runStartedServices(); // the template's picture
        EffectModeHost.await(() -> false, 1000);
        // Leaving the mode first is what lets the next switch enter it anew.
        host.switchTo(PhotoModule.class);
        EmoticonModule emoticon = host.switchTo(EmoticonModule.class); // entering again loads the downloaded template
        host.activity.findViewById(R.id.lav_switch).performClick(); // dynamic loop: a GIF emoticon
        // The taps below must come only after the loop type has changed.
        assertTrue(EffectModeHost.await(() -> (int) ReflectionHelpers.getField(emoticon, "PhotoType") == 2, 3000));
        View result = host.activity.findViewById(R.id.view_emoticon_module_photo_result);
        ImageView thumbnail = host.activity.findViewById(R.id.view_emoticon_module_album);
        File album = new File(CameraFileManager.getAlbumPath());
        for (int made = 1; made <= 2; made++) {
            EffectModeHost.previewFrames(1); // the preview starts, and starts again after a save
            assertTrue(EffectModeHost.await(emoticon::isPreviewing, 3000));
            emoticon.onSingleTapUp(160, 180); // the front camera counts down, then records
            assertTrue(EffectModeHost.await(() -> result.getVisibility() == View.VISIBLE, 10000));
            ((DoubleButton) result.findViewById(R.id.btn_take_photo_layout)).getRightArea().performClick();

            // The lambda needs an effectively final copy of the loop counter.
            int count = made;
            // Each save adds exactly one GIF, so after the n-th save there are n. A save that
            // overwrote the last one, or wrote twice, fails here.
            assertTrue(EffectModeHost.await(() -> album.list((d, name) -> name.endsWith(".gif")).length == count, 5000));
            String[] gifs = album.list((d, name) -> name.endsWith(".gif"));
            Arrays.sort(gifs); // named by the time they were made
            // BitmapFactory decodes a GIF's first frame, which the thumbnail must match pixel for
            // pixel.
            Bitmap firstFrame = BitmapFactory.decodeFile(new File(album, gifs[made - 1]).getPath());
            assertTrue(EffectModeHost.await(() -> thumbnail.getDrawable() instanceof RoundedBitmapDrawable
                    && ((RoundedBitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(firstFrame), 5000));
        }
    }
}
