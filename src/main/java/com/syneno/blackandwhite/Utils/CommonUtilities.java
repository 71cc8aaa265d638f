package com.syneno.blackandwhite.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syneno.blackandwhite.Fragments.SettingFragment;
import com.syneno.blackandwhite.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared addresses, ad ids, storage paths and bitmaps, and the helpers every editor uses. The
 * addresses are built once, when the class loads, from the server setting (system property
 * server.url).
 */
public class CommonUtilities {
    public static final String SERVER = System.getProperty("server.url", "http://localhost:8642/");

    // Callers append "amid=N", or prefix the empty AppPrefs.getALLDataURL() to the folders.
    public static String SettingUrl = SERVER + "settings?";
    public static String Stickers = SERVER + "Stickers/";
    public static String frames = SERVER + "Frames/";
    public static String ABC = SERVER + "ABCs/";

    public static String AM_BANNER_ON_HOME = "am-banner-home";
    public static String AM_INTERTITIAL = "am-interstitial";
    public static String AM_NATIVE_BIG_HOME = "am-native-big-home";
    public static String AM_NATIVE_MEDIUM_HOME = "am-native-medium-home";
    public static String BG_Intertitial_KEY = "fb-interstitial";
    public static String BG_Native_KEY = "fb-native";
    public static String TestDeviceID = "test-device";
    public static String TestDeviceFB = "test-device-fb";

    /** Folder under external storage; Stickers/, Frames/, ABCs/ and MyWork/ live in it. */
    public static String SDCardPath = "/BlackAndWhite/";

    public static Bitmap bitmap, Original, BlurBitmap, FinalBitmap;
    public static int BlurProgress = 0;
    public static int imageBlurResourse;

    private static boolean exists(String path) {
        // SDCardPath begins and ends with "/", so the pieces join without extra separators.
        return new File(Environment.getExternalStorageDirectory() + SDCardPath + path).exists();
    }

    public static boolean isStickersFileFound(String category, String file) {
        return exists("Stickers/" + category + "/" + file);
    }

    public static boolean isFramesFileFound(String category, String file) {
        return exists("Frames/" + category + "/" + file);
    }

    public static boolean isABCsFileFound(String category, String file) {
        return exists("ABCs/" + category + "/" + file);
    }

    /** folder is e.g. "ABCs"; name may hold sub folders ("<category>/<file>"). */
    public static boolean isFileFound(String folder, String name) {
        return exists(folder + "/" + name);
    }

    /**
     * Returns a new bitmap: the source scaled by scale, then box blurred with the given radius
     * (rows, then columns). A radius below 1 returns an unblurred copy.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        // Math.max keeps each side at least 1: a 100x3 picture at scale 0.1 would round its height
        // to 0.
        int w = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        // createScaledBitmap can hand back the source itself when the size is unchanged; the
        // mutable copy keeps sentBitmap untouched and lets setPixels write.
        Bitmap out = Bitmap.createScaledBitmap(sentBitmap, w, h, false).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return out;
        int[] pix = new int[w * h], tmp = new int[w * h];
        out.getPixels(pix, 0, w, 0, 0, w, h);
        // There are two passes, each transposing: rows of pix go into tmp as columns, then the
        // rows of tmp (the original columns) go back into pix in the original w x h layout.
        boxBlur(pix, tmp, w, h, radius);
        boxBlur(tmp, pix, h, w, radius);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs each row of in (w x h) with a running sum and writes it transposed (h x w) to out. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        // This is the window width: radius 2 averages 5 pixels.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w, a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Edge pixels are repeated for the part of the window before the row's start.
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                // Alpha uses >>> since the top channel carries the sign bit.
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Write the average, then slide the window: add the pixel at x+r+1 and drop the
                // one at x-r, both clamped to the row. With r=1, x=0 sums in[0], in[0], in[1]; x=1
                // adds in[2] and drops in[0].
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int add = in[row + Math.min(x + r + 1, w - 1)], del = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (del >>> 24);
                red += ((add >> 16) & 0xff) - ((del >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((del >> 8) & 0xff);
                b += (add & 0xff) - (del & 0xff);
            }
        }
    }

    /** Writes every entry of the zip under targetDir, creating the folders it needs. */
    public static void unzip(File zipFile, String targetDir) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for files whose folders have no entry of their own.
                file.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(file);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not of the whole zip.
                    while ((count = zis.read(buffer)) != -1)
                        os.write(buffer, 0, count);
                } finally {
                    // Each file is closed even if writing it fails.
                    os.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * The one saving helper of every editor: writes the picture as a JPEG into
     * SDCardPath/MyWork/, sets FinalBitmap and returns the file's path (the "FinalURI" extra of
     * FinalImageActivity), or null if it could not be written.
     */
    public static String saveImage(Context context, Bitmap image) {
        File dir = new File(Environment.getExternalStorageDirectory() + SDCardPath + "MyWork/");
        dir.mkdirs();
        // The file is named by the time in milliseconds.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The file is a JPEG at quality 95; any transparency is dropped.
            image.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            // FinalBitmap refers to the saved bitmap itself.
            FinalBitmap = image;
            // The media scan makes the new file show up in gallery apps.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            Log.e("Saved", file.getPath());
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Shows the stored app list (SettingFragment) in the activity's MainContainer. */
    public static void moreApps(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new SettingFragment()).commit();
    }

    /** The editors' panels: slides out down and hides it, then slides in (if any) up into view. */
    public static void flyOut(final View out, final View in) {
        Animation animation = AnimationUtils.loadAnimation(out.getContext(), R.anim.holder_bottom_back_fast);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                out.clearAnimation();
                out.setVisibility(View.GONE);
                // in may be null; then the panel only closes.
                if (in != null) {
                    in.setVisibility(View.VISIBLE);
                    in.startAnimation(AnimationUtils.loadAnimation(in.getContext(), R.anim.holder_bottom_fast));
                }
            }
        });
        out.startAnimation(animation);
    }
}
