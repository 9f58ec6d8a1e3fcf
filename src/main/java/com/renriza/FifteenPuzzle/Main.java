/*
 * Runs the whole game from one activity. Fifteen tile buttons are built once, and each start click
 * sizes the board to the window width, shuffles the tiles into a solvable order and starts a
 * one-second timer. The touch, animation and runnable helper classes reach back into its
 * package-level fields, so tiles, targetX/targetY, animating, elapsedSeconds, handler and the
 * preferences are shared state. Screens are switched by showScreen, and the best time is kept in
 * preferences under "score" in whole seconds. The lifecycle methods pause, resume and remove the
 * handler tasks so that the timer counts only while the game is visible.
 */
package com.renriza.FifteenPuzzle;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.Playthe.puzzlegame.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.games.Games;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Main extends com.google.b.a.a.a{
    Handler handler = new Handler();
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ObjectAnimator moveAnimator;
    SoundPool soundPool;
    InterstitialAd interstitialAd;
    private AdView bannerAd;
    AdRequest adRequest;
    private MediaPlayer bgMusicPlayer;
    private boolean leaderboardPending;
    /**
     * elapsedSeconds counts whole seconds of the current game; tileSize and tileGap are pixels
     * recomputed on each start click, and their sum is the step TileTouchListener moves a tile by.
     */
    int resultSoundId, moveSoundId, infoSoundId, elapsedSeconds, tileSize, tileGap;
    private int boardWidth;
    /**
     * Top-left pixel positions of board slots 0 to 14 in reading order; tile i is in place when it
     * sits at slot i, and slot 15, the bottom-right cell, has no entry because it is the empty
     * cell of the solved board.
     */
    float[] targetX = new float[15];
    float[] targetY = new float[15];
    /**
     * Filled in creation order, so index i holds the button labelled i + 1.
     */
    List<Button> tiles = new ArrayList<>();
    /**
     * Id of the visible screen, always one of main, game or result; onBackPressed and onResume
     * branch on it.
     */
    private int currentScreen = R.id.main;
    int animDuration = 100;
    /**
     * One listener instance is added to every move animator; it sets animating and checks for a
     * solved board.
     */
    Animator.AnimatorListener moveListener = new MoveAnimatorListener(this);
    Runnable timerTask = new TimerRunnable(this);
    Runnable resultTask = new ResultRunnable(this);
    /**
     * animating blocks tile touches while a move runs and stays true after a win until the next
     * start; resumed is false between onPause and onResume and gates the result sound.
     */
    boolean animating, resumed = true;

    @Override public final void d(){
        ((Button)findViewById(R.id.btn_sign)).setText(getString(R.string.btn_sign_in));
        leaderboardPending = false;
    }

    /**
     * When a leaderboard click is pending, the stored best time is passed first in seconds times
     * 1000 (42 s becomes 42000), and the result of Games.e.a is then started as an activity with
     * request code 9999.
     */
    @Override public final void e() {
        ((Button) findViewById(R.id.btn_sign)).setText(getString(R.string.btn_sign_out));
        if (leaderboardPending) {
            if (prefs.contains("score"))
                Games.e.a(a(), getString(R.string.leaderboard), prefs.getInt("score", 0) * 1000);
            startActivityForResult(Games.e.a(a(), getString(R.string.leaderboard)), 9999);
        }
        // Runs on every call, pending or not; the attached ScoreCallback may lower the locally
        // stored best to the value it receives.
        Games.e.a(a(), getString(R.string.leaderboard), 2, 0).a(new ScoreCallback(this));
        // Cleared after both branches so one leaderboard click opens the leaderboard at most once.
        leaderboardPending = false;
    }

    /**
     * Hides all three screen containers and then shows only the requested one; screenId must be
     * one of those three ids or no screen stays visible.
     */
    final void showScreen(final int screenId){
        currentScreen = screenId;
        findViewById(R.id.main).setVisibility(View.GONE);
        findViewById(R.id.game).setVisibility(View.GONE);
        findViewById(R.id.result).setVisibility(View.GONE);
        findViewById(currentScreen).setVisibility(View.VISIBLE);
    }

    /**
     * Scales a size given against a 500-pixel reference to the larger display side, so it is the
     * same in either orientation; 40 on a 1920 by 1080 display gives 1920 * 40 / 500 = 153.6
     * pixels.
     */
    private float scaleToScreen(float value){
        return Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * value / 500.0f;
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode; before KitKat it does
     * nothing, and only the FLAG_FULLSCREEN set in onCreate applies.
     */
    final void hideSystemUi(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override public void onBackPressed() {
        switch (currentScreen) {
            case R.id.main:
                super.onBackPressed();
                break;
            // Leaving the game removes both posted tasks and cancels any running move, so neither
            // the timer nor the result screen can fire after returning to the menu.
            case R.id.game:
                showScreen(R.id.main);
                handler.removeCallbacks(resultTask);
                handler.removeCallbacks(timerTask);
                if (moveAnimator != null) moveAnimator.cancel();
                break;
            case R.id.result:
                showScreen(R.id.main);
                break;
        }
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        a.b(0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // AdMob
        if (getResources().getBoolean(R.bool.show_admob)){
            e_2 adBuilder = new e_2();
            // In test mode the builder also receives AdRequest.a and the uppercase MD5 hex of this
            // device's ANDROID_ID.
            if (getResources().getBoolean(R.bool.admob_test)) adBuilder.b(AdRequest.a).b(md5(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
            adRequest = adBuilder.a();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.a(getString(R.string.adMob_interstitial));
            interstitialAd.a(new InterstitialListener(this));
            // The banner is created, and both ads get adRequest, only if a network is active at
            // launch; otherwise the interstitial waits for the later calls in InterstitialListener
            // and ResultRunnable.
            if (((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
                bannerAd = new AdView(this);
                bannerAd.a(getString(R.string.adMob_banner));
                bannerAd.a(AdSize.g);
                ((ViewGroup) findViewById(R.id.admob)).addView(bannerAd);
                bannerAd.a(adRequest);
                interstitialAd.a(adRequest);
            }
        }
        // Preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // Music
        bgMusicPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd("snd_bg.mp3");
            bgMusicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            bgMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            bgMusicPlayer.setLooping(true);
            // The player starts silent and looping so that mute and unmute only change its volume;
            // any failure while opening, preparing or starting the asset is swallowed.
            bgMusicPlayer.setVolume(0.0f, 0.0f);
            bgMusicPlayer.prepare();
            bgMusicPlayer.start();
        } catch (Exception ignored) {}
        // A saved mute keeps the volume at zero and switches the button label; otherwise the music
        // plays at 0.6.
        if (prefs.getBoolean("mute", false)) ((Button)findViewById(R.id.btn_sound)).setText(getString(R.string.btn_sound));
        else bgMusicPlayer.setVolume(0.6f, 0.6f);
        // Sounds
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetFileDescriptor afd = getAssets().openFd("snd_result.mp3");
            resultSoundId = soundPool.load(afd, 1);
            afd.close();
            afd = getAssets().openFd("snd_move.mp3");
            moveSoundId = soundPool.load(afd, 1);
            afd.close();
            afd = getAssets().openFd("snd_info.mp3");
            infoSoundId = soundPool.load(afd, 1);
            afd.close();
        } catch (IOException ignored) {}
        // System UI
        findViewById(R.id.all).setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
        // Create tiles
        for (int i = 0; i < 15; i++) {
            final Button button = new Button(this);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(40));
            button.setText(String.valueOf(i + 1));
            button.setTag(i);
            ((ViewGroup) findViewById(R.id.frame)).addView(button);
            tiles.add(button);
            button.setOnTouchListener(new TileTouchListener(this));
        }
        // Design
        Typeface typeface = Typeface.createFromAsset(getAssets(), "CooperBlack.otf");
        ((TextView) findViewById(R.id.txt_result)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_high_result)).setTypeface(typeface);
        ((TextView) findViewById(R.id.mess)).setTypeface(typeface);
        typeface = Typeface.createFromAsset(getAssets(), "BankGothic.ttf");
        ((TextView) findViewById(R.id.txt_description)).setTypeface(typeface);
        findViewById(R.id.mess).bringToFront();
        ((TextView)findViewById(R.id.mess)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(30));
        ((TextView)findViewById(R.id.txt_description)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(16));
        ((TextView)findViewById(R.id.btn_sign)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(28));
        ((TextView)findViewById(R.id.btn_leaderboard)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(28));
        ((TextView)findViewById(R.id.btn_sound)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
        ((TextView)findViewById(R.id.btn_start)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(22));
        ((TextView)findViewById(R.id.btn_exit)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
        ((TextView)findViewById(R.id.btn_home)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(28));
        ((TextView)findViewById(R.id.btn_start2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(28));
        ((TextView)findViewById(R.id.txt_result)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(40));
        ((TextView)findViewById(R.id.txt_high_result)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(20));
    }

    @Override protected void onResume() {
        super.onResume();
        resumed = true;
        if (!prefs.getBoolean("mute", false) && resumed) bgMusicPlayer.setVolume(0.6f, 0.6f);
        // The timer restarts only on the game screen while the win message is hidden, so a solved
        // board stays stopped; removing first keeps a single timer chain.
        if (currentScreen == R.id.game && findViewById(R.id.mess).getVisibility() == View.GONE){
            handler.removeCallbacks(timerTask);
            handler.postDelayed(timerTask, 1000);
        }
    }

    /**
     * Stopping the timer here keeps paused time out of elapsedSeconds; resultTask is not removed
     * and can still run while paused.
     */
    @Override protected void onPause() {
        resumed = false;
        bgMusicPlayer.setVolume(0.0f, 0.0f);
        handler.removeCallbacks(timerTask);
        super.onPause();
    }

    @Override protected void onDestroy() {
        // Both tasks are removed before the player and sound pool are released, so neither
        // runnable fires after this activity is destroyed.
        handler.removeCallbacks(resultTask);
        handler.removeCallbacks(timerTask);
        bgMusicPlayer.release();
        soundPool.release();
        if (bannerAd != null) {
            bannerAd.a((AdListener) null);
            bannerAd.destroyDrawingCache();
            bannerAd.d();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.a((AdListener) null);
            interstitialAd = null;
        }
        adRequest = null;
        super.onDestroy();
    }

    /**
     * Reapplies immersive mode each time the window gains focus.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) hideSystemUi();
    }

    public void onClick(View v) {
        // z and l are the row and column counters in the layout loop; l is then reused as an index
        // in the inversion count and the placement loop.
        int z, l;
        switch (v.getId()) {
            case R.id.btn_sign:
                if (a().d()){
                    c();
                    d();
                } else b();
                break;
            case R.id.btn_leaderboard:
                // Set before the branch so that e() opens the leaderboard whether it runs right
                // here or on a later call.
                leaderboardPending = true;
                if (a().d()) e();
                else b();
                break;
            case R.id.btn_home:
                showScreen(R.id.main);
                break;
            case R.id.btn_sound:
                // Flips the saved mute flag, the music volume and the label together; commit
                // writes synchronously, so the next read of prefs sees the new value.
                if (prefs.getBoolean("mute", false)) {
                    prefsEditor.putBoolean("mute", false);
                    bgMusicPlayer.setVolume(0.6f, 0.6f);
                    ((Button) findViewById(R.id.btn_sound)).setText(getString(R.string.btn_mute));
                } else {
                    prefsEditor.putBoolean("mute", true);
                    bgMusicPlayer.setVolume(0.0f, 0.0f);
                    ((Button) findViewById(R.id.btn_sound)).setText(getString(R.string.btn_sound));
                }
                prefsEditor.commit();
                break;
            case R.id.btn_exit:
                finish();
                break;
            case R.id.btn_start:
            case R.id.btn_start2:
                // Removing first leaves exactly one timer chain even if a game was already
                // running; animating is cleared so touches work again after a win.
                handler.removeCallbacks(timerTask);
                elapsedSeconds = 0;
                findViewById(R.id.mess).setVisibility(View.GONE);
                handler.postDelayed(timerTask, 1000);
                animating = false;
                showScreen(R.id.game);
                // Fit the board to the screen width
                boardWidth = findViewById(R.id.all).getWidth();
                tileGap = (int) scaleToScreen(2);
                tileSize = (boardWidth - (tileGap * 9)) / 4;
                findViewById(R.id.frame).getLayoutParams().width = (tileSize * 4) + (tileGap * 5);
                findViewById(R.id.frame).getLayoutParams().height = (tileSize * 4) + (tileGap * 5);
                // Target locations
                l = z = 0;
                for (int i = 0; i < tiles.size(); i++) {
                    tiles.get(i).setWidth(tileSize);
                    tiles.get(i).setHeight(tileSize);
                    // Slot i sits in column i % 4 and row i / 4, one gap in from the frame edge
                    // and one tile plus one gap further per step; with the numbers above, slot 5
                    // is at (268, 268).
                    targetX[i] = tileGap + (l * tileSize) + (l * tileGap);
                    targetY[i] = tileGap + (z * tileSize) + (z * tileGap);
                    l++;
                    if (l == 4) {
                        z++;
                        l = 0;
                    }
                }
                // Shuffle until the number of inversions is even
                final List<Integer> order = new ArrayList<>();
                for (int i = 0; i < tiles.size(); i++) order.add(i);
                // The condition holds only for an odd i, because i / 2 truncates while i / 2f
                // keeps the half: i = 3 compares 1 with 1.5 and reshuffles, while i = 4 compares 2
                // with 2.0 and stops. Starting at 1 forces at least one shuffle.
                for (int i = 1; Math.round(i / 2) != i / 2f;) {
                    Collections.shuffle(order);
                    // i is reset to count inversions, pairs in which an earlier value is larger;
                    // an even count with the empty cell in the last slot gives an arrangement that
                    // can be solved.
                    i = l = 0;
                    while (l < order.size()){
                        int k = l + 1;
                        while (k < order.size()){
                            if (order.get(l) > order.get(k)) i++;
                            k++;
                        }
                        l++;
                    }
                }
                l = 0;
                // Tile order[l] is placed in slot l, and slot 15 stays empty.
                while (l < tiles.size()){
                    tiles.get(order.get(l)).setX(targetX[l]);
                    tiles.get(order.get(l)).setY(targetY[l]);
                    l++;
                }
                break;
        }
    }

    /**
     * Returns the MD5 of the string's default-charset bytes as uppercase hex, or null if MD5 is
     * unavailable.
     */
    private static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes()); byte[] messageDigest = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // OR-ing in 0x100 forces three hex digits, so substring(1, 3) keeps a leading
                // zero: byte 0x0A gives 10a and then 0a.
                sb.append(Integer.toHexString((messageDigest[i] & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString().toUpperCase(Locale.ENGLISH);
        } catch (NoSuchAlgorithmException e) { return null; }
    }

    /**
     * Produces d:hh:mm:ss, dropping leading fields that are zero and padding a field to two digits
     * only when a larger field precedes it; 59 gives 59, 65 gives 1:05, 3725 gives 1:02:05 and
     * 90061 gives 1:01:01:01.
     */
    static String formatTime(final int seconds){
        String timeString = "";
        int field = 0;
        // Days
        if (seconds / 86400 > 0){
            field = seconds / 86400;
            timeString = field + ":";
        }
        int rest = seconds - (field * 86400);
        // Hours
        if (rest / 3600 > 0 || seconds / 86400 > 0) {
            field = rest / 3600;
            if (field < 10 && seconds / 86400 > 0) timeString = timeString + "0";
            timeString = timeString + field + ":";
        } else field = 0;
        rest = rest - (field * 3600);
        // Minutes
        if (rest / 60 > 0 || seconds / 3600 > 0){
            if (rest / 60 < 10 && seconds / 3600 > 0) timeString = timeString + "0";
            field = rest / 60;
            rest = rest - (field * 60);
            timeString = timeString + field + ":";
        }
        // Seconds
        if (rest < 10 && seconds / 60 > 0) timeString = timeString + "0";
        timeString = timeString + rest;
        return timeString;
    }
}
