/*
 * Final expression recognition result: it pairs the source bitmap with a list of per-face beans.
 * Unlike the inner result's bean, this FerBean has no setters, so each face's result code and
 * confidence are fixed once it is built. Neither the bitmap nor the list is copied on
 * construction.
 */
package com.brirevan.emoticon.produce.event.fer.recognize.bean;

import android.graphics.Bitmap;

import com.brirevan.face.recognize.basic.bean.FaceBean;

import java.util.List;

/**
 * 人脸表情识别最终结果
 */
public class FerResult {

    private Bitmap mSourceBitmap;
    private List<FerBean> mFerBeans;

    public FerResult(Bitmap bitmap, List<FerBean> ferBeans) {
        mSourceBitmap = bitmap;
        mFerBeans = ferBeans;
    }

    public Bitmap getSourceBitmap() {
        return mSourceBitmap;
    }

    public List<FerBean> getFerBeans() {
        return mFerBeans;
    }

    /**
     * Only the bean list is printed; the source bitmap does not appear in the output.
     */
    @Override
    public String toString() {
        return "FerFinalResult{" +
                "mFerBeans=" + mFerBeans +
                '}';
    }

    /**
     * Immutable after construction: the face and result are final, and the confidence, though not
     * final, has no setter.
     */
    public static class FerBean {

        /**
         * 人脸
         */
        private final FaceBean mFace;

        /**
         * 对人脸做得表情"微笑"、"惊讶"
         */
        private final int mIdentificationResult;

        /**
         * 人脸表情识别置信度
         */
        private float mConfidence;

        /**
         * The result code and confidence are stored without any check, so validating them is left
         * to the caller.
         */
        public FerBean(FaceBean face, int identificationResult, float confidence) {
            mFace = face;
            mIdentificationResult = identificationResult;
            mConfidence = confidence;
        }

        public FaceBean getFace() {
            return mFace;
        }

        public int getIdentificationResult() {
            return mIdentificationResult;
        }

        public float getConfidence() {
            return mConfidence;
        }

        @Override
        public String toString() {
            return "FerBean{" +
                    "mFace=" + mFace +
                    ", mIdentificationResult=" + mIdentificationResult +
                    ", mConfidence=" + mConfidence +
                    '}';
        }
    }
}
