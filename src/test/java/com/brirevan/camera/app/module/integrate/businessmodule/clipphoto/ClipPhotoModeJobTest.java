package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.widget.DoubleButton;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Clip photo from the main screen: a tap takes a photo, the server finds the area, Save cuts it out of the photo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EffectModeHost.ShadowWatchCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipPhotoModeJobTest {
    @Rule
    public final EffectModeHost host = new EffectModeHost();

    @Test
    public void chosenAreaIsCutAndSaved() throws Exception {
        // The box is x1,y1,x2,y2 at the width the photo was sent at: 200-40 by 150-30 gives
        // 160x120.
        host.startServer().putData("POST /camera-service/homework/shootHomeWork", JsonParser.parseString(
                "{recognizeSuccess: 1, shootHomeWorkVo: {stateCode: '0', boxesList: '[[40, 30, 200, 150]]'}}"));
        host.start();
        ClipPhotoModule module = host.switchTo(ClipPhotoModule.class);
        // The camera has to start before the guide dialog is there to dismiss.
        EffectModeHost.previewFrames(1);
        // the first visit shows the guide until "I know" is tapped
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clip_photo_guide_dialog_i_know).performClick();
        assertTrue(EffectModeHost.await(module::isPreviewing, 3000));
        File dir = new File(Constants.PHOTO_PATH);
        String[] before = dir.list();

        // 160,180 is the centre of the 320x360 preview, where a tap takes the photo at once.
        module.onSingleTapUp(160, 180); // the quick-capture centre
        // The wait is longer because the result needs the server's answer.
        assertTrue(EffectModeHost.await(() -> host.activity.findViewById(R.id.view_clip_photo_module_result).isShown(), 8000));
        ((DoubleButton) host.activity.findViewById(R.id.view_clip_photo_module_result).findViewById(R.id.btn_take_photo_layout)).getRightArea().performClick();

        // the 640-wide photo was sent at 320 wide: the box 160x120 there is 320x240 in the photo
        Bitmap[] saved = new Bitmap[1];
        // the photo is written on a worker thread: wait until it decodes whole
        assertTrue(EffectModeHost.await(() -> EffectModeHost.newJpeg(dir, before) != null
                && (saved[0] = BitmapFactory.decodeFile(EffectModeHost.newJpeg(dir, before).getPath())) != null, 5000));
        // The photo's 640 px against the 320 px sent gives a scale of 2, so 160x120 becomes
        // 320x240.
        assertEquals(320, saved[0].getWidth());
        assertEquals(240, saved[0].getHeight());
    }
}
