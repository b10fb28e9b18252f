/*
 * Entry point for making emoticons: it is initialized with a context and a picture path, takes in
 * camera frames for a produce task, produces GIFs or photos for an event, and reports through
 * registered IEmoticonListener instances.
 */
package com.brirevan.emoticon.produce.sdk.interfaces;

import android.content.Context;

import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonTemplateBean;

import java.util.List;

/**
 * 制作表情的入口类接口
 */
public interface IEmoticonSDK {

    void init(Context context, String picPath);

    void release();

    void saveGif(String id,String picPath);

    int getCurrentEvent();

    void savePhoto(String picPath,String id);

    void applyText(String id,int event);

    void applyPhotoText(String id,int event);

    void createProduceTask(int event, int width, int height, boolean needCallBackPath);

    void startProduceNeedShow(int event, int width, int height);

    void showEditTemplate();

    void startProducePhoto(int event);

    void startProduceGif(int event);

    /**
     * The frame arrives as an untyped Object along with its width and height, so the
     * implementation decides which frame formats it accepts.
     */
    void dealImageFrame(int event, Object x, int width, int height);

    void registerListener(IEmoticonListener emoticonListener);

    void unregisterListener(IEmoticonListener emoticonListener);

    void releaseRecognizeSDK();

    void cancelProduce();

    boolean isSupportEmoticonMaker();

    void createTemplateRes(List<String> list, List<EmoticonTemplateBean> beans);

    boolean isPause();
}
