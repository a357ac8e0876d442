/*
 * Wraps one AppBrain InterstitialBuilder that every caller of getInstance shares. The callback set
 * on the builder first preloads the next ad and then calls onAdClosed on whatever listener the
 * latest showAd stored. When show returns false, showAd reports onAdNotLoaded at once instead.
 * After empty_instance, the next getInstance builds and preloads a new builder.
 */
package com.evtedor.shahreghese.Other;

import android.content.Context;

import com.appbrain.InterstitialBuilder;

/**
 * Lazily created singleton that keeps one AppBrain interstitial preloaded and preloads again after
 * each close.
 */
public class AppBrainManager {
    private static AppBrainManager mInstance;
    private Context context;
    private InterstitialBuilder interstitialBuilder;
    private IInterstitialListener mInterstitialListener;

    /**
     * Only the context of the first call is kept; later calls get the same instance whatever
     * context they pass.
     */
    public static AppBrainManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new AppBrainManager(context);
        return mInstance;
    }

    private AppBrainManager(Context context) {
        this.context = context;
        interstitialBuilder = InterstitialBuilder.create().setListener(clicked -> {
            interstitialBuilder.preload(this.context);
            if (mInterstitialListener != null)
                mInterstitialListener.onAdClosed();
        });
        interstitialBuilder.preload(context);
    }

    public void showAd(IInterstitialListener listener) {
        mInterstitialListener = listener;
        if (!interstitialBuilder.show(context) && listener != null)
            listener.onAdNotLoaded();
    }

    public void empty_instance() {
        mInstance = null;
    }

    public interface IInterstitialListener {
        void onAdClosed();
        void onAdNotLoaded();
    }
}
