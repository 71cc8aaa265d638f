/*
 * Drives the app's content sync end to end against the content server that TestHost starts once
 * per run. Each test builds the splash, the more-apps screen or a service with Robolectric, and
 * runs whatever services they start. It then checks the activity opened next, the rows in the
 * app's database or the lists on screen. Tests that change a shared static or the server's data
 * copy put it back in a finally block.
 */
package com.syneno.blackandwhite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.MainActivity;
import com.syneno.blackandwhite.activities.SplashActivity;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;
import com.syneno.blackandwhite.exit.SettingActivity;
import com.syneno.blackandwhite.exit.services.AllApp;
import com.syneno.blackandwhite.exit.services.Common;
import com.syneno.blackandwhite.exit.services.SettingService;
import com.syneno.blackandwhite.services.DownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content sync at the splash, DownloadService, SettingService and the more-apps / exit screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncTest {

    /**
     * Runs before any test so that server.url is set before the app's classes read it, as
     * TestHost.server requires; later calls return the same URL.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestHost.server();
    }

    /** Runs the services the activity started, lets time pass until it starts an activity; returns that one's class name. */
    private static String next(Activity activity) throws Exception {
        // waitFor idles the main looper between calls, so this loop builds each service the
        // activity asked for and advances the looper 100 ms until an activity start is queued, or
        // fails with TestHost's AssertionError after its 20-second deadline.
        TestHost.waitFor(() -> {
            Intent service;
            while ((service = shadowOf(activity).getNextStartedService()) != null) {
                Class<?> cls = Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(cls.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Peeking leaves the intent queued, so the get below removes it and a later call on
            // the same activity waits for a new start.
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Posts setdownload for this app as the splash does; returns the server's count (other tests' launches count too). */
    private static int setdownload() throws Exception {
        // Sends the same post as the splash, so the count it returns can be compared with the
        // counts before and after launches.
        HttpURLConnection post = (HttpURLConnection) new URL(TestHost.server() + "setdownload").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"aId\":\"" + org.robolectric.RuntimeEnvironment.getApplication().getPackageName() + "\"}").getBytes("UTF-8"));
        }
        // The reply's first line is cut down to the digits after "count": with a regex; if the
        // field is absent, the line is left whole and parseInt throws.
        return Integer.parseInt(new Scanner(post.getInputStream()).nextLine().replaceAll(".*\"count\":(\\d+).*", "$1"));
    }

    @Test
    public void firstLaunchFillsTablesOpensHomeAndLaterAsksAfterTheMarker() throws Exception {
        // Read before any launch, so the final check depends only on the difference, whatever
        // other tests posted.
        int before = setdownload();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash));
        DatabaseAdapter db = new DatabaseAdapter(splash);
        // getAllStrickers gives 2 while Hearts alone gives 3, so the first is not a plain row
        // count; each figure checks one table the first sync filled.
        assertEquals(2, db.getAllStrickers().size());
        assertEquals(3, db.getStickerByCategory("Hearts").size());
        assertEquals(6, db.getAllABCs().size());
        assertEquals(2, db.getAllFrames().size());
        assertEquals(6, db.getAppdata().size());
        assertEquals("Collage Maker", db.getTodayAppData().get(0).getAppName());
        assertEquals("6", new AppPrefs(splash).getLastAMID());

        // Content gone, marker kept: the sync runs again and the settings answer adds no app twice.
        SQLiteDatabase sql = splash.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        // Only the Sticker table is emptied and the AppPrefs marker stays set, so the next splash
        // must notice the missing content and sync again.
        sql.execSQL("DELETE FROM Sticker");
        sql.close();
        assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertEquals(6, db.getAppdata().size());

        // Both launches posted setdownload: this post is counted 3 after the one before them.
        assertEquals(before + 3, setdownload());
    }

    @Test
    public void firstLaunchWhoseContentRequestFailsStillOpensHome() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Points the content request at a file the server does not serve. The splash must still
        // open home with an empty sticker table while the settings request fills six apps.
        context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putString("FileName", "missing.json").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash));
        DatabaseAdapter db = new DatabaseAdapter(context);
        assertEquals(0, db.getStickerCount());
        assertEquals(6, db.getAppdata().size());
    }

    @Test
    public void firstLaunchWhoseSettingsRequestFailsStillOpensHome() throws Exception {
        String settings = CommonUtilities.SettingUrl;
        // SettingUrl is a static every test shares, so the original is kept and restored in
        // finally.
        CommonUtilities.SettingUrl = TestHost.server() + "missing?";
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), next(splash));
            assertEquals(2, new DatabaseAdapter(splash).getAllStrickers().size());
        } finally {
            CommonUtilities.SettingUrl = settings;
        }
    }

    @Test
    public void laterLaunchStartsDownloadServiceWhichStoresWhatIsNew() throws Exception {
        // Adds a Smiles category to the server's data copy by copying a Hearts image, giving the
        // later sync something new; the finally block removes it so other tests see the original
        // data.
        File smiles = new File(TestHost.data, "Stickers/Smiles");
        smiles.mkdirs();
        Files.copy(new File(TestHost.data, "Stickers/Hearts/1.png").toPath(), new File(smiles, "1.png").toPath());
        try {
            Context context = org.robolectric.RuntimeEnvironment.getApplication();
            SQLiteDatabase sql = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
            // With one Sticker row present, the splash takes the later-launch path and hands the
            // work to DownloadService instead of syncing itself.
            sql.execSQL("INSERT INTO Sticker(CategoryName,Images) VALUES (?,?)", new Object[]{"Hearts", "1.png"});
            sql.close();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent service = shadowOf(splash).getNextStartedService();
            // Other services the splash started first are skipped; if DownloadService never
            // starts, getNextStartedService returns null and this loop fails with a
            // NullPointerException.
            while (!service.getComponent().getClassName().equals(DownloadService.class.getName()))
                service = shadowOf(splash).getNextStartedService();
            Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
            DatabaseAdapter db = new DatabaseAdapter(context);
            // DownloadService stores on another thread, so the test waits for the new Smiles row
            // before checking that Hearts and ABCs were filled as well.
            TestHost.waitFor(() -> db.getStickerByCategory("Smiles").size() == 1);
            assertEquals(3, db.getStickerByCategory("Hearts").size());
            assertEquals(6, db.getAllABCs().size());
            assertEquals(MainActivity.class.getName(), next(splash));
        } finally {
            new File(smiles, "1.png").delete();
            smiles.delete();
        }
    }

    /** Takes the network away, then shows the activity: it must show the warning; Continue is tapped. */
    private static <T extends Activity> T offline(Class<T> cls) {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // A null active network means no connection. The warning must already show after setup, so
        // getLatestDialog is read with no looper idling first.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        T activity = Robolectric.buildActivity(cls).setup().get();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // The dialog is built from SweetAlert's layout, so its confirm button id comes from that
        // library's R class.
        warning.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return activity;
    }

    @Test
    public void offlineShowsTheWarningAndContinueOpensHome() throws Exception {
        SplashActivity splash = offline(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), next(splash));
        assertEquals(0, new DatabaseAdapter(splash).getStickerCount());
    }

    @Test
    public void offlineMoreAppsScreenClosesAndStartsSettingService() {
        SettingActivity screen = offline(SettingActivity.class);
        // Offline, the more-apps screen finishes itself once Continue is tapped and starts
        // SettingService.
        assertTrue(screen.isFinishing());
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(SettingService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void settingActivityShowsTheListsSettingServiceFilled() throws Exception {
        // SettingService fills Common's static lists on another thread; waiting for all six apps
        // ensures SettingActivity finds them when it is created.
        Robolectric.buildService(SettingService.class).create().startCommand(0, 1);
        TestHost.waitFor(() -> Common.allAppsArrayList.size() == 6);
        // The screen reads this static; setting it lets the No button finish the home activity,
        // which the last assertion checks.
        MainActivity.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("Exit Dialog", "Exit")).setup().get();
        // A second of looper time lets the pager and recycler views lay out and bind, so their
        // child views exist.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        RecyclerView horizontal = (RecyclerView) screen.findViewById(R.id.horizontal_recycler_view);
        assertEquals(3, horizontal.getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.AllApps_recycler_view)).getAdapter().getItemCount());
        ImageView icon = (ImageView) horizontal.getChildAt(0).findViewById(R.id.image);
        // Icons load asynchronously; once the first item holds a PicassoDrawable, its image is
        // set, so the screenshot shows icons.
        TestHost.waitFor(() -> icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        TestHost.screenshot(screen, "more-apps");

        horizontal.getChildAt(0).performClick();
        // Tapping an app starts an intent whose data ends with that app's package name.
        assertTrue(shadowOf(screen).getNextStartedActivity().getData().toString().endsWith("com.example.mirror"));
        // No must open MainActivity again and finish both this screen and the stored MainActivity.
        screen.findViewById(R.id.btnNo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(MainActivity.activity.isFinishing());
    }

    private static long timers() {
        // Counts live threads whose names match java.util.Timer's default Timer-N names; any such
        // timer in the JVM counts, so tests compare differences only.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void bannerTimerEndsWithTheMoreAppsScreen() throws Exception {
        ArrayList<AllApp> banners = Common.withBannersArrayList;
        // Two empty banners are enough for the screen to start its banner timer; Common's list is
        // a shared static, so the original goes back in finally.
        Common.withBannersArrayList = new ArrayList<>(Arrays.asList(new AllApp(), new AllApp()));
        try {
            MainActivity.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            long before = timers();
            ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Exactly one new timer thread must be running after a second.
            assertEquals(before + 1, timers());
            screen.pause().stop().destroy();
            // Destroying the screen must stop its timer; the thread ends asynchronously, so the
            // count is polled until it returns to the starting value.
            TestHost.waitFor(() -> timers() == before);
        } finally {
            Common.withBannersArrayList = banners;
        }
    }
}
