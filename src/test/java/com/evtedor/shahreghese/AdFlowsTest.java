/*
 * Robolectric tests for the interstitial the sound screen may try on its next button, for the ad
 * button, and for the rating dialog on back. twoNextClicks stores settings, opens the first sound
 * and clicks next twice; the counter under NEXT is 1 after the first click, and the tests read it
 * after the second to see whether an ad was shown and closed (0) or not (1). Each test turns fill
 * on through AdRequest.setFillForTest or InterstitialBuilder.setFillForTest, both of which
 * AppTestBase switches off first.
 */
package com.evtedor.shahreghese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.appbrain.InterstitialBuilder;
import com.evtedor.shahreghese.activities.MainActivity;
import com.evtedor.shahreghese.activities.SoundActivity;
import com.evtedor.shahreghese.dialogs.RatingDialog;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@Config(qualifiers = "w1000dp-h400dp")
public class AdFlowsTest extends AppTestBase {
    /**
     * SharedManager key, spelled as it stands, of the next-click counter.
     */
    private static final String NEXT = "interstialClickNextSound";

    /** Runs what is due, past the layout pass that a step asks for. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the first sound with these settings and clicks next twice; the second click may try an ad. */
    private SoundActivity twoNextClicks(String settings) throws Exception {
        // null stores nothing, leaving the screen on whatever settings are already saved.
        if (settings != null)
            storeAd(settings);
        SoundActivity sound = openSound(startTrain(), 1);
        frame(); // the ad networks answer their first loads
        sound.findViewById(R.id.imgNext).performClick();
        TrainTest.assertShows(sound, 2);
        assertEquals(1, shared.get_integer_values(NEXT));
        sound.findViewById(R.id.imgNext).performClick();
        frame(); // a shown ad closes
        // With or without an ad, the second click still moves on to sound 3.
        TrainTest.assertShows(sound, 3);
        return sound;
    }

    @Test
    public void secondStepTriesAdMobAndStillStepsWhenNoneFills() throws Exception {
        twoNextClicks("{is_google_admob:true,is_google_appbrain:false}");
        // Nothing fills, so nothing closes and the counter keeps its 1.
        assertEquals(1, shared.get_integer_values(NEXT));
    }

    @Test
    public void onlyAClosedAdResetsTheCounter() throws Exception {
        AdRequest.setFillForTest(true);
        // With no settings stored, a filled AdMob ad that closes sets the counter back to 0.
        twoNextClicks(null);
        assertEquals(0, shared.get_integer_values(NEXT));
    }

    @Test
    public void appBrainIsTriedWhenAdMobIsOffOrHasNone() throws Exception {
        InterstitialBuilder.setFillForTest(true);
        twoNextClicks("{is_google_admob:false,is_google_appbrain:true}");
        assertEquals(0, shared.get_integer_values(NEXT));
        // Clears the statics and fill switches by hand between the two runs inside this one test;
        // both sound screens are destroyed afterwards.
        resetApp();
        InterstitialBuilder.setFillForTest(true);
        // AppBrain still fills and closes when AdMob is on but AdMob's fill is left off.
        twoNextClicks("{is_google_admob:true,is_google_appbrain:true}");
        assertEquals(0, shared.get_integer_values(NEXT));
    }

    @Test
    public void withBothOffTheAdButtonHidesAndNoAdIsTried() throws Exception {
        AdRequest.setFillForTest(true);
        InterstitialBuilder.setFillForTest(true);
        // Both fills are on, yet with both networks off the counter stays at 1 and the ad button
        // is invisible.
        SoundActivity sound = twoNextClicks("{is_google_admob:false,is_google_appbrain:false}");
        assertEquals(View.INVISIBLE, sound.findViewById(R.id.lAd_sound_activity).getVisibility());
        assertEquals(1, shared.get_integer_values(NEXT));
    }

    @Test
    public void adButtonShowsAnAdAndTheScreenStaysUsable() throws Exception {
        AdRequest.setFillForTest(true);
        storeAd("{is_google_admob:true,is_google_appbrain:false}");
        SoundActivity sound = openSound(startTrain(), 1);
        frame();
        sound.findViewById(R.id.lAd_sound_activity).performClick();
        frame();
        // After the ad button's ad closes, next still steps and the new sound plays.
        sound.findViewById(R.id.imgNext).performClick();
        TrainTest.assertShows(sound, 2);
        assertTrue(TrainTest.player(sound).isPlaying());
    }

    @Test
    public void backAsksForARatingUntilAnswered() throws Exception {
        MainActivity main = startTrain();
        main.onBackPressed();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        // A release at half the bar's width rates below five stars, so the dialog calls back and
        // the activity finishes.
        DialogsTest.release(dialog, 0.5f);
        assertTrue(main.isFinishing());

        // Clears the last-dialog record so the null check below means no new dialog was shown.
        ShadowDialog.reset();
        MainActivity again = startTrain();
        again.onBackPressed();
        // The answer saved by the first run makes back finish the new MainActivity without a
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }
}
