/*
 * Client that recognizes events in one source frame and returns them as a frame event bean for the
 * same task.
 */
package com.brirevan.emoticon.produce.sdk.interfaces;

import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonSourceBitmapBean;

/**
 * 识别表情事件，图片源转成人脸的事件结果
 */
public interface IEmoticonRecognizeClient extends IEmoticonClient {

    EmoticonFrameEventBean recognizeEvent(EmoticonSourceBitmapBean sourceBean);
}
