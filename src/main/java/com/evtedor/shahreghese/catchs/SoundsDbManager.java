/*
 * Singleton that copies a prebuilt SQLite file from the app's assets into the app's database
 * directory and reads Sound rows from its tbl_sounds table. The constructor performs the copy when
 * the version stored in SharedManager under "dbVersion" is below db_version or the file is
 * missing. onCreate and onUpgrade are empty, so the schema and data come only from the asset.
 * open_db must be called before getSounds or getSoundById, because both use the database field
 * directly.
 */
package com.evtedor.shahreghese.catchs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.evtedor.shahreghese.Other.SharedManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SoundsDbManager extends SQLiteOpenHelper {

    private static String TAG = SoundsDbManager.class.getSimpleName();
    private static String db_location;
    private static String db_name = "sounds_db.db";
    /**
     * Raising this forces a fresh copy on the next construction: a stored version of 1 is below 2,
     * so the on-device file is replaced.
     */
    private static int db_version = 2;
    private static SoundsDbManager instance;
    private SQLiteDatabase database;
    private Context context;
    private SharedManager shared;

    /**
     * Keeping the application context prevents the singleton from holding on to the Activity that
     * first asked for it.
     */
    public static SoundsDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundsDbManager(context.getApplicationContext());
        }
        return instance;
    }

    private SoundsDbManager(Context context) {
        super(context, db_name, null, db_version);
        this.context = context;
        // The parent directory of the path Android reports, plus a trailing slash, so that
        // db_location + db_name rebuilds the full file path.
        db_location = context.getDatabasePath(db_name).getParent() + "/";
        shared = new SharedManager(context);

        // copy the bundled database when it is missing or outdated
        int oldVersion = shared.get_integer_values("dbVersion");
        // The version is recorded only after a full copy, so a failed copy is retried next time.
        if (oldVersion < db_version || !db_exists()) {
            if (copy_db_from_assets())
                shared.set_integer_values("dbVersion", db_version);
        }

    }

    /**
     * Any exception raised during the check is logged and counted as "file missing", which
     * triggers a copy.
     */
    private boolean db_exists() {
        try {
            String db_path = db_location + db_name;
            File db_file = new File(db_path);
            return db_file.exists();
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage()))
                Log.e(TAG, e.getMessage());
        }
        return false;
    }


    /**
     * Deletes any existing file first so the asset fully replaces it. Returns true only when
     * copy_db finishes. Any failure, such as a missing asset, is logged and returns false, which
     * leaves dbVersion unchanged. mkdir creates just the last directory level.
     */
    private boolean copy_db_from_assets() {
        try {

            File db_location_file = new File(db_location);
            if (!db_location_file.exists())
                db_location_file.mkdir();

            File db_file = new File(db_location + db_name);

            if (db_file.exists())
                db_file.delete();

            // Both streams are closed however the copy ends.
            try (InputStream inputStream_db = context.getAssets().open(db_name);
                 OutputStream outputStream_db = new FileOutputStream(db_file)) {
                return copy_db(inputStream_db, outputStream_db);
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage()))
                Log.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Copies the data in 1024-byte chunks until read returns no bytes; a 5000-byte asset, for
     * example, takes five writes (4 × 1024 + 904).
     */
    private boolean copy_db(InputStream inputStream, OutputStream outputStream) {
        try {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage()))
                Log.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Opens the file directly by path instead of through getWritableDatabase, so the
     * SQLiteOpenHelper callbacks never run; an already open handle is reused.
     */
    public void open_db() {
        if (database != null && database.isOpen())
            return;
        database = SQLiteDatabase.openDatabase(db_location + db_name, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * The reference is kept after closing, and open_db checks isOpen, so a later open_db reopens
     * the file.
     */
    public void close_db() {
        if (database != null)
            database.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the rows ordered by id, or an empty list when the table has none. Column indexes are
     * looked up by name, so column order in the asset does not matter.
     */
    public ArrayList<Sound> getSounds() {
        ArrayList<Sound> sounds = new ArrayList<>();
        String raw_query = "SELECT * FROM tbl_sounds ORDER BY id";
        Cursor cursor = database.rawQuery(raw_query, null);
        if (cursor.moveToFirst()) {
            do {
                Sound sound = new Sound();
                sound.setId(cursor.getInt(cursor.getColumnIndex("id")));
                sound.setSound_name(cursor.getString(cursor.getColumnIndex("sound_name")));
                sound.setSound_bg(cursor.getString(cursor.getColumnIndex("sound_bg")));
                sound.setSound_vagon(cursor.getString(cursor.getColumnIndex("sound_vagon")));
                sound.setImg_1(cursor.getString(cursor.getColumnIndex("img_1")));
                sound.setImg_2(cursor.getString(cursor.getColumnIndex("img_2")));
                sound.setImg_3(cursor.getString(cursor.getColumnIndex("img_3")));
                sound.setImg_4(cursor.getString(cursor.getColumnIndex("img_4")));

                sounds.add(sound);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return sounds;
    }

    /**
     * If several rows share the id, each one overwrites the same object and the last wins. If none
     * match, the default Sound is returned rather than null.
     */
    public Sound getSoundById(int id) {
        Sound sound = new Sound();
        String raw_query = "SELECT * FROM tbl_sounds WHERE id=" + id;
        Cursor cursor = database.rawQuery(raw_query, null);
        if (cursor.moveToFirst()) {
            do {
                sound.setId(cursor.getInt(cursor.getColumnIndex("id")));
                sound.setSound_name(cursor.getString(cursor.getColumnIndex("sound_name")));
                sound.setSound_bg(cursor.getString(cursor.getColumnIndex("sound_bg")));
                sound.setSound_vagon(cursor.getString(cursor.getColumnIndex("sound_vagon")));
                sound.setImg_1(cursor.getString(cursor.getColumnIndex("img_1")));
                sound.setImg_2(cursor.getString(cursor.getColumnIndex("img_2")));
                sound.setImg_3(cursor.getString(cursor.getColumnIndex("img_3")));
                sound.setImg_4(cursor.getString(cursor.getColumnIndex("img_4")));
            } while (cursor.moveToNext());
        }
        cursor.close();


        return sound;
    }

}
