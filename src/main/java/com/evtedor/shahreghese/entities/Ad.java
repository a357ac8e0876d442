package com.evtedor.shahreghese.entities;

/**
 * Ad settings from the server, stored as JSON by SharedManager.
 */
public class Ad {
    /**
     * Field names are the JSON keys Gson fills, so renaming one drops that setting.
     */
    private boolean is_google_admob;
    private boolean is_google_appbrain;
    private String content_rating;

    public boolean isIs_google_admob() {
        return is_google_admob;
    }

    public boolean isIs_google_appbrain() {
        return is_google_appbrain;
    }

    public String getContent_rating() {
        return content_rating;
    }
}
