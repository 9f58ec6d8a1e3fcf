package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the AdMob banner view; it serves no ads: a load only marks the banner loaded. */
public final class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;
    private boolean loaded;

    public AdView(final Context context) {
        super(context);
    }

    public void a(final String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(final AdSize adSize) {
        this.adSize = adSize;
    }

    public void a(final AdListener listener) {
        this.listener = listener;
    }

    public void a(final AdRequest request) {
        loaded = true;
    }

    /** Destroys the banner. */
    public void d() {
        loaded = false;
    }
}
