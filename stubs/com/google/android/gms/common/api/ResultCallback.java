package com.google.android.gms.common.api;

/** Stand-in for the Play services callback that a PendingResult hands its result to. */
public interface ResultCallback {
    void a(Result result);
}
