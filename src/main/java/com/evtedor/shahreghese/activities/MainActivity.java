/*
 * Start screen of the app. onCreate saves the display size and sound count, runs the inherited ad
 * setup calls, lists the database rows in a horizontal RecyclerView and then asks the settings
 * server for app info. The reply comes back on the main thread to onResultAppInfo, which saves the
 * ad settings and ids, sets the inherited ad and isGetAppInfo fields and may show
 * ForceUpdateDialog. A tap on a sound opens SoundActivity, and a rating answered through RatingApp
 * finishes the screen. onDestroy hands cleanup to BaseActivity's empty_objects.
 */
package com.evtedor.shahreghese.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.shahreghese.Interfaces.AppInfoInterface;
import com.evtedor.shahreghese.Interfaces.IClickSound;
import com.evtedor.shahreghese.Interfaces.RatingApp;
import com.evtedor.shahreghese.Other.Constants;
import com.evtedor.shahreghese.Other.ForceUpdateDialog;
import com.evtedor.shahreghese.Other.SharedManager;
import com.evtedor.shahreghese.R;
import com.evtedor.shahreghese.adapters.SoundsAdapter;
import com.evtedor.shahreghese.catchs.Sound;
import com.evtedor.shahreghese.catchs.SoundsDbManager;
import com.evtedor.shahreghese.connections.APIInterface;
import com.evtedor.shahreghese.dialogs.RatingDialog;
import com.evtedor.shahreghese.entities.Ad;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The train: the engine, a wagon per sound and the rating wagon.
 */
public class MainActivity extends BaseActivity implements IClickSound, AppInfoInterface, RatingApp {
    private static String TAG = MainActivity.class.getSimpleName();
    private SharedManager shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        shared = new SharedManager(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixel size of the current display, written again on every start, so a rotated or
        // different screen overwrites the old values.
        shared.set_integer_values("height_device", metrics.heightPixels);
        shared.set_integer_values("width_device", metrics.widthPixels);

        initial_ad_object();
        check_admob_instance();
        check_appbrain_instance();

        SoundsDbManager db = SoundsDbManager.getInstance(this);
        // The database is open only for this one read and is closed before the list is built.
        db.open_db();
        ArrayList<Sound> sounds = db.getSounds();
        // getSounds returns every row, engine and rating wagon included: five rows give a
        // countOfSounds of 3, and an empty table would store -2.
        db.close_db();
        // the engine and the rating wagon are not sounds
        shared.set_integer_values("countOfSounds", sounds.size() - 2);

        RecyclerView rv_sounds = findViewById(R.id.rv_sounds);
        // A single row laid out in the horizontal direction, not reversed, so adapter position 0
        // is the first wagon.
        rv_sounds.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_sounds.setAdapter(new SoundsAdapter(sounds, this, this));

        // Runs asynchronously: the train is usable before any reply, and a failed request only
        // logs, leaving saved settings as they were.
        getAppInfo();
    }

    private void getAppInfo() {
        // An empty or unsaved url_one falls back to Constants.BASEURL; the tests save a local
        // server's address here.
        String url = shared.get_string_value(Constants.url_one);
        if (TextUtils.isEmpty(url))
            url = Constants.BASEURL;
        APIInterface api = new Retrofit.Builder().baseUrl(Constants.BASEURL)
                .callbackExecutor(this::runOnUiThread).build().create(APIInterface.class);
        // AppInfoTest checks that the package name arrives as the request's package query
        // parameter.
        api.getAdInfo(url, new HashMap<>(), getPackageName()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Replies with a non-2xx status or no body are dropped, e.g. a 500 carrying a
                    // valid settings body stores nothing.
                    if (response.isSuccessful() && response.body() != null)
                        onResultAppInfo(response.body().string());
                } catch (Exception e) {
                    Log.e(TAG, "app info: " + e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "app info: " + t);
            }
        });
    }

    @Override
    public void onResultAppInfo(String data) {
        Ad info;
        String interstitialId, bannerId, rateId;
        int versionCode, installedVersionCode;
        // Every value is read before anything is saved: a missing key makes getString or getInt
        // throw JSONException and aborts the whole update, so a body of just {"versionCode":9}
        // stores nothing.
        try {
            JSONObject json = new JSONObject(data);
            // Gson maps the same body onto Ad by field name and ignores keys Ad has no field for,
            // such as versionCode.
            info = new Gson().fromJson(data, Ad.class);
            interstitialId = json.getString(Constants.admob_interstitial_id_key_shared);
            bannerId = json.getString(Constants.admob_banner_key_shared);
            rateId = json.getString(Constants.admob_rate_id_key_shared);
            versionCode = json.getInt("versionCode");
            // The installed build's version; NameNotFoundException here also aborts before any
            // save.
            installedVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.e(TAG, "app info: " + e);
            return;
        }
        shared.set_ad_object(info);
        shared.set_string_value(Constants.admob_interstitial_id_key_shared, interstitialId);
        shared.set_string_value(Constants.admob_banner_key_shared, bannerId);
        shared.set_string_value(Constants.admob_rate_id_key_shared, rateId);
        shared.setVersionCode(versionCode);
        // ad and isGetAppInfo belong to BaseActivity (the tests read them as BaseActivity.ad and
        // BaseActivity.isGetAppInfo) and change only after every key parsed.
        ad = info;
        isGetAppInfo = true;
        // Strictly greater: a server versionCode of 2 against an installed 1 shows the dialog,
        // equal versions do not.
        if (versionCode > installedVersionCode)
            new ForceUpdateDialog(this).show();
    }

    @Override
    public void onClickSound(Sound sound) {
        // The Sound travels as an extra; TrainTest reads it back with getSerializableExtra.
        startActivity(new Intent(this, SoundActivity.class).putExtra("sound", sound));
    }

    /**
     * isRatingBarClick is read from storage on each back press, so an answer given in an earlier
     * run also lets back leave at once.
     */
    @Override
    public void onBackPressed() {
        // asks for a rating until the user has answered once
        if (shared.isRatingBarClick())
            super.onBackPressed();
        else
            new RatingDialog(this, this).show();
    }

    @Override
    public void OnClickRating() {
        // RatingDialog calls this for ratings of four stars or fewer, as DialogsTest shows, so
        // such an answer closes the train.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same call AppTestBase makes before each test to clear BaseActivity's shared objects.
        empty_objects();
    }
}
