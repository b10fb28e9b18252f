package com.brirevan.downloadlib;

/**
 * State of one download request.
 */
public enum Status {
    /**
     * Set by the queue when a request is added; the running task checks for CANCELLED between
     * reads.
     */
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED
}
