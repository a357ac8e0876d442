/*
 * Starts whatever activity the manifest names as launcher, in a landscape screen, and waits for
 * the server and picture loads to answer. It then prints the view tree, one line per view with its
 * id, class, visibility and shown text or drawable, and draws the decor view into a bitmap that is
 * saved as a PNG. The url system property, when set, is saved as url_one before launch so
 * MainActivity asks that server.
 */
package com.evtedor.shahreghese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtedor.shahreghese.Other.Constants;
import com.evtedor.shahreghese.Other.SharedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of a start (README): Robolectric is the device. Starts the launcher activity,
 * prints its screen and writes target/screen.png. -Durl=... points the app at a settings server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Sets the two-second media length before any activity creates a MediaPlayer.
        AppTestBase.giveMediaDuration();
        String url = System.getProperty("url");
        // Without -Durl nothing is saved, so an empty url_one makes MainActivity fall back to
        // Constants.BASEURL.
        if (url != null)
            new SharedManager(RuntimeEnvironment.getApplication()).set_string_value(Constants.url_one, url);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by name from the launch intent, so the runner follows the manifest
        // instead of naming an activity itself.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        AppTestBase.settle(); // answers from the server and the picture loader
        View screen = activity.getWindow().getDecorView();
        print(screen, "");
        // Sized from the decor view after layout; a width or height of zero would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect; the target directory must
            // exist relative to the working directory or the stream cannot open.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        String shows = "";
        if (view instanceof TextView)
            shows = " \"" + ((TextView) view).getText() + "\"";
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable drawable = ((ImageView) view).getDrawable();
            // Robolectric records the resource a drawable was created from; a value that is not
            // positive means no resource, so the drawable's class name is printed instead.
            int res = shadowOf(drawable).getCreatedFromResId();
            shows = " " + (res > 0 ? view.getResources().getResourceEntryName(res) : drawable.getClass().getSimpleName());
        }
        // Any state other than VISIBLE or GONE prints as invisible.
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + " " + visibility + shows);
        // Depth-first: each child is printed right after its parent, two spaces deeper per level.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
