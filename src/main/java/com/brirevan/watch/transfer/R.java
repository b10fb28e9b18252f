package com.brirevan.watch.transfer;

public final class R {
    private R() {
    }
}
