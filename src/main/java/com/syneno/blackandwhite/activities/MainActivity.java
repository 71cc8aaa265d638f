/*
 * Is the entry point for editing: a home tile sets Cat and calls the static pickFromGallery,
 * Android returns the chosen picture to onActivityResult, which decodes it to fit the screen,
 * publishes it in CommonUtilities' static bitmaps and starts the editor for that Cat. The static
 * activity field links the static picker to the live instance, so onCreate must have run before
 * any pick.
 */
package com.syneno.blackandwhite.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.syneno.blackandwhite.Fragments.MainFragment;
import com.syneno.blackandwhite.LoveBlur.Main2Activity;
import com.syneno.blackandwhite.PhotoCascade.activities.PhotoCascadeActivity;
import com.syneno.blackandwhite.PhotoEditor.activities.PhotoEditorActivity;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AddOptimization;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.exit.SettingActivity;

import java.io.InputStream;

/**
 * Home: hosts MainFragment in MainContainer. A tile sets Cat and calls pickFromGallery; the picked
 * picture is decoded into CommonUtilities' bitmaps and the editor for Cat is opened.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate; pickFromGallery and the editor launches go through it, so they need a
     * created home screen.
     */
    public static AppCompatActivity activity;
    /**
     * Selects the editor opened after a pick: 1, 4, 5 or 6; any other value still decodes the
     * picture but stays home.
     */
    public static int Cat = 0;
    public static int counter = 0;
    /**
     * Request code that lets onActivityResult tell this pick apart from other results.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_result_activity);
        activity = this;
        new AddOptimization(this);

        // replace without addToBackStack: home isn't on the back stack, so Back on it reaches the
        // exit branch of onBackPressed.
        getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new MainFragment()).commit();
    }

    /** Asks Android for a picture; the answer comes to onActivityResult. */
    public static void pickFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick stays home.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        try {
            Uri uri = data.getData();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            Bitmap bitmap = decode(this, uri, metrics.widthPixels, metrics.heightPixels);
            if (bitmap == null) {
                Log.e("Pick", "Not a picture: " + uri);
                return;
            }
            // All three fields hold the same Bitmap object, so an in-place change through one
            // shows in the others.
            CommonUtilities.bitmap = bitmap;
            CommonUtilities.Original = bitmap;
            CommonUtilities.BlurBitmap = bitmap;

            if (Cat == 1) {
                CropResultActivity.startWithUri(activity, uri);
            } else if (Cat == 4) {
                Main2Activity.startWithUri(activity, uri);
            } else if (Cat == 5) {
                PhotoCascadeActivity.startWithUri(activity, uri);
            } else if (Cat == 6) {
                PhotoEditorActivity.startWithUri(activity, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Decodes the picture, scaled down to fit within width x height. */
    private static Bitmap decode(Context context, Uri uri, int width, int height) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // First pass reads only the size (inJustDecodeBounds fills outWidth and outHeight, no
        // pixels); that stream is then spent, so a second one is opened for the real decode.
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more still meets the target in either
        // direction. E.g. 4000x3000 on a 1080x1920 screen: 2000 >= 1080, so 2; then 1000 < 1080
        // and 750 < 1920, so it stops at 2.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                || options.outHeight / (options.inSampleSize * 2) >= height)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null)
            return null;
        // Power-of-two sampling can leave the result up to twice too big; this exact scale
        // finishes the fit and never enlarges. Continuing the example: 2000x1500 gives min(0.54,
        // 1.28) = 0.54, so 1080x810.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale < 1f)
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        return bitmap;
    }

    /**
     * A screen shown over home (policy, More Apps) goes back to MainFragment; on home itself Back
     * opens the exit screen.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.MainContainer);
        if (fragment instanceof MainFragment) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("Exit Dialog", "Exit");
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            finish();
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            fragmentManager.beginTransaction().replace(R.id.MainContainer, new MainFragment()).commit();
        }
    }
}
