/*
 * Plays one sound from the app's assets on a landscape full-screen page, shows that sound's
 * background and four character images, and animates the characters at random. onCreate runs
 * initialViews, then initial_bg_images, then prepareSound; the later two read the sound and shared
 * fields that initialViews sets. Clicks on previous or next, and the end of playback, do not
 * change sound directly but pass a key to showInterstitialEverySecondCall; onShowSplashResult
 * later maps those same keys to eventPrevSound or eventNextSound. The mediaPlayer, sound and rope
 * fields are shared by all these paths, and a null mediaPlayer means nothing is loaded.
 */
package com.evtedor.shahreghese.activities;

import android.animation.Animator;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evtedor.shahreghese.Other.SharedManager;
import com.evtedor.shahreghese.Other.Utils;
import com.evtedor.shahreghese.R;
import com.evtedor.shahreghese.catchs.Sound;
import com.evtedor.shahreghese.catchs.SoundsDbManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SoundActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {


    private static String TAG = SoundActivity.class.getSimpleName();

    private SharedManager shared;
    private SoundsDbManager db;
    /**
     * The sound on screen, first taken from the intent and then replaced by previous or next; its
     * id decides the wrap-around and is saved under currentPosSounds.
     */
    private Sound sound;

    private LinearLayout lAd;
    private LinearLayout lBack;
    private ImageView imgPrev;
    private ImageView imgNext;
    private ImageView imgPlay;
    private ImageView img_char1;
    private ImageView img_char2;
    private ImageView img_char3;
    private ImageView img_char4;
    private ImageView bg_sounds;
    private ImageView img_ads_logo;

    /**
     * Null whenever no sound is loaded; prepareSound releases the old player before building a new
     * one, so at most one player is held.
     */
    private MediaPlayer mediaPlayer;
    private AssetFileDescriptor afd;
    private Timer timer;

    // ordinals of the Techniques used for the random character animation
    private ArrayList<Integer> techniquePositions = new ArrayList<>(
            Arrays.asList(4, 5, 6, 7, 8, 9, 10, 12)
    );

    /**
     * Filled with the four character view ids in initialViews; the timer picks one of them at
     * random.
     */
    private ArrayList<Integer> viewsIds = new ArrayList<>();

    /**
     * Handle to the last animation started by playAnimation, kept so the next call can stop it
     * first and only one animation started here runs at a time.
     */
    private YoYo.YoYoString rope;

    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order is
        // needed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_sound);

        initialViews();

        initial_bg_images();

        prepareSound();
    }

    private void initialViews() {
        shared = new SharedManager(this);
        db = SoundsDbManager.getInstance(this);
        // The extra named "sound" must be present in the launching intent, since every later step
        // reads this field.
        sound = (Sound) getIntent().getSerializableExtra("sound");

        adContainer = findViewById(R.id.adContainer);
        lAd = findViewById(R.id.lAd_sound_activity);
        lBack = findViewById(R.id.lBack_sound_activity);
        imgPrev = findViewById(R.id.imgPrev);
        imgNext = findViewById(R.id.imgNext);
        imgPlay = findViewById(R.id.imgPlay);
        img_char1 = findViewById(R.id.img_char1);
        img_char2 = findViewById(R.id.img_char2);
        img_char3 = findViewById(R.id.img_char3);
        img_char4 = findViewById(R.id.img_char4);
        bg_sounds = findViewById(R.id.bg_sounds);
        img_ads_logo = findViewById(R.id.img_ads_logo);

        viewsIds.add(R.id.img_char1);
        viewsIds.add(R.id.img_char2);
        viewsIds.add(R.id.img_char3);
        viewsIds.add(R.id.img_char4);

        lAd.setOnClickListener(this);
        lBack.setOnClickListener(this);
        imgPrev.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        img_char1.setOnClickListener(this);
        img_char2.setOnClickListener(this);
        img_char3.setOnClickListener(this);
        img_char4.setOnClickListener(this);

        // The ad button is hidden unless at least one of the two flags is set; with both false it
        // becomes INVISIBLE and keeps its space in the layout.
        if (ad != null) {
            lAd.setVisibility(!ad.isIs_google_admob() && !ad.isIs_google_appbrain() ? View.INVISIBLE : View.VISIBLE);
        }

        // Until onDestroy cancels it, this timer posts an animation to the UI thread every 5000 ms
        // after a 1000 ms delay.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                SoundActivity.this.runOnUiThread(() -> {
                    // nextInt(4) gives 0 to 3, so each of the four character views can be chosen.
                    int randomView = viewsIds.get(new Random().nextInt(viewsIds.size()));
                    View view = findViewById(randomView);
                    playAnimation(view);
                });
            }
        }, 1000, 5000);
    }

    private void initial_bg_images() {
        try {
            // Clearing the old images first means a failed load below leaves empty views rather
            // than the previous sound's pictures.
            bg_sounds.setImageResource(0);
            img_char1.setImageResource(0);
            img_char2.setImageResource(0);
            img_char3.setImageResource(0);
            img_char4.setImageResource(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Records the shown sound's id, so moving from id 3 to id 4 stores 4.
            shared.set_integer_values("currentPosSounds", sound.getId());
            // When checkDensity holds, Picasso scales the background to the screen's pixel width
            // and height; otherwise the resource is set unscaled.
            if (Utils.checkDensity(this)) {
                Picasso.with(this)
                        .load(Utils.getDrawableIdFromFileName(this, sound.getSound_bg()))
                        .resize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                        .into(bg_sounds);
            } else {
                bg_sounds.setImageResource(Utils.getDrawableIdFromFileName(this, sound.getSound_bg()));
            }

            img_char1.setImageResource(Utils.getDrawableIdFromFileName(this, sound.getImg_1()));
            img_char2.setImageResource(Utils.getDrawableIdFromFileName(this, sound.getImg_2()));
            img_char3.setImageResource(Utils.getDrawableIdFromFileName(this, sound.getImg_3()));
            img_char4.setImageResource(Utils.getDrawableIdFromFileName(this, sound.getImg_4()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareSound() {
        try {
            // Opens the file named by the sound inside the assets folder "songs/"; any failure
            // from here on lands in the catch and leaves mediaPlayer null.
            afd = getAssets().openFd("songs/" + sound.getSound_name());
            releaseMedia();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor can be closed once setDataSource returns, because the player has
            // already taken what it needs.
            afd.close();
            // prepare blocks until the file is ready, so playMedia can start it at once.
            mediaPlayer.prepare();
            playMedia();
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage()))
                Log.e(TAG, e.getMessage());
            // A player that cannot play this sound is not kept.
            releaseMedia();
        }
    }

    @Override
    public void onShowSplashResult(String key) {
        super.onShowSplashResult(key);

        // Each key is the one passed to showInterstitialEverySecondCall for that action, and both
        // the next button and the end of a sound move forward.
        if (key.equalsIgnoreCase("interstialClickPrevSound"))
            eventPrevSound();
        else if (key.equalsIgnoreCase("interstialClickNextSound") ||
                key.equalsIgnoreCase("interstialCompletionSound"))
            eventNextSound();
    }

    private void eventPrevSound() {
        if (rope != null)
            rope.stop(true);
        // The old player is stopped here and released by prepareSound before it creates a new one.
        stopMedia();
        int prevSound = sound.getId();
        // Wraps to the last sound: from id 1 the decrement gives 0, which is below 1, so the id
        // stored as countOfSounds is loaded, e.g. 12 with twelve sounds.
        if (--prevSound < 1) {
            db.open_db();
            sound = db.getSoundById(shared.get_integer_values("countOfSounds"));
            db.close_db();
            // prepareSound already starts playback, so the playMedia call at the end of this
            // method only acts if that start did not happen.
            prepareSound();
        } else {
            db.open_db();
            sound = db.getSoundById(prevSound);
            db.close_db();
            prepareSound();
        }
        initial_bg_images();
        playMedia();
    }

    private void eventNextSound() {
        if (rope != null)
            rope.stop(true);
        stopMedia();
        int nextSound = sound.getId();
        // Wraps to the first sound: with 12 sounds, id 12 becomes 13, which is above 12, so id 1
        // is loaded.
        if (++nextSound > shared.get_integer_values("countOfSounds")) {
            db.open_db();
            sound = db.getSoundById(1);
            db.close_db();
            prepareSound();
        } else {
            db.open_db();
            sound = db.getSoundById(nextSound);
            db.close_db();
            prepareSound();
        }
        initial_bg_images();
        playMedia();
    }

    /**
     * Toggles between pause and play and swaps the button image; with no loaded player a tap does
     * nothing.
     */
    private void eventPlaySound() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                pauseMedia();
                imgPlay.setImageResource(R.drawable.btn_play);
            } else {
                playMedia();
                imgPlay.setImageResource(R.drawable.btn_pause);
            }
        }
    }

    private void playMedia() {
        // Starts only a loaded sound that is not already playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            imgPlay.setImageResource(R.drawable.btn_pause);
            mediaPlayer.start();
        }
    }

    /**
     * Only a playing player is stopped; a paused or completed one is left in its state.
     */
    private void stopMedia() {
        if (mediaPlayer == null)
            return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Frees the player's native resources and sets the field to null so every other method skips
     * it.
     */
    private void releaseMedia() {
        if (mediaPlayer == null)
            return;
        mediaPlayer.release();
        mediaPlayer = null;
    }

    private void pauseMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            imgPlay.setImageResource(R.drawable.btn_play);
        }
    }

    //region play animation char
    private void playAnimation(View view) {
        if (rope != null)
            rope.stop(true);
        // Draws one of the eight stored positions, each with equal chance.
        int randomPos = techniquePositions.get(new Random().nextInt(techniquePositions.size()));
        Log.e(TAG, "Pos: " + randomPos);
        // The integers in techniquePositions are positions in Techniques.values(), so reordering or
        // adding constants in that enum changes which animation each entry picks and an entry past
        // the last constant throws.
        Techniques technique = Techniques.values()[randomPos];
        rope = YoYo.with(technique)
                .duration(2000)
                .repeat(1)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        Log.e(TAG, "Started previous animation");
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // A ZoomIn of zero duration jumps the view straight to its full-size,
                        // visible end state, so the character does not stay in the pose the random
                        // animation left it in.
                        YoYo.with(Techniques.ZoomIn)
                                .duration(0)
                                .playOn(view);
                        Log.e(TAG, "Ended previous animation");
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        Log.e(TAG, "canceled previous animation");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        Log.e(TAG, "Repeated previous animation");
                    }
                })
                .playOn(view);
    }
    //endregion


    @Override
    public void onClick(View v) {
        // The four character views each start an animation on a tap, the same work the timer does
        // on a random view.
        switch (v.getId()) {
            case R.id.lAd_sound_activity:
                showSplashBtnAd("btnAd");
                break;
            case R.id.lBack_sound_activity:
                onBackPressed();
                break;
            case R.id.imgPrev:
                // The switch to the previous sound happens later in onShowSplashResult with this
                // key.
                showInterstitialEverySecondCall("interstialClickPrevSound");
                break;
            case R.id.imgNext:
                showInterstitialEverySecondCall("interstialClickNextSound");
                break;
            case R.id.imgPlay:
                eventPlaySound();
                break;

            case R.id.img_char1:
                playAnimation(img_char1);
                break;
            case R.id.img_char2:
                playAnimation(img_char2);
                break;
            case R.id.img_char3:
                playAnimation(img_char3);
                break;
            case R.id.img_char4:
                playAnimation(img_char4);
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // At completion isPlaying is already false, so stopMedia does nothing; seekTo(0) rewinds
        // the same player so it can start again from the beginning.
        try {
            stopMedia();
            this.mediaPlayer.seekTo(0);

            // Leads through onShowSplashResult to the next sound, so playback runs on through the
            // list.
            showInterstitialEverySecondCall("interstialCompletionSound");
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage()))
                Log.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isGetAppInfo and the banner setup come from the base class and are redone on every
        // resume while the flag is set.
        if (isGetAppInfo)
            Utils.setupBannerAd(this, adContainer, img_ads_logo);
        // Resumes the sound paused in onPause; a failed load leaves mediaPlayer null, so nothing
        // starts.
        if (mediaPlayer != null)
            if (sound != null)
                playMedia();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further animation posts after the activity is gone.
        timer.cancel();
        stopMedia();
        releaseMedia();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the position, so onResume continues where playback left off.
        pauseMedia();
    }

    @Override
    public void onBackPressed() {
        // Stopping here stops playback as the page is left.
        if (mediaPlayer != null)
            if (mediaPlayer.isPlaying())
                stopMedia();
        super.onBackPressed();
    }
}
