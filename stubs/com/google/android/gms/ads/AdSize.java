package com.google.android.gms.ads;

/** Stand-in for AdMob banner sizes: g is the smart banner, full width. */
public final class AdSize {
    public static final AdSize g = new AdSize();

    private AdSize() {}
}
