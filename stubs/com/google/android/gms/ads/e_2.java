package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AdMob ad request builder: b(String) adds a test device, a() builds. */
public final class e_2 {
    private final List<String> testDevices = new ArrayList<>();

    public e_2 b(final String device) {
        testDevices.add(device);
        return this;
    }

    public AdRequest a() {
        return new AdRequest(List.copyOf(testDevices));
    }
}
