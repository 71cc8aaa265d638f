/*
 * Drives MainActivity, the home screen, under Robolectric and checks where each of its controls
 * leads. The tests cover picking a picture for each editor tile, the saved-pictures gallery, the
 * more-apps list read from the app's database, the exit screen reached by back, and the ad
 * loader's alternation. The test server is started once for the class through TestHost. After each
 * test the shared static list of promoted apps is emptied. Clicks, fragment changes and image
 * loads post their work to the main looper, so the tests advance that looper by hand before
 * reading views.
 */
package com.syneno.blackandwhite;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syneno.blackandwhite.Fragments.MainFragment;
import com.syneno.blackandwhite.LoveBlur.Main2Activity;
import com.syneno.blackandwhite.PhotoCascade.activities.PhotoCascadeActivity;
import com.syneno.blackandwhite.PhotoEditor.activities.PhotoEditorActivity;
import com.syneno.blackandwhite.Utils.AddOptimization;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.CropResultActivity;
import com.syneno.blackandwhite.activities.GalleryView;
import com.syneno.blackandwhite.activities.MainActivity;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;
import com.syneno.blackandwhite.beans.AppDataBeans;
import com.syneno.blackandwhite.exit.SettingActivity;
import com.syneno.blackandwhite.exit.services.AllApp;
import com.syneno.blackandwhite.exit.services.Common;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap creation, compression and decoding work on real pixels, so the
 * pixel and size checks and the screenshots reflect real drawing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    @BeforeClass
    public static void server() throws Exception {
        // Only the side effect is needed here; the value TestHost.server() returns is not used in
        // this class.
        TestHost.server();
    }

    @After
    public void clearLists() {
        // The list is static and outlives both activities and tests. backOnHomeOpensTheExitScreen
        // fills it, and without this, later MainActivity instances would show those rows too.
        Common.allAppsArrayList.clear();
    }

    private static MainActivity home() {
        // setup() takes the activity through create, start and resume and makes it visible. Idling
        // the main looper afterwards lets work posted during startup finish before a test reads
        // views.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Picasso hands its results over after a delay and fades them in, so the clock has to move on. */
    private static void waitForPicture(ImageView view) throws Exception {
        // The condition itself moves the fake clock 100 ms before each check, so a poll that finds
        // no drawable still lets time pass for the delayed hand-over.
        TestHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return view.getDrawable() != null;
        });
        // The drawable being set only starts the fade; 200 ms more lets it end before a
        // screenshot.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void pickedPictureOpensTheEditorOfItsTile() throws Exception {
        // A real 40x30 PNG on external storage gives the result Uri a file that decodes. Its
        // width, 40, is checked below against the bitmap the home screen decoded.
        File png = new File(Environment.getExternalStorageDirectory(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity home = home();
        // Parallel arrays: clicking tiles[i] must lead to editors[i]. For example, LL_Cascade at
        // index 2 must start PhotoCascadeActivity.
        int[] tiles = {R.id.ll_gallery, R.id.LL_LoveBlur, R.id.LL_Cascade, R.id.LL_PhotoEditor};
        Class<?>[] editors = {CropResultActivity.class, Main2Activity.class, PhotoCascadeActivity.class, PhotoEditorActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Resetting the shared bitmap means the width check reads a bitmap decoded for this
            // tile, not one left by the previous pass.
            CommonUtilities.bitmap = null;
            home.findViewById(tiles[i]).performClick();
            // Each tile must ask for a picture with a result. Its intent is kept because
            // receiveResult matches it to find the request the result answers.
            ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // Clearing the queue makes the next started activity read below come only from the
            // result handler.
            shadowOf(home).clearNextStartedActivities();
            // Only the first pass also checks cancellation: RESULT_CANCELED with null data must
            // start nothing.
            if (i == 0) {
                shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
                assertNull(shadowOf(home).getNextStartedActivity());
            }
            // The result carries the file Uri as data, as a picker returns it. The editor must get
            // that same Uri, and the decoded picture must be the working bitmap.
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            Intent editor = shadowOf(home).getNextStartedActivity();
            assertEquals(editors[i].getName(), editor.getComponent().getClassName());
            assertEquals(Uri.fromFile(png), editor.getData());
            assertEquals(40, CommonUtilities.bitmap.getWidth());
            // assertSame requires one object in both static fields, not two equal copies.
            assertSame(CommonUtilities.bitmap, CommonUtilities.Original);
        }
    }

    @Test
    public void myWorkListsSavedPicturesNewestFirst() throws Exception {
        MainActivity home = home();
        // Opening My Work finishes the home screen. The started intent is kept and used to build
        // GalleryView twice, once before any save and once after.
        home.findViewById(R.id.ic_mywork).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertTrue(home.isFinishing());
        GalleryView empty = Robolectric.buildActivity(GalleryView.class, open).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals("No saved pictures yet", ((TextView) empty.findViewById(R.id.txtEmpty)).getText().toString());

        Bitmap picture = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 60, 40));
        // saveImage returns the saved file's path. Moving the first file back 60 s, plus the short
        // sleep, gives the two files clearly different times, so the order checked below cannot
        // depend on a tie.
        File older = new File(CommonUtilities.saveImage(home, picture));
        older.setLastModified(older.lastModified() - 60000);
        Thread.sleep(5);
        picture.eraseColor(Color.rgb(40, 90, 200));
        String newer = CommonUtilities.saveImage(home, picture);

        // A fresh GalleryView is built from the same intent, so it lists the two files now stored.
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class, open).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        // Grid items are File objects, and position 0 must hold the newer one, so the grid is
        // ordered newest first.
        assertEquals(newer, ((File) grid.getItemAtPosition(0)).getPath());
        assertEquals(View.GONE, gallery.findViewById(R.id.txtEmpty).getVisibility());
        // The older picture's cell is awaited before the screenshot.
        waitForPicture((ImageView) grid.getChildAt(1));
        TestHost.screenshot(gallery, "home-mywork");

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent view = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(newer)), view.getData());
        assertEquals("image/*", view.getType());

        gallery.onBackPressed();
        // Back from the gallery starts MainActivity again and finishes the gallery, since the home
        // screen was finished when My Work opened.
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void moreAppsShowsTheStoredRows() throws Exception {
        // Rows are written straight into the database under the name DatabaseAdapter uses. Icon
        // paths point at the server's preview URL, and AMID 2 is also listed in
        // TodayTrandingMaster.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        String[] names = {"Sketch Pad", "Collage Maker", "Mirror Photo"};
        for (int i = 0; i < names.length; i++)
            db.execSQL("INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{"" + (i + 1), "1", "com.example.app" + (i + 1), names[i], Common.PreviewURL + "icon" + (i + 1) + ".png", "", "Photo", "1"});
        db.execSQL("INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (?,?)", new Object[]{"1", "2"});
        db.close();

        MainActivity home = home();
        home.findViewById(R.id.ic_setting).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) home.findViewById(R.id.listView);
        // Three stored apps give four rows. Mirror Photo (AMID 3) comes first, and Collage Maker,
        // the row in TodayTrandingMaster, is at position 3.
        assertEquals(4, list.getCount());
        assertEquals("Mirror Photo", ((AppDataBeans) list.getItemAtPosition(0)).getAppName());
        assertEquals("Collage Maker", ((AppDataBeans) list.getItemAtPosition(3)).getAppName());
        waitForPicture((ImageView) list.getChildAt(3).findViewById(R.id.AppIcon));
        TestHost.screenshot(home, "home-more-apps");

        // The first row's install button opens the market page for its package, com.example.app3
        // for Mirror Photo.
        list.getChildAt(0).findViewById(R.id.btn_install).performClick();
        assertEquals("market://details?id=com.example.app3", shadowOf(home).getNextStartedActivity().getDataString());
        // Back from the more-apps screen must put MainFragment back into MainContainer.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof MainFragment);
    }

    @Test
    public void backOnHomeOpensTheExitScreen() throws Exception {
        // The apps go into the static list before the activity is built, so its strip shows
        // exactly these two.
        for (String name : new String[]{"Sketch Pad", "Collage Maker"}) {
            AllApp app = new AllApp();
            app.setAppName(name);
            app.setShortDiscription("An app of ours");
            app.setIcon("icon1.png");
            Common.allAppsArrayList.add(app);
        }
        MainActivity home = home();
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.AppAddRecyclerView);
        assertEquals(2, strip.getAdapter().getItemCount());
        waitForPicture((ImageView) strip.getChildAt(1).findViewById(R.id.image));
        TestHost.screenshot(home, "home");

        // Privacy replaces the main fragment. The first back restores MainFragment; the second,
        // with MainFragment showing, starts SettingActivity with the "Exit Dialog" extra set to
        // "Exit".
        home.findViewById(R.id.ic_privacy).performClick();
        ShadowLooper.idleMainLooper();
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof MainFragment);

        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals("Exit", exit.getStringExtra("Exit Dialog"));
        // SettingActivity built from that intent must show its exit menu.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, exit).setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ExitMenu).getVisibility());
    }

    @Test
    public void adsAlternateAndFallBackToAdMob() {
        // An instance is made with the application before the static calls. The flag is static and
        // may be left set by another test, so it is reset first.
        new AddOptimization(RuntimeEnvironment.getApplication());
        AddOptimization.AddLoadedFlag = false;
        // The first call starts a load and marks the flag set.
        AddOptimization.loadADAudiounce();
        assertTrue(AddOptimization.AddLoadedFlag);
        // Nothing has loaded yet: the second call shows nothing and keeps waiting.
        AddOptimization.loadADAudiounce();
        assertTrue(AddOptimization.AddLoadedFlag);
        // Facebook fails, AdMob is loaded instead and fails too, which starts a new cycle.
        ShadowLooper.idleMainLooper();
        assertFalse(AddOptimization.AddLoadedFlag);
    }
}
