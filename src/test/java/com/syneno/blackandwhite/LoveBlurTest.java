/*
 * Exercises the LoveBlur editor, Main2Activity, under Robolectric. It covers sticker, frame,
 * letter and text layers, filters and blur, saving and sharing, the download queue for categories
 * fetched from the test server, and how back leaves open panels. editor() prepares each editing
 * test: it fills the app's database from the server's content.json, puts a two-part test picture
 * into the shared static bitmaps, resets the static panel counters and opens Main2Activity with
 * the intent MainActivity would start. Many of the editor's lists and counters are statics on
 * CropResultFragment and FiltersFragment, so tests read them directly. settle() runs after each
 * tap so animations and layout finish before the next step. Other tests check the curve reader,
 * the box blur and a recycled more-apps row directly.
 */
package com.syneno.blackandwhite;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.blackandwhite.LoveBlur.Adapter.FramesAdapter;
import com.syneno.blackandwhite.LoveBlur.Adapter.StickerAdapter;
import com.syneno.blackandwhite.LoveBlur.FinalImageActivity;
import com.syneno.blackandwhite.LoveBlur.Main2Activity;
import com.syneno.blackandwhite.LoveBlur.fragments.CropResultFragment;
import com.syneno.blackandwhite.LoveBlur.fragments.FiltersFragment;
import com.syneno.blackandwhite.LoveBlur.fragments.StickersDownloadFragment;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.MainActivity;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;
import com.syneno.blackandwhite.beans.AppDataBeans;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real pixels, which the pixel comparisons below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveBlurTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server supplies content.json and the category archives that the downloads fetch.
        TestHost.server();
    }

    /**
     * Stores the server's content as SplashActivity does and a picked picture as MainActivity
     * does, then opens the editor with the Intent that startWithUri makes.
     */
    private static Main2Activity editor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // createDatabase runs first so the tables exist before rows are inserted.
        new DatabaseAdapter(context).createDatabase();
        SQLiteDatabase db = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        // The \A delimiter makes the scanner return the whole file as one token. Each Sticker or
        // Borders entry names a category and lists images, and one row is inserted per image. For
        // example, a category with three images gives three rows with the same category name.
        JSONObject content = new JSONObject(new Scanner(new URL(TestHost.server() + "content.json").openStream()).useDelimiter("\\A").next());
        for (String table : new String[]{"Sticker", "Borders"}) {
            JSONArray rows = content.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                JSONArray images = rows.getJSONObject(i).getJSONArray("Images");
                for (int j = 0; j < images.length(); j++)
                    db.execSQL(table.equals("Sticker") ? "INSERT INTO Sticker(CategoryName,Images) VALUES (?,?)" : "INSERT INTO Borders(Borders,Images) VALUES (?,?)",
                            new Object[]{rows.getJSONObject(i).getString(table), images.getString(j)});
            }
        }
        // Each ABCs entry becomes one row holding its ABC value.
        JSONArray abcs = content.getJSONArray("ABCs");
        for (int i = 0; i < abcs.length(); i++)
            db.execSQL("INSERT INTO ABCs(ABC) VALUES (?)", new Object[]{abcs.getJSONObject(i).getString("ABC")});
        db.close();

        // The picture has two parts. Rows 0 to 179 hold a gradient whose green rises from 90 to
        // 179 (90 + y / 2). Rows 180 to 359 are flat rgb(200, 120, 60), so a filter's effect shows
        // plainly on them.
        Bitmap picture = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 60));
        for (int y = 0; y < 180; y++)
            for (int x = 0; x < 360; x++)
                picture.setPixel(x, y, Color.rgb(40, 90 + y / 2, 200));
        // All three static bitmaps point at the same picture object.
        CommonUtilities.bitmap = CommonUtilities.Original = CommonUtilities.BlurBitmap = picture;
        // What a new process starts with (the app's statics outlive a test; its storage does not).
        CropResultFragment.Counter = FiltersFragment.Counter = 0;
        // The private static path field is pointed, by reflection, at the external storage root.
        Field path = StickersDownloadFragment.class.getDeclaredField("path");
        path.setAccessible(true);
        path.set(null, Environment.getExternalStorageDirectory().toString());
        // The static MainActivity.activity is set to a live home screen. startWithUri is called on
        // it so the editor is built from exactly the intent it records.
        MainActivity.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Main2Activity.startWithUri(MainActivity.activity, Uri.parse("file:///picked.jpg"));
        Intent intent = shadowOf(MainActivity.activity).getNextStartedActivity();
        Main2Activity main2 = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        settle();
        return main2;
    }

    /** Lets the panels' animations and the layout run. */
    private static void settle() {
        // idleFor runs every task that falls due within 500 ms of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private static View item(View list, int position) {
        // Works only for laid-out positions; for others findViewHolderForAdapterPosition returns
        // null and this throws a NullPointerException.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapItem(View list, int position) {
        // The tap goes to the item's preview image, not to the item view.
        item(list, position).findViewById(R.id.imgPIPFramePreview).performClick();
        settle();
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        // All three events share one time, so the move is a single jump. For example, drag(v, 160,
        // 160, -100, -100) goes from (160, 160) to (60, 60).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type, the view itself included, or
        // null. It reaches the dialog's EditText and Button without knowing their ids.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static Bitmap shown(ImageView view) {
        // Assumes a BitmapDrawable is shown; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void pictureWithStickerFrameLetterAndTextIsFilteredSavedAndShared() throws Exception {
        Main2Activity main2 = editor();
        // Downloaded categories and saved work are looked up under this folder.
        File storage = new File(Environment.getExternalStorageDirectory(), CommonUtilities.SDCardPath);

        // A sticker category not on storage: its download screen, FREE, then its stickers.
        tap(main2, R.id.LL_Stickers);
        // Counter tells which panel is open: 14 after tapping a category not yet on storage, 4
        // once it is stored and opened.
        tapItem(CropResultFragment.Sticker_Category_recycler_view, 0);
        assertEquals(14, CropResultFragment.Counter);
        // btnDownload is a static button; exactly one download must then be pending.
        StickersDownloadFragment.btnDownload.performClick();
        assertEquals(1, TestHost.completeDownloads(main2));
        tap(main2, R.id.LL_Done);
        tapItem(CropResultFragment.Sticker_Category_recycler_view, 0);
        assertEquals(4, CropResultFragment.Counter);
        tapItem(CropResultFragment.Sticker_recycler_view, 0);
        // The first sticker's file name is kept to decode its stored file later.
        String sticker = ((StickerAdapter) ((RecyclerView) CropResultFragment.Sticker_recycler_view).getAdapter()).dataSet.get(0).getImages();
        tap(main2, R.id.LL_Done);
        tap(main2, R.id.LL_Done);

        tap(main2, R.id.LL_frames);
        // A frame category starts downloading on its first tap; the second tap, after completion,
        // opens it.
        tapItem(CropResultFragment.frames_Category_recycler_view, 0);
        assertEquals(1, TestHost.completeDownloads(main2));
        tapItem(CropResultFragment.frames_Category_recycler_view, 0);
        tapItem(CropResultFragment.frames_recycler_view, 0);
        // The first frame's file name is kept for the corner check after merging.
        String frame = ((FramesAdapter) ((RecyclerView) CropResultFragment.frames_recycler_view).getAdapter()).dataSet.get(0).getImages();
        tap(main2, R.id.LL_Done);
        tap(main2, R.id.LL_Done);

        // A letter, moved aside from the sticker.
        tap(main2, R.id.LL_Abc);
        // Letter categories behave like frames: one tap downloads, the next opens.
        tapItem(CropResultFragment.ABCs, 0);
        assertEquals(1, TestHost.completeDownloads(main2));
        tapItem(CropResultFragment.ABCs, 0);
        tap(main2, R.id.LL_Done);
        // The drag starts on the letter, the top layer, at (160, 160) and moves it by (-100,
        // -100). The sticker stays at the centre, where its pixel is checked below.
        drag(main2.findViewById(R.id.sticker_view), 160, 160, -100, -100);

        // Text: closed, added again, edited, given a font, opened at full opacity and dragged down.
        tap(main2, R.id.LL_Text);
        // Closing the text panel must hide FrameLayoutText. AddText is then tapped twice, and the
        // latest dialog shown is the one filled in.
        tap(main2, R.id.imgTextClose);
        assertEquals(View.GONE, main2.findViewById(R.id.FrameLayoutText).getVisibility());
        tap(main2, R.id.LL_AddText);
        tap(main2, R.id.LL_AddText);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, EditText.class).setText("Love");
        find(dialog, Button.class).performClick();
        tap(main2, R.id.LL_FontStyle);
        // The first font in the list is chosen.
        item(CropResultFragment.Fonts_recycler_view, 0).performClick();
        TextView text = (TextView) main2.findViewById(R.id.textbubble);
        assertEquals("Love", text.getText().toString());
        tap(main2, R.id.LL_Done);
        tap(main2, R.id.LL_TextOpacity);
        // Opening the opacity panel must leave the text fully opaque.
        assertEquals(1f, text.getAlpha(), 0f);
        tap(main2, R.id.LL_Done);
        tap(main2, R.id.LL_Done);
        // The text frame is dragged 100 px down.
        drag(main2.findViewById(R.id.FrameLayoutText), 20, 20, 0, 100);
        settle();
        TestHost.screenshot(main2, "loveblur-editor");

        // Done merges the layers into FinalBitmap. The sticker file's pixel at (32, 32) must
        // appear at the merged centre, and the frame file's top-left pixel at (0, 0), so the
        // stored files were what was drawn.
        tap(main2, R.id.LL_Done);
        Bitmap merged = CommonUtilities.FinalBitmap;
        Bitmap stickerFile = BitmapFactory.decodeFile(new File(storage, "Stickers/Hearts/" + sticker).getPath());
        assertEquals(stickerFile.getPixel(32, 32), merged.getPixel(merged.getWidth() / 2, merged.getHeight() / 2));
        assertEquals(BitmapFactory.decodeFile(new File(storage, "Frames/Classic/" + frame).getPath()).getPixel(0, 0), merged.getPixel(0, 0));

        tap(main2, R.id.LL_Filters);
        // FiltersFragment.Counter is 1 while the filter list is open and drops to 0 after Done.
        assertEquals(1, FiltersFragment.Counter);
        tapItem(FiltersFragment.curveList, 1);
        ImageView filtered = (ImageView) main2.findViewById(R.id.FilterImage);
        // Point (60, 250) lies in the flat lower part, so the second curve must change it.
        assertNotEquals(merged.getPixel(60, 250), shown(filtered).getPixel(60, 250));
        TestHost.screenshot(main2, "loveblur-filters");
        tap(main2, R.id.LL_Done);
        assertEquals(0, FiltersFragment.Counter);
        tap(main2, R.id.LL_Done);

        // The last Done saves the picture. The started intent's FinalURI must name a non-empty
        // file in MyWork, and the editor finishes.
        Intent saved = shadowOf(main2).getNextStartedActivity();
        String path = saved.getStringExtra("FinalURI");
        assertTrue(new File(path).getParentFile().equals(new File(storage, "MyWork")) && new File(path).length() > 0);
        assertTrue(main2.isFinishing());
        FinalImageActivity finalImage = Robolectric.buildActivity(FinalImageActivity.class, saved).setup().get();
        // Five seconds of fake time let the final screen show its share bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, finalImage.findViewById(R.id.LL_Share_Gallery).getVisibility());
        TestHost.screenshot(finalImage, "loveblur-final");
        // The started intent wraps an ACTION_SEND whose stream is the saved file's Uri.
        finalImage.findViewById(R.id.LL_Share).performClick();
        Intent share = shadowOf(finalImage).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void acvCurvesAreReadAsOutputInputPairsPerChannel() {
        // rose_thorns_one: composite (0,0) (128,128) (255,255), i.e. none; red 64->36, 160->151;
        // green 64->74, 192->232; blue 96->82, 192->199.
        Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        // Each channel value equals a control point's input, so no interpolation happens. Pixel 0
        // (64, 64, 96) maps to (36, 74, 82) and pixel 1 (160, 192, 192) to (151, 232, 199); the
        // composite curve leaves them unchanged.
        src.setPixel(0, 0, Color.rgb(64, 64, 96));
        src.setPixel(1, 0, Color.rgb(160, 192, 192));
        Bitmap out = GPUImageFilterTools.applyCurve(RuntimeEnvironment.getApplication(), src, R.raw.rose_thorns_one);
        assertEquals(Color.rgb(36, 74, 82), out.getPixel(0, 0));
        assertEquals(Color.rgb(151, 232, 199), out.getPixel(1, 0));
    }

    @Test
    public void fastblurAveragesOverTheRadiusAndScalesFirst() {
        // Four black pixels, then four white. With radius 1 each result averages a pixel and its
        // neighbours: x=2 sees 0, 0, 0 and gives 0; x=3 sees 0, 0, 255 and gives 85; x=4 sees 0,
        // 255, 255 and gives 170.
        Bitmap src = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++)
            src.setPixel(x, 0, x < 4 ? Color.BLACK : Color.WHITE);
        Bitmap out = CommonUtilities.fastblur(src, 1, 1);
        assertEquals(Color.rgb(0, 0, 0), out.getPixel(2, 0));
        assertEquals(Color.rgb(85, 85, 85), out.getPixel(3, 0));
        assertEquals(Color.rgb(170, 170, 170), out.getPixel(4, 0));
        // The second argument scales first: 0.5 turns width 8 into 4.
        assertEquals(4, CommonUtilities.fastblur(src, 0.5f, 1).getWidth());
    }

    @Test
    public void secondDownloadWaitsForTheFirst() throws Exception {
        Main2Activity main2 = editor();
        DownloadManager dm = (DownloadManager) main2.getSystemService(Context.DOWNLOAD_SERVICE);
        tap(main2, R.id.LL_Abc);
        // The same steps run for letters and then frames, so the request counts carry over.
        View[] lists = {CropResultFragment.ABCs, CropResultFragment.frames_Category_recycler_view};
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                tap(main2, R.id.LL_Done);
                tap(main2, R.id.LL_frames);
            }
            // Two categories are tapped at once, but only one request is issued. The count is 1 in
            // the first pass and 3 in the second, which includes the letters' two.
            tapItem(lists[i], 0);
            tapItem(lists[i], 1);
            assertEquals(2 * i + 1, shadowOf(dm).getRequestCount());
            // The waiting category already shows its progress bar.
            assertEquals(View.VISIBLE, item(lists[i], 1).findViewById(R.id.LL_Progress).getVisibility());
            TestHost.completeDownloads(main2);
            // Completing the first download starts the waiting one, which brings the count to 2
            // and then 4.
            assertEquals(2 * i + 2, shadowOf(dm).getRequestCount());
            settle();
            assertEquals(View.GONE, item(lists[i], 1).findViewById(R.id.LL_Progress).getVisibility());
        }
        // Files from both lists are on storage at the end.
        assertTrue(CommonUtilities.isABCsFileFound("Bold", "B.png") && CommonUtilities.isFramesFileFound("Modern", "1.png"));
    }

    @Test
    public void downloadedCategoriesWithASpaceShowTheirStoredPictures() throws Exception {
        // Server folders whose names hold a space are made by copying existing categories before
        // the editor opens. The finally block removes them whether or not the test passes.
        File[] added = {spaced("Stickers/Hearts", "Stickers/Sweet Hearts"), spaced("Frames/Classic", "Frames/Sweet Hearts")};
        try {
            Main2Activity main2 = editor();
            tap(main2, R.id.LL_Stickers);
            tapItem(CropResultFragment.Sticker_Category_recycler_view, 2);
            StickersDownloadFragment.btnDownload.performClick();
            assertEquals(1, TestHost.completeDownloads(main2));
            tap(main2, R.id.LL_Done);
            assertStored(CropResultFragment.Sticker_Category_recycler_view);
            // 4 is the open sticker list, and 586 expects 12 for the open frame list.
            assertEquals(4, CropResultFragment.Counter);
            assertTrue(pictured(CropResultFragment.Sticker_recycler_view, 0));
            tap(main2, R.id.LL_Done);
            tap(main2, R.id.LL_Done);

            tap(main2, R.id.LL_frames);
            tapItem(CropResultFragment.frames_Category_recycler_view, 2);
            assertEquals(1, TestHost.completeDownloads(main2));
            settle();
            TestHost.screenshot(main2, "loveblur-frame-categories");
            assertStored(CropResultFragment.frames_Category_recycler_view);
            assertEquals(12, CropResultFragment.Counter);
            assertTrue(pictured(CropResultFragment.frames_recycler_view, 0));
        } finally {
            for (File dir : added) drop(dir);
        }
    }

    /** The third category shows its stored picture, not the download icon, and a tap opens it. */
    private static void assertStored(View list) {
        // The category at position 2 must be laid out, or item() throws.
        View category = item(list, 2);
        assertEquals(View.GONE, category.findViewById(R.id.download_icon).getVisibility());
        assertTrue(((ImageView) category.findViewById(R.id.imgPIPFramePreview)).getDrawable() instanceof BitmapDrawable);
        // Tapping the stored category opens it.
        tapItem(list, 2);
    }

    @Test
    public void failedFrameDownloadLetsTheNextOneStart() throws Exception {
        Main2Activity main2 = editor();
        // The first frame download runs and the second waits behind it.
        DownloadManager dm = queueTwoFrames(main2);
        // A failed first download must still start the second and hide the first item's progress
        // bar.
        TestHost.endDownload(main2, 0, DownloadManager.STATUS_FAILED);
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals(View.GONE, item(CropResultFragment.frames_Category_recycler_view, 0).findViewById(R.id.LL_Progress).getVisibility());
    }

    @Test
    public void brokenFrameArchiveLetsTheNextOneStart() throws Exception {
        Main2Activity main2 = editor();
        DownloadManager dm = queueTwoFrames(main2);
        // The real archive is fetched from the request's Uri, and only its first 100 bytes are
        // written to the destination. Success is then reported; the truncated archive cannot
        // unpack, yet the next download must start.
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        byte[] zip = new URL(shadowOf(request).getUri().toString()).openStream().readAllBytes();
        Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), Arrays.copyOf(zip, 100));
        TestHost.endDownload(main2, 0, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(2, shadowOf(dm).getRequestCount());
    }

    private static DownloadManager queueTwoFrames(Main2Activity main2) {
        // Two categories are tapped back to back, so one request is left waiting.
        tap(main2, R.id.LL_frames);
        tapItem(CropResultFragment.frames_Category_recycler_view, 0);
        tapItem(CropResultFragment.frames_Category_recycler_view, 1);
        return (DownloadManager) main2.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void backClosesTheOpenPanelFirst() throws Exception {
        Main2Activity main2 = editor();
        tap(main2, R.id.LL_Text);
        tap(main2, R.id.LL_FontStyle);
        // 7 is the font panel inside the text panel. Back steps out one level at a time: to the
        // text panel (6), then to the main menu, then to the SweetAlertDialog confirmation.
        assertEquals(7, CropResultFragment.Counter);
        main2.onBackPressed();
        settle();
        assertEquals(6, CropResultFragment.Counter);
        assertEquals(View.VISIBLE, CropResultFragment.LL_TextMainLayout.getVisibility());
        main2.onBackPressed();
        settle();
        assertEquals(View.VISIBLE, CropResultFragment.LL_MainMenu.getVisibility());
        main2.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Done leads to the filter screen, and Blur opens its seek bar (counter 2).
        tap(main2, R.id.LL_Done);
        tap(main2, R.id.LL_Blur);
        assertEquals(2, FiltersFragment.Counter);
        ImageView picture = (ImageView) main2.findViewById(R.id.FilterImage);
        Bitmap before = shown(picture);
        ((SeekBar) FiltersFragment.fragment_Blur).setProgress(10);
        // Point (100, 160) lies in the gradient, so a blur at progress 10 changes it.
        assertNotEquals(before.getPixel(100, 160), shown(picture).getPixel(100, 160));
        // Back from blur returns to the filter menu, resets the counter to 0 and hides the seek
        // bar.
        main2.onBackPressed();
        settle();
        assertEquals(0, FiltersFragment.Counter);
        assertEquals(View.VISIBLE, FiltersFragment.LL_MainMenu.getVisibility());
        assertEquals(View.GONE, FiltersFragment.fragment_Blur.getVisibility());
    }

    /** Copies a category on the server's data copy under a name holding a space; the caller drops it. */
    private static File spaced(String from, String to) throws Exception {
        // Only the source folder's direct entries are copied into the new one.
        File dir = new File(TestHost.data, to);
        dir.mkdirs();
        for (File f : new File(TestHost.data, from).listFiles())
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        return dir;
    }

    private static void drop(File dir) {
        // Removes the folder's direct files and then the folder itself.
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
    }

    private static boolean pictured(View list, int position) {
        // Reports whether the item's preview image has any drawable.
        return ((ImageView) item(list, position).findViewById(R.id.imgPIPFramePreview)).getDrawable() != null;
    }

    @Test
    public void failedLetterDownloadLetsTheNextOneStart() throws Exception {
        Main2Activity main2 = editor();
        DownloadManager dm = (DownloadManager) main2.getSystemService(Context.DOWNLOAD_SERVICE);
        tap(main2, R.id.LL_Abc);
        tapItem(CropResultFragment.ABCs, 0);
        tapItem(CropResultFragment.ABCs, 1);
        // As with frames, a failed first letter download must start the waiting one and hide its
        // bar.
        TestHost.endDownload(main2, 0, DownloadManager.STATUS_FAILED);
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals(View.GONE, item(CropResultFragment.ABCs, 0).findViewById(R.id.LL_Progress).getVisibility());
    }

    @Test
    public void letterDownloadsLeaveNoReceiverRegistered() throws Exception {
        Main2Activity main2 = editor();
        tap(main2, R.id.LL_Abc);
        // Each letter download is finished before the next tap, so the two run one after the
        // other.
        for (int i = 0; i < 2; i++) {
            tapItem(CropResultFragment.ABCs, i);
            assertEquals(1, TestHost.completeDownloads(main2));
        }
        // After both downloads, the application holds no receiver for ACTION_DOWNLOAD_COMPLETE.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void moreAppsRowTwoBindsIntoAnotherRecycledRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new DatabaseAdapter(context).createDatabase();
        SQLiteDatabase db = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        // Four apps with no icon paths are stored.
        for (int i = 1; i <= 4; i++)
            db.execSQL("INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, Category, Status) VALUES (?,?,?,?,?,?)",
                    new Object[]{"" + i, "1", "com.example.app" + i, "App " + i, "Photo", "1"});
        db.close();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // moreApps is called directly on the home screen instead of through its settings button.
        CommonUtilities.moreApps(home);
        settle();
        ListView list = (ListView) home.findViewById(R.id.listView);
        // As the list does when scrolling: the row that held position 2 (and the ad) is kept,
        // and position 2 comes back in another row.
        list.getAdapter().getView(2, null, list);
        // A row built for position 0 is then reused for position 2. It must show position 2's app
        // name, not keep position 0's.
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(2, row, list);
        assertEquals(((AppDataBeans) list.getItemAtPosition(2)).getAppName(), ((TextView) row.findViewById(R.id.AppName)).getText().toString());
    }
}
