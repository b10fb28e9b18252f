package com.brirevan.face.recognize.basic.sdk;

import android.content.Context;

import com.alibaba.android.mnnkit.actor.FaceDetector;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;
import com.brirevan.face.recognize.basic.data.FaceSdkInitResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertNotEquals;

/** Face detector creation through the MNN engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = FaceSDKTest.ShadowFailingFaceDetector.class)
public class FaceSDKTest {

    /** The native engine cannot load its model here. */
    @Implements(FaceDetector.class)
    public static class ShadowFailingFaceDetector {
        @Implementation
        protected static void createInstanceAsync(Context context, FaceDetector.FaceDetectorCreateConfig config,
                                                  InstanceCreatedListener<FaceDetector> listener) {
            listener.onFailed(1, new Error("model load failed"));
        }
    }

    @Test
    public void failedDetectorCreationIsNotSuccess() {
        FaceSDK sdk = new FaceSDK.Builder().setContext(RuntimeEnvironment.getApplication()).builder();

        assertNotEquals(FaceSdkInitResult.SUCCESS, sdk.initSdk());
    }
}
