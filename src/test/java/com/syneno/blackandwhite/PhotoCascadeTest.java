/*
 * Robolectric tests that drive the photo cascade editor through its menus and check pixels, panel
 * visibility and files on storage. open() seeds the Sticker and ABCs tables, writes a patterned
 * picture to external storage and sets the shared CommonUtilities bitmaps. It then has
 * MainActivity start PhotoCascadeActivity and builds that activity from the recorded intent. Each
 * helper action ends in settle(), so posted UI work has run before the next assertion. Panels and
 * lists are read from static fields of PhotoCascadeMainFragment, and its static Counter tells
 * which panel is open.
 */
package com.syneno.blackandwhite;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.blackandwhite.PhotoCascade.activities.PhotoCascadeActivity;
import com.syneno.blackandwhite.PhotoCascade.fragments.PhotoCascadeFiltersFragment;
import com.syneno.blackandwhite.PhotoCascade.fragments.PhotoCascadeMainFragment;
import com.syneno.blackandwhite.PhotoEditor.fragments.StickersDownloadFragment;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.FinalImageActivity;
import com.syneno.blackandwhite.activities.MainActivity;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static com.syneno.blackandwhite.PhotoCascade.fragments.PhotoCascadeMainFragment.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes drawing produce real pixels for the sameAs and getPixel checks, and
 * the qualifier fixes the screen size so tile and view sizes stay the same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoCascadeTest {
    /**
     * Set by open(); every helper below acts on this instance.
     */
    private PhotoCascadeActivity activity;

    /**
     * Runs once before the class's tests; the same call in the other test class returns the base
     * URL that content is fetched from.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestHost.server();
    }

    /** The tables as SplashActivity fills them, a picked picture as MainActivity leaves it, the editor it opens. */
    private void open() throws Exception {
        // createDatabase must run before the raw handle is opened, because the inserts below
        // assume the Sticker and ABCs tables exist.
        Context app = RuntimeEnvironment.getApplication();
        new DatabaseAdapter(app).createDatabase();
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        // One row per image, so Hearts gets five rows and Stars two; category position 0 in the
        // sticker list is Hearts.
        for (String image : new String[]{"1.png", "2.png", "3.png", "favicon.png", "promo.jpg"})
            db.execSQL("INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);", new Object[]{"Hearts", image});
        for (String image : new String[]{"1.png", "favicon.png"})
            db.execSQL("INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);", new Object[]{"Stars", image});
        // Letter rows carry folder/file, so Bold has A and B and Round has only A; the tests tap
        // Bold position 1 expecting B.png.
        for (String abc : new String[]{"Bold/A.png", "Bold/B.png", "Round/A.png"})
            db.execSQL("INSERT INTO ABCs(ABC) VALUES (?);", new Object[]{abc});
        // Closed before the activity opens the same database file.
        db.close();

        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // Red ramps across x and blue down y, and green alternates in 25-pixel squares: at (0,0)
        // it is 0*150+50 = 50, at (25,0) it is 1*150+50 = 200. Blur and filters therefore change
        // the picture visibly.
        for (int y = 0; y < 400; y++)
            for (int x = 0; x < 300; x++)
                picture.setPixel(x, y, Color.rgb(x * 255 / 300, (x / 25 + y / 25) % 2 * 150 + 50, y * 255 / 400));
        File file = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The statics are decoded from the written JPEG so they hold the same lossy pixels as the
        // file the editor is given.
        CommonUtilities.bitmap = CommonUtilities.Original = CommonUtilities.BlurBitmap = BitmapFactory.decodeStream(new FileInputStream(file));
        // The download screen keeps, in a static field, the storage folder of the first test of the run.
        ReflectionHelpers.setStaticField(StickersDownloadFragment.class, "path", Environment.getExternalStorageDirectory().toString());
        // Stored in MainActivity's static field before startWithUri, whose intent this instance's
        // shadow then records.
        MainActivity.activity = Robolectric.buildActivity(MainActivity.class).create().get();
        PhotoCascadeActivity.startWithUri(MainActivity.activity, Uri.fromFile(file));
        // The editor is built from the exact intent startWithUri sent, so it gets its extras;
        // setup() takes it through create, start and resume.
        activity = Robolectric.buildActivity(PhotoCascadeActivity.class, shadowOf(MainActivity.activity).getNextStartedActivity()).setup().get();
        settle();
    }

    /**
     * Advances the main looper clock by one second, running tasks posted now or delayed within
     * that second.
     */
    private void settle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private void click(View view) {
        view.performClick();
        settle();
    }

    private void click(int id) {
        // Looks the view up in whichever fragment is currently in R.id.Container, so it fails once
        // that fragment has no view with this id.
        click(activity.getSupportFragmentManager().findFragmentById(R.id.Container).getView().findViewById(id));
    }

    private void item(RecyclerView list, int position) {
        // The row must already be laid out; otherwise findViewHolderForAdapterPosition returns
        // null and this line throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Taps the row's first child when the row is a ViewGroup, otherwise the row itself.
        click(row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(0) : row);
    }

    private void back() {
        activity.onBackPressed();
        settle();
    }

    private Bitmap shown(int id) {
        // Throws ClassCastException if the image view holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void cascadeWithTextStickerLetterFilteredAndSaved() throws Exception {
        open();
        // Kept so the check below can show that shape, cascade and blur changed the main image.
        Bitmap first = shown(R.id.MainImage);
        TestHost.screenshot(activity, "cascade-oval");

        click(R.id.LL_Shapes);
        Bitmap[] tiles = new Bitmap[SHAPES.length];
        // Each tile is drawn into its own bitmap and compared with every earlier one, so all
        // SHAPES.length tiles must be pairwise different.
        for (int i = 0; i < tiles.length; i++) {
            View tile = recycler_view_shapes.findViewHolderForAdapterPosition(i).itemView;
            tiles[i] = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
            tile.draw(new Canvas(tiles[i]));
            for (int j = 0; j < i; j++)
                assertFalse(tiles[i].sameAs(tiles[j]));
        }
        item(recycler_view_shapes, 3);
        back();
        click(R.id.LL_Cascade);
        item(recycler_view_cascade, 2);
        back();
        click(R.id.LL_Blur);
        ((SeekBar) activity.findViewById(R.id.sat_value)).setProgress(40);
        back();
        // The blur value set while the panel was open must reach CommonUtilities.BlurProgress once
        // Back closes it.
        assertEquals(40, CommonUtilities.BlurProgress);
        assertFalse(first.sameAs(shown(R.id.MainImage)));

        click(R.id.LL_Text);
        click(R.id.LL_AddText);
        // The dialog's first content child holds the EditText at index 0 and the confirm view at
        // index 1.
        ViewGroup input = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) input.getChildAt(0)).setText("Cascade");
        click(input.getChildAt(1));
        click(R.id.LL_FontStyle);
        item(Fonts_recycler_view, 1);
        TextView bubble = (TextView) activity.findViewById(R.id.textbubble);
        assertEquals("Cascade", bubble.getText().toString());
        // getChildAt(1) is the second laid-out child, which matches adapter position 1 only while
        // the font list is scrolled to the top.
        assertEquals(((TextView) Fonts_recycler_view.getChildAt(1)).getTypeface(), bubble.getTypeface());
        back();
        back();

        // Stickers: the category is not on storage, so the download screen first.
        click(R.id.LL_Stickers);
        item(Sticker_Category_recycler_view, 0);
        // Counter 9 is the download screen, opened because Hearts is not on storage yet.
        assertEquals(9, PhotoCascadeMainFragment.Counter);
        click(StickersDownloadFragment.btnDownload);
        assertEquals(1, TestHost.completeDownloads(activity));
        assertTrue(CommonUtilities.isStickersFileFound("Hearts", "1.png"));
        back();
        item(Sticker_Category_recycler_view, 0);
        // With the files stored, the same tap now opens the sticker grid, Counter 8.
        assertEquals(8, PhotoCascadeMainFragment.Counter);
        item(Sticker_recycler_view, 0);
        back();
        back();

        // A letter: the first tap downloads it, the next adds it.
        click(R.id.LL_Abc);
        item(ABCsCategory, 0);
        // The first tap on Bold/B.png only starts its download; the second tap below adds the
        // letter.
        item(ABCs, 1);
        assertEquals(1, TestHost.completeDownloads(activity));
        assertTrue(CommonUtilities.isABCsFileFound("Bold", "B.png"));
        item(ABCs, 1);
        back();
        back();
        TestHost.screenshot(activity, "cascade-tall-oval");
        View stickerView = activity.findViewById(R.id.sticker_view);
        Bitmap stickers = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.draw(new Canvas(stickers));
        assertEquals(Color.YELLOW, stickers.getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));

        click(R.id.LL_Done);
        // Done replaces the main fragment with the filters fragment in the same container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof PhotoCascadeFiltersFragment);
        // Captured before a filter is chosen, so the pixel check below sees the curve's effect.
        Bitmap composed = CommonUtilities.FinalBitmap;
        click(R.id.LL_Filters);
        item(PhotoCascadeFiltersFragment.curveList, 3);
        assertNotEquals(composed.getPixel(100, 100), shown(R.id.FilterImage).getPixel(100, 100));
        TestHost.screenshot(activity, "cascade-filters");

        click(R.id.LL_Done);
        // The second Done starts FinalImageActivity; FinalURI names the saved file, which must lie
        // under MyWork/ and be non-empty.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), intent.getComponent().getClassName());
        File saved = new File(intent.getStringExtra("FinalURI"));
        assertTrue(saved.getPath().startsWith(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "MyWork/"));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void aFailedLetterDownloadLetsTheNextTapDownload() throws Exception {
        open();
        click(R.id.LL_Abc);
        item(ABCsCategory, 0);
        item(ABCs, 0);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is marked failed; the row must then hide its progress, and the next tap must
        // issue a second request rather than wait.
        TestHost.endDownload(activity, 0, DownloadManager.STATUS_FAILED);
        assertEquals(View.GONE, ABCs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.LL_Progress).getVisibility());
        item(ABCs, 1);
        assertEquals(2, shadowOf(dm).getRequestCount());
    }

    @Test
    public void cascadeCopiesShrinkAndStayInsideTheShape() {
        Bitmap picture = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        // Blue here is 0xA0 = 160, below the 220 threshold, so a rim shows as a crossing into
        // bright blue.
        picture.eraseColor(0xFF3050A0);
        android.graphics.drawable.Drawable oval = RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.shape);
        // The first value of each style is the copy count: {3,0,0} must yield 6 rims in the middle
        // column, with the other two values varied.
        for (float[] style : new float[][]{{3, 0, 0}, {4, 0, 1}, {5, 0, -1}}) {
            Bitmap cascade = PhotoCascadeMainFragment.Cascade(picture, oval, 10, style);
            // A corner pixel keeps the picture colour, so nothing is drawn outside the shape.
            assertEquals(0xFF3050A0, cascade.getPixel(25, 25));
            // Down the middle column each copy's rim is met twice, every pair inside the one before.
            java.util.List<Integer> rims = new java.util.ArrayList<>();
            // A rim is a row where blue rises above 220 from 220 or less in the row above.
            for (int y = 1; y < 400; y++)
                if (Color.blue(cascade.getPixel(200, y)) > 220 && Color.blue(cascade.getPixel(200, y - 1)) <= 220)
                    rims.add(y);
            assertEquals(2 * (int) style[0], rims.size());
            // The top crossings must go down and the bottom ones go up by more than 5 pixels per
            // copy; for 3 copies this checks rims 1 and 2 against those before them, and rims 4
            // and 3 against those after them.
            for (int i = 1; i < style[0]; i++) {
                assertTrue(rims.get(i) > rims.get(i - 1) + 5);
                assertTrue(rims.get(rims.size() - 1 - i) < rims.get(rims.size() - i) - 5);
            }
            // All copies stay within rows 20 to 380 of the scanned 400.
            assertTrue(rims.get(0) >= 20 && rims.get(rims.size() - 1) <= 380);
        }
    }

    /**
     * One Back, then the Counter it must leave and which panel must be hidden and which shown.
     */
    private void back(int counter, View closed, View shown) {
        back();
        assertEquals(counter, PhotoCascadeMainFragment.Counter);
        assertEquals(View.GONE, closed.getVisibility());
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    @Test
    public void backClosesOnePanelAtATime() throws Exception {
        // Hearts is copied onto storage first, so category 0 opens its grid while category 1,
        // Stars, still opens the download screen.
        File hearts = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Stickers/Hearts");
        hearts.mkdirs();
        for (File file : new File(TestHost.data, "Stickers/Hearts").listFiles())
            java.nio.file.Files.copy(file.toPath(), new File(hearts, file.getName()).toPath());
        open();
        click(R.id.LL_Blur);
        back(0, fragment_Blur, LL_MainMenu);
        click(R.id.LL_Shapes);
        back(0, recycler_view_shapes, LL_MainMenu);
        click(R.id.LL_Cascade);
        back(0, recycler_view_cascade, LL_MainMenu);
        click(R.id.LL_Text);
        click(R.id.LL_FontStyle);
        // Counter 4 is the text menu, 7 the sticker categories and 10 the letter categories; 0 is
        // the main menu.
        back(4, Fonts_recycler_view, LL_TextMainLayout);
        click(R.id.LL_TextOpacity);
        back(4, fragment_Blur, LL_TextMainLayout);
        back(0, LL_TextMainLayout, LL_MainMenu);
        assertEquals(View.GONE, imgTextClose.getVisibility());
        click(R.id.LL_Stickers);
        item(Sticker_Category_recycler_view, 0);
        back(7, Sticker_recycler_view, Sticker_Category_recycler_view);
        item(Sticker_Category_recycler_view, 1);
        assertEquals(9, PhotoCascadeMainFragment.Counter);
        back(7, DownloadFragment, MainContainer);
        back(0, Sticker_Category_recycler_view, LL_MainMenu);
        click(R.id.LL_Abc);
        item(ABCsCategory, 1);
        back(10, ABCs, ABCsCategory);
        back(0, ABCsCategory, LL_MainMenu);

        click(R.id.LL_Done);
        click(R.id.LL_Filters);
        // The filters fragment keeps its own static Counter, 1 while the curve list is open.
        assertEquals(1, PhotoCascadeFiltersFragment.Counter);
        back();
        assertEquals(View.GONE, PhotoCascadeFiltersFragment.curveList.getVisibility());
        assertEquals(View.VISIBLE, PhotoCascadeFiltersFragment.LL_MainMenu.getVisibility());
        back();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof PhotoCascadeMainFragment);
        assertTrue(activity.findViewById(R.id.MainImage).isShown());

        // Back on the main menu shows a SweetAlert dialog; confirming it finishes the editor and
        // starts MainActivity.
        back();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
