/*
 * Client that writes a task's source frames to local storage and reads them back, per task tag, as
 * path-based cache entries.
 */
package com.brirevan.emoticon.produce.sdk.interfaces;

import com.brirevan.emoticon.produce.sdk.bean.cache.EmoticonImageCache;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonSourceBitmapBean;

import java.util.List;

/**
 * 缓存的Client，存储本地和加载读取
 */
public interface IEmoticonImageCacheClient extends IEmoticonClient {

    boolean cacheImage(EmoticonSourceBitmapBean sourceBean);

    List<EmoticonImageCache> loadCacheImage(String taskTag);
}
