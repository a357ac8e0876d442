/*
 * Keeps one process-wide interstitial ad. It loads the ad when the manager is built and reloads it
 * each time one closes, so a later show call can find an ad ready. The ad unit id comes from
 * shared preferences if stored there, otherwise from a string resource. showInterstitialAd stores
 * the caller's listener, then either shows the ad or reports onAdNotLoaded at once, and the close
 * event from the ad listener goes to whichever listener was stored last. empty_instance drops the
 * static instance so the next getInstance builds a fresh one.
 */
package com.evtedor.shahreghese.Other;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evtedor.shahreghese.R;

public class AdMobManager {
    /**
     * Static, so the instance and its loaded ad outlive any single activity.
     */
    private static AdMobManager mInstance;
    private static String TAG = AdMobManager.class.getSimpleName();
    private InterstitialAd mInterstitialAd;
    private IInterstitialListener mInterstitialListener;
    private SharedManager shared;
    /*
     * This singleton getter
     */
    public static AdMobManager getInstance(Context context) {
        // Not synchronized, and only the first caller's context is used: it goes to the
        // preferences helper and the ad, and later calls ignore their argument.
        if (mInstance == null)
            mInstance = new AdMobManager(context);
        return mInstance;
    }

    private AdMobManager(Context context) {
        shared = new SharedManager(context);
        String admob_interstitial_id;
        // An empty stored id, which is also the default when the key was never written, falls back
        // to the resource id.
        if (!TextUtils.isEmpty(shared.get_string_value(Constants.admob_interstitial_id_key_shared)))
            admob_interstitial_id=shared.get_string_value(Constants.admob_interstitial_id_key_shared);
        else admob_interstitial_id=context.getResources().getString(R.string.ain);
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(admob_interstitial_id);
        loadInterstitialAd();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Starts loading the next ad so a later show call can find one ready.
                loadInterstitialAd();
                if (mInterstitialListener != null)
                    mInterstitialListener.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(TAG,"onAdLoaded!");
            }

        });
    }


    /*
     * We call this function in constructor method...
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        // When the stored ad config has a content rating, it is sent to AdMob as the
        // max_ad_content_rating network extra. Any exception while building that request falls
        // back to a plain request.
        if (shared.get_ad_object() != null && !TextUtils.isEmpty(shared.get_ad_object().getContent_rating())) {
            Bundle extras = new Bundle();
            try {
                extras.putString("max_ad_content_rating", shared.get_ad_object().getContent_rating());
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } catch (Exception e) {
                e.printStackTrace();
                adRequest = new AdRequest.Builder().build();
            }
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        mInterstitialAd.loadAd(adRequest);
    }


    /*
     * We have a option to set listener of our ad
     */
    public void showInterstitialAd(IInterstitialListener listener) {
        try {
            // Stored before the loaded check so the close event from the ad listener can reach it
            // later.
            mInterstitialListener = listener;
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
            else if (mInterstitialListener != null)
                mInterstitialListener.onAdNotLoaded();
        }
        catch ( Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only clears the static reference; code already holding this object can still use it and its
     * ad.
     */
    public void empty_instance() {
        try {
            mInstance=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * This interface for return results by our listener.
     */
    public interface IInterstitialListener {
        /**
         * Called after a shown ad closes, once the reload has already been started.
         */
        void onAdClosed();
        /**
         * Called synchronously from showInterstitialAd when no ad is loaded at that moment.
         */
        void onAdNotLoaded();
    }

}
