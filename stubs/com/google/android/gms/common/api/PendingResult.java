package com.google.android.gms.common.api;

/** Stand-in for a Play services pending result: the result is ready at once and a(...) hands it on. */
public final class PendingResult {
    private final Result result;

    public PendingResult(final Result result) {
        this.result = result;
    }

    public void a(final ResultCallback callback) {
        callback.a(result);
    }
}
