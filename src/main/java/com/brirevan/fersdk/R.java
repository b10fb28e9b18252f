package com.brirevan.fersdk;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131492912;
        private string() {}
    }

    public static final class drawable {
        public static final int ic_blur_mask = 2131165432;
        private  drawable() {}
    }
}
