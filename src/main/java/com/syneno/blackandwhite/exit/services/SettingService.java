/*
 * Each start fires one GET, and the service ends after success or failure alike. Parsing fills new
 * lists and assigns them to Common only after the whole array is read, so main-thread readers see
 * either the old lists or the complete new ones.
 */
package com.syneno.blackandwhite.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.syneno.blackandwhite.Utils.CommonUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the apps list from the server (Volley's worker thread) and, on the main thread, replaces
 * the shared lists in Common: all apps, those with a banner, and those without (the horizontal
 * list reads commonAllAppsArrayList), then stops itself.
 */
public class SettingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // GET with a null body; the Listener is called on the main thread once the JSON object has
        // been parsed.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, CommonUtilities.SERVER + "apps.json", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ArrayList<AllApp> all = new ArrayList<>(), withBanners = new ArrayList<>(), withoutBanners = new ArrayList<>();
                    JSONArray apps = response.getJSONArray("Apps");
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject jObj = apps.getJSONObject(i);
                        AllApp app = new AllApp();
                        // getString throws when AppName, PackageName or Icon is missing, which
                        // aborts the whole parse and keeps Common's previous lists.
                        app.setAppName(jObj.getString("AppName"));
                        app.setPackageName(jObj.getString("PackageName"));
                        app.setShortDiscription(jObj.optString("ShortDesc"));
                        app.setIcon(jObj.getString("Icon"));
                        // optString turns a missing Banner into an empty string. E.g. an entry
                        // with "Banner": "x.png" goes to withBanners, one without the key to
                        // withoutBanners; every entry also goes to all.
                        app.setBanner(jObj.optString("Banner"));
                        all.add(app);
                        (app.getBanner().isEmpty() ? withoutBanners : withBanners).add(app);
                    }
                    Common.allAppsArrayList = all;
                    Common.withBannersArrayList = withBanners;
                    Common.withoutBannersArrayList = withoutBanners;
                    // Both fields now point to the same list object.
                    Common.commonAllAppsArrayList = withoutBanners;
                    Log.e("SettingService", "Apps " + all.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopSelf();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("SettingService", "" + error);
                stopSelf();
            }
        });
        // A new queue is made per start; the request runs on Volley's own threads.
        Volley.newRequestQueue(this).add(request);
        // If the process is killed, the service is not restarted until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
