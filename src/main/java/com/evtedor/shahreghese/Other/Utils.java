/*
 * Static helpers for screens: opening the store page, looking a drawable up by its file name, a
 * density test, and building an AdMob banner whose unit id and content rating come from saved
 * settings when present.
 */
package com.evtedor.shahreghese.Other;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtedor.shahreghese.R;
import com.evtedor.shahreghese.entities.Ad;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Utils {

    /**
     * Opens this app's store page; does nothing when no app can open it.
     */
    public static void openAppRating(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Lets a context that is not an Activity start the store activity; without a new task such
        // a start is refused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static int getDrawableIdFromFileName(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name, e.g. "bg_9" with no such
        // resource, so callers get 0 rather than an exception.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * True on screens denser than xhdpi.
     */
    public static boolean checkDensity(Context context) {
        // Strictly greater: an xhdpi screen (320 dpi) gives false and an xxhdpi one (480 dpi)
        // gives true.
        return context.getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_XHIGH;
    }

    /**
     * Puts a banner into the container; the logo shows until a banner loads.
     */
    public static void setupBannerAd(Context context, RelativeLayout adContainer, ImageView logo) {
        SharedManager shared = new SharedManager(context);
        // The saved unit id is read on every call; an empty or unsaved value falls back to the
        // arbnt string resource.
        String admob_banner = shared.get_string_value(Constants.admob_banner_key_shared);
        if (TextUtils.isEmpty(admob_banner))
            admob_banner = context.getResources().getString(R.string.arbnt);
        Ad ad = shared.get_ad_object();
        AdRequest.Builder builder = new AdRequest.Builder();
        // Only a non-empty saved rating becomes the max_ad_content_rating extra for the AdMob
        // adapter; with no saved Ad object the request carries no extras.
        if (ad != null && !TextUtils.isEmpty(ad.getContent_rating())) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", ad.getContent_rating());
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdView mAdView = new AdView(context);
        // LARGE_BANNER is AdMob's fixed 320 by 100 dp size.
        mAdView.setAdSize(AdSize.LARGE_BANNER);
        mAdView.setAdUnitId(admob_banner);
        adContainer.addView(mAdView);
        mAdView.loadAd(builder.build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                logo.setVisibility(View.GONE);
            }
        });
    }
}
