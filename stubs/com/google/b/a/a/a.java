package com.google.b.a.a;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games base activity; it is no sign-in service. A sign-in, asked for with
 * b() or made automatically at start while attempts remain, signs a local player in at once and
 * calls e(); c() signs out.
 */
public abstract class a extends Activity {
    /** Automatic sign-in settings: b(int) sets how many attempts are made at start. */
    public static final class AutoSignIn {
        private int attempts = 1;
        public final void b(final int attempts) {
            this.attempts = attempts;
        }
    }

    protected final AutoSignIn a = new AutoSignIn();
    private final GoogleApiClient client = new GoogleApiClient();

    /** Called when a sign-in fails. */
    public abstract void d();

    /** Called when a sign-in succeeds. */
    public abstract void e();

    public final GoogleApiClient a() {
        return client;
    }

    public final void b() {
        client.connected = true;
        e();
    }

    public final void c() {
        client.connected = false;
    }

    @Override protected void onStart() {
        super.onStart();
        if (a.attempts > 0 && !client.d()) {
            a.attempts--;
            b();
        }
    }
}
