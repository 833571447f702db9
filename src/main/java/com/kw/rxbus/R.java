package com.kw.rxbus;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820583;

        private string() {
        }
    }
}
