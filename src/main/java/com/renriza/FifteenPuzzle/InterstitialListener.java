/*
 * Extends AdListener with a c() override that passes the shared adRequest back to
 * interstitialAd.a, but only while ConnectivityManager reports an active network.
 */
package com.renriza.FifteenPuzzle;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.AdListener;

final class InterstitialListener extends AdListener{
    private Main activity;
    InterstitialListener(final Main activity) {
        super();
        this.activity = activity;
    }
    @Override
    public final void c(){
        if (((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null){
            activity.interstitialAd.a(activity.adRequest);
        }
    }
}
