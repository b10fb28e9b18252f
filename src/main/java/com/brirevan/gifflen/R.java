package com.brirevan.gifflen;

public final class R {

    /**
     * 避免外部创建
     */
    private R() {
    }
}
