/*
 * Callbacks that report finished previews, encoded GIFs, photos and saves, and failures.
 */
package com.brirevan.emoticon.produce.sdk.interfaces;

import android.graphics.Bitmap;

import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;

import java.util.List;

/**
 * 制作表情模块的listener
 */
public interface IEmoticonMakerListener{
    //编辑预览完成回调
    void onEditPreviewFinish(String id,List<TemplateBean> id_list);
    //单张表情制作成功回调
    void onEncodeFinish(String id,TemplateBean template);
    //照片模式下表情制作成功回调
    void onMakerFinish(String id, Bitmap templateBean, String id_list);
    //失败回调
    void onProduceFailed();
    /**
     * Takes only an id, like the id parameter of saveGif in the maker client.
     */
    void onGifSaveFinish(String id);

}
