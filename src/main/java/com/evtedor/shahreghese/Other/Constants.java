/*
 * String keys shared across the app: the backend base URL plus preference keys for ad unit ids,
 * URLs, request data and counters.
 */
package com.evtedor.shahreghese.Other;

public class Constants {
    public static final String BASEURL ="http://api1.backend.example/";
    public static final String key_pc1 ="pc1";
    public static final String key_tn ="tn";
    public static final String key_ad_object ="adObject";
    public static final String admob_interstitial_id_key_shared ="admobInterstitialId";
    public static final String admob_banner_key_shared ="admobBanner";
    public static final String admob_native_id_key_shared ="admobNativeId";
    public static final String admob_appId_key_shared ="admobAppId";
    public static final String admob_rate_id_key_shared ="admobRateId";
    /**
     * Same value as admob_rate_id_key_shared, so both names read and write the same preference
     * entry.
     */
    public static final String admob_reward_id_key_shared ="admobRateId";
    public static final String url_one ="urlOne";
    public static final String url_two ="urlTwo";
    public static final String request_one ="requestOne";
    public static final String request_two ="requestTwo";
    public static final String key_counter_login_user ="counterLoginUser";
}
