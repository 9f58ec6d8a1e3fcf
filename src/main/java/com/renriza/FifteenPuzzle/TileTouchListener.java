/*
 * Moves a touched tile into the empty neighbouring cell. On a press, and only while no move is
 * animating, it tries up, right, down and left in that order. For each direction it rules out a
 * tile already on that board edge, then scans all tiles for one occupying the neighbour cell; if
 * none does, it animates the tile one step of tileSize + tileGap there. Only one cell is empty, so
 * at most one direction can succeed.
 */
package com.renriza.FifteenPuzzle;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

final class TileTouchListener implements View.OnTouchListener {
    private Main activity;
    TileTouchListener(final Main activity) {
        super();
        this.activity = activity;
    }
    @Override public final boolean onTouch(View v, MotionEvent event) {
        if (!activity.animating && event.getAction() == MotionEvent.ACTION_DOWN){
            // Every top-row slot shares targetY[0], so a tile at that y cannot move up; the scan
            // then looks for any tile exactly one step above at the same x.
            boolean found = v.getY() != activity.targetY[0];
            for (int i = 0; found && i < activity.tiles.size(); i++) {
                if (v.getY() - activity.tileSize - activity.tileGap == activity.tiles.get(i).getY()
                        && v.getX() == activity.tiles.get(i).getX()) found = false;
            }
            if (found) {
                // Each move gets a fresh animator stored in moveAnimator, which onBackPressed
                // cancels; with tileSize 254 and tileGap 7, a tile at y 268 moves to 7.
                activity.moveAnimator = ObjectAnimator.ofFloat(v, "y", v.getY() - activity.tileSize - activity.tileGap);
                activity.moveAnimator.setDuration(activity.animDuration);
                activity.moveAnimator.addListener(activity.moveListener);
                activity.moveAnimator.start();
            }
            else {
                // targetX[3] is the x of the rightmost column; below, targetY[14] is the y of the
                // bottom row and targetX[0] the x of the leftmost column.
                found = v.getX() != activity.targetX[3];
                for (int i = 0; found && i < activity.tiles.size(); i++) {
                    if (v.getX() + activity.tileSize + activity.tileGap == activity.tiles.get(i).getX()
                            && v.getY() == activity.tiles.get(i).getY()) found = false;
                }
                if (found) {
                    activity.moveAnimator = ObjectAnimator.ofFloat(v, "x", v.getX() + activity.tileSize + activity.tileGap);
                    activity.moveAnimator.setDuration(activity.animDuration);
                    activity.moveAnimator.addListener(activity.moveListener);
                    activity.moveAnimator.start();
                }
                else {
                    found = v.getY() != activity.targetY[14];
                    for (int i = 0; found && i < activity.tiles.size(); i++) {
                        if (v.getY() + activity.tileSize + activity.tileGap == activity.tiles.get(i).getY()
                                && v.getX() == activity.tiles.get(i).getX()) found = false;
                    }
                    if (found) {
                        activity.moveAnimator = ObjectAnimator.ofFloat(v, "y", v.getY() + activity.tileSize + activity.tileGap);
                        activity.moveAnimator.setDuration(activity.animDuration);
                        activity.moveAnimator.addListener(activity.moveListener);
                        activity.moveAnimator.start();
                    }
                    else {
                        found = v.getX() != activity.targetX[0];
                        for (int i = 0; found && i < activity.tiles.size(); i++) {
                            if (v.getX() - activity.tileSize - activity.tileGap == activity.tiles.get(i).getX()
                                    && v.getY() == activity.tiles.get(i).getY()) found = false;
                        }
                        if (found) {
                            activity.moveAnimator = ObjectAnimator.ofFloat(v, "x", v.getX() - activity.tileSize - activity.tileGap);
                            activity.moveAnimator.setDuration(activity.animDuration);
                            activity.moveAnimator.addListener(activity.moveListener);
                            activity.moveAnimator.start();
                        }
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed; the move has already started on the press,
        // so it does not depend on later events.
        return false;
    }
}
