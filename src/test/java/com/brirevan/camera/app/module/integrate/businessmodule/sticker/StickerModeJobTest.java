package com.brirevan.camera.app.module.integrate.businessmodule.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.camera.app.module.integrate.businessmodule.beauty.BeautyModule;
import com.brirevan.camera.app.module.integrate.businessmodule.photo.PhotoModule;
import com.brirevan.camera.app.module.integrate.businessmodule.sticker.preview.StickerTexturePreview;
import com.brirevan.camera.app.module.sticker.StickerManger;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.module.takephoto.adapter.StickerAdapter;
import com.brirevan.camera.app.serve.StickerServeImpl;
import com.google.gson.JsonParser;

import localserver.LocalCloudServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Sticker mode from the launcher, by touch: two swipes from the photo mode bring it, its button opens the list that
 * the server filled, a tap on a new sticker downloads and puts it on, a tap on the preview closes the list, the next
 * takes the photo, and save writes it to DCIM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EffectModeHost.ShadowWatchCamera.class, EffectModeHost.ShadowPreviewTexture.class,
        EffectModeHost.ShadowEffectTexture.class}, instrumentedPackages = "com.brirevan.framwork.video.basis.widget")
public class StickerModeJobTest {
    @Rule
    public final EffectModeHost host = new EffectModeHost();

    @Test
    public void touchesPickDownloadedStickerAndSavePhoto() throws Exception {
        // singletons an earlier test in this sandbox may have bound to its own app
        ReflectionHelpers.setStaticField(StickerServeImpl.class, "sSoftReference", null);
        ReflectionHelpers.setStaticField(StickerManger.class, "softReference", null);
        // In the list below, sticker 1 has no image or zip URL, so its files must come from the
        // assets; sticker 7's picture and zip are served from here.
        LocalCloudServer server = host.startServer();
        // the server lists the preset sticker too, and a new one
        server.putData("POST /camera-service/cameraSticker/getStickers", JsonParser.parseString(
                "[{stickerId: 1, name: star, version: 1, zipName: 'star_v1.zip'}, {stickerId: 7, name: cat, version: 1,"
                + " zipName: 'cat.zip', imgUrl: '" + server.putFile("cat.png", EffectModeHost.image(48, 48, Bitmap.CompressFormat.PNG))
                + "', zipUrl: '" + server.putFile("cat.zip", new byte[]{'P', 'K', 5, 6}) + "'}]"));

        host.start("2617"); // new stickers are marked, which refreshes the list
        assertTrue(host.current() instanceof PhotoModule);
        // Two left swipes: photo to beauty, then beauty to sticker.
        host.touch(250, 150, 70, 150); // swipe left
        assertTrue(host.current() instanceof BeautyModule);
        host.showPreview();
        EffectModeHost.previewFrames(1);
        // The second swipe is taken only once the beauty module allows switching, which waits for
        // its preview.
        assertTrue(EffectModeHost.await(host.current()::isCouldSwitchModule, 3000));
        host.touch(250, 150, 70, 150);
        StickerModule sticker = (StickerModule) host.current();
        host.showPreview();
        // no EGL here, so no GL thread: the camera render's first step hands the camera its preview texture
        StickerTexturePreview preview = ReflectionHelpers.getField(ReflectionHelpers.getField(sticker, "mUI"), "mCameraPreview");
        preview.handleNewPreviewTexture(new SurfaceTexture(0));
        EffectModeHost.await(() -> false, 300); // the camera starts its preview on its own thread
        EffectModeHost.previewFrames(1);
        assertTrue(EffectModeHost.await(sticker::isPreviewing, 3000));

        host.runStartedServices(); // the new sticker's picture
        RecyclerView list = host.activity.findViewById(R.id.rv_sticker_module_sticker);
        StickerAdapter adapter = (StickerAdapter) list.getAdapter();
        // Sticker 7 in the adapter shows the server's list has been merged in.
        assertTrue(EffectModeHost.await(() -> adapter.getData().stream().anyMatch(s -> s.getStickerId() == 7), 3000));
        // the "no sticker" item and the preset sticker from the assets, downloaded, each with its picture
        assertTrue(new File(BeautyConstant.sStickerPicPath + adapter.getData().get(0).getImgPath()).isFile());
        // Status 2 with the zip in a folder named after the sticker is what a finished download
        // leaves.
        assertTrue(adapter.getData().stream().anyMatch(s -> "star".equals(s.getName()) && s.getStatus() == 2
                && new File(BeautyConstant.sStickerPicPath + s.getImgPath()).isFile()
                && new File(BeautyConstant.sStickerDownloadPath + "star/" + s.getZipName()).isFile()));

        // The list must be open before an item in it can be tapped.
        host.tap(R.id.view_sticker_module_stick);
        assertEquals(View.VISIBLE, list.getVisibility());
        DbSticker cat = adapter.getData().stream().filter(s -> "cat".equals(s.getName())).findFirst().get();
        // findViewByPosition returns null for an item that is not laid out, so the cat item must
        // be on screen.
        View item = list.getLayoutManager().findViewByPosition(adapter.getData().indexOf(cat));
        host.tap(item);
        host.runStartedServices(); // the sticker's zip
        // The pick counts only once the current name is cat and its path exists on disk.
        assertTrue(EffectModeHost.await(() -> "cat".equals(BeautyConstant.sCurrentStickerName)
                && new File(BeautyConstant.sCurrentStickerPath).exists(), 5000));

        host.touch(160, 120); // closes the list
        assertEquals(View.GONE, list.getVisibility());
        assertNotNull(host.tapPhotoAndSave(R.id.view_sticker_module_photo_result));
    }
}
