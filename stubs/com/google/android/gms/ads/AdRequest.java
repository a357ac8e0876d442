// Stand-in for Google Mobile Ads (not served here): no ad network is reachable, so no request fills
// unless a test calls setFillForTest.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    private static boolean fill;

    public static void setFillForTest(boolean fills) {
        fill = fills;
    }

    /** Answers a load later on the main thread, as a network would: loaded only when filled. */
    static void answer(final Supplier<AdListener> listenerOf, final Runnable onLoaded) {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) onLoaded.run();
            AdListener listener = listenerOf.get();
            if (listener == null) return;
            if (filled) listener.onAdLoaded();
            else listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        });
    }

    public static class Builder {
        /**
         * Extras are ignored here; Google Mobile Ads sends them with the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
