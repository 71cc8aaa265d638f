package com.syneno.blackandwhite;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: one content server stand-in per run on a free port, serving a copy of
 * stubs/server/data (tests may change the copy), with server.url pointing at it; DownloadManager's
 * downloads; waiting for other threads; screenshots.
 */
public final class TestHost {

    /**
     * Null until server() has run.
     */
    public static File data;
    private static String url;

    /** Starts the server once; call it before the app's classes read server.url. */
    public static synchronized String server() throws IOException {
        // One server per JVM; later calls return the same url.
        if (url == null) {
            data = Files.createTempDirectory("content").toFile();
            copy(new File("stubs/server/data"), data);
            url = "http://localhost:" + new ContentServer(data).start(0) + "/";
            // App classes read this property, so it must be set before they load.
            System.setProperty("server.url", url);
        }
        return url;
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        // Recurses into folders; files already in the target are overwritten.
        for (File f : from.listFiles()) {
            if (f.isDirectory()) copy(f, new File(to, f.getName()));
            else Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Does what Android's DownloadManager would: fetches each pending request and reports it complete. */
    public static int completeDownloads(Context context) throws IOException {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        int done = 0;
        // The count is read again each round, so requests enqueued by a completion receiver are
        // fetched in the same call.
        for (long id = 0; id < shadow.getRequestCount(); id++) { // Robolectric numbers requests from 0
            DownloadManager.Request request = shadow.getRequest(id);
            // Ids with no request, and requests already successful, are skipped, so a second call
            // fetches only new ones.
            if (request == null || shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL) continue;
            File target = new File(shadowOf(request).getDestination().getPath());
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // Lets the receiver handle this download before the next one is fetched.
            ShadowLooper.idleMainLooper();
            done++;
        }
        return done;
    }

    /** Does what DownloadManager does when request id ends with the status (e.g. failed as the network drops). */
    public static void endDownload(Context context, long id, int status) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Nothing is fetched; only the status is set and the completion broadcast sent.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the condition holds (work on other threads finishes later). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20 s wall-clock limit. The condition is checked after each idle, and an exception from
        // it ends the wait.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            Thread.sleep(50);
        }
    }

    /** Writes a PNG of the activity's window to target/screens/. */
    public static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // At least 1 x 1, because createBitmap throws on a zero size, as for a window that was
        // never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
