/*
 * Moves a finished game to the result screen. It removes the pending tasks, keeps the lower of the
 * stored best and this game's time, and fills both time labels through Main.formatTime. It then
 * handles the interstitial ad.
 */
package com.renriza.FifteenPuzzle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.Playthe.puzzlegame.R;
import com.google.android.gms.games.Games;

final class ResultRunnable implements Runnable {
    private Main activity;
    ResultRunnable(final Main activity) {
        super();
        this.activity = activity;
    }
    @Override public final void run(){
        activity.showScreen(R.id.result);
        activity.handler.removeCallbacks(activity.resultTask);
        activity.handler.removeCallbacks(activity.timerTask);
        // A missing score counts as no record, so the first finished game always stores its time;
        // an equal time leaves the stored value unchanged.
        if (!activity.prefs.contains("score") || activity.elapsedSeconds < activity.prefs.getInt("score", 0)){
            activity.prefsEditor.putInt("score", activity.elapsedSeconds);
            activity.prefsEditor.commit();
        }
        if (activity.a().d()) Games.e.a(
                activity.a(), activity.getString(R.string.leaderboard), activity.prefs.getInt("score", 0) * 1000
        );
        ((TextView)activity.findViewById(R.id.txt_result)).setText(activity.getString(R.string.time) + " " + Main.formatTime(activity.elapsedSeconds));
        ((TextView)activity.findViewById(R.id.txt_high_result)).setText(activity.getString(R.string.best_time) + " " + Main.formatTime(activity.prefs.getInt("score", 0)));
        // Skipped while paused, because this runs from a 3-second delay that onPause does not
        // remove.
        if (!activity.prefs.getBoolean("mute", false) && activity.resumed){
            activity.soundPool.play(activity.resultSoundId, 1f, 1f, 0, 0, 1);
        }
        // interstitialAd is null when ads are off; otherwise a() chooses between calling c() and
        // passing adRequest to a again, and the latter happens only with a network and while b()
        // is false.
        if (activity.interstitialAd != null){
            if (activity.interstitialAd.a()) activity.interstitialAd.c();
            else if (!activity.interstitialAd.b() && ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null){
                activity.interstitialAd.a(activity.adRequest);
            }
        }
    }
}
