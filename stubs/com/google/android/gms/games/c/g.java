package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/** Stand-in for the result of loading the player's leaderboard score: b() status, c() score or null. */
public final class g implements Result {
    private final Status status;
    private final LeaderboardScore score;

    public g(final Status status, final LeaderboardScore score) {
        this.status = status;
        this.score = score;
    }

    public Status b() {
        return status;
    }

    public LeaderboardScore c() {
        return score;
    }
}
