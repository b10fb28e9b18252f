package com.brirevan.ultraframework.exception;

/**
 * Thrown when a system service of the watch OS that a manager wraps is not there or not usable.
 */
public class NoSuchServiceException extends Exception {

    /**
     * Checked, so callers of getInstance must handle a missing service.
     */
    public NoSuchServiceException(String message) {
        super(message);
    }
}
