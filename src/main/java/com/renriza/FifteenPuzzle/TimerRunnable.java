/*
 * Adds one to elapsedSeconds and posts itself again a second later, so it keeps counting until
 * removed from the handler.
 */
package com.renriza.FifteenPuzzle;

final class TimerRunnable implements Runnable {
    private Main activity;
    TimerRunnable(final Main activity) {
        super();
        this.activity = activity;
    }
    @Override public final void run(){
        activity.elapsedSeconds ++;
        activity.handler.postDelayed(activity.timerTask, 1000);
    }
}
