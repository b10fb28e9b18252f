package com.brirevan.downloadlib;

/**
 * Bytes written so far and the whole size of the file, counted from the first byte also when a
 * download resumes.
 */
public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    /**
     * totalBytes is -1 while the size is unknown; the last report then gives the bytes written as
     * the total.
     */
    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + '}';
    }
}
