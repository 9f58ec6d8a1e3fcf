package com.google.android.gms.common.api;

/** Stand-in for the Play services result type that a ResultCallback receives. */
public interface Result {
}
