/*
 * Wraps RxJava 1 boilerplate for running work on the IO pool or the Android main thread,
 * optionally after a delay, and for logging stream events. Most helpers start from a one-item
 * Observable of FIRST_EVENT. They move it to the target thread either with a transformer that
 * checks the calling thread or with delay plus observeOn, and run the caller's Runnable or
 * Callable as the item passes. The void helpers subscribe at once and log errors; the ones
 * returning an Observable or Completable do nothing until the caller subscribes.
 */
package com.brirevan.camera.app.util;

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

public class RxUtils {

    /**
     * Created lazily by single(). It is volatile so the double-checked locking there publishes a
     * fully built scheduler to other threads.
     */
    private static volatile Scheduler SINGLE;
    /**
     * The only item the helper chains emit. The callbacks ignore its value and use it just to
     * trigger the work once.
     */
    private static final Object FIRST_EVENT = new Object();

    private static final String TAG = "RxUtils";
    /**
     * 打印完结点的action
     *
     * @param tag
     * @return
     */
    public static Action0 logCompleted(final String tag) {
        return new Action0() {
            @Override
            public void call() {
                LogUtil.d(tag, "onCompleted");
            }
        };
    }

    /**
     * Pairs with logError in subscribe(onNext, onError) when the emitted items themselves are not
     * needed.
     */
    public static <T> Action1<T> emptyNext(){
        return new Action1<T>() {
            @Override
            public void call(T t) {

            }
        };
    }

    /**
     * 用最简单的写法将一个调用转换为Observable
     *
     * @param supplier
     * @param <T>
     * @return
     */
    public static <T> Observable<T> just(final Supplier<T> supplier){
        // Each subscription calls supplier.get again and emits its value once before completing,
        // so the call waits until subscribe and is repeated for each subscriber.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onNext(supplier.get());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 单线程的调度器
     * @return
     */
    public static Scheduler single() {
        // The unsynchronized read skips the lock once the scheduler exists, and the second read
        // inside the lock stops two threads from each creating an executor. Work scheduled on it
        // runs one task at a time on a single thread, in submission order.
        if (SINGLE == null) {
            synchronized (RxUtils.class) {
                if (SINGLE == null) {
                    SINGLE = Schedulers.from(Executors.newSingleThreadExecutor());
                }
            }
        }
        return SINGLE;
    }

    /**
     * 打印到下一个的action
     *
     * @param tag
     * @param <T>
     * @return
     */
    public static <T> Action1<T> logNext(final String tag) {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                LogUtil.i(tag, "onNext:" + t);
            }
        };
    }

    /**
     * 打印出错的action
     *
     * @param tag
     * @return
     */
    public static Action1<Throwable> logError(final String tag) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(tag, "onError: ", throwable);
            }
        };
    }

    /**
     * 将流程转移到IO线程
     *
     * @return
     */
    public static Observable.Transformer<Object, Object> getIoThreadTransformer() {
        return new Observable.Transformer<Object, Object>() {
            @Override
            public Observable<Object> call(Observable<Object> objectObservable) {
                // The thread is checked when compose applies the transformer while the chain is
                // built, not at subscription. Off the main thread the chain is left alone and runs
                // synchronously on the subscribing thread; on the main thread it is moved to the
                // IO pool.
                if(Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    return objectObservable;
                }

                return objectObservable.subscribeOn(Schedulers.io());
            }
        };
    }

    /**
     * 将流程转移到UI线程
     *
     * @return
     */
    public static Observable.Transformer<Object, Object> getUiThreadTransformer() {
        return new Observable.Transformer<Object, Object>() {
            @Override
            public Observable<Object> call(Observable<Object> objectObservable) {

                // Mirror of the IO check: a chain built on the main thread is left unchanged and
                // runs synchronously on subscribe; otherwise subscription is posted to the main
                // looper.
                if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    return objectObservable;
                }

                return objectObservable.subscribeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 异步方式完成某个流程
     * @param tag
     * @param action
     */
    public static void completeInIO(String tag, Action0 action){
        // Fire and forget: the action runs on an IO thread and its completion or failure is logged
        // under the given tag. No subscription is returned, so the caller cannot cancel it.
        Completable.fromAction(action).subscribeOn(Schedulers.io()).subscribe(RxUtils.logCompleted(tag), RxUtils.logError(tag));
    }

    /**
     * 返回一个异步任务
     * @param action
     * @return
     */
    public static Completable completeInIO(Action0 action){
        // Nothing runs until the returned Completable is subscribed, and each subscription runs
        // the action again.
        return Completable.fromAction(action).subscribeOn(Schedulers.io());
    }

    /**
     * 在UI线程中执行runnable
     *
     * @param runnable
     */
    public static void runOnUiThread(final Runnable runnable) {
        // Called on the main thread, the runnable runs before this method returns; from any other
        // thread it is posted and runs later. An exception it throws is logged, not rethrown.
        Observable.just(FIRST_EVENT)
                .compose(getUiThreadTransformer())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(RxUtils.<Object>emptyNext(), logError(TAG));

    }

    /**
     * 在UI线程中执行callable
     *
     * @param callable
     */
    public static <T> Observable<T> runOnUiThreadWithCallable(final Callable<T> callable) {
        return Observable.just(FIRST_EVENT)
                .compose(getUiThreadTransformer())
                .map(new Func1<Object, T>() {
                    @Override
                    public T call(Object o) {
                        try {
                            // Checked exceptions from the callable are wrapped so map can throw
                            // them. They reach the subscriber's onError as a RuntimeException
                            // whose cause is the original.
                            return callable.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });

    }
    /**
     * IO counterpart of runOnUiThreadWithCallable. Because the thread check happens when this is
     * called, calling it off the main thread makes the callable run on whichever thread later
     * subscribes.
     */
    public static <T> Observable<T> runOnIoThreadWithCallable(final Callable<T> callable) {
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
     * 在IO线程执行runnable
     *
     * @param runnable
     */
    public static void runOnIoThread(final Runnable runnable) {
        // Fire-and-forget IO counterpart of runOnUiThread. Called from a background thread, the
        // runnable runs synchronously inside this call.
        Observable.just(FIRST_EVENT)
                .compose(getIoThreadTransformer())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                })
                .subscribe(RxUtils.<Object>emptyNext(), logError(TAG));
    }

    /**
     * 在IO线程中执行runnable
     *
     * @param delayTime
     * @param timeUnit
     * @param runnable
     */
    public static void runOnIoThreadWithDelay(long delayTime, TimeUnit timeUnit, final Runnable runnable) {
        // Unlike the transformer-based helpers, this always changes thread. delay emits on its own
        // scheduler after the interval, then observeOn moves the item to the IO pool, so even a
        // zero delay never runs the runnable inside this call.
        Observable.just(FIRST_EVENT)
                .delay(delayTime, timeUnit)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {
                runnable.run();
            }
        }).subscribe(RxUtils.<Object>emptyNext(), logError(TAG));

    }

    /**
     * 在IO线程中执行runnable,并返回流程
     *
     * @param delayTime
     * @param timeUnit
     * @param runnable
     */
    public static Observable<Object> runOnIoThreadWithDelayAndFlow(long delayTime, TimeUnit timeUnit, final Runnable runnable) {
        // Returns the same delayed IO chain without subscribing; each subscription starts its own
        // delay.
        return Observable.just(FIRST_EVENT)
                .delay(delayTime, timeUnit)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });

    }

    /**
     * 在UI线程中执行runnable
     *
     * @param delayTime
     * @param timeUnit
     * @param runnable
     */
    public static void runOnUiThreadWithDelay(long delayTime, TimeUnit timeUnit, final Runnable runnable) {
        // observeOn after the delay places the runnable on the main looper after the interval,
        // even when this is called from the main thread.
        Observable.just(FIRST_EVENT).delay(delayTime, timeUnit).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {
                runnable.run();
            }
        }).subscribe(RxUtils.emptyNext(), logError(TAG));

    }

    /**
     * 在UI线程执行一个runnable
     *
     * @param runnable
     * @param delaytime
     */
    public static void runOnUiThreadWithDelay(final Runnable runnable, long delaytime) {
        // Same as the TimeUnit overload with the delay in milliseconds; the runnable comes first
        // in the argument order here.
        Observable.just(FIRST_EVENT)
                .delay(delaytime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                }).subscribe(RxUtils.<Object>emptyNext(), logError(TAG));

    }

    /**
     * 在IO线程中执行一个runnable
     *
     * @param runnable
     * @param delaytime
     */
    public static void runOnIoThreadWithDelay(final Runnable runnable, long delaytime) {
        // Millisecond overload of the delayed IO helper, subscribed at once, with errors logged
        // under RxUtils.
        Observable.just(FIRST_EVENT).delay(delaytime, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).doOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {
                runnable.run();
            }
        }).subscribe(RxUtils.emptyNext(), logError(TAG));
    }

    /**
     * 返回一个IO线程的流程
     *
     * @param runnable
     * @return
     */
    public static Observable<Object> runOnIoThreadWithFlow(final Runnable runnable) {
        // Returned unsubscribed, but the choice between the IO pool and the subscribing thread is
        // made now, from the thread calling this method.
        return Observable.just(FIRST_EVENT)
                .compose(getIoThreadTransformer())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    /**
     * 返回一个切换到UI线程的流程
     * @param runnable
     * @return
     */
    public static Observable<Object> runOnUiThreadWithFlow(final Runnable runnable) {
        // Returned unsubscribed. If it is built on the main thread, subscribing later from another
        // thread runs the runnable on that subscribing thread.
        return Observable.just(FIRST_EVENT)
                .compose(getUiThreadTransformer())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });
    }

    /**
    * 在UI线程中执行runnable, 并返回流程
     *
     * @param delayTime
     * @param timeUnit
     * @param runnable
    */
    public static Observable<Object> runOnUiThreadWithDelayAndFlow(long delayTime, TimeUnit timeUnit, final Runnable runnable) {
        // Delayed main-thread counterpart of runOnIoThreadWithDelayAndFlow; each subscription
        // waits the full delay again.
        return Observable.just(FIRST_EVENT)
                .delay(delayTime, timeUnit)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        runnable.run();
                    }
                });

    }

    /**
     *  在I/O线程中执行回调，并返回多个数据的回调。
     * @param callable
     * @param <T>
     * @param <V>
     * @return
     */
    public static <T,V> Observable<Pair<T,V>> runOnIoThreadWithPairCallable(final Callable<Pair<T,V>> callable) {
        // Lets one callable return two results as an android.util.Pair, with the same exception
        // wrapping and thread check as runOnIoThreadWithCallable.
        return Observable.just(FIRST_EVENT)
                .compose(getIoThreadTransformer())
                .map(new Func1<Object, Pair<T,V>>() {
                    @Override
                    public Pair<T,V> call(Object o) {
                        try {
                            return callable.call();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });

    }

    /**
     * 统一的取消订阅代码，避免反复使用相同的样式代码。
     * @param subscription
     */
    public static void unSubscribe(Subscription subscription) {
        // Null-safe and skips subscriptions already unsubscribed, so callers can pass a field that
        // may never have been assigned.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


}
