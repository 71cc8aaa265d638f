package com.syneno.blackandwhite.exit.services;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syneno.blackandwhite.Utils.CommonUtilities;

import java.util.ArrayList;

/**
 * The shared app lists that SettingService fills, the address of the app previews (icons and
 * banners, from the server setting) and the store link.
 */
public class Common {
    /**
     * SettingService replaces these lists whole instead of changing them in place; they stay empty
     * until the first successful fetch.
     */
    public static ArrayList<AllApp> allAppsArrayList = new ArrayList<>();
    public static ArrayList<AllApp> withBannersArrayList = new ArrayList<>();
    public static ArrayList<AllApp> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<AllApp> commonAllAppsArrayList = new ArrayList<>();

    /**
     * Built once, when this class loads, from CommonUtilities.SERVER.
     */
    public static String PreviewURL = CommonUtilities.SERVER + "Preview/";

    /** Opens the app's store page, on the web when no store app is there. */
    public static void getApp(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
