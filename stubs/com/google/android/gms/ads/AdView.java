// Stand-in for Google Mobile Ads (not served here): a banner view whose load never fills (see AdRequest).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads even without size or unit id, unlike Google Mobile Ads.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answer(() -> listener, () -> {});
    }
}
