package com.google.android.gms.games.c;

/** Stand-in for a player's leaderboard score: e() is the raw score. */
public final class LeaderboardScore {
    private final long rawScore;

    public LeaderboardScore(final long rawScore) {
        this.rawScore = rawScore;
    }

    public long e() {
        return rawScore;
    }
}
