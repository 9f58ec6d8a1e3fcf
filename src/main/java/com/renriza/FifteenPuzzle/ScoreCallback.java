/*
 * Handles the result attached in Main.e(). When result.b().f() is 0 and result.c() is non-null,
 * that value divided by 1000 replaces the stored best if none exists or if it is lower: 42000
 * becomes 42 and replaces a stored 50, but not a stored 40.
 */
package com.renriza.FifteenPuzzle;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

final class ScoreCallback implements ResultCallback {
    private Main activity;
    ScoreCallback(final Main activity) {
        super();
        this.activity = activity;
    }
    @Override public final void a(final Result result) {
        com.google.android.gms.games.c.g leaderboardScoreResult = (com.google.android.gms.games.c.g) result;
        if (leaderboardScoreResult != null && leaderboardScoreResult.b().f() == 0 && leaderboardScoreResult.c() != null && (!activity.prefs.contains("score") || ((int)leaderboardScoreResult.c().e() / 1000) < activity.prefs.getInt("score", 0))){
            activity.prefsEditor.putInt("score", (int)leaderboardScoreResult.c().e() / 1000);
            activity.prefsEditor.commit();
        }
    }
}
