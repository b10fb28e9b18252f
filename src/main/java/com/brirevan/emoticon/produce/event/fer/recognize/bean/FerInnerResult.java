/*
 * Carries expression recognition results, one FerBean for each face, with the list stored and
 * returned as given. Each bean pairs a fixed face with an expression code and a confidence, and
 * both of those can be changed after construction, so a later step can adjust the expression or
 * confidence in place without rebuilding the list.
 */
package com.brirevan.emoticon.produce.event.fer.recognize.bean;

import com.brirevan.face.recognize.basic.bean.FaceBean;

import java.util.List;

/**
 * 人脸表情识别结果
 */
public class FerInnerResult {

    /**
     * Not copied on construction, so changes to the caller's list show up here too.
     */
    private List<FerBean> mFerBeans;

    public FerInnerResult(List<FerBean> ferBeans) {
        mFerBeans = ferBeans;
    }

    public List<FerBean> getFerBeans() {
        return mFerBeans;
    }

    @Override
    public String toString() {
        return "FerInnerResult{" +
                "mFerBeans=" + mFerBeans +
                '}';
    }

    /**
     * The face is final, while expression and confidence have setters, so a bean can be updated in
     * place but never pointed at another face.
     */
    public static class FerBean {

        /**
         * 人脸
         */
        private final FaceBean mFace;

        /**
         * 对人脸做得表情"微笑"、"惊讶"
         */
        private int mExpression;

        /**
         * 人脸表情识别置信度
         */
        private float mConfidence;

        /**
         * Takes the values as given, with no range check on the expression code or the confidence.
         */
        public FerBean(FaceBean face, int expression, float confidence) {
            mFace = face;
            mExpression = expression;
            mConfidence = confidence;
        }

        public FaceBean getFace() {
            return mFace;
        }

        public int getExpression() {
            return mExpression;
        }

        public void setExpression(int expression) {
            mExpression = expression;
        }

        public float getConfidence() {
            return mConfidence;
        }

        public void setConfidence(float confidence) {
            mConfidence = confidence;
        }

        @Override
        public String toString() {
            return "FerBean{" +
                    "mFace=" + mFace +
                    ", mExpression=" + mExpression +
                    ", mConfidence=" + mConfidence +
                    '}';
        }
    }
}
