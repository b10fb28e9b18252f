/*
 * Contract mapping a path to an Observable that emits a HomeworkRecognizeNetBean.
 */
package com.brirevan.camera.app.serve.interfaces;

import com.brirevan.camera.app.net.bean.HomeworkRecognizeNetBean;

import rx.Observable;

public interface IHomeworkServe {
    Observable<HomeworkRecognizeNetBean> homeworkRecognize(String path);
}
