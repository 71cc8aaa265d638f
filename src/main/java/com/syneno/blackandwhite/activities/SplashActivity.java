/*
 * Runs the launch screen: it resets shared app lists, starts SettingService, and, when a
 * connection is present, syncs content before opening MainActivity through callHome. If the local
 * Sticker table is empty it posts the package name to the setdownload endpoint, runs the
 * DHKeyAgreement step, then downloads a JSON file whose Sticker, ABCs and Borders arrays are
 * written to SQLite by DecodeLatestData tasks that start one another in turn. That chain then
 * requests settings data, whose AppMaster and TodayTrandingMaster arrays are stored the same way
 * by DecodeAppSettingData tasks before the home screen opens. Fields carry parsed arrays and flags
 * between these asynchronous steps, so each step reads what an earlier callback stored. Without a
 * connection a warning dialog is shown, and confirming it goes straight to MainActivity.
 */
package com.syneno.blackandwhite.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.syneno.blackandwhite.Animationcomponent.DHKeyAgreement;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.Utils.ConnectionDetector;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;
import com.syneno.blackandwhite.exit.services.Common;
import com.syneno.blackandwhite.exit.services.SettingService;
import com.syneno.blackandwhite.services.DownloadService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    ConnectionDetector cd ;
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * Single Volley queue created in onCreate; every request in this activity is added to it with
     * TAG_REQUEST as its tag.
     */
    private RequestQueue mVolleyQueue;
    JsonObjectRequest jsonObjRequest;
    public static String name="", email="";

    AsyncTask<Void, Void, Void> mRegisterTask;
    DatabaseAdapter objDb;
    /**
     * Hold the TodayTrandingSuccess and AppDataSuccess values from the settings response; only the
     * string "1" lets the matching array be decoded and stored.
     */
    String TodayTrandingSuccess;
    String AppDataSuccess;
    AppPrefs  objPref ;
    /**
     * getData parses the three content arrays at once, but DecodeLatestData stores them one at a
     * time, so ABCs and Borders wait here until the previous task's onPostExecute picks them up.
     */
    JSONArray jsonArrayABCs,jsonArrayStickers, jsonArrayBorders, jsonAppData, jsonTrandingData ;
    /**
     * Whole settings response, kept so startDecodingAppSettingData can pull the
     * TodayTrandingMaster array after the AppMaster step has finished.
     */
    JSONObject responseAppData ;
    JSONArray jsonArrayOverlay,jsonArrayBackgrounds, jsonArrayGradiants, jsonArrayTextures, jsonArrayPatterns, jsonArrayDirectories;
    /**
     * Opened in doInBackground of both decoding task types and closed in their finally blocks; the
     * tasks run one after another because each is started from the previous one's onPostExecute.
     */
    SQLiteDatabase myDatabase;
    /**
     * JSON body built in postSetDownload and read back by that request's getBody override when
     * Volley sends it.
     */
    String requestBody;
    /**
     * Loading dialog; null unless ProgressDialog ran, which is why callHome checks it before
     * dismissing.
     */
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        objPref = new AppPrefs(SplashActivity.this);
        cd = new ConnectionDetector(SplashActivity.this);
        mVolleyQueue = Volley.newRequestQueue(SplashActivity.this);
        objDb = new DatabaseAdapter(SplashActivity.this);
        try {
            // Fresh lists replace any left from an earlier launch before SettingService starts; a
            // failure in this block is caught so the splash flow still continues.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();

            Intent intentService = new Intent(SplashActivity.this, SettingService.class);
            startService(intentService);
        }catch(Exception e){}
        try {
            // Online, the loading dialog is shown first so it covers the whole sync chain until
            // callHome dismisses it; offline, the alert's confirm button leads to callHome
            // instead.
            if(cd.isConnectingToInternet()) {
                ProgressDialog();
                syncContent();
                Log.e("Service","Started from splash");

            }else {
                alertDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void syncContent() {
        // An empty Sticker table means no content has been stored yet. That triggers the
        // one-time download chain. Otherwise the DownloadService is started and the app goes
        // straight to the home screen.
        if (objDb.getStickerCount() == 0) {
            // postSetDownload only queues its request; the key step and getData run without
            // waiting for its reply.
            postSetDownload();
            objPref.setIsFirstTimeLoading("false");
            new DHKEY_AGREEMENT_CIPHER().execute();
        }else {
            Log.e("Service","Started from splash");
            Intent intentService = new Intent(SplashActivity.this, DownloadService.class);
            startService(intentService);
            callHome();
        }
    }



    /**
     * Runs the DHKeyAgreement call off the main thread, then starts getData from onPostExecute on
     * the main thread, so the content download begins only after that call has returned or thrown.
     */
    public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            getData();
        }

    }

    /**
     * The URL is built by plain concatenation: no separator is added between the stored download
     * URL and the file name, and the query string goes on the end.
     */
    private void getData() {
        String url = objPref.getDownloadURL();

        url = url +objPref.getFileName();
        url = url + "?oauth_tocken=123456";
        Uri.Builder builder = Uri.parse(url).buildUpon();

        Log.e("URl ", url+"");
        // A response missing any of ABCs, Sticker or Borders throws before decoding starts. In
        // that case, as when the request fails, no table is filled and the flow goes on to the
        // settings request, which ends in callHome.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonResponse) {

                try {
                    // All three arrays must be present before decoding starts; only Sticker is
                    // handed on now, while ABCs and Borders wait in fields.
                    jsonArrayABCs = jsonResponse.getJSONArray("ABCs");
                    jsonArrayStickers = jsonResponse.getJSONArray("Sticker");
                    jsonArrayBorders = jsonResponse.getJSONArray("Borders");

                    // Starts the chain Sticker, then ABCs, then Borders, each started from the
                    // previous task's onPostExecute.
                    DecodeLatestData decodeData = new DecodeLatestData(jsonArrayStickers, "Sticker");
                    decodeData.execute();

                } catch (Exception e) {
                    e.printStackTrace();
                    getAppSettingData();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Whatever the error class, the flow continues to the settings request, so a
                // failed content download still leads to the home screen.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                getAppSettingData();
            }
        });

        // 30-second initial timeout with Volley's default retry count and backoff multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Writes one content array into the table named by type inside one transaction, then in
     * onPostExecute starts the next type: Sticker, then ABCs, then Borders, after which the
     * settings request runs.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        /**
         * jsonArr is the whole array for this type; jsonArraySticker and jsonArray hold the Images
         * list of the entry being processed.
         */
        JSONArray jsonArr;
        JSONArray jsonArraySticker, jsonArray;
        String type = "";

        public DecodeLatestData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... arg0) {
            try {
                // Opens the database file by the adapter's name directly rather than through
                // objDb; mode 0 is the private mode.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);

                if(type.equalsIgnoreCase("Sticker")) {
                    // One compiled statement is reused for every row, with its values rebound
                    // before each execute.
                    String insertQuery = "INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);";
                    SQLiteStatement insertStatement = myDatabase.compileStatement(insertQuery);
                    myDatabase.beginTransaction();

                    try {
                        // Each entry fans out into one row per image:
                        // {"Sticker":"Animals","Images":["a.png","b.png"]} gives rows (Animals,
                        // a.png) and (Animals, b.png).
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            insertStatement.clearBindings();
                            jsonArraySticker = object.getJSONArray("Images");

                            for (int j = 0; j < jsonArraySticker.length(); j++) {
                                insertStatement.bindString(1, object.getString("Sticker"));
                                insertStatement.bindString(2, jsonArraySticker.get(j).toString());
                                insertStatement.execute();
                            }
                        }

                        // Reads the last entry only for the log line; on an empty array
                        // getJSONObject(-1) throws, the catch below takes it, and the commit still
                        // runs.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Sticker ", " :: " + jObj.getString("Sticker"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(type.equalsIgnoreCase("ABCs")) {
                    String insertQuery = "INSERT INTO ABCs(ABC) VALUES (?);";
                    SQLiteStatement insertStatement = myDatabase.compileStatement(insertQuery);
                    myDatabase.beginTransaction();

                    try {
                        // ABCs get one row per entry, taken from the entry's ABC key.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            insertStatement.clearBindings();

                            insertStatement.bindString(1, object.getString("ABC"));
                            insertStatement.execute();
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length()-1);
                        Log.e("ABC ", " :: "+jObj.getString("ABC"));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("Borders")) {
                    String insertQuery = "INSERT INTO Borders(Borders,Images) VALUES (?,?);";
                    SQLiteStatement insertStatement = myDatabase.compileStatement(insertQuery);
                    myDatabase.beginTransaction();

                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            insertStatement.clearBindings();

                            jsonArray = object.getJSONArray("Images");

                            // Same fan-out as stickers: one row per image, each tagged with the
                            // entry's Borders value.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                insertStatement.bindString(1, object.getString("Borders"));
                                insertStatement.bindString(2, jsonArray.get(j).toString());

                                insertStatement.execute();
                            }
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length()-1);
                        Log.e("ABC ", " :: "+jObj.getString("Borders"));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The commit is shared by all three branches and runs after whichever table was
                // filled.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();

            } catch (Exception e) {
                // Reached if opening the database, compiling or the commit throws; the finally
                // block still closes the database.
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Data Success");
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Each finished type starts the next; after Borders the settings request runs.
            if(type.equalsIgnoreCase("Sticker")) {
                DecodeLatestData decodeData = new DecodeLatestData(jsonArrayABCs, "ABCs");
                decodeData.execute();
            }
            else if(type.equalsIgnoreCase("ABCs")) {
                DecodeLatestData decodeData = new DecodeLatestData(jsonArrayBorders, "Borders");
                decodeData.execute();
            } else if(type.equalsIgnoreCase("Borders")) {
                getAppSettingData();
            }
            else {
                callHome();
            }

        }
    }

    /**
     * Asks for settings after the last stored AMID; an empty or single-space value is sent as 0,
     * and a stored AMID of "57" appends "amid=57" to SettingUrl.
     */
    private void getAppSettingData() {
        String url = CommonUtilities.SettingUrl;
        if(objPref.getLastAMID().equals("") || objPref.getLastAMID().equals(" ")) {
            url = url+"amid=0";
        }
        else {
            url = url + "amid=" + objPref.getLastAMID();
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();

        Log.e("URl ", url+"");
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonResponse) {

                try {
                    responseAppData = jsonResponse;
                    // Both flags are read before any decoding starts. getString throws if either
                    // key is absent, and in that case no decoding runs and the home screen opens
                    // as when the request fails.
                    AppDataSuccess = responseAppData.getString("AppDataSuccess");
                    TodayTrandingSuccess = responseAppData.getString("TodayTrandingSuccess");
                    // Decoding starts with AppMaster; TodayTrandingMaster follows from there.
                    startDecodingAppSettingData("AppMaster");
                } catch (Exception e) {
                    e.printStackTrace();
                    callHome();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure of the settings request skips decoding and opens the home screen.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                callHome();
            }
        });

        // Same timeout and retry settings as the content request.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Dispatches one settings step. A flag of "1" starts a DecodeAppSettingData task for that
     * array, whose onPostExecute calls back here or goes home; any other flag skips the array, so
     * AppMaster falls through to TodayTrandingMaster and that falls through to callHome. With
     * AppDataSuccess "0" and TodayTrandingSuccess "1", only the trending rows are stored.
     */
    public void startDecodingAppSettingData(String type) {
        try {
            if(type.equalsIgnoreCase("AppMaster")) {
                if(AppDataSuccess.equals("1")) {
                    jsonAppData = responseAppData.getJSONArray("AppMaster");
                    DecodeAppSettingData decodeData = new DecodeAppSettingData(jsonAppData, type);
                    decodeData.execute();
                } else {
                    startDecodingAppSettingData("TodayTrandingMaster");
                }
            }
            else if(type.equalsIgnoreCase("TodayTrandingMaster")) {
                if(TodayTrandingSuccess.equals("1")) {
                    jsonTrandingData = responseAppData.getJSONArray("TodayTrandingMaster");
                    DecodeAppSettingData decodeData = new DecodeAppSettingData(jsonTrandingData, type);
                    decodeData.execute();
                } else {
                    callHome();
                }
            }
            else {
                callHome();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one settings array in its table inside one transaction; AppMaster rows are added to
     * what is there, while TodayTrandingMaster is emptied and refilled.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr ;
        String type="";
        public DecodeAppSettingData(JSONArray jsonArray, String type) {
            this.jsonArr = jsonArray ;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... arg0) {
            try {
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);

                if(type.equalsIgnoreCase("AppMaster")) {
                    if(AppDataSuccess.equals("1")) {
                        String insertQuery = "INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status) VALUES (?,?,?,?,?,?,?,?);";
                        SQLiteStatement insertStatement = myDatabase.compileStatement(insertQuery);
                        myDatabase.beginTransaction();

                        try {
                            // All eight columns are bound as strings read with getString, so an
                            // entry missing any key throws and ends the loop at that entry.
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                insertStatement.clearBindings();

                                insertStatement.bindString(1, jObj.getString("AMID"));
                                insertStatement.bindString(2, jObj.getString("DAID"));
                                insertStatement.bindString(3, jObj.getString("PackageName"));
                                insertStatement.bindString(4, jObj.getString("AppName"));
                                insertStatement.bindString(5, jObj.getString("IconPath"));
                                insertStatement.bindString(6, jObj.getString("FullScreenPath"));
                                insertStatement.bindString(7, jObj.getString("Category"));
                                insertStatement.bindString(8, jObj.getString("Status"));
                                insertStatement.execute();
                            }
                            // Saves the AMID of the array's last entry, which getAppSettingData
                            // sends as the amid value on later settings requests.
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastAMID(jObj.getString("AMID"));
                            Log.e("AMID ", " :: " + objPref.getLastAMID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(type.equalsIgnoreCase("TodayTrandingMaster")) {
                    if(TodayTrandingSuccess.equals("1")) {

                        String DeleteData = "DELETE FROM TodayTrandingMaster WHERE 1";
                        SQLiteStatement DeleteDataStatement = myDatabase.compileStatement(DeleteData);

                        String insertQuery = "INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (?,?);";
                        SQLiteStatement insertStatement = myDatabase.compileStatement(insertQuery);
                        myDatabase.beginTransaction();

                        try {
                            // The delete runs after beginTransaction, so the old trending rows are
                            // replaced by the new list when the shared commit runs.
                            DeleteDataStatement.clearBindings();
                            DeleteDataStatement.execute();

                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                insertStatement.clearBindings();

                                insertStatement.bindString(1, jObj.getString("TTID"));
                                insertStatement.bindString(2, jObj.getString("AMID"));

                                insertStatement.execute();
                            }
                            jsonArr.getJSONObject(jsonArr.length()-1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                // One commit for whichever branch ran.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();

            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // After AppMaster the trending step is dispatched; after TodayTrandingMaster the home
            // screen opens.
            if(type.equalsIgnoreCase("AppMaster")) {
                startDecodingAppSettingData("TodayTrandingMaster");
            } else if(type.equalsIgnoreCase("TodayTrandingMaster")) {
                callHome();
            }else {
                callHome();
            }

        }
    }

    /**
     * Waits 500 ms on a handler bound to the calling thread, which is the main thread for every
     * caller here, then dismisses the loading dialog if it exists, opens MainActivity and finishes
     * this activity so it leaves the back stack.
     */
    public void callHome() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finish();
                // Called right after startActivity and finish, where Android applies the custom
                // slide transition.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        },500);
    }


    /**
     * Offline path: a warning with only a Continue button; confirming closes it and opens the home
     * screen without syncing.
     */
    public void alertDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Network / Internet Problem !")
                .setContentText("Themes might not work properly!")
                .setConfirmText("Continue!")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        callHome();
                    }
                })
                .show();

    }



    /**
     * Non-cancelable loading dialog kept in pDialog so callHome can dismiss it when the sync chain
     * ends.
     */
    public void ProgressDialog(){
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }


    /**
     * Reports this install to the setdownload endpoint by POSTing {"aId": package name}; the reply
     * is not used and nothing waits on it.
     */
    private void postSetDownload() {
        String url = CommonUtilities.SERVER + "setdownload";

        try {
            // The body string goes into requestBody, which getBody reads when Volley sends the
            // request; if building it fails, requestBody keeps its earlier value, null on first
            // use.
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("aId", getApplicationContext().getPackageName());
            requestBody = jsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();

        // null is passed as the JSON body, so the bytes sent come from the getBody override below.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonResponse) {}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // For a server error with a response, the body is decoded with the charset named
                // in its headers and parsed as JSON; only decode or parse failures are printed.
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(res);
                        Log.e("", "");
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
            }

        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // Returns the UTF-8 bytes of requestBody, or null when it was never built, in
                    // which case Volley writes no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception e) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // Same timeout and retry settings as the other requests.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }
}
