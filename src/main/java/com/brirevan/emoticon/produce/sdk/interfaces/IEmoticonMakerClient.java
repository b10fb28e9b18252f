/*
 * Client that turns a task's cached frames and per-frame recognition results into GIFs or photos
 * by means of render templates. A render template is first matched for a target event, can be
 * expanded into a list over an index range, and is then passed to the create methods together with
 * the image caches and frame events. The create methods return nothing, so their outcome can reach
 * callers only through side effects such as the registered listener.
 */
package com.brirevan.emoticon.produce.sdk.interfaces;

import com.brirevan.emoticon.produce.data.Size;
import com.brirevan.emoticon.produce.event.common.render.AbsEmoticonRenderTemplate;
import com.brirevan.emoticon.produce.sdk.bean.cache.EmoticonImageCache;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;

import java.util.List;

/**
 * 创建gif的client接口定义
 */
public interface IEmoticonMakerClient extends IEmoticonClient{

    AbsEmoticonRenderTemplate matchRenderTemplate(List<EmoticonFrameEventBean> frameEventBeans,
            int curTargetEvent, boolean isKfc);

    List<AbsEmoticonRenderTemplate> getRenderTemplateList(AbsEmoticonRenderTemplate absTemplate, int startIndex, int endIndex, boolean needOther);

    void createGif(String taskTag, Size size, AbsEmoticonRenderTemplate template,
                   List<EmoticonImageCache> imageCacheList, List<EmoticonFrameEventBean> frameEventBeans,
                   int curTargetEvent);

    /**
     * This overload takes an id and a time value in place of the target event.
     */
    void createGif(String taskTag, Size size, AbsEmoticonRenderTemplate template,
            List<EmoticonImageCache> imageCacheList, List<EmoticonFrameEventBean> frameEventBeans, String id,
            int curTime);

    void createGifList(String taskTag, Size size, List<EmoticonImageCache> imageCacheList, List<EmoticonFrameEventBean> frameEventBeans, List<AbsEmoticonRenderTemplate> renderTemplateList, int curTargetEvent);

    void createPhoto(String taskTag, Size size, EmoticonImageCache imageCache,List<EmoticonFrameEventBean> frameEventBeans, AbsEmoticonRenderTemplate absTemplate, String id);

    void createPhotoList(String taskTag, Size size, EmoticonImageCache imageCache, List<EmoticonFrameEventBean> frameEventBeans, List<AbsEmoticonRenderTemplate> renderTemplateList);

    boolean saveGif(String taskTag, String id);

    void registerListener(IEmoticonMakerListener listener);

    void unregisterListener();
}
