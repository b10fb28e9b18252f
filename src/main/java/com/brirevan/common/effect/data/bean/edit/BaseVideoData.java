/*
 * Serializable generic holder pairing a main video data object of type T with an output video
 * path; both fields stay null until their setters run, and serializing it needs T itself to be
 * serializable.
 */
package com.brirevan.common.effect.data.bean.edit;

import java.io.Serializable;

public class BaseVideoData<T> implements Serializable {

    private T mainVideoData;

    private String outputVideoPath;

    public T getMainVideoData() {
        return mainVideoData;
    }

    public void setMainVideoData(T mainVideoData) {
        this.mainVideoData = mainVideoData;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public void setOutputVideoPath(String outputVideoPath) {
        this.outputVideoPath = outputVideoPath;
    }
}
