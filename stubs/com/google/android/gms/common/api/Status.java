package com.google.android.gms.common.api;

/** Stand-in for a Play services status: f() is the status code, 0 for success. */
public final class Status {
    private final int code;

    public Status(final int code) {
        this.code = code;
    }

    public int f() {
        return code;
    }
}
