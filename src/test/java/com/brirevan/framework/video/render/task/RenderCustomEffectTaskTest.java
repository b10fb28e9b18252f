package com.brirevan.framework.video.render.task;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.renderevent.RenderEventManager;
import com.brirevan.framework.video.render.RequestCustomRenderBean;
import com.brirevan.framework.video.render.abstracts.AbstractEffectCustomRenderHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** A composite effect's packages render area by area, in the order they were appended. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RenderCustomEffectTaskTest {

    private final List<String> rendered = new CopyOnWriteArrayList<>();

    private final AbstractEffectCustomRenderHandler handler = new AbstractEffectCustomRenderHandler() {
        @Override
        public void handlerRender(RequestCustomRenderBean bean) {
            rendered.add(bean.getMaterialBean().getMaterialId());
        }

        @Override
        public void releaseEffect(boolean cleanUpAll) {
        }

        @Override
        public void releaseEffect(String cleanUpByPackageName) {
        }

        @Override
        public RequestCustomRenderBean getRenderBean() {
            return null;
        }
    };

    @Test
    public void eventAreaLeavesTimelineOrder() throws Exception {
        RenderCustomEffectTask task = startWithRecording();
        waitForRenders(4);
        task.cancelEffectRender();

        assertEquals(Arrays.asList("a1", "record", "a2", "b"), rendered);
    }

    @Test
    public void cancelAfterEventAreaStopsTimeline() throws Exception {
        RenderCustomEffectTask task = startWithRecording();
        waitForRenders(2);
        task.cancelEffectRender();
        Thread.sleep(500);

        assertEquals(Arrays.asList("a1", "record"), rendered);
    }

    /** Timeline: a1, then a2 300 ms later, then b; a record-started package sits between a2 and b. */
    private RenderCustomEffectTask startWithRecording() {
        RenderCustomEffectTask task = new RenderCustomEffectTask();
        task.appendRenderHandler(handler, effect("a1"), 300, 0, 0, false, 0)
                .appendRenderHandler(handler, effect("a2"), -1, 0, 0, false, 0)
                .appendRenderHandler(handler, effect("record"), -1, 0, 1, false, 0)
                .appendRenderHandler(handler, effect("b"), -1, 0, 0, false, 0);
        task.loadEventEffectTask();
        task.executeRender();
        RenderEventManager.getInstance().dispatchRecordTriggerListener();
        return task;
    }

    private void waitForRenders(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5_000;
        while (rendered.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private static BaseMaterialBean effect(String id) {
        BaseMaterialBean effect = new BaseMaterialBean();
        effect.setMaterialId(id);
        return effect;
    }
}
