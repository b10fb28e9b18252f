package com.brirevan.camera.app.module.integrate.businessmodule.sticker;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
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

/** Sticker mode from the main screen: the list comes from the server, a tap downloads a sticker and puts it on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EffectModeHost.ShadowWatchCamera.class, EffectModeHost.ShadowEffectTexture.class},
        instrumentedPackages = "com.brirevan.framwork.video.basis.widget")
public class StickerModeJobTest {
    @Rule
    public final EffectModeHost host = new EffectModeHost();

    @Test
    public void listsDownloadsAndAppliesSticker() throws Exception {
        // singletons an earlier test in this sandbox may have bound to its own app
        ReflectionHelpers.setStaticField(StickerServeImpl.class, "sSoftReference", null);
        ReflectionHelpers.setStaticField(StickerManger.class, "softReference", null);
        LocalCloudServer server = host.startServer();
        // the server lists the preset sticker too, and a new one
        server.putData("POST /camera-service/cameraSticker/getStickers", JsonParser.parseString(
                "[{stickerId: 1, name: star, version: 1, zipName: 'star_v1.zip'}, {stickerId: 7, name: cat, version: 1,"
                + " zipName: 'cat.zip', imgUrl: '" + server.putFile("cat.png", EffectModeHost.image(48, 48, Bitmap.CompressFormat.PNG))
                + "', zipUrl: '" + server.putFile("cat.zip", new byte[]{'P', 'K', 5, 6}) + "'}]"));

        host.start("2617"); // new stickers are marked, which refreshes the list
        StickerModule module = host.switchTo(StickerModule.class);
        EffectModeHost.await(() -> false, 1000);
        host.runStartedServices(); // the new sticker's picture
        StickerAdapter adapter = ReflectionHelpers.getField(ReflectionHelpers.getField(module, "mUI"), "mStickerAdapter");
        assertTrue(EffectModeHost.await(() -> adapter.getData().stream().anyMatch(s -> s.getStickerId() == 7), 3000));
        // the "no sticker" item and the preset sticker from the assets, downloaded, each with its picture
        assertTrue(new File(BeautyConstant.sStickerPicPath + adapter.getData().get(0).getImgPath()).isFile());
        assertTrue(adapter.getData().stream().anyMatch(s -> "star".equals(s.getName()) && s.getStatus() == 2
                && new File(BeautyConstant.sStickerPicPath + s.getImgPath()).isFile()
                && new File(BeautyConstant.sStickerDownloadPath + "star/" + s.getZipName()).isFile()));
        DbSticker cat = adapter.getData().stream().filter(s -> s.getStickerId() == 7).findFirst().get();

        ((StickerAdapter.OnClickListener) ReflectionHelpers.getField(adapter, "mOnClickListener")).onClick(cat);
        host.runStartedServices(); // the sticker's zip
        assertTrue(EffectModeHost.await(() -> "cat".equals(BeautyConstant.sCurrentStickerName)
                && new File(BeautyConstant.sCurrentStickerPath).exists(), 5000));
    }
}
