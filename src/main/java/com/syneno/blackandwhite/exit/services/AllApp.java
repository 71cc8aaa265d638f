/*
 * Holds one app entry as parsed by SettingService; every field is a plain string with no checks.
 */
package com.syneno.blackandwhite.exit.services;

/**
 * One app of the shared lists: icon and banner are file names under Common.PreviewURL.
 */
public class AllApp {
    /**
     * Fields start null; Banner and ShortDiscription come from optString, so a missing key leaves
     * an empty string, which is how SettingService sorts banner apps apart.
     */
    String Icon, AppName, ShortDiscription, PackageName, Banner;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getShortDiscription() {
        return ShortDiscription;
    }

    public void setShortDiscription(String shortDiscription) {
        ShortDiscription = shortDiscription;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getBanner() {
        return Banner;
    }

    public void setBanner(String banner) {
        Banner = banner;
    }
}
