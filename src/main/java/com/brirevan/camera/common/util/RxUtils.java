/*
 * Helpers over RxJava 1 that run a Runnable, Callable or Supplier on the main thread or an IO
 * thread, now or after a delay. Methods returning void subscribe at once and log errors under TAG;
 * the others return a cold Observable or Completable for the caller to subscribe. Immediate
 * variants push FIRST_EVENT through a thread transformer that switches threads only when needed,
 * while delayed variants always hop with observeOn. The log and emptyNext factories supply the
 * subscriber callbacks.
 */
package com.brirevan.camera.common.util;

import android.os.Looper;
import android.util.Pair;

import com.brirevan.log.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @desc  定义rxjava简化操作
 */
public class RxUtils {

    private static final String TAG = "RxUtils";
    /**
     * Sentinel emitted once to trigger each chain; its value is ignored.
     */
    private static final Object FIRST_EVENT = new Object();
    /**
     * volatile makes the double-checked locking in single() publish a fully built scheduler to
     * other threads.
     */
    private static volatile Scheduler SINGLE;

    public static Action0 logCompleted(final String tag) {
        return () -> LogUtil.d(tag, "onCompleted");
    }

    public static <T> Action1<T> emptyNext() {
        return (t) -> { };
    }

    /**
     * The first caller creates one single-thread scheduler under the class lock; later calls share
     * it, so work scheduled on it runs one task at a time in order.
     */
    public static Scheduler single() {
        if (SINGLE == null) {
            synchronized (RxUtils.class) {
                if (SINGLE == null) {
                    SINGLE = Schedulers.from(Executors.newSingleThreadExecutor());
                }
            }
        }
        return SINGLE;
    }

    public static <T> Action1<T> logNext(final String tag) {
        return (t) -> LogUtil.i(tag, "onNext:" + t);
    }

    public static Action1<Throwable> logError(final String tag) {
        return (e) -> LogUtil.e(tag, "onError: ", e);
    }

    /**
     * The thread check runs when compose() applies this, on the thread assembling the chain, not
     * at subscription. Built on the main thread, subscription moves to Schedulers.io(); built
     * elsewhere, the chain is unchanged and runs on whichever thread subscribes.
     */
    public static Observable.Transformer<Object, Object> getIoThreadTransformer() {
        return rxObservable -> {
            Thread currThread = Thread.currentThread();
            if (currThread != Looper.getMainLooper().getThread()) {
                return rxObservable;
            }
            return rxObservable.subscribeOn(Schedulers.io());
        };
    }
    /**
     * Mirror of the IO transformer: assembled on the main thread the chain is unchanged, otherwise
     * subscription moves to the Android main thread.
     */
    public static Observable.Transformer<Object, Object> getUiThreadTransformer() {
        return rxObservable -> {
            Thread currThread = Thread.currentThread();
            if (currThread == Looper.getMainLooper().getThread()) {
                return rxObservable;
            }
            return rxObservable.subscribeOn(AndroidSchedulers.mainThread());
        };
    }

    /**
     * Unlike Observable.just(value), supplier.get() runs on each subscription, on the subscribing
     * thread.
     */
    public static <T> Observable<T> just(Supplier<T> supplier) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onNext(supplier.get());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Fire-and-forget: no handle is returned, so the work cannot be cancelled; completion or error
     * is logged under the caller's tag.
     */
    public static void completeInIO(String tag, Action0 action) {
        Completable.fromAction(action)
                .subscribeOn(Schedulers.io())
                .subscribe(logCompleted(tag), logError(tag));
    }

    /**
     * Nothing runs until the caller subscribes, and the caller must handle errors.
     */
    public static Completable completeInIO(Action0 action) {
        return Completable.fromAction(action)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Subscription follows compose at once, so the caller's thread decides: on the main thread
     * action runs before this returns, otherwise it is posted to the main thread. Exceptions from
     * action go to logError(TAG).
     */
    public static void runOnUiThread(final Runnable action) {
        Observable.just(FIRST_EVENT)
                .compose(getUiThreadTransformer())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                })
                .subscribe(emptyNext(), logError(TAG));
    }

    /**
     * Checked exceptions are wrapped in RuntimeException, which map delivers as onError. A chain
     * built on the main thread but subscribed later from a background thread runs callable on that
     * background thread.
     */
    public static <T>  Observable<T> runOnUiThreadWithCallable(final Callable<T> callable) {
        return Observable.just(FIRST_EVENT)
                .compose(getUiThreadTransformer())
                .map(new Func1<Object, T>() {
                    @Override
                    public T call(Object o) {
                        try {
                            return callable.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * Called off the main thread, the chain is unchanged, so callable runs on the subscribing
     * thread, which need not be an IO thread.
     */
    public static <T>  Observable<T> runOnIoThreadWithCallable(final Callable<T> callable) {
        return Observable.just(FIRST_EVENT)
                .compose(getIoThreadTransformer())
                .map(new Func1<Object, T>() {
                    @Override
                    public T call(Object o) {
                        try {
                            return callable.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * Called off the main thread, action runs synchronously on the caller's thread; from the main
     * thread it moves to Schedulers.io().
     */
    public static void runOnIoThread(final Runnable action) {
        Observable.just(FIRST_EVENT)
                .compose(getIoThreadTransformer())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                })
                .subscribe(emptyNext(), logError(TAG));
    }

    /**
     * delay emits on RxJava's computation scheduler by default and observeOn then moves to IO, so
     * action never runs on the caller's thread; e.g. 500 and MILLISECONDS runs it about half a
     * second later.
     */
    public static void runOnIoThreadWithDelay(
            final long timer, final TimeUnit unit, final Runnable action) {
        Observable.just(FIRST_EVENT)
                .delay(timer, unit)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                })
                .subscribe(emptyNext(), logError(TAG));
    }

    /**
     * The delay starts only on subscription, and each subscription runs action again.
     */
    public static Observable<Object> runOnIoThreadWithDelayAndFlow(
            final long timer, final TimeUnit unit, final Runnable action) {
        return Observable.just(FIRST_EVENT)
                .delay(timer, unit)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                });
    }

    public static void runOnUiThreadWithDelay(
            final long timer, final TimeUnit unit, final Runnable action) {
        Observable.just(FIRST_EVENT)
                .delay(timer, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                })
                .subscribe(emptyNext(), logError(TAG));
    }

    /**
     * Same as the overload above but with the delay fixed in milliseconds; even 0 runs action on a
     * later main-thread turn, not inline.
     */
    public static void runOnUiThreadWithDelay(final Runnable action, long delay) {
        Observable.just(FIRST_EVENT)
                .delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                })
                .subscribe(emptyNext(), logError(TAG));
    }

    public static void runOnIoThreadWithDelay(final Runnable action, long delay) {
        Observable.just(FIRST_EVENT)
                .delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                })
                .subscribe(emptyNext(), logError(TAG));
    }

    /**
     * The thread check happens now, at assembly on the calling thread, not when the caller
     * subscribes.
     */
    public static Observable<Object> runOnIoThreadWithFlow(final Runnable action) {
        return Observable.just(FIRST_EVENT)
                .compose(getIoThreadTransformer())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                });
    }

    public static Observable<Object> runOnUiThreadWithFlow(final Runnable action) {
        return Observable.just(FIRST_EVENT)
                .compose(getUiThreadTransformer())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                });
    }

    /**
     * Each subscription waits the full delay again before running action on the main thread.
     */
    public static Observable<Object> runOnUiThreadWithDelayAndFlow(
            final long timer, final TimeUnit unit, final Runnable action) {
        return Observable.just(FIRST_EVENT)
                .delay(timer, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        action.run();
                    }
                });
    }

    /**
     * Same as runOnIoThreadWithCallable, including the RuntimeException wrapping, typed for Pair
     * results.
     */
    public static <T, V> Observable<Pair<T, V>> runOnIoThreadWithPairCallable(final Callable<Pair<T, V>> callable) {
        return Observable.just(FIRST_EVENT)
                .compose(getIoThreadTransformer())
                .map(new Func1<Object, Pair<T, V>>() {
                    @Override
                    public Pair<T, V> call(Object o) {
                        try {
                            return callable.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * 取消订阅
     */
     public static void unSubscribe(Subscription subscription) {
         // Null-safe, and an already unsubscribed subscription is left alone, so repeated calls
         // are harmless.
         if (subscription != null && !subscription.isUnsubscribed()) {
             subscription.unsubscribe();
         }
    }
}
