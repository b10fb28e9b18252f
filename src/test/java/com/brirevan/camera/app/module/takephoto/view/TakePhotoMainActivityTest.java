package com.brirevan.camera.app.module.takephoto.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.module.sticker.StickerManger;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.module.takephoto.adapter.StickerAdapter;
import com.brirevan.camera.app.serve.StickerServeImpl;
import com.brirevan.camera.app.widget.cameraview.core.CameraView;
import com.brirevan.camera.app.widget.cameraview.views.StickerTexturePreview;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The take-photo flow, by touch on its window: the sticker button opens the sticker list, a listed sticker is
 * picked, the preview takes a photo that Save writes to the caller's output path; with the hall closed on the
 * front camera, a swipe shows the switch-camera tip and its button hides it; another app's request gets the photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EffectModeHost.ShadowWatchCamera.class, EffectModeHost.ShadowPreviewTexture.class,
        EffectModeHost.ShadowEffectTexture.class}, instrumentedPackages = "com.brirevan.framwork.video.basis.widget")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy shadow decodes a bitmap from a path with no file
public class TakePhotoMainActivityTest {
    @Rule
    public final EffectModeHost host = new EffectModeHost();

    private TakePhotoMainActivity activity;
    private TakePhotoFragment fragment;

    @Test
    public void touchesPickStickerAndSavePhotoIntoTheIntentsOutputPath() {
        // singletons an earlier test in this sandbox may have bound to its own app
        ReflectionHelpers.setStaticField(StickerServeImpl.class, "sSoftReference", null);
        ReflectionHelpers.setStaticField(StickerManger.class, "softReference", null);
        // The caller's output path: Save must write the photo here.
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
        start(new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out.getPath()));

        // The list opens at once on the tap, before any preview frame.
        host.tap(R.id.view_sticker_stick);
        RecyclerView list = activity.findViewById(R.id.sr_sticker);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The sticker preview's GL thread, once its surface is made, hands the camera its texture and reports
        // the renderer created (CameraGLRender.onSurfaceCreated); then the camera's frames come.
        StickerTexturePreview preview = ReflectionHelpers.getField(cameraView(), "mCameraPreview");
        preview.handleNewPreviewTexture(new SurfaceTexture(0));
        preview.onRenderCreated();
        EffectModeHost.previewFrames(1);
        // Stickers are picked only after sticker state 3 and the first frame have come.
        assertTrue(EffectModeHost.await(() -> (int) ReflectionHelpers.getField(fragment, "mStickerState") == 3
                && !(boolean) ReflectionHelpers.getField(fragment, "firstPreviewFrame"), 3000));

        // the "no sticker" item and the preset sticker from the assets
        StickerAdapter adapter = (StickerAdapter) list.getAdapter();
        // The list may still be filling, so the tap waits until star has status 2.
        assertTrue(EffectModeHost.await(() -> adapter.getData().stream().anyMatch(s -> "star".equals(s.getName())
                && s.getStatus() == 2), 3000));
        List<DbSticker> stickers = adapter.getData();
        int star = stickers.indexOf(stickers.stream().filter(s -> "star".equals(s.getName())).findFirst().get());
        host.tap(list.findViewHolderForAdapterPosition(star).itemView);
        assertEquals("star", adapter.getCurrSelectSticker().getName());
        // The pick shows both in the adapter and in the global current sticker name.
        assertEquals("star", BeautyConstant.sCurrentStickerName);

        host.touch(160, 150); // closes the list
        assertEquals(View.GONE, list.getVisibility());
        // A supplier, so the layout field is read when the helper needs it and not now.
        host.tapPhotoAndSave(() -> ReflectionHelpers.getField(fragment, "mPhotoTakeLayout"));
        // a photo with a sticker is the rendered frame, with no camera bytes
        assertTrue(EffectModeHost.await(() -> BitmapFactory.decodeFile(out.getPath()) != null, 5000));
    }

    /** Another app asks for a photo: a tap takes it, Save writes it to the app's path and hands the path back. */
    @Test
    public void anotherAppsImageCaptureGetsThePhotoAtItsPath() {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "asked.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out.getPath());
        // ACTION_IMAGE_CAPTURE must resolve to this activity for other apps to reach it; no match
        // gives null and fails here.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(TakePhotoMainActivity.class.getName(), info.name);
        start(intent);

        host.tapPhotoAndSave(() -> ReflectionHelpers.getField(fragment, "mPhotoTakeLayout"));
        // The activity finishes by itself after Save, handing back its result.
        assertTrue(EffectModeHost.await(activity::isFinishing, 5000));
        assertTrue(BitmapFactory.decodeFile(out.getPath()).getWidth() > 0);
        // The result hands back the very path the caller gave.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(out.getPath(), shadowOf(activity).getResultIntent().getStringExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void swipeWithHallClosedOnFrontCameraShowsSwitchTipAndItsButtonHidesIt() {
        // a watch with a hall (flip) cover, which is closed: only the front camera is free
        ShadowSystemProperties.override("persist.sys.check.hall.camera", "true");
        ShadowSystemProperties.override("persist.sys.hall.opened", "false");
        start(new Intent());
        // Facing 1 is the front camera, the only one free with the cover closed.
        assertEquals(1, cameraView().getCurrentCameraFacing());

        host.touch(250, 150, 70, 150); // swipe left, to switch camera
        View tipLayout = ReflectionHelpers.getField(fragment, "switchCameraTipLl");
        assertEquals(View.VISIBLE, tipLayout.getVisibility());
        // The swipe does not switch camera; it only shows the tip.
        assertEquals(1, cameraView().getCurrentCameraFacing());

        // The tip's own button is what hides it again.
        host.tap(R.id.switch_to_front_camera);
        assertEquals(View.GONE, tipLayout.getVisibility());
    }

    /** Starts the flow as a caller does, and brings the preview's first frame. */
    private void start(Intent intent) {
        // setClass aims the intent at this activity and keeps the caller's action and extras.
        intent.setClass(RuntimeEnvironment.getApplication(), TakePhotoMainActivity.class);
        activity = (TakePhotoMainActivity) host.start(intent).get();
        // The first fragment is the take-photo fragment.
        fragment = (TakePhotoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        TextureView texture = activity.findViewById(R.id.texture_view);
        // No real window exists, so the texture's listener is called by hand with a 320x360
        // surface.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 360);
        EffectModeHost.previewFrames(1);
        // firstPreviewFrame turns false once a frame has come.
        assertTrue(EffectModeHost.await(() -> !(boolean) ReflectionHelpers.getField(fragment, "firstPreviewFrame"), 3000));
    }

    private CameraView cameraView() {
        return ReflectionHelpers.getField(fragment, "mCameraView");
    }
}
