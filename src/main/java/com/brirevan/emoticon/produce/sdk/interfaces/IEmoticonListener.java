package com.brirevan.emoticon.produce.sdk.interfaces;

import android.graphics.Bitmap;

import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;

import java.util.List;

/**
 * 制作表情的回调接口
 */
public interface IEmoticonListener{

    //模板图匹配完成通知
    void templatePicMatchFinish(List<TemplateBean> id);
    //进行编辑状态
    void loadedEditPreviewSuccess(List<TemplateBean> templates);
    //编辑状态表情制作成功回调
    void produceEditPreviewSuccess(List<TemplateBean> templates);
    //单张表情制作成功回调
    void produceGifSuccess(TemplateBean template);
    //照片模式下表情制作成功回调
    void producePhotoSuccess(Bitmap bitmap, String id);
    //表情制作出错回调
    void produceError(boolean error);
    //表情制作失败回调
    void produceEmoticonFailed();
    //保存成功的回调
    void gifSaveSuccess(String id);
}
