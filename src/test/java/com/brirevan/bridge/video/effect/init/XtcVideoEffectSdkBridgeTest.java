package com.brirevan.bridge.video.effect.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirevan.bridge.video.effect.function.IFunctionProvider;
import com.brirevan.bridge.video.effect.function.IVideoSmartProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The smart bridge sends each call to the provider of the current render environment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XtcVideoEffectSdkBridgeTest {

    /**
     * Static so the static nested provider can record into it; it keeps calls in the order they
     * were routed.
     */
    private static final List<String> sCalls = new ArrayList<>();

    /**
     * One object serves as both function provider and smart provider, since loadFunctionInstance
     * returns itself.
     */
    static class NamedSmartProvider implements IVideoSmartProvider, IFunctionProvider<Object> {
        private final String name;

        NamedSmartProvider(String name) {
            this.name = name;
        }

        @Override
        public void initHumanDetection(Context context, IHumanDetectionListener listener) {
            sCalls.add(name + ":human");
        }

        @Override
        public boolean startFaceRecognition() {
            sCalls.add(name + ":face");
            return true;
        }

        @Override
        public boolean stopFaceRecognition() {
            return true;
        }

        @Override
        public boolean startExpressionRecognition(Set<Integer> smartEffect) {
            sCalls.add(name + ":exp");
            return true;
        }

        @Override
        public boolean stopExpressionRecognition() {
            return true;
        }

        @Override
        public void setRenderEnv(String levelKey) {
        }

        @Override
        public Object loadFunctionInstance(Context context) {
            return this;
        }

        @Override
        public boolean initSdk(boolean debug) {
            return true;
        }

        @Override
        public boolean isLoadFinishFunction() {
            return true;
        }
    }

    @Test
    public void smartCallsFollowRenderEnv() {
        // A fresh bridge: an earlier test class in the same sandbox may have loaded the SDKs.
        ReflectionHelpers.setStaticField(XtcVideoEffectSdkBridge.class, "mInstance", null);
        XtcVideoEffectSdkBridge bridge = XtcVideoEffectSdkBridge.getInstance();
        // No SDK is loaded yet, so the bridge takes the fallbacks under the meishe (2) and xtc (6) keys.
        bridge.getEmptyFunctionProviderMap().put(2, new NamedSmartProvider("meishe"));
        bridge.getEmptyFunctionProviderMap().put(6, new NamedSmartProvider("xtc"));
        IVideoSmartProvider smart = bridge.getVideoSmartProvider();

        // No render environment is set yet, so no provider is picked: the call returns false and
        // records nothing.
        assertFalse(smart.startFaceRecognition());
        smart.setRenderEnv("xtc");
        smart.startFaceRecognition();
        smart.setRenderEnv("meishe");
        smart.startExpressionRecognition(null);

        // The first call left no entry, and the stop methods never record, so only the two routed
        // calls appear.
        assertEquals("[xtc:face, meishe:exp]", sCalls.toString());
        // The bridge hands out the same smart provider each time, so an environment set on it
        // stays in force.
        assertTrue(smart == bridge.getVideoSmartProvider());
    }
}
