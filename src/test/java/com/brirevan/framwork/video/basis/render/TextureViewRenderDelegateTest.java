package com.brirevan.framwork.video.basis.render;

import static org.junit.Assert.assertEquals;

import com.brirevan.common.effect.data.bean.effect.BaseGlRender;
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean;
import com.brirevan.framwork.video.basis.render.delegate.TextureViewRenderDelegate;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** An effect with in and out times draws only while the video progress is inside them. */
public class TextureViewRenderDelegateTest {

    static class CountRender extends BaseGlRender {
        int drawn;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config, ChainRenderBean chainRenderBean) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height, ChainRenderBean chainRenderBean) {
        }

        @Override
        public void onDrawFrame(GL10 gl, ChainRenderBean chainRenderBean) {
            drawn++;
        }

        @Override
        public void onDestroy() {
        }
    }

    @Test
    public void renderWindowFollowsVideoProgress() {
        // Every GL call returns null, which only suits methods returning void or an object; a
        // primitive return would fail on unboxing.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
                (proxy, method, args) -> null);
        CountRender always = new CountRender();
        CountRender windowed = new CountRender();
        windowed.setRenderInTime(1000);
        windowed.setRenderOutTime(2000);
        List<BaseGlRender> renders = new ArrayList<>();
        renders.add(always);
        renders.add(windowed);
        TextureViewRenderDelegate delegate = new TextureViewRenderDelegate(renders, -1);

        // Both bounds are inclusive: 1000, 1500 and 2000 draw, while 999 and 2001 fall outside.
        for (long progress : new long[]{0, 999, 1000, 1500, 2000, 2001}) {
            delegate.setVideoRenderProgress(progress);
            delegate.onDrawFrame(gl);
        }
        assertEquals(6, always.drawn);
        // A render with no in and out times draws on all six frames.
        assertEquals(3, windowed.drawn);
    }
}
