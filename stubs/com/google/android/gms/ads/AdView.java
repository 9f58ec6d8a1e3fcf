package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the AdMob banner view; it serves no ads, so unit, size, listener and loads change nothing. */
public final class AdView extends View {
    public AdView(final Context context) {
        super(context);
    }

    public void a(final String adUnitId) {}

    public void a(final AdSize adSize) {}

    public void a(final AdListener listener) {}

    /** Loads a banner. */
    public void a(final AdRequest request) {}

    /** Destroys the banner. */
    public void d() {}
}
