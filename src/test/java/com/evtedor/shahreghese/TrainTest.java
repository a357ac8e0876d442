/*
 * Robolectric tests of the train and the sound screen: the wagon list and its sizes, opening a
 * sound, play and pause, stepping with wrap-around and at a song's end, releasing players and the
 * timer thread, character animation and the bundled database. Helpers read which drawable resource
 * an ImageView shows, look drawables up by name and reach SoundActivity's private mediaPlayer by
 * reflection. As the tests show, the five rows are the engine at position 0, sounds 1 to 3 and the
 * rating wagon at 4.
 */
package com.evtedor.shahreghese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.shahreghese.activities.MainActivity;
import com.evtedor.shahreghese.activities.SoundActivity;
import com.evtedor.shahreghese.catchs.Sound;
import com.evtedor.shahreghese.catchs.SoundsDbManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Config(qualifiers = "w1000dp-h400dp")
public class TrainTest extends AppTestBase {

    static int shownRes(SoundActivity activity, int viewId) {
        ImageView view = activity.findViewById(viewId);
        // Compares resource ids rather than pixels: the id the shown drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int drawable(String name) {
        // 0 when no drawable has that name.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "drawable", "com.evtedor.shahreghese");
    }

    /** The sound shown: its background and first character follow it. */
    static void assertShows(SoundActivity activity, int id) {
        // e.g. assertShows(sound, 2) expects bg_2 as the background and char_2_1 as the first
        // character.
        assertEquals(drawable("bg_" + id), shownRes(activity, R.id.bg_sounds));
        assertEquals(drawable("char_" + id + "_1"), shownRes(activity, R.id.img_char1));
    }

    static MediaPlayer player(SoundActivity activity) throws Exception {
        // Reads the field's current player, which stepping replaces, so callers fetch it again
        // after each step.
        Field field = SoundActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    @Test
    public void trainShowsEveryWagonSizedFromTheScreenHeight() throws Exception {
        MainActivity main = startTrain();
        settle();
        RecyclerView train = main.findViewById(R.id.rv_sounds);
        // Five items: the engine, three sounds and the rating wagon.
        assertEquals(5, train.getAdapter().getItemCount());
        int height = main.getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < 5; i++) {
            ImageView vagon = wagon(main, i).findViewById(R.id.img_vagon_row);
            // The width is height / 2.79 truncated, e.g. a height of 400 px gives 143.
            assertEquals((int) (height / 2.79), vagon.getWidth());
            assertNotNull(vagon.getDrawable());
        }
        // The engine starts nothing, and the last wagon opens the store page.
        wagon(main, 0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        wagon(main, 4).performClick();
        assertEquals(STORE_PAGE, storePageOpened());
    }

    @Test
    public void wagonOpensItsSoundPlayingAndPlayPauseToggles() throws Exception {
        SoundActivity sound = openSound(startTrain(), 2);
        // The extra carries the Sound whose id matches the wagon position.
        assertEquals(2, ((Sound) sound.getIntent().getSerializableExtra("sound")).getId());
        assertShows(sound, 2);
        // char_2_4 shows the fourth character also follows the sound.
        assertEquals(drawable("char_2_4"), shownRes(sound, R.id.img_char4));
        MediaPlayer player = player(sound);
        assertTrue(player.isPlaying());
        assertEquals(drawable("btn_pause"), shownRes(sound, R.id.imgPlay));

        // Each tap toggles both the player and the button's image.
        sound.findViewById(R.id.imgPlay).performClick();
        assertTrue(!player.isPlaying());
        assertEquals(drawable("btn_play"), shownRes(sound, R.id.imgPlay));
        sound.findViewById(R.id.imgPlay).performClick();
        assertTrue(player.isPlaying());
        assertEquals(drawable("btn_pause"), shownRes(sound, R.id.imgPlay));
    }

    @Test
    public void prevAndNextWrapAroundAndASongsEndStepsOn() throws Exception {
        SoundActivity sound = openSound(startTrain(), 1);
        // prev from the first sound wraps to the last, 3; next from 3 wraps back to 1.
        sound.findViewById(R.id.imgPrev).performClick();
        assertShows(sound, 3);
        assertTrue(player(sound).isPlaying());
        sound.findViewById(R.id.imgNext).performClick();
        assertShows(sound, 1);
        sound.findViewById(R.id.imgNext).performClick();
        assertShows(sound, 2);

        // 2100 ms passes the two-second media length set by giveMediaDuration, so the song's end
        // steps from 2 to 3 and playback goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertShows(sound, 3);
        assertTrue(player(sound).isPlaying());
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number by default.
     */
    static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Timer-"))
                timers.add(thread);
        return timers;
    }

    @Test
    public void closingTheScreenFreesItsPlayersAndTimerAndASongThatWillNotLoadLeavesItUsable()
            throws Exception {
        MainActivity main = startTrain();
        // Taken before the screen opens, so the difference afterwards is the screen's own timer;
        // exactly one must appear.
        Set<Thread> timers = timerThreads();
        wagon(main, 1).performClick();
        ActivityController<SoundActivity> screen = openSound(shadowOf(main).getNextStartedActivity());
        Set<Thread> started = timerThreads();
        started.removeAll(timers);
        assertEquals(1, started.size());
        MediaPlayer first = player(screen.get());
        screen.get().findViewById(R.id.imgNext).performClick();
        // Stepping releases the old player; END is the state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = player(screen.get());
        // Full teardown: the second player must end too, and the timer thread must stop.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        Thread timer = started.iterator().next();
        // Waits up to 2000 ms; a timer still alive after that fails the test.
        timer.join(2000);
        assertTrue(!timer.isAlive());

        // A Sound whose file, song_9.wav, the screen cannot load; opening and pausing it must not
        // throw.
        Sound unknown = new Sound();
        unknown.setSound_name("song_9.wav");
        Intent intent = new Intent(main, SoundActivity.class).putExtra("sound", unknown);
        openSound(intent).pause();
    }

    static boolean moved(View view) {
        // Any change from the view's resting scale, rotation, alpha or translation counts as
        // movement.
        return view.getScaleX() != 1 || view.getScaleY() != 1 || view.getRotation() != 0
                || view.getRotationX() != 0 || view.getRotationY() != 0 || view.getAlpha() != 1
                || view.getTranslationX() != 0 || view.getTranslationY() != 0;
    }

    @Test
    public void tappingACharacterAnimatesItAndBackReturns() throws Exception {
        SoundActivity sound = openSound(startTrain(), 1);
        // Runs the screen's posted setup before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        View character = sound.findViewById(R.id.img_char3);
        character.performClick();
        boolean animated = false;
        // Polls up to 15 steps of 100 ms, 1.5 s in all, stopping at the first step where the
        // character has moved.
        for (int i = 0; i < 15 && !animated; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            animated = moved(character);
        }
        assertTrue(animated);

        // The back button finishes the screen and stops playback.
        sound.findViewById(R.id.lBack_sound_activity).performClick();
        assertTrue(sound.isFinishing());
        assertTrue(!player(sound).isPlaying());
    }

    @Test
    public void databaseIsCopiedFromTheAssetsAndAMissingIdGivesAnEmptySound() {
        // Per the test's name, getInstance copies the database out of the assets, so the file
        // exists as soon as it returns.
        SoundsDbManager db = SoundsDbManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("sounds_db.db").exists());
        db.open_db();
        List<Sound> sounds = db.getSounds();
        // An id with no row, 99, gives a Sound with id 0 and an empty name instead of null.
        Sound missing = db.getSoundById(99);
        db.close_db();
        assertEquals(5, sounds.size());
        // Rows come back in id order, 0 to 4.
        for (int i = 0; i < 5; i++)
            assertEquals(i, sounds.get(i).getId());
        assertEquals("song_3.wav", sounds.get(3).getSound_name());
        assertEquals(0, missing.getId());
        assertEquals("", missing.getSound_name());
    }
}
