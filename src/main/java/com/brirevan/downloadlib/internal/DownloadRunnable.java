/*
 * Runs one download request as a Runnable: it marks the request running, performs a DownloadTask
 * inside an RxJava Observable, and retries failed attempts after a 5 second delay. The outcome
 * reaches the request through its deliver methods: success, pause or an error taken from the
 * task's Response, or a connection error once retries run out. A cancelled response is only
 * logged. After subscribing, run() sleeps one second and then closes the download library through
 * the request queue singleton.
 */
package com.brirevan.downloadlib.internal;

import com.brirevan.downloadlib.Priority;
import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.request.DownloadRequest;
import com.brirevan.downloadlib.request.DownloadRequestQueue;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

public class DownloadRunnable implements Runnable {
    public final DownloadRequest request;
    /**
     * Priority and sequence number are copied from the request once, at construction, so later
     * changes on the request are not seen here.
     */
    public final Priority priority;
    public final int sequence;
    /**
     * Set by each download attempt, and replaced with an error-only Response in onError.
     */
    private Response response;

    public DownloadRunnable(DownloadRequest request) {
        this.response = null;
        this.request = request;
        priority = request.getPriority();
        sequence = request.getSequenceNumber();
    }

    @Override
    public void run() {
        LogUtil.d("downloadlib_tag", "downloadRequest run");
        request.setStatus(Status.RUNNING);
        Observable<Response> task = Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                try {
                    // A new DownloadTask is created on every subscription, so each retry starts
                    // the download over.
                    DownloadTask downloadTask =  DownloadTask.create(request);
                    response = downloadTask.run();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
                subscriber.onNext(response);
            }
        });
        task.retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> observable) {
                // Zipping with range(1, retryCount + 1) caps the number of retries at the request's
                // retry count; the error past that count is passed on, so with a count of 0 no
                // retry is made.
                return observable.zipWith(Observable.range(1, request.getRetryCount() + 1),
                        new Func2<Throwable, Integer, Integer>() {
                                @Override
                                public Integer call(Throwable throwable, Integer retryCount) {
                                    LogUtil.d("downloadlib_tag","retry download = "+retryCount+" , can retry = "+(request.getRetryCount()-1));
                                    return retryCount;
                                }
                            }).flatMap(new Func1<Integer, Observable<? extends Long>>() {

                        @Override
                        public Observable<? extends Long> call(Integer integer) {
                            // A fourth retry or later, or one past the request's retry count, turns
                            // into an error. With a retry count of 5, retries 1 to 3 go ahead and the
                            // 4th fails.
                            if (integer > 3 || integer > request.getRetryCount()) {
                                LogUtil.d("downloadlib_tag","retry over times : retryCount = "+integer);
                                return Observable.error(new IOException("ioException"));
                            }
                            LogUtil.d("downloadlib_tag","retry downlaod : return Observable");
                            // The timer's single emission makes retryWhen resubscribe, so the next
                            // attempt starts 5000 ms after the failure.
                            return Observable.timer(5000, TimeUnit.MILLISECONDS);
                        }
                    });
            }
        }).subscribe(new Observer<Response>() {
            @Override
            public void onCompleted() {
                LogUtil.d("downloadlib_tag","RxJava_onCompleted ");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("downloadlib_tag","RxJava_onError : e = "+e.getMessage());
                // Whatever the cause, the final error is reported as a connection error on a fresh
                // Response.
                response = new Response();
                Error error = new Error();
                error.setConnectionError(true);
                response.setError(error);
                request.deliverError(response.getError());
            }

            @Override
            public void onNext(Response response) {
                // The checks run in this order, so a response flagged both successful and paused
                // counts as success, and a cancelled one gets no delivery.
                if (response.isSuccessful()) {
                    LogUtil.d("downloadlib_tag","onNext success");
                    request.deliverSuccess();
                } else if (response.isPaused()) {
                    LogUtil.d("downloadlib_tag","onNext pause");
                    request.deliverPauseEvent();
                } else if (response.getError() != null) {
                    LogUtil.d("downloadlib_tag","onNext errror");
                    request.deliverError(response.getError());
                } else if (response.isCancelled()) {
                    LogUtil.d("downloadlib_tag","onNext cancel");
                }
            }
        });
        try {
            // The library is closed one second after subscribe returns. If the sleep is
            // interrupted, the stack trace is printed and closeDownloadLib is not called.
            Thread.sleep(1000);
            DownloadRequestQueue.getInstance().closeDownloadLib();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
