/*
 * Runs the black-and-white editor end to end with real pixels: openEditor does what MainActivity
 * does after a pick and launches CropResultActivity from the intent startWithUri produces. One
 * test applies the second blend, saves, and checks the written file is grey except where the blend
 * adds colour; the other checks that Back closes the blend list first, then asks, and that
 * confirming returns home. settle gives posted and delayed main-thread work one second of virtual
 * time.
 */
package com.syneno.blackandwhite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.syneno.blackandwhite.Fragments.ResultFragment;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.CropResultActivity;
import com.syneno.blackandwhite.activities.FinalImageActivity;
import com.syneno.blackandwhite.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap and Canvas draw real pixels, which the colour checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlackAndWhiteTest {

    @BeforeClass
    public static void host() throws Exception {
        TestHost.server();
    }

    /** A colour picture picked on the home screen (Cat 1), opened as MainActivity routes it. */
    private static CropResultActivity openEditor() {
        Bitmap picked = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.rgb(40, 120, 220));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(230, 180, 20));
        // Blue picture with the left half (x 0 to 120 of 240) painted yellow, so neither half is
        // grey to begin with.
        new Canvas(picked).drawRect(0, 0, 120, 180, paint);
        // The same three statics, all set to the same object, as MainActivity sets after a pick.
        CommonUtilities.bitmap = CommonUtilities.Original = CommonUtilities.BlurBitmap = picked;
        // Any started Activity can launch the editor; the intent it records is then replayed into
        // a real CropResultActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CropResultActivity.startWithUri(home, Uri.fromFile(new File("picked.jpg")));
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(CropResultActivity.class, intent).setup().get();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pickedPictureIsBlackAndWhiteBlendedSavedAndShown() throws Exception {
        CropResultActivity editor = openEditor();
        settle();
        TestHost.screenshot(editor, "bw_before");

        editor.findViewById(R.id.LL_Blend).performClick();
        settle();
        // Adapter position 1 is the second blend in the list; its view holder exists only after
        // settle has laid out the list.
        ResultFragment.blend_List.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        TestHost.screenshot(editor, "bw_blend");

        editor.findViewById(R.id.LL_Done).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), next.getComponent().getClassName());
        // Done hands over the blended bitmap object itself, not a copy.
        assertSame(CropResultActivity.bmpBlend, CommonUtilities.FinalBitmap);
        // FinalURI carries a file path, read back so the test checks the saved file rather than
        // the in-memory bitmap.
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(next.getStringExtra("FinalURI")));
        // Corners: no blend there (img1 is a centred disc), so both colour halves are grey.
        for (int x : new int[]{2, saved.getWidth() - 3}) {
            int p = saved.getPixel(x, 2);
            // Equal channels mean grey, which holds only if both the yellow left and the blue
            // right were converted.
            assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        }
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The centre must keep a warm colour from the blend: red at least 41 above blue.
        assertTrue(Color.red(centre) > Color.blue(centre) + 40);
    }

    @Test
    public void backClosesTheBlendListThenAsksAndYesGoesHome() {
        CropResultActivity editor = openEditor();
        View list = editor.findViewById(R.id.blend_List);
        editor.findViewById(R.id.LL_Blend).performClick();
        settle();
        assertEquals(View.VISIBLE, list.getVisibility());

        editor.onBackPressed();
        settle();
        assertEquals(View.GONE, list.getVisibility());
        // No dialog yet: either none was ever made or the latest one isn't showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirm is the alert library's own button id inside the dialog.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
