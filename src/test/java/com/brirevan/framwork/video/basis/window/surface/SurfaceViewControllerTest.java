package com.brirevan.framwork.video.basis.window.surface;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.brirevan.common.effect.data.bean.effect.BaseGlRender;
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean;
import com.brirevan.framwork.video.basis.window.interfaces.ICameraRenderHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Effects on a GLSurfaceView go after the camera render, which is the only fixed entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SurfaceViewControllerTest {

    static class EffectRender extends BaseGlRender {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config, ChainRenderBean chainRenderBean) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height, ChainRenderBean chainRenderBean) {
        }

        @Override
        public void onDrawFrame(GL10 gl, ChainRenderBean chainRenderBean) {
        }

        @Override
        public void onDestroy() {
        }
    }

    @Test
    public void removeAllTakesOutAppendedEffect() {
        Context context = RuntimeEnvironment.getApplication();
        SurfaceViewController controller = new SurfaceViewController(new GLSurfaceView(context));
        ICameraRenderHandle handle = (ICameraRenderHandle) Proxy.newProxyInstance(
                ICameraRenderHandle.class.getClassLoader(), new Class[]{ICameraRenderHandle.class},
                (proxy, method, args) -> null);
        controller.initSurface(context, handle, null, -1L);
        EffectRender effect = new EffectRender();
        controller.appendRenderEffectController(effect);

        controller.removeAllRenderEffectController();
        // already gone, so a second removal finds nothing
        assertFalse(controller.removeRenderEffectController(effect));
    }
}
