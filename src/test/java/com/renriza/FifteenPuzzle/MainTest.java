package com.renriza.FifteenPuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Playthe.puzzlegame.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Written as the device's ANDROID_ID; the ads test hashes it with MD5 and expects the 32-digit
     * uppercase hex among the ad request's test devices.
     */
    private static final String ANDROID_ID = "9774d56d682e549c";
    private ActivityController<Main> controller;
    private Main activity;

    /**
     * Runs before each test; the settings are written before start so the activity already sees
     * them during setup.
     */
    @Before public void launch() {
        // The host's part: a device has an ANDROID_ID, and its media player can play the assets.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // The music is given a long length, as Robolectric's looping playback piles up events.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(Main.class).setup();
        activity = controller.get();
    }

    /**
     * idleFor runs the main-looper tasks and animation frames that fall due within the span, so
     * the clock ticks, slides and delayed screen changes all advance in simulated time.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        // performClick returns true only when a click listener is attached, so the assertion also
        // checks that the view has a handler.
        assertTrue(activity.findViewById(id).performClick());
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Button tile(int i) {
        return activity.tiles.get(i);
    }

    private void press(Button tile) {
        // Only ACTION_DOWN is sent and no UP follows, so the tests rely on a move starting on the
        // down event.
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** The slot a tile stands on, 15 for the bottom right one, -1 for none. */
    private int slot(Button tile) {
        // Slots 0 to 14 are matched by exact coordinates; a tile caught mid-slide matches none and
        // gives -1.
        for (int l = 0; l < 15; l++) {
            if (tile.getX() == activity.targetX[l] && tile.getY() == activity.targetY[l]) return l;
        }
        // Slot 15 has no target entry, so it is recognised by the column of slot 3 and the row of
        // slot 12, the bottom right corner of the 4 by 4 grid.
        return tile.getX() == activity.targetX[3] && tile.getY() == activity.targetY[12] ? 15 : -1;
    }

    private Button tileOn(int slot) {
        // Returns null when no tile stands on the slot, as for the empty cell.
        for (int i = 0; i < 15; i++) if (slot(tile(i)) == slot) return tile(i);
        return null;
    }

    /** Tiles home but the 15th, which stands in the bottom right slot next to its empty home. */
    private Button oneMoveFromSolved() {
        // Tiles 0 to 13 go home and tile 14 (labelled 15) stands in slot 15, so slot 14 is empty
        // and one press slides tile 14 left and solves the board.
        for (int i = 0; i < 14; i++) {
            tile(i).setX(activity.targetX[i]);
            tile(i).setY(activity.targetY[i]);
        }
        tile(14).setX(activity.targetX[3]);
        tile(14).setY(activity.targetY[12]);
        return tile(14);
    }

    /** Starts a game, lets the clock run for the given seconds, wins it and waits for the result. */
    private void winAfter(int seconds) {
        click(R.id.btn_start);
        idle(seconds * 1000L);
        press(oneMoveFromSolved());
        // 3200 ms covers the slide plus the delay before the result screen, which the win test
        // shows arrives between 2200 and 3200 ms after the press.
        idle(3200);
    }

    private MediaPlayer music() {
        return ReflectionHelpers.getField(activity, "bgMusicPlayer");
    }

    private int soundsPlayed() {
        // Counts every play recorded by the SoundPool shadow, so the count grows across all games
        // within one test.
        return ((List<?>) ReflectionHelpers.getField(shadowOf(activity.soundPool), "playedSounds")).size();
    }

    @Test public void launchShowsMainScreenWithTilesMusicAndFonts() {
        assertTrue(shown(R.id.main));
        assertFalse(shown(R.id.game));
        assertFalse(shown(R.id.result));
        ViewGroup frame = activity.findViewById(R.id.frame);
        assertEquals(15, frame.getChildCount());
        for (int i = 0; i < 15; i++) assertEquals(String.valueOf(i + 1), ((Button) frame.getChildAt(i)).getText().toString());
        // Any font other than the default shows that a custom typeface was applied.
        assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.txt_description)).getTypeface());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music()).getState());
        assertEquals(0.6f, shadowOf(music()).getLeftVolume(), 0f);
        assertEquals(activity.getString(R.string.btn_mute), text(R.id.btn_sound));
        // The sound assets are closed once loaded.
        for (Throwable open : ShadowCloseGuard.getErrors()) assertFalse(Arrays.toString(open.getStackTrace()).contains("openFd"));
    }

    @Test public void startDealsASolvableBoardFittedToTheWidth() {
        // Round 0 starts from the main screen and round 1 from the result screen after a win, so
        // both start buttons must deal a fresh board and reset the clock.
        for (int round = 0; round < 2; round++) {
            if (round == 1) winAfter(1);
            click(round == 0 ? R.id.btn_start : R.id.btn_start2);
            assertTrue(shown(R.id.game));
            assertFalse(shown(R.id.mess));
            assertEquals(0, activity.elapsedSeconds);
            int width = activity.findViewById(R.id.all).getWidth();
            // Four tiles and nine gaps must fit the width; for example, with a width of 480 and a
            // gap of 2 the largest allowed tile is 115, since 4*115+18=478.
            assertTrue(activity.tileSize > 0 && activity.tileSize * 4 + activity.tileGap * 9 <= width);
            // Reading the slots from 0 to 14 gives the order of the tiles; the last slot is empty.
            int[] order = new int[15];
            boolean[] used = new boolean[15];
            for (int i = 0; i < 15; i++) {
                int slot = slot(tile(i));
                assertTrue(slot >= 0 && slot < 15 && !used[slot]);
                used[slot] = true;
                order[slot] = i;
            }
            // With the empty cell in the last slot, an arrangement of the 15 tiles is solvable
            // only when the number of inversions is even; swapping just tiles 1 and 2 gives one
            // inversion and an unsolvable board.
            int inversions = 0;
            for (int a = 0; a < 15; a++) for (int b = a + 1; b < 15; b++) if (order[a] > order[b]) inversions++;
            assertEquals(0, inversions % 2);
        }
    }

    @Test public void pressedTileSlidesIntoTheEmptyCellWithItsSound() {
        click(R.id.btn_start);
        // On a dealt board the empty cell is slot 15, so both slot 14 and slot 11 are its
        // neighbours; the second press is therefore one that would otherwise have moved.
        Button movable = tileOn(14);
        press(movable);
        assertTrue(activity.animating);
        assertEquals(1, soundsPlayed());
        // A press while the tile slides is ignored.
        Button other = tileOn(11);
        press(other);
        idle(200);
        assertEquals(15, slot(movable));
        assertEquals(11, slot(other));
        assertFalse(activity.animating);
        // A tile with no free neighbour stays.
        Button blocked = tileOn(0);
        press(blocked);
        idle(200);
        assertEquals(0, slot(blocked));
        assertEquals(1, soundsPlayed());
    }

    @Test public void winningMoveShowsMessageStopsClockAndOpensResult() {
        click(R.id.btn_start);
        idle(2000);
        Button last = oneMoveFromSolved();
        press(last);
        idle(200);
        assertEquals(14, slot(last));
        assertTrue(shown(R.id.mess));
        // Two sounds: the slide and the win.
        assertEquals(2, soundsPlayed());
        // The board stays frozen.
        press(last);
        idle(2000);
        assertEquals(14, slot(last));
        // The clock stopped at the winning move; two more seconds of idling leave it at 2.
        assertEquals(2, activity.elapsedSeconds);
        assertFalse(shown(R.id.result));
        idle(1000);
        assertTrue(shown(R.id.result));
    }

    @Test public void resultShowsTimesAndKeepsTheLowestAsBest() {
        // Signing in first lets the win's score reach the client, where it is stored in
        // milliseconds while prefs store seconds (65 s becomes 65000).
        click(R.id.btn_sign);
        winAfter(65);
        assertEquals(activity.getString(R.string.time) + " 1:05", text(R.id.txt_result));
        assertEquals(activity.getString(R.string.best_time) + " 1:05", text(R.id.txt_high_result));
        assertEquals(65, activity.prefs.getInt("score", 0));
        assertEquals(65000L, (long) activity.a().scores.get(activity.getString(R.string.leaderboard)));
        // A third sound has played by the time the result screen is shown.
        assertEquals(3, soundsPlayed());
        winAfter(70);
        assertEquals(activity.getString(R.string.time) + " 1:10", text(R.id.txt_result));
        // 70 seconds is worse than 65, so the stored best stays 65.
        assertEquals(65, activity.prefs.getInt("score", 0));
        winAfter(5);
        assertEquals(activity.getString(R.string.best_time) + " 5", text(R.id.txt_high_result));
        assertEquals(5000L, (long) activity.a().scores.get(activity.getString(R.string.leaderboard)));
    }

    @Test public void formatTimeDropsLeadingZeroFieldsAndPadsInnerOnes() {
        assertEquals("5", Main.formatTime(5));
        assertEquals("1:05", Main.formatTime(65));
        // 3725 = 3600+120+5, giving 1 hour, 2 minutes and 5 seconds; inner fields are padded to
        // two digits and the leading one is not.
        assertEquals("1:02:05", Main.formatTime(3725));
        // 90061 = 86400+3600+60+1, which is one day, one hour, one minute and one second.
        assertEquals("1:01:01:01", Main.formatTime(90061));
        assertEquals("1:00:05", Main.formatTime(3605));
        assertEquals("1:00:00:00", Main.formatTime(86400));
    }

    @Test public void clockCountsOnlyWhileAnUnsolvedGameIsInFront() {
        click(R.id.btn_start);
        idle(3000);
        assertEquals(3, activity.elapsedSeconds);
        controller.pause();
        idle(5000);
        controller.resume();
        idle(2000);
        // The 5000 ms spent paused are not counted: 3 seconds before the pause plus 2 after the
        // resume give 5.
        assertEquals(5, activity.elapsedSeconds);
        // Solved: a resume does not restart the clock.
        press(oneMoveFromSolved());
        idle(200);
        controller.pause().resume();
        idle(2000);
        assertEquals(5, activity.elapsedSeconds);
        // Main screen: neither.
        activity.onBackPressed();
        controller.pause().resume();
        idle(2000);
        assertEquals(5, activity.elapsedSeconds);
    }

    /**
     * Back during a slide returns to the main screen, cancels the animator so the tile never
     * reaches slot 15, and leaves the clock at 0.
     */
    @Test public void backKeyLeadsToMainThenOut() {
        click(R.id.btn_start);
        Button movable = tileOn(14);
        press(movable);
        activity.onBackPressed();
        assertTrue(shown(R.id.main));
        assertFalse(shown(R.id.game));
        idle(5000);
        assertEquals(0, activity.elapsedSeconds);
        assertFalse(activity.moveAnimator.isRunning());
        assertNotEquals(15, slot(movable));
        // A won game left with back never reaches the result screen.
        click(R.id.btn_start);
        press(oneMoveFromSolved());
        idle(200);
        // Back within 200 ms of the winning move drops the pending switch to the result screen, so
        // after 4000 ms the main screen is still showing.
        activity.onBackPressed();
        idle(4000);
        assertTrue(shown(R.id.main));
        winAfter(1);
        activity.onBackPressed();
        assertTrue(shown(R.id.main));
        assertFalse(shown(R.id.result));
        // Back from the main screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test public void homeButtonLeadsFromResultToMain() {
        winAfter(1);
        click(R.id.btn_home);
        assertTrue(shown(R.id.main));
        assertFalse(shown(R.id.result));
    }

    /**
     * Mute drops the music to volume 0 and plays no sounds; the choice is stored under "mute" in
     * prefs, so the recreated activity starts muted, and unmuting restores 0.6 and writes false.
     */
    @Test public void soundButtonMutesEverythingAcrossRestarts() {
        click(R.id.btn_sound);
        assertEquals(activity.getString(R.string.btn_sound), text(R.id.btn_sound));
        assertEquals(0f, shadowOf(music()).getLeftVolume(), 0f);
        winAfter(1);
        assertEquals(0, soundsPlayed());
        controller.pause().stop().destroy();
        start();
        assertEquals(activity.getString(R.string.btn_sound), text(R.id.btn_sound));
        assertEquals(0f, shadowOf(music()).getLeftVolume(), 0f);
        click(R.id.btn_sound);
        assertEquals(activity.getString(R.string.btn_mute), text(R.id.btn_sound));
        assertEquals(0.6f, shadowOf(music()).getLeftVolume(), 0f);
        assertFalse(activity.prefs.getBoolean("mute", true));
    }

    @Test public void exitButtonClosesTheActivity() {
        click(R.id.btn_exit);
        assertTrue(activity.isFinishing());
    }

    @Test public void signInAdoptsALowerLeaderboardScoreAndSignOutTurnsBack() {
        String leaderboard = activity.getString(R.string.leaderboard);
        assertFalse(activity.a().d());
        assertEquals(activity.getString(R.string.btn_sign_in), text(R.id.btn_sign));
        // Prefs hold 100 s while the leaderboard holds 50000 ms; on sign-in the lower leaderboard
        // time, 50 s, replaces the local best.
        activity.prefsEditor.putInt("score", 100).commit();
        Games.e.a(activity.a(), leaderboard, 50000L);
        click(R.id.btn_sign);
        assertTrue(activity.a().d());
        assertEquals(activity.getString(R.string.btn_sign_out), text(R.id.btn_sign));
        assertEquals(50, activity.prefs.getInt("score", 0));
        click(R.id.btn_sign);
        assertFalse(activity.a().d());
        assertEquals(activity.getString(R.string.btn_sign_in), text(R.id.btn_sign));
        activity.prefsEditor.putInt("score", 20).commit();
        click(R.id.btn_sign);
        // After signing out and back in, a local best of 20 s beats the leaderboard's 50 s and is
        // kept.
        assertEquals(20, activity.prefs.getInt("score", 0));
    }

    @Test public void leaderboardButtonSignsInSubmitsBestAndOpensTheBoard() {
        String leaderboard = activity.getString(R.string.leaderboard);
        ShadowActivity shadow = shadowOf(activity);
        click(R.id.btn_leaderboard);
        assertTrue(activity.a().d());
        // With no best time saved, nothing is submitted, but the leaderboard is still opened.
        assertTrue(activity.a().scores.isEmpty());
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals(9999, opened.requestCode);
        assertEquals(Games.e.a(activity.a(), leaderboard).getAction(), opened.intent.getAction());
        activity.prefsEditor.putInt("score", 42).commit();
        click(R.id.btn_leaderboard);
        // A best of 42 s is submitted as 42000 ms before the board opens again with request code
        // 9999.
        assertEquals(42000L, (long) activity.a().scores.get(leaderboard));
        assertEquals(9999, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test public void adsFollowTheNetworkAndAreReleased() throws Exception {
        ViewGroup admob = activity.findViewById(R.id.admob);
        assertTrue(admob.getChildAt(0) instanceof AdView);
        byte[] digest = MessageDigest.getInstance("MD5").digest(ANDROID_ID.getBytes());
        // %032X pads the positive BigInteger of the digest to 32 uppercase hex digits, and the
        // emulator id comes first.
        assertEquals(Arrays.asList(AdRequest.a, String.format("%032X", new BigInteger(1, digest))), activity.adRequest.testDevices);
        assertTrue(activity.interstitialAd.a());
        // Shown on the result screen; on closing a fresh one is requested while online.
        winAfter(1);
        assertTrue(activity.interstitialAd.a());
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        network.setActiveNetworkInfo(null);
        winAfter(1);
        // With no active network, no new ad is requested after the close.
        assertFalse(activity.interstitialAd.a());
        controller.pause().stop().destroy();
        assertNull(activity.interstitialAd);
        assertNull(activity.adRequest);
        start();
        // Recreated while offline, the activity adds no banner and loads no interstitial.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.admob)).getChildCount());
        assertFalse(activity.interstitialAd.a());
        network.setActiveNetworkInfo(online);
        winAfter(1);
        // Once online again, a win leaves a loaded interstitial, even though none was loaded to
        // show.
        assertTrue(activity.interstitialAd.a());
    }

    @Test public void systemBarsHideOnFocusAndWhenTheyReappear() {
        // The three flags together hide the status and navigation bars in sticky immersive mode.
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        View decor = activity.getWindow().getDecorView();
        controller.windowFocusChanged(true);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        decor.setSystemUiVisibility(0);
        // The visibility change is dispatched on R.id.all, the view whose listener hides the bars
        // again when they are reported visible with 0.
        activity.findViewById(R.id.all).dispatchSystemUiVisibilityChanged(0);
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }
}
