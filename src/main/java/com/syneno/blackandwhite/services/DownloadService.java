/*
 * Each start runs one worker thread that downloads a JSON file from the address AppPrefs gives,
 * then, inside one transaction, inserts only the rows the tables lack. It needs the tables that
 * DatabaseAdapter.createDatabase makes; without them the first insert throws and nothing is
 * stored.
 */
package com.syneno.blackandwhite.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Started by the splash once content is stored: fetches the content file on a worker thread, adds
 * the categories and files that Sticker, ABCs and Borders don't hold yet, then stops itself.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase myDatabase = null;
                try {
                    AppPrefs objPref = new AppPrefs(DownloadService.this);
                    JSONObject response;
                    // try-with-resources closes the stream before any database work, also when
                    // reading fails.
                    try (InputStream in = new URL(objPref.getDownloadURL() + objPref.getFileName()).openStream()) {
                        // The \A delimiter matches only at input start, so next() returns the
                        // whole body as one token; an empty body throws and is caught below.
                        response = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    }
                    myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
                    // One transaction: an exception before setTransactionSuccessful commits none
                    // of this run's rows.
                    myDatabase.beginTransaction();
                    JSONArray abcs = response.getJSONArray("ABCs");
                    for (int i = 0; i < abcs.length(); i++) {
                        String abc = abcs.getJSONObject(i).getString("ABC");
                        // The value is bound twice: once as the row to insert and once for the NOT
                        // EXISTS check, so an ABC already stored is skipped.
                        myDatabase.execSQL("INSERT INTO ABCs(ABC) SELECT ? WHERE NOT EXISTS (SELECT 1 FROM ABCs WHERE ABC = ?)", new Object[]{abc, abc});
                    }
                    storeNew(myDatabase, response.getJSONArray("Sticker"), "Sticker", "CategoryName");
                    storeNew(myDatabase, response.getJSONArray("Borders"), "Borders", "Borders");
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                    Log.e("DownloadService", "Content updated");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (myDatabase != null) myDatabase.close();
                    // Ends the service whether the update succeeded or not.
                    stopSelf();
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    /** Rows of the content file's array (key = table name) as (category, image) pairs of the table. */
    private void storeNew(SQLiteDatabase db, JSONArray categories, String table, String column) throws Exception {
        // Only the fixed names passed in run reach this string concatenation; the JSON values are
        // bound as parameters.
        String sql = "INSERT INTO " + table + "(" + column + ",Images) SELECT ?,? WHERE NOT EXISTS (SELECT 1 FROM "
                + table + " WHERE " + column + " = ? AND Images = ?)";
        for (int i = 0; i < categories.length(); i++) {
            JSONObject object = categories.getJSONObject(i);
            JSONArray images = object.getJSONArray("Images");
            for (int j = 0; j < images.length(); j++) {
                // The category is read under the table's own key, e.g. {"Sticker": "Hearts",
                // "Images": ["a.png", "b.png"]} gives (Hearts, a.png) and (Hearts, b.png), each
                // skipped if that exact pair is already stored.
                String category = object.getString(table), image = images.getString(j);
                db.execSQL(sql, new Object[]{category, image, category, image});
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
