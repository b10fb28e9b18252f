package com.brirevan.camera.app.module.integrate.businessmodule.beauty.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glview.texture.GLTextureView;

/**
 * <p>美颜预览的GLTextureView</p>
 * @desc 画面由setRenderer设置的BeautyRender绘制，按请求刷新（BeautyUI收到相机帧后requestRender）
 */
public class BeautyTextureView extends GLTextureView {

    public BeautyTextureView(Context context) {
        super(context);
    }

    public BeautyTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // Uses a GLES 2 context. WHEN_DIRTY draws only after requestRender, so without a new
        // camera frame the preview is not redrawn.
        glThreadBuilder.setEglContextClientVersion(2)
                .setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * 不用canvas绘制，BeautyRender在onDrawFrame中绘制美颜画面
     */
    @Override
    protected void onGLDraw(ICanvasGL canvasGL) {
    }
}
