package com.brirevan.downloadlib.request;

import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.internal.DownloadRunnable;
import com.brirevan.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the requests not yet finished and runs them on a small pool, higher priority first, then
 * in the order they were added.
 */
public class DownloadRequestQueue {
    private static final String TAG = "downloadlib_tag";
    private static final int THREAD_COUNT = 3;
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static DownloadRequestQueue sInstance;

    private final Map<Long, DownloadRequest> currentRequestMap = new ConcurrentHashMap<>();
    private final Map<Long, DownloadRunnable> runnableMap = new ConcurrentHashMap<>();
    /**
     * Starts at 1 and grows by one per add; requests of equal priority run in this order.
     */
    private final AtomicInteger sequenceGenerator = new AtomicInteger();
    private final AtomicLong idGenerator = new AtomicLong();
    private ThreadPoolExecutor executor;

    public static synchronized DownloadRequestQueue getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadRequestQueue();
        }
        return sInstance;
    }

    /**
     * Synchronized so id, sequence and submit happen together and do not race pool creation or
     * closeDownloadLib.
     */
    synchronized long addRequest(DownloadRequest request) {
        long id = idGenerator.incrementAndGet();
        request.setDownloadId(id);
        request.setSequenceNumber(sequenceGenerator.incrementAndGet());
        request.setStatus(Status.QUEUED);
        currentRequestMap.put(id, request);
        DownloadRunnable runnable = new DownloadRunnable(request);
        runnableMap.put(id, runnable);
        getExecutor().execute(runnable);
        return id;
    }

    public synchronized void cancel(long downloadId) {
        DownloadRequest request = currentRequestMap.get(downloadId);
        if (request == null) {
            return;
        }
        DownloadRunnable runnable = runnableMap.get(downloadId);
        // A request still waiting is taken out of the pool; a running one sees the status and stops.
        if (runnable != null && executor != null) {
            // Removal works only while the runnable still waits in the pool queue; a running one
            // is not interrupted.
            executor.remove(runnable);
        }
        request.cancel();
    }

    /**
     * Not synchronized. It is called from worker threads and relies on the concurrent maps.
     */
    void finish(DownloadRequest request) {
        currentRequestMap.remove(request.getDownloadId());
        runnableMap.remove(request.getDownloadId());
    }

    /**
     * Stops the pool threads once no request is left; the next request starts a new pool.
     */
    public synchronized void closeDownloadLib() {
        // Does nothing while any request is still queued, running or waiting to finish.
        if (!currentRequestMap.isEmpty() || executor == null) {
            return;
        }
        LogUtil.d(TAG, "closeDownloadLib");
        // shutdown lets tasks that are already running finish.
        executor.shutdown();
        executor = null;
    }

    private ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // Core and maximum are both 3, so at most three downloads run at once. The first three
            // submitted go straight to threads and are not ordered.
            executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 0L, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<Runnable>(11, (a, b) -> {
                        DownloadRunnable left = (DownloadRunnable) a;
                        DownloadRunnable right = (DownloadRunnable) b;
                        if (left.priority != right.priority) {
                            // A higher ordinal comes first: comparing LOW (0) with IMMEDIATE (3)
                            // gives 3 - 0 = 3, so LOW goes after IMMEDIATE. Only DownloadRunnable
                            // may be submitted, or the cast throws.
                            return right.priority.ordinal() - left.priority.ordinal();
                        }
                        return left.sequence - right.sequence;
                    }));
        }
        return executor;
    }
}
