package com.google.android.gms.ads;

/** Stand-in for the AdMob ad listener: c() is called when an interstitial closes. */
public abstract class AdListener {
    public void c() {}
}
