package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob interstitial; it serves no ads: a load marks the ad loaded at once, and
 * showing it closes it at once, telling the listener.
 */
public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(final Context context) {}

    public void a(final String adUnitId) {}

    public void a(final AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a(final AdRequest request) {
        loaded = true;
    }

    /** Is an ad loaded? */
    public boolean a() {
        return loaded;
    }

    /** Is an ad loading? */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad, which closes at once. */
    public void c() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.c();
    }
}
