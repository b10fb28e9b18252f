package com.brirevan.model.manager.client;

public final class R {
    private R() {
    }
}
