/*
 * Dialog with a rating bar and, depending on stored ad settings, an AdMob large banner. onCreate
 * reads the Ad object from SharedManager: a missing object, or one flagged for Google AdMob, loads
 * the banner, and otherwise the banner's progress bar is hidden. A single tap on the bar sets a
 * star count from the tap position. Half a second later it either calls the RatingApp listener
 * (four stars or fewer) or opens the app rating page, then records the click in SharedManager and
 * dismisses.
 */
package com.evtedor.shahreghese.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evtedor.shahreghese.Interfaces.RatingApp;
import com.evtedor.shahreghese.Other.Constants;
import com.evtedor.shahreghese.Other.SharedManager;
import com.evtedor.shahreghese.Other.Utils;
import com.evtedor.shahreghese.R;
import com.evtedor.shahreghese.entities.Ad;

public class RatingDialog extends Dialog implements View.OnTouchListener {

    private RatingApp listener;
    private RatingBar ratingBar;
    private ProgressBar exitDialogBannerProgress;
    private RelativeLayout adContainer;
    private SharedManager shared;
    private Ad ad;

    private static String TAG = RatingDialog.class.getSimpleName();

    public RatingDialog(Context context, RatingApp listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_rating_dialog);

        // Views are looked up before setupBannerAd, which uses adContainer and the progress bar.
        initialViews();
        shared = new SharedManager(getContext());
        ad = shared.get_ad_object();

        if (ad == null || ad.isIs_google_admob())
            setupBannerAd();
        else
            exitDialogBannerProgress.setVisibility(View.GONE);

        ratingBar.setOnTouchListener(this);

    }

    private void initialViews() {

        ratingBar = findViewById(R.id.ratingBar);
        adContainer = findViewById(R.id.adContainer);
        exitDialogBannerProgress = findViewById(R.id.exitDialogBannerProgress);

    }

    private void setupBannerAd() {

        String admob_banner;
        // A non-empty ad unit id saved in SharedManager takes precedence over the one bundled as a
        // string resource.
        if (!TextUtils.isEmpty(shared.get_string_value(Constants.admob_rate_id_key_shared)))
            admob_banner = shared.get_string_value(Constants.admob_rate_id_key_shared);
        else
            admob_banner = getContext().getResources().getString(R.string.arbnt);

        AdRequest adRequest;
        // A content rating from the Ad object caps ad content through the max_ad_content_rating
        // extra; if building that request throws, a plain request is used instead.
        if (ad != null && !TextUtils.isEmpty(ad.getContent_rating())) {
            Bundle extras = new Bundle();
            try {
                extras.putString("max_ad_content_rating", ad.getContent_rating());
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } catch (Exception ex) {
                ex.printStackTrace();
                adRequest = new AdRequest.Builder().build();
            }
        } else
            adRequest = new AdRequest.Builder().build();

        // The banner is created in code and placed in adContainer before loading, so its callbacks
        // control the visibility of the progress bar and the banner.
        AdView mAdView = new AdView(getContext());
        mAdView.setAdSize(AdSize.LARGE_BANNER);
        mAdView.setAdUnitId(admob_banner);
        adContainer.addView(mAdView);
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(TAG, "mAdView onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On failure only the spinner is hidden; the empty banner view stays in the
                // container.
                exitDialogBannerProgress.setVisibility(View.GONE);
                Log.e(TAG, "mAdView onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e(TAG, "mAdView onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e(TAG, "mAdView onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
                exitDialogBannerProgress.setVisibility(View.GONE);
                Log.e(TAG, "mAdView onAdLoaded");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e(TAG, "mAdView onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.e(TAG, "mAdView onAdImpression");
            }
        });
    }

    /**
     * Returning true consumes every event on the bar, so the RatingBar's own drag handling never
     * runs and the rating changes only through this method. Touches on other views return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.ratingBar) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // map the touch position to a star count
                float touchPositionX = event.getX();
                float width = ratingBar.getWidth();
                // Worked example with a 500-pixel-wide bar: a tap at x = 230 gives 2.3, truncated
                // to 2, plus 1 = 3 stars; a tap at x = 0 gives 1 star, and a tap at x = 499 gives
                // 5.
                float starsf = (touchPositionX / width) * 5.0f;
                int stars = (int) starsf + 1;
                ratingBar.setRating(stars);
                Log.e("stars", stars + " ");
                // The delay lets the chosen stars show before the dialog acts and closes; a
                // Handler created here posts back to the thread handling the touch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // One to four stars go to the listener; a higher count sends the user to
                        // the app rating page.
                        if (stars <= 4) {
                            if (listener != null)
                                listener.OnClickRating();
                        } else {
                            Utils.openAppRating(getContext());
                        }
                        // The click is recorded whichever branch ran.
                        shared.setStatClickRatingBar(true);
                        RatingDialog.this.dismiss();
                    }
                }, 500);
                // One tap answers: later taps on the bar are ignored while the dialog closes.
                v.setEnabled(false);


                v.setPressed(false);
            }
            // Because the bar's own touch handling is bypassed, the pressed state is set here on
            // down and cleared on up or cancel.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setPressed(false);
            }
            return true;
        }
        return false;
    }
}
