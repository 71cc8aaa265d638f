/*
 * Turns rows of five TEXT tables into bean lists: createDatabase makes the tables, and each reader
 * passes its SQL to query and then maps column positions to bean fields. Because query prints
 * errors instead of throwing, a missing table or bad SQL reads as an empty list, and
 * getStickerCount as 0.
 */
package com.syneno.blackandwhite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syneno.blackandwhite.LoveBlur.bean.ABCBeans;
import com.syneno.blackandwhite.LoveBlur.bean.FramesBeans;
import com.syneno.blackandwhite.beans.AppDataBeans;
import com.syneno.blackandwhite.beans.StickerBeans;

import java.util.ArrayList;

/**
 * Reads the content and app tables that SplashActivity fills; it opens the same database by name.
 * Every call opens and closes its own handle.
 */
public class DatabaseAdapter {
    public static final String DATABASE_NAME = "BlackAndWhite.db";
    private Context mContext;

    public DatabaseAdapter(Context context) {
        mContext = context;
    }

    private SQLiteDatabase open() {
        // Mode 0 is Context.MODE_PRIVATE; the file is created on first open.
        return mContext.openOrCreateDatabase(DATABASE_NAME, 0, null);
    }

    public void createDatabase() {
        SQLiteDatabase db = open();
        try {
            // IF NOT EXISTS makes the call repeatable; existing tables and their rows are left
            // alone.
            db.execSQL("CREATE TABLE IF NOT EXISTS Sticker(CategoryName TEXT, Images TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS ABCs(ABC TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Borders(Borders TEXT, Images TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS AppMaster(AMID TEXT, DAID TEXT, PackageName TEXT, AppName TEXT, IconPath TEXT, FullScreenPath TEXT, Category TEXT, Status TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS TodayTrandingMaster(TTID TEXT, AMID TEXT)");
        } finally {
            db.close();
        }
    }

    /** Number of stored sticker rows: 0 until the first content sync. */
    public int getStickerCount() {
        ArrayList<String[]> rows = query("SELECT COUNT(*) FROM Sticker");
        // COUNT(*) yields a row even on an empty table, so an empty list here means the query
        // failed.
        return rows.isEmpty() ? 0 : Integer.parseInt(rows.get(0)[0]);
    }

    /** Runs the query and returns each row's columns as strings. */
    private ArrayList<String[]> query(String sql, String... args) {
        ArrayList<String[]> rows = new ArrayList<>();
        SQLiteDatabase db = open();
        Cursor c = null;
        try {
            // args bind to the ? placeholders in order; fixed queries pass none.
            c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++)
                    row[i] = c.getString(i);
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally runs on success and on error alike, so a failed query doesn't
            // leave a cursor or handle open.
            if (c != null) c.close();
            db.close();
        }
        return rows;
    }

    /** One entry per sticker category, in the order the categories were stored. */
    public ArrayList<StickerBeans> getAllStrickers() {
        ArrayList<StickerBeans> list = new ArrayList<>();
        // MIN(Images) picks the alphabetically first image as the category's cover, and ORDER BY
        // MIN(rowid) sorts by first insert. E.g. rows (Hearts, b.png), (Stars, c.png), (Hearts,
        // a.png) give Hearts/a.png then Stars/c.png.
        for (String[] r : query("SELECT CategoryName, MIN(Images) FROM Sticker GROUP BY CategoryName ORDER BY MIN(rowid)"))
            list.add(new StickerBeans(r[0], r[1]));
        return list;
    }

    public ArrayList<StickerBeans> getStickerByCategory(String name) {
        ArrayList<StickerBeans> list = new ArrayList<>();
        // The name is bound as a parameter rather than spliced into the SQL; images come back in
        // insertion order.
        for (String[] r : query("SELECT CategoryName, Images FROM Sticker WHERE CategoryName = ? ORDER BY rowid", name))
            list.add(new StickerBeans(r[0], r[1]));
        return list;
    }

    /** Each value is "<category>/<file>". */
    public ArrayList<ABCBeans> getAllABCs() {
        ArrayList<ABCBeans> list = new ArrayList<>();
        for (String[] r : query("SELECT ABC FROM ABCs ORDER BY rowid"))
            list.add(new ABCBeans(r[0]));
        return list;
    }

    /** One entry per frame category, in the order the categories were stored. */
    public ArrayList<FramesBeans> getAllFrames() {
        ArrayList<FramesBeans> list = new ArrayList<>();
        for (String[] r : query("SELECT Borders, MIN(Images) FROM Borders GROUP BY Borders ORDER BY MIN(rowid)"))
            list.add(new FramesBeans(r[0], r[1]));
        return list;
    }

    public ArrayList<AppDataBeans> getAppdata() {
        // The trailing NULL gives these rows the same nine columns as getTodayAppData's, so apps()
        // can read r[8]; TTID ends up null.
        return apps(query("SELECT AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status, NULL FROM AppMaster ORDER BY rowid"));
    }

    /** Today's trending list: its rows joined to AppMaster for the app fields, with TTID set. */
    public ArrayList<AppDataBeans> getTodayAppData() {
        // The inner join drops trending rows whose AMID has no AppMaster row, and an AMID stored
        // twice in AppMaster yields two entries.
        return apps(query("SELECT a.AMID, a.DAID, a.PackageName, a.AppName, a.IconPath, a.FullScreenPath, a.Category, a.Status, t.TTID"
                + " FROM TodayTrandingMaster t JOIN AppMaster a ON a.AMID = t.AMID ORDER BY t.rowid"));
    }

    private ArrayList<AppDataBeans> apps(ArrayList<String[]> rows) {
        ArrayList<AppDataBeans> list = new ArrayList<>();
        for (String[] r : rows) {
            AppDataBeans bean = new AppDataBeans(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]);
            bean.setTTID(r[8]);
            list.add(bean);
        }
        return list;
    }
}
