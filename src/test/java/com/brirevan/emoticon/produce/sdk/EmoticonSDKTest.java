package com.brirevan.emoticon.produce.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.alibaba.android.mnnkit.actor.FaceDetector;
import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.brirevan.emoticon.produce.data.EmoticonConstants;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonListener;
import com.brirevan.gifflen.GifManagerTestGif;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Camera frames in, emoticon GIF out, through the SDK's own pipeline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = EmoticonSDKTest.ShadowFaceDetector.class)
public class EmoticonSDKTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The MNN face engine is native: here it finds one face in the middle of each frame. */
    @Implements(FaceDetector.class)
    public static class ShadowFaceDetector {
        @Implementation
        protected FaceDetectionReport[] inference(Bitmap bitmap, long config, int inAngle, int outAngle, MNNFlipType flip) {
            FaceDetectionReport face = new FaceDetectionReport();
            face.rect = new Rect(80, 90, 240, 270);
            face.score = 0.9f;
            face.keyPoints = new float[212];
            for (int i = 0; i < 106; i++) {
                face.keyPoints[2 * i] = 80 + i % 10 * 16;
                face.keyPoints[2 * i + 1] = 90 + i / 10 * 16;
            }
            return new FaceDetectionReport[]{face};
        }
    }

    @Test
    public void producesGifFromCameraFrames() throws Exception {
        List<TemplateBean> produced = new CopyOnWriteArrayList<>();
        EmoticonSDK sdk = new EmoticonSDK();
        sdk.init(RuntimeEnvironment.getApplication(), tmp.getRoot().getPath() + File.separator);
        sdk.createTemplateRes(Collections.singletonList("hello"), new ArrayList<>());
        sdk.registerListener(new IEmoticonListener() {
            public void templatePicMatchFinish(List<TemplateBean> id) { }
            public void loadedEditPreviewSuccess(List<TemplateBean> templates) { }
            public void produceEditPreviewSuccess(List<TemplateBean> templates) { }
            public void produceGifSuccess(TemplateBean template) {
                produced.add(template);
            }
            public void producePhotoSuccess(Bitmap bitmap, String id) { }
            public void produceError(boolean error) { }
            public void produceEmoticonFailed() { }
            public void gifSaveSuccess(String id) { }
        });
        sdk.createProduceTask(EmoticonConstants.VERTICAL_STATE, 320, 360, true);
        for (int i = 0; i < 3; i++) {
            Bitmap frame = Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(220, 170, 140));
            sdk.dealImageFrame(EmoticonConstants.ImageFormat.BITMAP, frame, 320, 360);
            Thread.sleep(5); // frames are cached under their millisecond time stamp
        }
        sdk.startProduceGif(EmoticonConstants.VERTICAL_STATE);
        GifManagerTestGif.waitFor(() -> !produced.isEmpty());
        sdk.release();

        assertEquals(1, produced.size());
        assertEquals("default_template", produced.get(0).getName());
        assertEquals("hello", produced.get(0).getText());
        assertEquals(Arrays.asList(15, 15, 15), GifManagerTestGif.delays(new File(produced.get(0).getPath())));
    }

    @Test
    public void savesPhotoIntoFolder() throws Exception {
        EmoticonSDK sdk = new EmoticonSDK();
        sdk.init(RuntimeEnvironment.getApplication(), tmp.getRoot().getPath() + File.separator);
        sdk.createProduceTask(EmoticonConstants.VERTICAL_STATE, 320, 360, true);
        File photo = tmp.newFile("photo.jpg");
        File saved = new File(tmp.newFolder("album"), "photo.jpg");
        sdk.savePhoto(photo.getPath(), saved.getParent());
        GifManagerTestGif.waitFor(saved::exists);
        sdk.release();

        assertTrue(saved.exists());
    }
}
