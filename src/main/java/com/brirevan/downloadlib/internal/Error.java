package com.brirevan.downloadlib.internal;

/**
 * Why a download failed: the connection (no network, a broken stream, no Wi-Fi for a Wi-Fi only
 * request) or the server (an answer other than 200 or 206).
 */
public class Error {
    /**
     * DownloadTask sets only one of the two flags per error.
     */
    private boolean isConnectionError;
    private boolean isServerError;
    /**
     * Stays 0 for connection errors; it is set only together with isServerError.
     */
    private int responseCode;
    private String message;

    public boolean isConnectionError() {
        return isConnectionError;
    }

    public void setConnectionError(boolean connectionError) {
        isConnectionError = connectionError;
    }

    public boolean isServerError() {
        return isServerError;
    }

    public void setServerError(boolean serverError) {
        isServerError = serverError;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{isConnectionError=" + isConnectionError + ", isServerError=" + isServerError
                + ", responseCode=" + responseCode + ", message='" + message + "'}";
    }
}
