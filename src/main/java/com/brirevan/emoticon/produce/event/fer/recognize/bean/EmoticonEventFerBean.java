/*
 * Extends the int recognition result with the face that was found and the confidence of the face
 * expression recognition. The face stays null and the confidence 0 until their setters are called
 * after construction.
 */
package com.brirevan.emoticon.produce.event.fer.recognize.bean;

import com.brirevan.emoticon.produce.event.common.recognize.bean.AbsEmoticonEventBean;
import com.brirevan.face.recognize.basic.bean.FaceBean;

public class EmoticonEventFerBean extends AbsEmoticonEventBean {

    /**
     * 人脸表情识别置信度
     */
    private float mFaceConfidence;

    /**
     * 识别到的人脸
     */
    private FaceBean mFace;

    public EmoticonEventFerBean(int result) {
        super(result);
    }

    public float getFaceConfidence() {
        return mFaceConfidence;
    }

    /**
     * Writes the same field that getFaceConfidence reads, despite the differing names of the two
     * methods.
     */
    public void setFerConfidence(float confidence) {
        this.mFaceConfidence = confidence;
    }

    public FaceBean getFace() {
        return mFace;
    }

    public void setFace(FaceBean face) {
        mFace = face;
    }

    /**
     * The printed text covers only the face and confidence, not the inherited result value.
     */
    @Override
    public String toString() {
        return "EmoticonEventFerBean{" +
                "mFaceConfidence=" + mFaceConfidence +
                ", mFace=" + mFace +
                '}';
    }
}
