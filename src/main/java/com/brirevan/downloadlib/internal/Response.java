package com.brirevan.downloadlib.internal;

/**
 * Outcome of one download attempt.
 */
public class Response {
    /**
     * Each return of DownloadTask.run sets one of error, isSuccessful or isCancelled.
     */
    private Error error;
    private boolean isSuccessful;
    private boolean isPaused;
    private boolean isCancelled;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }
}
