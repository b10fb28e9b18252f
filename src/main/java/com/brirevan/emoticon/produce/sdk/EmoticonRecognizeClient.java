/*
 * Wraps a FerHelper to turn each source bitmap into an EmoticonFrameEventBean with the same task
 * tag and timestamp. The FER results are stored in that bean's event map. initClient and
 * prepareProduce create the helper only when none exists, and doneTask and release close it and
 * set it to null. After doneTask, prepareProduce or initClient must run again before
 * recognizeEvent, because ferRecognize calls the helper with no null check.
 */
package com.brirevan.emoticon.produce.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.emoticon.produce.event.common.recognize.bean.AbsEmoticonEventBean;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.EmoticonEventFerBean;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.FerResult;
import com.brirevan.emoticon.produce.event.fer.recognize.sdk.FerHelper;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonSourceBitmapBean;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonRecognizeClient;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：识别
 *
 */
class EmoticonRecognizeClient implements IEmoticonRecognizeClient {
    private static final String TAG = "EmoticonRecognizeClient";
    private static final String ALGORITHM_FER = "fer";
    private static final boolean SUPPORT_FER = true;
    private Context mContext;
    private String mRootPath;
    /**
     * Null until initFerSDK runs and again after releaseFerSDK; it is shared by every
     * recognizeEvent call between those points.
     */
    private FerHelper mFerHelper;

    public EmoticonRecognizeClient(Context context, String cacheRootPath) {
        mContext = context.getApplicationContext();
        mRootPath = cacheRootPath + "recognize" + File.separator;
    }

    @Override
    public void initClient() {
        initSDK();
    }

    @Override
    public void prepareProduce(String taskTag) {
        initFerSDK();
        LogUtil.i(TAG, "TAG_PREPARE_PRODUCE_RECOGNIZE_CLIENT_FINISH");
    }

    @Override
    public void doneTask(String taskTag) {
        releaseFerSDK();
    }

    @Override
    public void release() {
        releaseSDK();
    }

    @Override
    public EmoticonFrameEventBean recognizeEvent(EmoticonSourceBitmapBean sourceBitmapBean) {
        // Each recognizeEvent builds a new map, so a frame bean never shares events with another
        // frame.
        Map<Integer, List<AbsEmoticonEventBean>> events = new HashMap<>();
        List<AbsEmoticonEventBean> ferEventBeans = ferRecognize(sourceBitmapBean.getBitmap());
        LogUtil.i(TAG, "recognizeEvent:  result: " + ferEventBeans);
        // 1: fer recognize type
        events.put(1, ferEventBeans);

        // Tag and timestamp are copied from the source frame, so each event bean lines up with the
        // cached image of that frame.
        EmoticonFrameEventBean frameEventBean = new EmoticonFrameEventBean(sourceBitmapBean.getTaskTag(), sourceBitmapBean.getTimeStamp());
        frameEventBean.setEmoticonEventMaps(events);
        return frameEventBean;
    }

    private void initSDK() {
        initFerSDK();
    }

    private void releaseSDK() {
        releaseFerSDK();
    }

    private void initFerSDK() {
        // The null check makes repeated initClient and prepareProduce calls reuse one helper
        // rather than build a second.
        if (mFerHelper != null ) {
            return;
        }
        mFerHelper = new FerHelper(mContext);
        mFerHelper.init();
        LogUtil.i(TAG, "initSDK: init fer helper finish.");
    }

    private void releaseFerSDK() {
        if (mFerHelper != null) {
            mFerHelper.close();
            // Clearing the field lets a later initFerSDK build a fresh helper.
            mFerHelper = null;
        }
    }

    private List<AbsEmoticonEventBean> ferRecognize(Bitmap bitmap) {
        List<AbsEmoticonEventBean> emoticonEventFerBeans = new ArrayList<>();
        FerResult ferResult = mFerHelper.recognizeImage(bitmap);
        // If there are no FER beans, the result is an empty list rather than null.
        if (ferResult.getFerBeans() == null) {
            return emoticonEventFerBeans;
        }

        for (FerResult.FerBean result : ferResult.getFerBeans()) {
            // Each FER result becomes one event bean carrying its identification result,
            // confidence and face, in the helper's order.
            EmoticonEventFerBean eventFerBean = new EmoticonEventFerBean(result.getIdentificationResult());
            eventFerBean.setFerConfidence(result.getConfidence());
            eventFerBean.setFace(result.getFace());
            emoticonEventFerBeans.add(eventFerBean);
        }

        return emoticonEventFerBeans;
    }
}
