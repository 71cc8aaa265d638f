package com.syneno.blackandwhite.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings in one SharedPreferences file. The download address and file name
 * default to the server setting (CommonUtilities.SERVER).
 */
public class AppPrefs {
    SharedPreferences prefs;

    public AppPrefs(Context context) {
        // One private file named "AppPrefs" is shared by every instance.
        prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply writes in the background, and a get right after already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    /** The consent flag; Agreement compares it with "true". */
    public String getAgreementAccepted() {
        // Stored under the key "PipId"; it is empty until set, so it never equals "true" before
        // consent.
        return prefs.getString("PipId", "");
    }

    public void setAgreementAccepted(String value) {
        put("PipId", value);
    }

    /** Ends with "/", since the file name is appended directly. */
    public String getDownloadURL() {
        return prefs.getString("DownloadURL", CommonUtilities.SERVER);
    }

    public String getFileName() {
        return prefs.getString("FileName", "content.json");
    }

    /** Prefix some callers put before CommonUtilities' addresses; empty unless stored. */
    public String getALLDataURL() {
        return prefs.getString("ALLDataURL", "");
    }

    public String getLastAMID() {
        return prefs.getString("LastAMID", "");
    }

    public void setLastAMID(String value) {
        put("LastAMID", value);
    }

    public void setIsFirstTimeLoading(String value) {
        put("IsFirstTimeLoading", value);
    }
}
