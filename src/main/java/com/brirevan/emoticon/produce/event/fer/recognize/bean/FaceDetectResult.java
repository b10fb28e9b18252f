/*
 * Wraps the list of faces found by face detection, stored and returned as given.
 */
package com.brirevan.emoticon.produce.event.fer.recognize.bean;

import com.brirevan.face.recognize.basic.bean.FaceBean;

import java.util.List;

/**
 * 人脸检测结果
 */
public class FaceDetectResult {

    private List<FaceBean> mFaces;

    public FaceDetectResult(List<FaceBean> faces) {
        mFaces = faces;
    }

    public List<FaceBean> getFaces() {
        return mFaces;
    }

    @Override
    public String toString() {
        return "FaceDetectResult{" +
                "mFaces=" + mFaces +
                '}';
    }
}
