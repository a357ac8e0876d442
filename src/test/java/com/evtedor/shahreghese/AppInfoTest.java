/*
 * Tests MainActivity's settings request against a local MockWebServer. startAgainst queues one
 * answer, saves the server's address under url_one, starts the train and waits for the reply. The
 * tests then check what reached SharedManager and BaseActivity, whether ForceUpdateDialog
 * appeared, and that bad answers leave storage, version and isGetAppInfo untouched while wagons
 * still open sounds.
 */
package com.evtedor.shahreghese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.evtedor.shahreghese.Other.Constants;
import com.evtedor.shahreghese.Other.ForceUpdateDialog;
import com.evtedor.shahreghese.activities.BaseActivity;
import com.evtedor.shahreghese.activities.MainActivity;
import com.evtedor.shahreghese.activities.SoundActivity;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.util.concurrent.TimeUnit;

@Config(qualifiers = "w1000dp-h400dp")
public class AppInfoTest extends AppTestBase {
    private final MockWebServer server = new MockWebServer();

    /**
     * Builds the body onResultAppInfo reads: the Ad fields plus three ad ids and versionCode,
     * under keys that must match the Constants keys, e.g. settings(false, true, 1) gives AdMob
     * off, AppBrain on and version 1.
     */
    static String settings(boolean admob, boolean appbrain, int versionCode) {
        return "{\"is_google_admob\":" + admob + ",\"is_google_appbrain\":" + appbrain
                + ",\"content_rating\":\"G\",\"admobInterstitialId\":\"i-1\",\"admobBanner\":\"b-1\","
                + "\"admobRateId\":\"r-1\",\"versionCode\":" + versionCode + "}";
    }

    private MainActivity startAgainst(MockResponse response) throws Exception {
        server.enqueue(response);
        // Saved before startTrain because onCreate reads url_one once, when it sends the request.
        shared.set_string_value(Constants.url_one, server.url("/").toString());
        MainActivity main = startTrain();
        // settle pumps the main looper for about a second so the reply from Retrofit's thread is
        // delivered.
        settle();
        return main;
    }

    @After
    public void stopServer() throws Exception {
        // Each test instance gets its own server from the field; shutting it down frees its port.
        server.shutdown();
    }

    @Test
    public void startStoresTheSettingsAndTheSoundScreenFollowsThem() throws Exception {
        MainActivity main = startAgainst(new MockResponse().setBody(settings(false, true, 1)));
        // takeRequest waits up to five seconds and returns null if nothing arrived, which would
        // fail the next line.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("com.evtedor.shahreghese", request.getRequestUrl().queryParameter("package"));
        assertTrue(shared.get_ad_object().isIs_google_appbrain());
        assertFalse(BaseActivity.ad.isIs_google_admob());
        assertEquals("i-1", shared.get_string_value(Constants.admob_interstitial_id_key_shared));
        assertEquals("b-1", shared.get_string_value(Constants.admob_banner_key_shared));
        assertEquals("r-1", shared.get_string_value(Constants.admob_rate_id_key_shared));
        assertEquals(1, shared.getVersionCode());
        // Version 1 shows no dialog here, while version 2 does in the next test.
        assertNull(ShadowDialog.getLatestDialog());

        SoundActivity sound = openSound(main, 1);
        // The stored settings reach the sound screen: the ad button shows and adContainer's last
        // child is an AdView, the view Utils.setupBannerAd appends.
        assertEquals(View.VISIBLE, sound.findViewById(R.id.lAd_sound_activity).getVisibility());
        ViewGroup adContainer = sound.findViewById(R.id.adContainer);
        assertTrue(adContainer.getChildAt(adContainer.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void aNewerVersionShowsTheForceUpdateDialog() throws Exception {
        startAgainst(new MockResponse().setBody(settings(true, false, 2)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForceUpdateDialog && dialog.isShowing());
        // The dialog's update button opens the app's store page.
        dialog.findViewById(R.id.lUpdate_force).performClick();
        assertEquals(STORE_PAGE, storePageOpened());
    }

    @Test
    public void noServerAnErrorOrAnotherBodyStoreNothing() throws Exception {
        // Three answers that must each store nothing: a 500 status even with a valid body, a body
        // that is not JSON, and JSON holding only versionCode.
        MockResponse[] answers = {new MockResponse().setResponseCode(500).setBody(settings(true, true, 9)),
                new MockResponse().setBody("<html>not found</html>"), new MockResponse().setBody("{\"versionCode\":9}")};
        for (MockResponse answer : answers) {
            MainActivity main = startAgainst(answer);
            assertEquals("", shared.get_string_value(Constants.key_ad_object));
            assertEquals(0, shared.getVersionCode());
            assertFalse(BaseActivity.isGetAppInfo);
            assertNull(ShadowDialog.getLatestDialog());
            // Without settings a wagon still starts SoundActivity.
            wagon(main, 1).performClick();
            assertEquals(SoundActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Last case, no server at all: the connection fails and still nothing is saved.
        server.shutdown();
        startTrain();
        settle();
        assertEquals("", shared.get_string_value(Constants.key_ad_object));
    }
}
