/*
 * Contract that supplies NetVideoRecordParam recording parameters through an RxJava Observable.
 */
package com.brirevan.camera.app.serve.interfaces;

import com.brirevan.camera.app.net.bean.NetVideoRecordParam;

import rx.Observable;

/**
 * <p>描述：录制视频业务接口</p>
 */
public interface IRecordVideoServe {

    Observable<NetVideoRecordParam> getRecordParam();
}
