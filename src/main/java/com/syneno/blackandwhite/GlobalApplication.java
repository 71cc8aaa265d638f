/*
 * An Application subclass that, at process start, stores itself and its application context in
 * static fields. It then creates the database through DatabaseAdapter.createDatabase. Any
 * exception during this is printed rather than stopping startup.
 */
package com.syneno.blackandwhite;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;

public class GlobalApplication  extends Application {

    private RequestQueue mRequestQueue;

    private static GlobalApplication mInstance;

    private static Context mContext;


    DatabaseAdapter objDb;


    public void onCreate() {
        super.onCreate();

        try {

            // The application context is stored instead of an Activity, so this static field does
            // not keep a screen alive.
            GlobalApplication.mContext = this.getApplicationContext();
            GlobalApplication.mInstance = this;

            objDb = new DatabaseAdapter(getApplicationContext());

            objDb.createDatabase();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
