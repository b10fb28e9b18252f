/*
 * Declares the rendering contract for emoticon templates: four render overloads that turn cached
 * images into bitmaps, for a whole list or for one image, each with or without an overlay text.
 */
package com.brirevan.emoticon.produce.event.common.render.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.emoticon.produce.data.Size;
import com.brirevan.emoticon.produce.sdk.bean.cache.EmoticonImageCache;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;

import java.util.List;

/**
 * 表情图片渲染
 */
public interface IEmoticonRenderTemplate {

    /**
     * List form: one output bitmap is expected for each cached image in content, guided by the
     * frame events.
     */
    List<Bitmap> render(Context context,
                        Size size,
                        List<EmoticonImageCache> content,
                        List<EmoticonFrameEventBean> frameEventBeans);

    Bitmap render(Context context,
                  Size size,
                  EmoticonImageCache content,
                  List<EmoticonFrameEventBean> frameEventBeans);

    /**
     * Same as the list form above, with an extra text to draw onto each frame.
     */
    List<Bitmap> render(Context context,
                        Size size,
                        List<EmoticonImageCache> content,
                        List<EmoticonFrameEventBean> frameEventBeans,
                        String text);

    Bitmap render(Context context,
                  Size size,
                  EmoticonImageCache content,
                  List<EmoticonFrameEventBean> frameEventBeans,
                  String text);
}
