package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.helper.ClipRectView;
import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.helper.ClipUtils;
import com.brirevan.camera.app.widget.DoubleButton;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** A tap takes a photo with the server's box; the result view shows it with the box to clip. */
    private View takePhotoWithBox() throws Exception {
        host.startServer().putData("POST /camera-service/homework/shootHomeWork", JsonParser.parseString(
                "{recognizeSuccess: 1, shootHomeWorkVo: {stateCode: '0', boxesList: '[[40, 30, 200, 150]]'}}"));
        host.start();
        ClipPhotoModule module = host.switchTo(ClipPhotoModule.class);
        EffectModeHost.previewFrames(1);
        // the first visit shows the guide until "I know" is tapped
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clip_photo_guide_dialog_i_know).performClick();
        assertTrue(EffectModeHost.await(module::isPreviewing, 3000));

        module.onSingleTapUp(160, 180); // the quick-capture centre
        View result = host.activity.findViewById(R.id.view_clip_photo_module_result);
        assertTrue(EffectModeHost.await(result::isShown, 8000));
        return result;
    }

    @Test
    public void chosenAreaIsCutAndSaved() throws Exception {
        File dir = new File(Constants.PHOTO_PATH);
        String[] before = dir.list();
        View result = takePhotoWithBox();
        ((DoubleButton) result.findViewById(R.id.btn_take_photo_layout)).getRightArea().performClick();

        // the 640-wide photo was sent at 320 wide: the box 160x120 there is 320x240 in the photo
        Bitmap[] saved = new Bitmap[1];
        // the photo is written on a worker thread: wait until it decodes whole
        assertTrue(EffectModeHost.await(() -> EffectModeHost.newJpeg(dir, before) != null
                && (saved[0] = BitmapFactory.decodeFile(EffectModeHost.newJpeg(dir, before).getPath())) != null, 5000));
        assertEquals(320, saved[0].getWidth());
        assertEquals(240, saved[0].getHeight());
    }

    /** A drag on the box hides Save and Cancel; when a parent takes the drag over, they come back. */
    @Test
    public void buttonsReturnAfterCancelledDrag() throws Exception {
        View result = takePhotoWithBox();
        ClipRectView clip = result.findViewById(R.id.clip_rect_view);
        View buttons = result.findViewById(R.id.btn_take_photo_layout);
        float x = clip.getClipRect().getCenterX();
        float y = clip.getClipRect().getCenterY();
        long t = SystemClock.uptimeMillis();
        clip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        clip.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 10, y, 0));
        assertTrue(EffectModeHost.await(() -> buttons.getVisibility() == View.INVISIBLE, 2000));
        clip.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_CANCEL, x + 10, y, 0));
        assertTrue(EffectModeHost.await(() -> buttons.getVisibility() == View.VISIBLE, 2000));
    }

    /** A box set before the clip view is laid out is dimmed around out to the view's edges, and grows to them. */
    @Test
    public void boxSetBeforeLayoutFollowsTheViewSize() {
        ClipRectView clip = new ClipRectView(RuntimeEnvironment.getApplication());
        clip.setClipRect(40, 30, 200, 150);
        clip.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        clip.layout(0, 0, 320, 360);
        Bitmap drawn = Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888);
        clip.draw(new Canvas(drawn));
        assertEquals(ClipUtils.MASK_COLOR, drawn.getPixel(319, 90));

        EffectModeHost.touch(clip, 200, 150, 260, 200); // the bottom-right corner dragged outward
        assertEquals(260, clip.getClipRect().getRight(), 0f);
    }
}
