package com.google.android.gms.ads;

import java.util.List;

/** Stand-in for an AdMob ad request, built by e_2; it holds the test devices named for it. */
public final class AdRequest {
    /** The emulator's test-device id. */
    public static final String a = "EMULATOR";

    public final List<String> testDevices;

    AdRequest(final List<String> testDevices) {
        this.testDevices = testDevices;
    }
}
