/*
 * Tests the two dialogs on a bare Activity: ForceUpdateDialog's update and cancel buttons,
 * RatingDialog's split between four stars or fewer and five, and the banner RatingDialog tries to
 * place. Each dialog is shown and the main looper idled before any check. ratings counts how often
 * RatingDialog called its listener.
 */
package com.evtedor.shahreghese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.evtedor.shahreghese.Other.ForceUpdateDialog;
import com.evtedor.shahreghese.dialogs.RatingDialog;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class DialogsTest extends AppTestBase {
    /**
     * Built when JUnit creates the test instance, which happens before resetApp runs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int ratings;

    private ForceUpdateDialog showForceUpdate() {
        ForceUpdateDialog dialog = new ForceUpdateDialog(activity);
        dialog.show();
        // Runs what show posted so the dialog's views can be found and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void forceUpdateOpensTheStorePageAndCloses() {
        ForceUpdateDialog dialog = showForceUpdate();
        dialog.findViewById(R.id.lUpdate_force).performClick();
        assertEquals(STORE_PAGE, storePageOpened());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forceUpdateCancelOnlyCloses() {
        ForceUpdateDialog dialog = showForceUpdate();
        dialog.findViewById(R.id.lCancel_force_update).performClick();
        // null here means no activity was started.
        assertNull(storePageOpened());
        assertFalse(dialog.isShowing());
    }

    private RatingDialog showRating() {
        // The listener only counts calls, so a test sees whether the dialog handed the rating to
        // it.
        RatingDialog dialog = new RatingDialog(activity, () -> ratings++);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Releases a finger at that part of the bar's width and waits for the dialog's answer. */
    static void release(RatingDialog dialog, float part) {
        RatingBar bar = dialog.findViewById(R.id.ratingBar);
        bar.layout(0, 0, 500, 60); // a dialog's window is not laid out here
        long now = SystemClock.uptimeMillis();
        // x is that part of the 500-pixel width, e.g. 0.62 gives 310 and 0.9 gives 450; y of 1
        // lies inside the 60-pixel height.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() * part, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() * part, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void fourStarsOrFewerGoToTheListener() {
        RatingDialog dialog = showRating();
        release(dialog, 0.62f);
        // 0.62 of the width lands on 4 stars: the listener gets the call, no store page opens, and
        // the answer is still saved.
        assertEquals(4, ((RatingBar) dialog.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals(1, ratings);
        assertNull(storePageOpened());
        assertTrue(shared.isRatingBarClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        RatingDialog dialog = showRating();
        release(dialog, 0.9f);
        // 0.9 of the width gives 5 stars: the store page opens and the listener is not called.
        assertEquals(5, ((RatingBar) dialog.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals(0, ratings);
        assertEquals(STORE_PAGE, storePageOpened());
        assertTrue(shared.isRatingBarClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerIsTriedWithoutSettingsAndTheSpinnerHidesWhenNoneLoads() {
        RatingDialog dialog = showRating();
        ViewGroup adContainer = dialog.findViewById(R.id.adContainer);
        // Even with no settings saved, an AdView is appended as adContainer's last child, and the
        // progress view is gone once no banner fills.
        assertTrue(adContainer.getChildAt(adContainer.getChildCount() - 1) instanceof AdView);
        assertEquals(View.GONE, dialog.findViewById(R.id.exitDialogBannerProgress).getVisibility());
    }

    @Test
    public void noBannerWhenAdMobIsOff() {
        storeAd("{is_google_admob:false,is_google_appbrain:true}");
        RatingDialog dialog = showRating();
        ViewGroup adContainer = dialog.findViewById(R.id.adContainer);
        // With AdMob off the container keeps a single child, so no AdView is added, and the
        // progress view is hidden all the same.
        assertEquals(1, adContainer.getChildCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.exitDialogBannerProgress).getVisibility());
    }
}
