// Stand-in for the AppBrain SDK (not served here): no ad network is reachable, so a preload never
// fills unless a test calls setFillForTest; a filled interstitial is dismissed right after it shows.
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialBuilder {
    private static boolean fill;
    private InterstitialListener listener;
    private boolean loaded;

    public static void setFillForTest(boolean fills) {
        fill = fills;
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(() -> loaded = filled);
        return this;
    }

    /** Returns whether an interstitial was shown. */
    public boolean show(Context context) {
        if (!loaded) return false;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onDismissed(false);
        });
        return true;
    }
}
