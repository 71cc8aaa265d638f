package com.syneno.blackandwhite;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part only. It starts the content server stand-in, builds the
 * manifest's launcher activity, starts each activity and service that the app starts by itself and
 * writes a PNG of each screen it shows to target/screens/. A user's taps can be given as view id
 * names: -Dstart.click=cbcondition,btncondition
 * Not part of the test run (its name matches no test pattern); README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Only the port is used to start the server. An IOException, for instance when that port
        // is taken, is only printed, and the run goes on with whatever answers at that port.
        URI server = URI.create(System.getProperty("server.url", "http://localhost:8642/"));
        try {
            new ContentServer(new File("stubs/server/data")).start(server.getPort());
        } catch (IOException alreadyRunning) {
            System.out.println("content server: " + alreadyRunning);
        }
        Context context = RuntimeEnvironment.getApplication();
        // An unset property gives one empty entry, so no tap is made. Taps stop at the first empty
        // name, so ",," ends the list early.
        String[] clicks = System.getProperty("start.click", "").split(",");
        int click = 0;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // At most 12 screens, so an app that keeps starting activities still ends. The loop also
        // stops when a screen starts no activity.
        for (int screen = 1; intent != null && screen <= 12; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            Intent next = settle(activity);
            // Taps are used only while the screen has started no activity. Each name is used once,
            // across all screens, in the given order.
            while (next == null && click < clicks.length && !clicks[click].isEmpty()) {
                // A name with no such id gives 0 from getIdentifier; when no view is found the tap
                // is skipped but still used up.
                View view = activity.findViewById(activity.getResources().getIdentifier(clicks[click++], "id", context.getPackageName()));
                if (view != null) view.performClick();
                next = settle(activity);
            }
            // For example, the third screen is written as 03-MainActivity.png.
            TestHost.screenshot(activity, String.format("%02d-%s", screen, activity.getClass().getSimpleName()));
            intent = next;
        }
    }

    /** Lets the app run for a while, starting its services; returns the activity it started, if any. */
    private static Intent settle(Activity activity) throws Exception {
        // At most 40 rounds, each advancing the main looper 100 ms and sleeping 100 ms of real
        // time for other threads, before giving up with null.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent service;
            while ((service = shadowOf(activity).getNextStartedService()) != null) {
                ComponentName c = service.getComponent();
                // Each started service is created and given one start command (flags 0, startId
                // 1).
                Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are dropped and polling goes on.
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(100);
        }
        return null;
    }
}
