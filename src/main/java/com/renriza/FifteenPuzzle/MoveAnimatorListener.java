/*
 * Reacts to each tile move animation: the start plays the move sound unless muted and locks
 * touches, and the end checks whether every tile is back in its own slot, then either unlocks
 * touches or starts the win sequence.
 */
package com.renriza.FifteenPuzzle;

import android.animation.Animator;
import android.view.View;

import com.Playthe.puzzlegame.R;

final class MoveAnimatorListener implements Animator.AnimatorListener{
    private Main activity;
    MoveAnimatorListener(final Main activity){
        super();
        this.activity = activity;
    }
    @Override public final void onAnimationStart(Animator animation) {
        if (!activity.prefs.getBoolean("mute", false)) {
            activity.soundPool.play(activity.moveSoundId, 0.6f, 0.6f, 0, 0, 1);
        }
        activity.animating = true;
    }
    @Override public final void onAnimationEnd(Animator animation) {
        boolean sorted = true;
        // Exact float comparison works because every position is a whole number of pixels built
        // from the same tileSize and tileGap.
        for (int i = 0; sorted && i < activity.tiles.size(); i++){
            if (activity.tiles.get(i).getX() != activity.targetX[i]
                    || activity.tiles.get(i).getY() != activity.targetY[i]){
                sorted = false;
            }
        }
        // On a win animating stays true, so the board ignores touches until the next start; the
        // timer stops at once and the result screen follows 3 seconds later.
        if (sorted) {
            activity.handler.removeCallbacks(activity.timerTask);
            activity.handler.postDelayed(activity.resultTask, 3000);
            activity.findViewById(R.id.mess).setVisibility(View.VISIBLE);
            if (!activity.prefs.getBoolean("mute", false)){
                activity.soundPool.play(activity.infoSoundId, 1f, 1f, 0, 0, 1);
            }
        }
        else activity.animating = false;
    }
    @Override public final void onAnimationCancel(Animator animation) {}
    @Override public final void onAnimationRepeat(Animator animation) {}
}
