package com.brirevan.downloadlib;

/**
 * Order in which queued downloads are taken: a higher priority runs first, equal priorities run in
 * the order they were added.
 */
public enum Priority {
    /**
     * Declared lowest first; the queue compares ordinals, so reordering these changes which
     * download runs first.
     */
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
