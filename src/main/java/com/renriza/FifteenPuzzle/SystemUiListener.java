/*
 * Calls hideSystemUi on every system UI visibility change, so bars the system brings back are
 * hidden again.
 */
package com.renriza.FifteenPuzzle;

import android.view.View;

final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    private Main activity;
    SystemUiListener(final Main activity) {
        super();
        this.activity = activity;
    }
    @Override public final void onSystemUiVisibilityChange(int visibility) {
        activity.hideSystemUi();
    }
}
