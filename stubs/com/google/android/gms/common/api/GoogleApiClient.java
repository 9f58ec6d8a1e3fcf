package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play Games API client of one activity: d() tells whether the local player is
 * signed in, and it holds the best scores submitted through it, by leaderboard id.
 */
public final class GoogleApiClient {
    public boolean connected;
    public final Map<String, Long> scores = new HashMap<>();

    public boolean d() {
        return connected;
    }
}
