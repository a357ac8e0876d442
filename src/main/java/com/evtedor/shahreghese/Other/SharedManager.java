/*
 * Wraps one private SharedPreferences file with typed getters and setters; every write goes
 * through apply(), which saves asynchronously. Ad settings are stored as a Gson JSON string under
 * the ad-object key and parsed again on each read, so get_ad_object builds a new object every
 * call.
 */
package com.evtedor.shahreghese.Other;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.evtedor.shahreghese.entities.Ad;

public class SharedManager {
    private String pref_name="sounds_shared_pref";
    private Context context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private static final String key_state_click_ratingBar="StatClickRatingBar";
    private static final String key_counter_show_ratingBar="counterShowRatingBar";
    private static final String key_version_code="versionCode";
    public SharedManager(Context context){
        this.context=context;
        // One editor is created up front and reused by every setter.
        pref=context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        editor=pref.edit();
    }
    public void set_integer_values(String key_name,int value){
        editor.putInt(key_name, value);
        editor.apply();
    }
    public int get_integer_values(String key_name){
        // Keys never written read as 0.
        return pref.getInt(key_name, 0);
    }
    public void set_string_value(String key_name,String value){
       editor.putString(key_name, value);
       editor.apply();
    }
    public String get_string_value(String key_name){
        // Keys never written read as an empty string, which callers such as AdMobManager treat as
        // absent.
        return pref.getString(key_name, "");
    }

    public void setStatClickRatingBar(boolean state){
         editor.putBoolean(key_state_click_ratingBar, state);
         editor.apply();
    }
    public boolean isRatingBarClick(){
        return pref.getBoolean(key_state_click_ratingBar, false);
    }


    public void setCounterShowRatingBar(int count){
         editor.putInt(key_counter_show_ratingBar, count);
         editor.apply();
    }
    public int getCounterShowRatingBar(){
        // Reads 2 when never stored.
        return pref.getInt(key_counter_show_ratingBar, 2);
    }


    public void setVersionCode(int code){
        editor.putInt(key_version_code, code);
        editor.apply();
    }
    public int getVersionCode(){
         return pref.getInt(key_version_code,0);
    }

    public void set_ad_object(Ad ad) {
         editor.putString(Constants.key_ad_object,new Gson().toJson(ad));
         editor.apply();
    }
    public Ad get_ad_object(){
        // With nothing stored, Gson parses the empty string and returns null, so callers must
        // check for null.
        return new Gson().fromJson(pref.getString(Constants.key_ad_object,""),Ad.class);

    }
}
