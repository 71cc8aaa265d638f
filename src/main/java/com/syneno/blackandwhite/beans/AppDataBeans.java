/*
 * Plain holder for one app record made of nine string fields, eight of them set in the
 * constructor. TTID is not a constructor parameter, so it stays null until setTTID is called.
 * Every getter returns the stored value as is and every setter overwrites it without validation,
 * so null or empty strings pass straight through.
 */
package com.syneno.blackandwhite.beans;

public class AppDataBeans {
    String TTID;
    String AMID;
    String DAID;
    String PackageName;
    String AppName;
    String IconPath;
    String FullScreenPath;
    String Category;
    String Status;

    /**
     * Argument order is AMID, DAID, package name, app name, icon path, full-screen path, category,
     * status; all eight are Strings, so two swapped arguments still compile and are stored in the
     * wrong fields.
     */
    public AppDataBeans(String AMID ,String DAID, String packageName, String appName, String iconPath, String fullScreenPath, String category, String status) {
        this.AMID = AMID;
        this.DAID = DAID;
        PackageName = packageName;
        AppName = appName;
        IconPath = iconPath;
        FullScreenPath = fullScreenPath;
        Category = category;
        Status = status;
    }

    public String getAMID() {
        return AMID;
    }

    public void setAMID(String AMID) {
        this.AMID = AMID;
    }

    public String getDAID() {
        return DAID;
    }

    public void setDAID(String DAID) {
        this.DAID = DAID;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getIconPath() {
        return IconPath;
    }

    public void setIconPath(String iconPath) {
        IconPath = iconPath;
    }

    public String getFullScreenPath() {
        return FullScreenPath;
    }

    public void setFullScreenPath(String fullScreenPath) {
        FullScreenPath = fullScreenPath;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTTID() {
        return TTID;
    }

    public void setTTID(String TTID) {
        this.TTID = TTID;
    }
}
