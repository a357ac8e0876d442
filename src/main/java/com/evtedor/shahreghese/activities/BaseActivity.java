/*
 * Base activity that keeps the screen on while alive and decides which interstitial ad network to
 * try before moving on. The ad config, the AdMob manager and the AppBrain manager live in static
 * fields shared by every subclass. initial_ad_object and the check_* methods fill these fields
 * lazily, and empty_objects clears them. The show methods end by calling onShowSplashResult with
 * the caller's key, either when an ad closes or when none could be shown, and subclasses override
 * that empty hook to continue. showInterstitialEverySecondCall counts calls per key in preferences
 * and tries an ad only from the second call on.
 */
package com.evtedor.shahreghese.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.evtedor.shahreghese.Other.AdMobManager;
import com.evtedor.shahreghese.Other.AppBrainManager;
import com.evtedor.shahreghese.Other.SharedManager;
import com.evtedor.shahreghese.entities.Ad;

public class BaseActivity extends AppCompatActivity {
    private static String TAG = BaseActivity.class.getSimpleName();
    private SharedManager shared;
    public static AdMobManager adMobManager;
    public static AppBrainManager appBrainManager;
    public static boolean isGetAppInfo=false;
    public static Ad ad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and cleared in onDestroy so the screen stays on only while this activity
        // exists.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Each instance has its own preferences helper, used for the per-key call counters.
        shared=new SharedManager(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Order of attempts: with no ad config, AdMob only. Otherwise AdMob first if enabled, falling
     * back to AppBrain if that is enabled and AdMob had nothing loaded. Failing that, AppBrain
     * alone if enabled, else the result fires straight away. Each branch is built to end in
     * onShowSplashResult(key), when the ad closes or when none is loaded.
     */
    public void showSplashBtnAd(final String key) {
        try {
            if (ad != null) {
                if (ad.isIs_google_admob()) {
                    // Creates the AdMob manager on first use; its ad only starts loading then, so
                    // this first show can report onAdNotLoaded.
                    check_admob_instance();
                    adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            BaseActivity.this.onShowSplashResult(key);
                            Log.e(TAG,"Interstitial Admob onAdClosed!");
                        }

                        @Override
                        public void onAdNotLoaded() {
                            Log.e(TAG,"Interstitial Admob onAdNotLoaded!");
                            // AppBrain is tried here only as a fallback after AdMob had nothing
                            // ready.
                            if (ad.isIs_google_appbrain()) {
                                check_appbrain_instance();
                                appBrainManager.showAd(new AppBrainManager.IInterstitialListener() {
                                    @Override
                                    public void onAdClosed() {
                                        BaseActivity.this.onShowSplashResult(key);
                                        Log.e(TAG,"Interstitial AppBrain onAdClosed!");
                                    }

                                    @Override
                                    public void onAdNotLoaded() {
                                        BaseActivity.this.onShowSplashResult(key);
                                        Log.e(TAG,"Interstitial AppBrain onAdNotLoaded!");
                                    }
                                });
                            } else BaseActivity.this.onShowSplashResult(key);
                        }
                    });
                } else if (ad.isIs_google_appbrain()) {
                    check_appbrain_instance();
                    appBrainManager.showAd(new AppBrainManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            BaseActivity.this.onShowSplashResult(key);
                            Log.e(TAG,"Interstitial AppBrain onAdClosed!");
                        }

                        @Override
                        public void onAdNotLoaded() {
                            BaseActivity.this.onShowSplashResult(key);
                            Log.e(TAG,"Interstitial AppBrain onAdNotLoaded!");
                        }
                    });
                } else onShowSplashResult(key);
            } else {
                // No ad config is loaded yet, so AdMob is the default network.
                check_admob_instance();
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        BaseActivity.this.onShowSplashResult(key);
                        Log.e(TAG,"Interstitial Admob onAdClosed!");
                    }

                    @Override
                    public void onAdNotLoaded() {
                        BaseActivity.this.onShowSplashResult(key);
                        Log.e(TAG,"Interstitial Admob onAdNotLoaded!");
                    }
                });
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, and in that case no onShowSplashResult call
            // comes from here.
            e.printStackTrace();
        }
    }

    /**
     * Example: a stored counter of 0 becomes 1, which is below 2, so 1 is saved and the result
     * fires at once with no ad. The next call reads 1, makes it 2 and tries an ad. The counter is
     * reset to 0 only when an ad actually closes, so after a not-loaded attempt the stored value
     * stays 1 and the following call tries again.
     */
    public void showInterstitialEverySecondCall(final String key) {
        int counter = shared.get_integer_values(key);
        counter++;
        if (counter >= 2 && ad != null) {
            if (ad.isIs_google_admob()) {
                // adMobManager must already exist here, for example from check_admob_instance,
                // because this method does not create it.
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        shared.set_integer_values(key, 0);
                        BaseActivity.this.onShowSplashResult(key);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        if (ad.isIs_google_appbrain()) {
                            // appBrainManager must already exist, since this method never calls
                            // check_appbrain_instance.
                            appBrainManager.showAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdClosed() {
                                    shared.set_integer_values(key, 0);
                                    BaseActivity.this.onShowSplashResult(key);
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    BaseActivity.this.onShowSplashResult(key);
                                }
                            });
                        } else BaseActivity.this.onShowSplashResult(key);
                    }
                });
            } else if (ad.isIs_google_appbrain()) {
                appBrainManager.showAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        shared.set_integer_values(key, 0);
                        BaseActivity.this.onShowSplashResult(key);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        BaseActivity.this.onShowSplashResult(key);
                    }
                });
            } else onShowSplashResult(key);
        } else if (counter >= 2 && ad == null) {
            // With no ad config, AdMob is tried alone; a not-loaded result continues without
            // touching the counter.
            adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    shared.set_integer_values(key, 0);
                    BaseActivity.this.onShowSplashResult(key);
                }

                @Override
                public void onAdNotLoaded() {
                    BaseActivity.this.onShowSplashResult(key);
                }
            });
        } else {
            // Below the threshold, the incremented count is saved and the flow continues without
            // an ad.
            shared.set_integer_values(key, counter);
            onShowSplashResult(key);
        }
    }

    /**
     * Empty hook for subclasses. It receives the same key the show method got, once the ad step
     * has finished.
     */
    public void onShowSplashResult(String key) {

    }


    public void check_admob_instance() {
        if (adMobManager == null) {
            adMobManager = AdMobManager.getInstance(this);
        }
    }

    public void check_appbrain_instance() {
        if (appBrainManager == null)
            appBrainManager = AppBrainManager.getInstance(this);
    }

    /**
     * Reads the stored ad config only while the static field is null; afterwards the cached value
     * is kept until empty_objects clears it. It can stay null if nothing was ever stored.
     */
    public void initial_ad_object() {
        if (ad == null)
            ad = shared.get_ad_object();
    }

    /**
     * Clears the shared ad state and both managers' singletons, so the next check_* call builds
     * new managers and initial_ad_object rereads preferences.
     */
    public void empty_objects() {
        try {
            ad = null;
            if (adMobManager != null) {
                adMobManager.empty_instance();
                adMobManager = null;
            }
            if (appBrainManager != null) {
                appBrainManager.empty_instance();
                appBrainManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
