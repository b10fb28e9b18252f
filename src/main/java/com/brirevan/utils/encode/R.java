package com.brirevan.utils.encode;

public final class R {

    public static final class string {
        public static final int app_name = 2131492912;

        private string() {
        }
    }

    private R() {
    }
}
