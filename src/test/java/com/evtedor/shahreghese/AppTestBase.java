/*
 * Base of the Robolectric tests. resetApp clears state that static fields carry from one test to
 * the next (BaseActivity's objects and flag, the SoundsDbManager instance, both ad fill switches)
 * and points the app at a closed port. Helpers start MainActivity, find a wagon by adapter
 * position, open SoundActivity from the intent a wagon click starts, and pump the main looper
 * while other threads answer. Every sound screen opened through openSound is recorded so
 * closeSoundScreens can destroy it after the test.
 */
package com.evtedor.shahreghese;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.appbrain.InterstitialBuilder;
import com.evtedor.shahreghese.Other.Constants;
import com.evtedor.shahreghese.Other.SharedManager;
import com.evtedor.shahreghese.activities.BaseActivity;
import com.evtedor.shahreghese.activities.MainActivity;
import com.evtedor.shahreghese.activities.SoundActivity;
import com.evtedor.shahreghese.catchs.SoundsDbManager;
import com.evtedor.shahreghese.entities.Ad;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as the device would; the statics it keeps are cleared before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SharedManager shared;
    private final List<ActivityController<SoundActivity>> soundScreens = new ArrayList<>();

    @Before
    public void resetApp() throws Exception {
        giveMediaDuration();
        // With the choreographer paused, frames run only when a test advances looper time, e.g.
        // the 50 ms in startTrain.
        ShadowChoreographer.setPaused(true);
        // A throwaway BaseActivity is made only to reach empty_objects, the same call
        // MainActivity.onDestroy makes.
        new BaseActivity().empty_objects();
        // Reset on its own because AppInfoTest checks that bad answers leave it false.
        BaseActivity.isGetAppInfo = false;
        // Reflection nulls SoundsDbManager's private static instance so getInstance builds a new
        // one for this test's application.
        Field db = SoundsDbManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        // No ad fills unless a test turns it on.
        AdRequest.setFillForTest(false);
        InterstitialBuilder.setFillForTest(false);
        shared = new SharedManager(RuntimeEnvironment.getApplication());
        // a closed port: no settings server unless a test points at one
        shared.set_string_value(Constants.url_one, "http://127.0.0.1:1/");
    }

    /** Sound screens still open are closed as the device would close them. */
    @After
    public void closeSoundScreens() {
        // Skips screens a test already destroyed itself, as TrainTest does with pause, stop and
        // destroy.
        for (ActivityController<SoundActivity> screen : soundScreens)
            if (!screen.get().isDestroyed())
                screen.destroy();
    }

    /** The device plays any file for two seconds. */
    public static void giveMediaDuration() {
        // MediaInfo(2000, 0) is a 2000 ms duration with no preparation delay, so preparing
        // finishes at once.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    protected void storeAd(String json) {
        // Saved through Gson into Ad, as MainActivity saves the server's answer; Gson's lenient
        // parsing lets tests write keys without quotes.
        shared.set_ad_object(new Gson().fromJson(json, Ad.class));
    }

    protected MainActivity startTrain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame lays the train out
        return main;
    }

    protected View wagon(MainActivity main, int position) {
        RecyclerView train = main.findViewById(R.id.rv_sounds);
        // Works only for wagons already laid out; a position with no view holder yields null and
        // this line throws NullPointerException.
        return train.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a sound's wagon and starts the screen that it asks for. */
    protected SoundActivity openSound(MainActivity main, int position) {
        wagon(main, position).performClick();
        // getNextStartedActivity takes the intent out of Robolectric's queue, so each click's
        // intent is used once.
        return openSound(shadowOf(main).getNextStartedActivity()).get();
    }

    protected ActivityController<SoundActivity> openSound(Intent intent) {
        ActivityController<SoundActivity> screen = Robolectric.buildActivity(SoundActivity.class, intent);
        // Recorded before setup so closeSoundScreens can destroy it even if the test fails later.
        soundScreens.add(screen);
        return screen.setup();
    }

    /** Lets answers from other threads (server, ads, pictures) reach the main thread. */
    public static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms looper time plus 50 ms real sleep, about one second of each, so
        // work finished on other threads gets posted and then run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    protected static String storePageOpened() {
        // Consumes the next intent the application started; null when none, so a second call after
        // one store page gives null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    protected static final String STORE_PAGE = "market://details?id=com.evtedor.shahreghese";
}
