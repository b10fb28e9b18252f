package com.brirevan.emoticon.produce.event.fer.recognize.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.brirevan.emoticon.produce.data.EmoticonConstants;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.FaceDetectResult;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.FerInnerResult;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.FerResult;
import com.brirevan.face.recognize.basic.bean.FaceBean;
import com.brirevan.face.recognize.basic.sdk.FaceSDK;
import com.brirevan.fersdk.basic.sdk.FerSDK;
import com.brirevan.log.LogUtil;
import com.brirevan.model.manager.client.sdk.ModelClientSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情识别助手：先用人脸SDK找出人脸，再对每张人脸做表情识别（同步调用，运行在调用者线程）
 * 表情类型 t 对应的事件为 {@link EmoticonConstants.EmoticonEvent#FER_NEUTRAL} + t，中立表情即 FER_NEUTRAL
 */
public class FerHelper {
    private static final String TAG = "FerHelper";
    /**
     * 表情识别模型名称，由模型管理下载
     */
    private static final String FER_MODEL_NAME = "Fer_Model_7type";

    private final Context mContext;
    private FaceSDK mFaceSDK;
    private FerSDK mFerSDK;

    public FerHelper(Context context) {
        // The application context is kept so the helper does not hold an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 模型尚未下载时表情识别SDK不能加载模型，此时它对每张人脸给出默认表情
     */
    public void init() {
        // init must run before recognizeImage; close releases both SDKs and nulls them, so a
        // second close does nothing.
        mFaceSDK = new FaceSDK.Builder().setContext(mContext).builder();
        int faceResult = mFaceSDK.initSdk();
        String modelPath = ModelClientSDK.getInstance(mContext).loadModelPath(FER_MODEL_NAME);
        mFerSDK = new FerSDK.Builder()
                .setContext(mContext)
                .setModelFolderPath(modelPath == null ? "" : modelPath)
                .setOptions(new FerSDK.Options().setSwitchSmoothFilter(false))
                .builder();
        int ferResult = mFerSDK.initSdk();
        // Non-zero init results are only logged; init goes on regardless.
        LogUtil.i(TAG, "init: face sdk: " + faceResult + ", fer sdk: " + ferResult + ", model: " + modelPath);
    }

    public void close() {
        if (mFaceSDK != null) {
            mFaceSDK.release();
            mFaceSDK = null;
        }
        if (mFerSDK != null) {
            mFerSDK.release();
            mFerSDK = null;
        }
    }

    public FerResult recognizeImage(Bitmap bitmap) {
        // Synchronous, so it blocks the calling thread for face detection plus one recognition per
        // face.
        FaceDetectResult faceDetectResult = new FaceDetectResult(mFaceSDK.recognize(bitmap));
        FerInnerResult innerResult = recognizeFer(bitmap, faceDetectResult);
        List<FerResult.FerBean> ferBeans = new ArrayList<>();
        for (FerInnerResult.FerBean bean : innerResult.getFerBeans()) {
            ferBeans.add(new FerResult.FerBean(bean.getFace(),
                    EmoticonConstants.EmoticonEvent.FER_NEUTRAL + bean.getExpression(), bean.getConfidence()));
        }
        return new FerResult(bitmap, ferBeans);
    }

    private FerInnerResult recognizeFer(Bitmap bitmap, FaceDetectResult faceDetectResult) {
        List<FerInnerResult.FerBean> ferBeans = new ArrayList<>();
        for (FaceBean face : faceDetectResult.getFaces()) {
            // The rect is copied so intersect does not change the face's own rect.
            Rect rect = new Rect(face.getRect());
            // 人脸框可能超出图片，只取图片内的部分
            if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                LogUtil.w(TAG, "recognizeFer: face is out of image: " + face.getRect());
                continue;
            }
            // createBitmap may return the source itself when the rect covers the whole image, so
            // only a different bitmap is recycled below.
            Bitmap faceBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            com.brirevan.fersdk.basic.bean.FerResult result = mFerSDK.recognize(faceBitmap);
            ferBeans.add(new FerInnerResult.FerBean(face, result.getType(), result.getConfidence()));
            // Type and confidence are copied into the bean before the SDK result is recycled.
            result.recycle();
            if (faceBitmap != bitmap) {
                faceBitmap.recycle();
            }
        }
        return new FerInnerResult(ferBeans);
    }
}
