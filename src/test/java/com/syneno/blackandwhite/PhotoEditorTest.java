/*
 * Robolectric tests that drive PhotoEditorActivity from a plain picture through filters, blend,
 * text, stickers and letters to the saved file and the final screen. open() fills the Sticker,
 * Borders and ABCs tables from content.json fetched from the TestHost server, then writes a solid
 * PICTURE-coloured PNG and sets the shared CommonUtilities bitmaps to it. It builds the editor
 * from the intent startWithUri sends. Each helper ends in settle(), and panels and the static
 * Counter are read from PhotoEditorFiltersFragment. Several tests copy sticker files into storage
 * or into the server's data folder before or after opening the editor.
 */
package com.syneno.blackandwhite;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.blackandwhite.LoveBlur.Main2Activity;
import com.syneno.blackandwhite.PhotoEditor.activities.PhotoEditorActivity;
import com.syneno.blackandwhite.PhotoEditor.fragments.PhotoEditorFiltersFragment;
import com.syneno.blackandwhite.PhotoEditor.fragments.StickersDownloadFragment;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.FinalImageActivity;
import com.syneno.blackandwhite.activities.GalleryView;
import com.syneno.blackandwhite.activities.MainActivity;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static com.syneno.blackandwhite.PhotoEditor.fragments.PhotoEditorFiltersFragment.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real pixels for the colour and transparency checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    /**
     * A single solid colour, so any edit shows as a change at the centre pixel and the blend test
     * can compute the expected channels exactly.
     */
    private static final int PICTURE = 0xFF406080;
    private PhotoEditorActivity editor;

    @BeforeClass
    public static void server() throws Exception {
        TestHost.server();
    }

    /** Content tables as SplashActivity fills them, the picked picture as MainActivity sets it, the editor built from startWithUri's Intent. */
    private void open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new DatabaseAdapter(context).createDatabase();
        JSONObject content;
        // Parsed as UTF-8 from the server's base URL, the same source the download screens fetch
        // from.
        try (InputStream in = new URL(TestHost.server() + "content.json").openStream()) {
            content = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
        SQLiteDatabase db = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        // Each entry names its category under the key itself and lists its files in Images;
        // {"Sticker":"Hearts","Images":["1.png","2.png"]} would give two Sticker rows.
        for (String key : new String[]{"Sticker", "Borders"}) {
            JSONArray rows = content.getJSONArray(key);
            for (int i = 0; i < rows.length(); i++)
                for (int j = 0; j < rows.getJSONObject(i).getJSONArray("Images").length(); j++)
                    db.execSQL(key.equals("Sticker") ? "INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);" : "INSERT INTO Borders(Borders,Images) VALUES (?,?);",
                            new Object[]{rows.getJSONObject(i).getString(key), rows.getJSONObject(i).getJSONArray("Images").getString(j)});
        }
        // One ABCs row per array entry, taken from its ABC field.
        for (int i = 0; i < content.getJSONArray("ABCs").length(); i++)
            db.execSQL("INSERT INTO ABCs(ABC) VALUES (?);", new Object[]{content.getJSONArray("ABCs").getJSONObject(i).getString("ABC")});
        db.close();

        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // PNG is lossless (its quality argument is ignored), so the file holds exactly PICTURE.
        picture.eraseColor(PICTURE);
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The statics point at the in-memory bitmap itself, not at a copy decoded from the file.
        CommonUtilities.bitmap = CommonUtilities.Original = CommonUtilities.BlurBitmap = picture;
        // A bare Activity serves as the caller whose shadow records the intent startWithUri sends.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoEditorActivity.startWithUri(home, Uri.fromFile(file));
        // A new process: the download screen's storage path is read once, and Robolectric keeps statics between tests.
        ReflectionHelpers.setStaticField(StickersDownloadFragment.class, "path", Environment.getExternalStorageDirectory().toString());
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
    }

    private static void settle() {
        // Runs main-looper tasks due within the next 400 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        settle();
    }

    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Rows with a preview image are tapped on it; other rows are tapped as a whole.
        View image = row.findViewById(R.id.imgPIPFramePreview);
        (image != null ? image : row).performClick();
        settle();
    }

    private void back() {
        editor.onBackPressed();
        settle();
    }

    private static Bitmap pixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int shown() {
        // Reads the centre pixel of the displayed crop image, where the plain picture makes every
        // pixel equal.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.CropImage)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static File stored(String path) {
        // Resolves a path under the app's folder on external storage.
        return new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + path);
    }

    @Test
    public void editAndSaveToTheFinalScreen() throws Exception {
        open();
        click(R.id.LL_Filters);
        tap(curveList, 1);
        // Curve 1 must move the centre pixel off PICTURE.
        assertNotEquals(PICTURE, shown());
        back();
        click(R.id.LL_Blend);
        tap(blend_List, 3);
        back();

        click(R.id.LL_Text);
        click(R.id.LL_AddText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Hello");
        form.getChildAt(1).performClick();
        assertEquals("Hello", ((TextView) editor.findViewById(R.id.textbubble)).getText().toString());
        back();

        // A sticker category not on storage: the download screen's FREE button fetches and unzips it,
        // and the grid then shows the stored stickers from their files.
        click(R.id.LL_Stickers);
        tap(Sticker_Category_recycler_view, 0);
        // Hearts is not on storage, so its category opens the download screen.
        assertEquals(View.VISIBLE, DownloadFragment.getVisibility());
        StickersDownloadFragment.btnDownload.performClick();
        assertEquals(1, TestHost.completeDownloads(editor));
        assertTrue(stored("Stickers/Hearts/1.png").exists());
        // Its download has ended, so the download screen's receiver is no longer registered.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        RecyclerView grid = (RecyclerView) editor.findViewById(R.id.Sticker_Detail_Recycler_View);
        // Rebinding the grid after the unzip makes its rows load the icons from the newly stored
        // files.
        grid.getAdapter().notifyDataSetChanged();
        settle();
        assertNotNull(((ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgStickerIcon)).getDrawable());
        back();
        tap(Sticker_Category_recycler_view, 0);
        assertEquals(8, Counter);
        View stickers = editor.findViewById(R.id.sticker_view);
        // Before any sticker is added the sticker layer is fully transparent (0) at its centre;
        // after the tap it is not.
        assertEquals(0, pixels(stickers).getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));
        tap(Sticker_recycler_view, 0);
        assertNotEquals(0, pixels(stickers).getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));
        back();
        back();
        TestHost.screenshot(editor, "photo-editor");

        click(R.id.LL_Abc);
        tap(ABCs, 0);
        // The first letter tap only downloads Bold/A.png; the second one adds the letter.
        assertEquals(1, TestHost.completeDownloads(editor));
        assertTrue(stored("ABCs/Bold/A.png").exists());
        tap(ABCs, 0);
        back();

        click(R.id.LL_Done);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertTrue(new File(saved.getStringExtra("FinalURI")).exists());
        FinalImageActivity last = Robolectric.buildActivity(FinalImageActivity.class, saved).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s the progress text must be a two-digit percentage from 10% to 99%, so the
        // counter is running but not yet done.
        assertTrue(((TextView) last.findViewById(R.id.txtProgress)).getText().toString().matches("[1-9][0-9]%"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // Five more seconds let the progress finish and show the share and gallery row.
        assertEquals(View.VISIBLE, last.findViewById(R.id.LL_Share_Gallery).getVisibility());
        TestHost.screenshot(last, "photo-editor-final");

        last.findViewById(R.id.LL_Share).performClick();
        // Share starts a chooser whose wrapped intent sends the saved file by its file URI.
        Intent share = shadowOf(last).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(saved.getStringExtra("FinalURI"))), share.getParcelableExtra(Intent.EXTRA_STREAM));
        last.findViewById(R.id.LL_Gallery).performClick();
        assertEquals(GalleryView.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
        last.findViewById(R.id.LL_Home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blendScreensTheChosenImageOverThePictureAndTheFirstRemovesIt() throws Exception {
        open();
        click(R.id.LL_Blend);
        tap(blend_List, 1);
        // The blend image is sampled at (32,32) and the result at the crop image's centre.
        int blend = BitmapFactory.decodeResource(editor.getResources(), R.drawable.img1).getPixel(32, 32), result = shown();
        // Shifts 0, 8 and 16 pick blue, green and red; alpha is not checked.
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (PICTURE >> shift) & 0xff, b = (blend >> shift) & 0xff;
            // Screen blend per channel with a tolerance of 1: for blue a = 0x80 = 128 and b = 128
            // gives 255 - 127*127/255 = 255 - 63 = 192.
            assertEquals(255 - (255 - a) * (255 - b) / 255, (result >> shift) & 0xff, 1);
        }
        tap(blend_List, 0);
        // Blend position 0 must restore the picture exactly.
        assertEquals(PICTURE, shown());
    }

    @Test
    public void backClosesEachPanelToItsParent() throws Exception {
        open();
        // Stars is on storage (its stickers open), Hearts is not (the download screen opens).
        for (String name : new String[]{"favicon.png", "1.png"})
            Files.copy(new File(TestHost.data, "Stickers/Stars/" + name).toPath(), mkdirs(stored("Stickers/Stars/" + name)).toPath());
        int[][] steps = { // clicks (negative: tap that category), Counter opened, Counter after Back, view shown after Back
                {R.id.LL_Filters, 1, 0, R.id.MainMenu}, {R.id.LL_Blur, 2, 0, R.id.LL_MainMenu}, {R.id.LL_Abc, 3, 0, R.id.MainMenu},
                {R.id.LL_Text, 4, 0, R.id.LL_MainMenu}, {R.id.LL_Text, R.id.LL_FontStyle, 5, 4, R.id.LL_TextMainLayout},
                {R.id.LL_Text, R.id.LL_TextOpacity, 6, 4, R.id.LL_TextMainLayout}, {R.id.LL_Stickers, 7, 0, R.id.LL_MainMenu},
                {R.id.LL_Stickers, -2, 8, 7, R.id.Sticker_Category_recycler_view}, {R.id.LL_Stickers, -1, 9, 7, R.id.MainContainerArea},
                {R.id.LL_Blend, 12, 0, R.id.MainMenu}};
        for (int[] step : steps) {
            // All entries except the last three are actions: positive ids are clicked, and -1 or
            // -2 taps category 0 (Hearts, download screen) or 1 (Stars, sticker grid).
            for (int i = 0; i < step.length - 3; i++)
                if (step[i] < 0) tap(Sticker_Category_recycler_view, -step[i] - 1);
                else click(step[i]);
            assertEquals(step[step.length - 3], Counter);
            // Only the states with one obvious panel, 9, 1, 3 and 12, name a view that must be
            // hidden after Back; the rest skip that check.
            View panel = step[step.length - 3] == 9 ? DownloadFragment : step[step.length - 3] == 1 ? curveList : step[step.length - 3] == 3 ? ABCs : step[step.length - 3] == 12 ? blend_List : null;
            back();
            assertEquals(step[step.length - 2], Counter);
            assertEquals(View.VISIBLE, editor.findViewById(step[step.length - 1]).getVisibility());
            if (panel != null) assertEquals(View.GONE, panel.getVisibility());
            while (Counter != 0) back();
        }
        // Back on the main menu opens a SweetAlert dialog instead of leaving.
        back();
        assertTrue(ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog);
    }

    @Test
    public void aCategoryNamedWithASpaceShowsItsStickersOnceDownloaded() throws Exception {
        // A copy of the Hearts files under a name with a space in the server's data folder; the
        // finally block removes it so other tests see the data unchanged.
        File server = new File(TestHost.data, "Stickers/Love Heart");
        server.mkdirs();
        for (File f : new File(TestHost.data, "Stickers/Hearts").listFiles())
            Files.copy(f.toPath(), new File(server, f.getName()).toPath());
        try {
            open();
            click(R.id.LL_Stickers);
            tap(Sticker_Category_recycler_view, 1);
            StickersDownloadFragment.btnDownload.performClick();
            assertEquals(1, TestHost.completeDownloads(editor));
            // The category must unpack under its spaced name, with no temp folder of that name
            // left.
            assertTrue(stored("Stickers/Love Heart/1.png").exists() && !stored("Stickers/temp/Love Heart").exists());
            back();
            tap(Sticker_Category_recycler_view, 1);
            assertEquals(8, Counter);
            assertNotNull(((ImageView) Sticker_recycler_view.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgPIPFramePreview)).getDrawable());
        } finally {
            for (File f : server.listFiles()) f.delete();
            server.delete();
        }
    }

    /**
     * Creates the parent folders and returns the same file, so it can go straight into Files.copy.
     */
    private static File mkdirs(File file) {
        file.getParentFile().mkdirs();
        return file;
    }

    @Test
    public void lettersDownloadOneAtATimeWithThePhotoEditorOpenedFirst() throws Exception {
        // Both statics are cleared so the editor runs as if no home screen had been created.
        Main2Activity.activity = null;
        MainActivity.activity = null;
        open();
        click(R.id.LL_Abc);
        tap(ABCs, 0);
        tap(ABCs, 1);
        DownloadManager dm = (DownloadManager) editor.getSystemService(Context.DOWNLOAD_SERVICE);
        // Two letter taps but one request: the second waits until the first finishes, which is why
        // two downloads complete below.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(2, TestHost.completeDownloads(editor));
        assertTrue(stored("ABCs/Bold/A.png").exists() && stored("ABCs/Bold/B.png").exists());
        // After its download the B row no longer shows the download icon.
        assertEquals(View.GONE, ABCs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.download_icon).getVisibility());
    }

    @Test
    public void aFailedLetterDownloadStartsTheNextQueuedOne() throws Exception {
        open();
        click(R.id.LL_Abc);
        tap(ABCs, 0);
        tap(ABCs, 1);
        DownloadManager dm = (DownloadManager) editor.getSystemService(Context.DOWNLOAD_SERVICE);
        // Failing request 0 must start the queued letter, so a second request for B.png appears.
        TestHost.endDownload(editor, 0, DownloadManager.STATUS_FAILED);
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertTrue(shadowOf(shadowOf(dm).getRequest(1)).getUri().getPath().endsWith("/B.png"));
    }
}
