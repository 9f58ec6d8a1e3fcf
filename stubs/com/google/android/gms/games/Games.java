package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.c.LeaderboardScore;
import com.google.android.gms.games.c.g;

/**
 * Stand-in for Play Games leaderboards, Games.e; it is no game server. Submitted scores are kept
 * in the client for the run, the lowest (best) one per leaderboard, and loads answer from them.
 */
public final class Games {
    public static final Leaderboards e = new Leaderboards();

    private Games() {}

    public static final class Leaderboards {
        /** Status code of a load while no player is signed in. */
        private static final int SIGN_IN_REQUIRED = 4;

        /** Submits a score; lower is better. */
        public void a(final GoogleApiClient client, final String leaderboardId, final long score) {
            client.scores.merge(leaderboardId, score, Math::min);
        }

        /** The Intent of the leaderboard screen. */
        public Intent a(final GoogleApiClient client, final String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }

        /** Loads the current player's score in the given time span and collection. */
        public PendingResult a(final GoogleApiClient client, final String leaderboardId, final int span, final int collection) {
            if (!client.d()) return new PendingResult(new g(new Status(SIGN_IN_REQUIRED), null));
            final Long score = client.scores.get(leaderboardId);
            return new PendingResult(new g(new Status(0), score == null ? null : new LeaderboardScore(score)));
        }
    }
}
