/*
 * Builds the cascade picture from CommonUtilities.bitmap and the shape drawable held by
 * PhotoCascadeActivity. The user changes blur, shape, style, text, stickers and letters through
 * panels that slide in over the menu. Each blur, shape or style change calls DrawCascade, which
 * redraws the whole bitmap with Cascade and puts it in MainImage. Views and adapters sit in static
 * fields so that static helpers such as AddSticker and flyOut can reach them, and they belong to
 * the latest created view. One seekbar serves both blur and text opacity, switched by flag.
 */
package com.syneno.blackandwhite.PhotoCascade.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syneno.blackandwhite.LoveBlur.Adapter.TextFontsAdapter;
import com.syneno.blackandwhite.LoveBlur.multiTouchLib.MultiTouchListener;
import com.syneno.blackandwhite.LoveBlur.stickerView.StickerView;
import com.syneno.blackandwhite.LoveBlur.textviewBubble.BubbleInputDialog;
import com.syneno.blackandwhite.PhotoCascade.activities.PhotoCascadeActivity;
import com.syneno.blackandwhite.PhotoCascade.adapter.ABCsAdapter;
import com.syneno.blackandwhite.PhotoCascade.adapter.StickerAdapter;
import com.syneno.blackandwhite.PhotoEditor.fragments.PhotoEditorFiltersFragment;
import com.syneno.blackandwhite.PhotoEditor.fragments.StickersDownloadFragment;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;
import com.syneno.blackandwhite.beans.ABCBeans;
import com.syneno.blackandwhite.beans.StickerBeans;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The cascade editor: the picked picture drawn again and again, each copy smaller and inside the
 * chosen shape, over a blurred copy of itself, with text, stickers and letters on top. Counter
 * records the open panel: 0 the main menu, 1 blur, 2 shapes, 3 cascade styles, 4 text, 5 fonts,
 * 6 text opacity, 7 sticker categories, 8 stickers, 9 sticker download, 10 letter categories,
 * 11 letters. PhotoCascadeActivity's Back closes one level; Done at 0 moves on to the filters.
 */
public class PhotoCascadeMainFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BubbleInputDialog.CompleteCallBack {
    /**
     * Set in FindControls and used by the static AddSticker, so stickers can only be added once
     * this fragment's view exists.
     */
    private static StickerView sticker_view;
    public static int Counter = 0;
    public static ImageView imgButtonImage, imgTextClose;
    public static LinearLayout LL_MainMenu, LL_TextMainLayout, fragment_Blur;
    public static RecyclerView recycler_view_shapes, recycler_view_cascade, Fonts_recycler_view, Sticker_Category_recycler_view, Sticker_recycler_view, ABCsCategory, ABCs;
    public static FrameLayout DownloadFragment;
    public static RelativeLayout MainContainer;
    public static CategoryAdapter stickerAdapter, abCsCategoryAdapter;
    /** The shapes list, in order. */
    public static final int[] SHAPES = {R.drawable.shape, R.drawable.shape_square, R.drawable.shape_rounded, R.drawable.shape_tall, R.drawable.shape_wide};
    /**
     * The cascade styles: how many copies, then where each copy's centre steps (x, y, each -1..1)
     * within the room the smaller copy leaves inside the one before.
     */
    public static final float[][] STYLES = {{3, 0, 0}, {5, 0, 0}, {4, 0, 1}, {4, 0, -1}, {4, 1, 0}, {4, -1, 0}, {5, 0.7f, 0.7f}};
    /**
     * Labels for STYLES, by the same index. MenuAdapter counts items by STYLES.length and labels
     * them from here, so the two arrays must keep the same length (seven each).
     */
    static final String[] STYLE_NAMES = {"3", "5", "4 Down", "4 Up", "4 Right", "4 Left", "5 Corner"};
    /**
     * Index into STYLES for DrawCascade. 0 gives three copies straight down the centre.
     */
    public int style = 0;
    /**
     * All letters from the database, kept so that a category tap can filter them by category name.
     */
    ArrayList<ABCBeans> letters;
    FrameLayout LL_Main, FrameLayoutText;
    ImageView MainImage;
    TextView textbubble, txtProgressValue;
    SeekBar seekbar;
    BubbleInputDialog mBubbleInputDialog;
    /** What the shared seekbar sets: "Blur" or "Opacity". */
    String flag = "";
    /**
     * False after the close button has hidden the text, so the next Add Text tap brings it back
     * instead of opening the editor.
     */
    boolean textflag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_cascade_main, container, false);
        try {
            FindControls(rootView);
            // The cascade is square, as wide as the screen.
            int DisplayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            LL_Main.setLayoutParams(new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth));
            // Blur starts at 10 of the seekbar's 100 each time this view is created, before the
            // first draw.
            CommonUtilities.BlurProgress = 10;
            DrawCascade();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public void FindControls(View view) {
        // Reset so a new view starts with the main menu, whatever panel the previous view had
        // open.
        Counter = 0;
        MainContainer = (RelativeLayout) view.findViewById(R.id.MainContainerArea);
        DownloadFragment = (FrameLayout) view.findViewById(R.id.DownloadFragment);
        LL_Main = (FrameLayout) view.findViewById(R.id.LL_Main);
        MainImage = (ImageView) view.findViewById(R.id.MainImage);
        sticker_view = (StickerView) view.findViewById(R.id.sticker_view);
        FrameLayoutText = (FrameLayout) view.findViewById(R.id.FrameLayoutText);
        textbubble = (TextView) view.findViewById(R.id.textbubble);
        imgTextClose = (ImageView) view.findViewById(R.id.imgTextClose);
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        LL_MainMenu = (LinearLayout) view.findViewById(R.id.LL_MainMenu);
        LL_TextMainLayout = (LinearLayout) view.findViewById(R.id.LL_TextMainLayout);
        fragment_Blur = (LinearLayout) view.findViewById(R.id.fragment_Blur);
        seekbar = (SeekBar) view.findViewById(R.id.sat_value);
        txtProgressValue = (TextView) view.findViewById(R.id.txtProgressValue);
        recycler_view_shapes = (RecyclerView) view.findViewById(R.id.recycler_view_shapes);
        recycler_view_cascade = (RecyclerView) view.findViewById(R.id.recycler_view_cascade);
        Fonts_recycler_view = (RecyclerView) view.findViewById(R.id.Fonts_recycler_view);
        Sticker_Category_recycler_view = (RecyclerView) view.findViewById(R.id.Sticker_Category_recycler_view);
        Sticker_recycler_view = (RecyclerView) view.findViewById(R.id.Sticker_recycler_view);
        ABCsCategory = (RecyclerView) view.findViewById(R.id.ABCsCategory);
        ABCs = (RecyclerView) view.findViewById(R.id.ABCs);

        int[] buttons = {R.id.LL_Done, R.id.LL_Blur, R.id.LL_Shapes, R.id.LL_Cascade, R.id.LL_Text, R.id.LL_Stickers, R.id.LL_Abc,
                R.id.LL_AddText, R.id.LL_FontStyle, R.id.LL_TextColor, R.id.LL_TextOpacity, R.id.imgTextClose};
        // All these ids go to onClick below, which tells them apart by id.
        for (int id : buttons)
            view.findViewById(id).setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        // One dialog is built per view and reused for every edit. Its Done calls onComplete here.
        mBubbleInputDialog = new BubbleInputDialog(getActivity());
        mBubbleInputDialog.setCompleteCallBack(this);
        FrameLayoutText.setOnTouchListener(new MultiTouchListener());

        PhotoEditorFiltersFragment.BindStrip(recycler_view_shapes, new MenuAdapter(true));
        PhotoEditorFiltersFragment.BindStrip(recycler_view_cascade, new MenuAdapter(false));
        ArrayList<String> FontsArrayList = new ArrayList<>();
        Collections.addAll(FontsArrayList, getResources().getStringArray(R.array.fonts_array));
        PhotoEditorFiltersFragment.BindStrip(Fonts_recycler_view, new TextFontsAdapter(FontsArrayList, getActivity()));

        // Sticker categories show their favicon.png; letter categories their first letter.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(getActivity());
        ArrayList<String> names = new ArrayList<>(), icons = new ArrayList<>();
        for (StickerBeans bean : databaseAdapter.getAllStrickers()) {
            names.add(bean.getSticker().trim());
            icons.add("favicon.png");
        }
        stickerAdapter = new CategoryAdapter("Stickers", names, icons);
        PhotoEditorFiltersFragment.BindStrip(Sticker_Category_recycler_view, stickerAdapter);
        names = new ArrayList<>();
        icons = new ArrayList<>();
        letters = PhotoEditorFiltersFragment.Letters(databaseAdapter);
        for (ABCBeans letter : letters) {
            // Keeps each category once, in first-seen order, with the letter of its first entry as
            // its icon.
            if (!names.contains(letter.getCategoryName())) {
                names.add(letter.getCategoryName());
                icons.add(letter.getABCs());
            }
        }
        abCsCategoryAdapter = new CategoryAdapter("ABCs", names, icons);
        PhotoEditorFiltersFragment.BindStrip(ABCsCategory, abCsCategoryAdapter);
    }

    public void DrawCascade() {
        // Reads blur, shape and style when it runs, so callers change them first and then call
        // this.
        MainImage.setImageBitmap(Cascade(CommonUtilities.bitmap, PhotoCascadeActivity.drawable, CommonUtilities.BlurProgress, STYLES[style]));
    }

    /**
     * Draws the cascade on a square crop of the picture: the crop blurred with the given radius
     * (at a quarter of its size) over the whole square, then style[0] copies of it, each cut to the
     * shape (the shape's aspect ratio, the first 90 % of the square) inside a rim of the shape's own
     * colour. Each copy is smaller than the one before, the last 30 % of the first, and lies inside
     * it: its centre steps by style[1], style[2] times 60 % of the room the smaller copy leaves.
     */
    public static Bitmap Cascade(Bitmap picture, Drawable shape, int blur, float[] style) {
        int side = Math.min(picture.getWidth(), picture.getHeight());
        // Takes the centred square of the picture. For a 1200 x 800 picture, side is 800 and the
        // crop starts at x 200, y 0.
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The blurred bitmap is smaller than the square, so it is stretched back to the full side.
        // The filter flag smooths that scaling.
        canvas.drawBitmap(CommonUtilities.fastblur(square, 0.25f, blur), null, new Rect(0, 0, side, side), new Paint(Paint.FILTER_BITMAP_FLAG));

        // A shape that reports no positive intrinsic height is treated as square.
        float aspect = shape.getIntrinsicHeight() > 0 ? shape.getIntrinsicWidth() / (float) shape.getIntrinsicHeight() : 1;
        float w = side * 0.9f * Math.min(1, aspect), h = w / aspect, x = side / 2f, y = side / 2f;
        // For a tall shape of aspect 0.5 on side 1000, w is 450 and h is 900. The crop is the
        // centred 500 x 1000 strip, so the picture keeps its proportions inside the shape. The rim
        // is 12 px, and never less than 2.
        int rim = Math.max(2, side / 80), cropW = (int) (side * Math.min(1, aspect)), cropH = (int) (side * Math.min(1, 1 / aspect));
        Rect crop = new Rect((side - cropW) / 2, (side - cropH) / 2, (side + cropW) / 2, (side + cropH) / 2);
        // The factor per step that reaches 30 % after style[0] - 1 steps. For 3 copies it is
        // 0.3^(1/2) ≈ 0.548, giving widths 900, 493 and 270 on side 1000.
        float shrink = (float) Math.pow(0.3, 1.0 / (style[0] - 1));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the picture only where the layer already holds the shape's pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        for (int i = 0; i < style[0]; i++) {
            if (i > 0) {
                // Uses w and h from before the shrink. With style {4, 0, 1}, shrink ≈ 0.669, and
                // the first step moves y by 0.6 × 900 × 0.331 / 2 ≈ 89. That is 60 % of the 149 px
                // left below the smaller copy.
                x += style[1] * 0.6f * w * (1 - shrink) / 2;
                y += style[2] * 0.6f * h * (1 - shrink) / 2;
                w *= shrink;
                h *= shrink;
            }
            // Drawn at full bounds first, this shape shows only as the rim once the inset copy
            // covers its middle.
            shape.setBounds(Math.round(x - w / 2), Math.round(y - h / 2), Math.round(x + w / 2), Math.round(y + h / 2));
            shape.draw(canvas);
            Rect bounds = shape.copyBounds();
            bounds.inset(rim, rim);
            shape.setBounds(bounds);
            // The offscreen layer makes SRC_IN mask against the shape alone. Drawn straight onto
            // the canvas, it would also match the opaque blurred background and fill the whole
            // bounds rectangle.
            canvas.saveLayer(null, null);
            shape.draw(canvas);
            canvas.drawBitmap(square, crop, bounds, paint);
            // Restore composites the masked copy onto the canvas before the next, smaller copy is
            // drawn over it.
            canvas.restore();
        }
        return out;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LL_Done:
                if (Counter == 0) {
                    // The composed picture (cascade, stickers, text) goes to the filters; this
                    // fragment stays, hidden, for Back.
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(LL_Main.getWidth(), LL_Main.getHeight(), Bitmap.Config.ARGB_8888);
                    // Drawing the container renders its children in order, so stickers and text
                    // land on top of the cascade as they are shown.
                    LL_Main.draw(new Canvas(CommonUtilities.FinalBitmap));
                    getFragmentManager().beginTransaction().hide(this).add(R.id.Container, new PhotoCascadeFiltersFragment()).addToBackStack(null).commit();
                } else {
                    // With a panel open, Done goes through the activity's back handling, which
                    // closes that panel.
                    getActivity().onBackPressed();
                }
                break;
            case R.id.LL_Blur:
                // Slider runs before Open so the bar already shows the current value, on a 0..100
                // range, when the panel slides in.
                Slider("Blur", 100, CommonUtilities.BlurProgress);
                Open(LL_MainMenu, fragment_Blur, 1);
                break;
            case R.id.LL_Shapes:
                Open(LL_MainMenu, recycler_view_shapes, 2);
                break;
            case R.id.LL_Cascade:
                Open(LL_MainMenu, recycler_view_cascade, 3);
                break;
            case R.id.LL_Text:
                imgTextClose.setVisibility(View.VISIBLE);
                Open(LL_MainMenu, LL_TextMainLayout, 4);
                break;
            case R.id.LL_FontStyle:
                Open(LL_TextMainLayout, Fonts_recycler_view, 5);
                break;
            case R.id.LL_TextOpacity:
                // An alpha of 0.5 becomes 128 of 255, shown as 50%.
                Slider("Opacity", 255, Math.round(textbubble.getAlpha() * 255));
                Open(LL_TextMainLayout, fragment_Blur, 6);
                break;
            case R.id.LL_Stickers:
                Open(LL_MainMenu, Sticker_Category_recycler_view, 7);
                break;
            case R.id.LL_Abc:
                Open(LL_MainMenu, ABCsCategory, 10);
                break;
            case R.id.imgTextClose:
                // Hides the text frame without clearing its text. textflag false makes the next
                // Add Text tap show it again.
                FrameLayoutText.setVisibility(View.GONE);
                textflag = false;
                break;
            case R.id.LL_AddText:
                // After the close button the first tap brings the text back; later taps edit it.
                if (!textflag) {
                    FrameLayoutText.setVisibility(View.VISIBLE);
                    // Bringing the text back resets it to the default words instead of restoring
                    // the earlier text.
                    textbubble.setText("Hello World");
                    textflag = true;
                } else {
                    mBubbleInputDialog.setBubbleTextView(textbubble);
                    mBubbleInputDialog.show();
                }
                break;
            case R.id.LL_TextColor:
                PhotoEditorFiltersFragment.PickTextColor(textbubble);
                break;
        }
    }

    private void Open(View out, View in, int counter) {
        // Every panel opening sets imgButtonImage to ic_true. Counter is then what Done reads to
        // tell whether a panel is open.
        imgButtonImage.setImageResource(R.drawable.ic_true);
        flyOut(out, in);
        Counter = counter;
    }

    /** Sets the shared seekbar up for what it is to set, without setting that on the way. */
    private void Slider(String what, int max, int progress) {
        // Clearing flag first means the onProgressChanged fired by setProgress only updates the
        // label.
        flag = "";
        seekbar.setMax(max);
        seekbar.setProgress(progress);
        // Integer division: progress 37 of 100 shows 37%, and 128 of 255 shows 50%.
        txtProgressValue.setText(progress * 100 / max + "%");
        flag = what;
    }

    /** Slides out out; when it has gone, in slides in. */
    public static void flyOut(View out, View in) {
        CommonUtilities.flyOut(out, in);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress alike, and flag picks what the value drives.
        txtProgressValue.setText(progress * 100 / seekBar.getMax() + "%");
        if (flag.equals("Blur")) {
            CommonUtilities.BlurProgress = progress;
            // Each change blurs and redraws the whole cascade again, so a drag redraws once per
            // step.
            DrawCascade();
        } else if (flag.equals("Opacity")) {
            // Progress maps straight to alpha: the maximum is opaque and 0 is invisible.
            textbubble.setAlpha(progress / (float) seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onComplete(View bubbleTextView, String str) {
        ((TextView) bubbleTextView).setText(str);
        // The frame is made visible even if the close button had hidden it.
        FrameLayoutText.setVisibility(View.VISIBLE);
    }

    public static void AddSticker(Bitmap bitmap) {
        sticker_view.addSticker(bitmap);
    }

    /** The shapes list (a tap sets the shape) or the cascade styles list (a tap sets the style); either redraws. */
    class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * True for the shapes list and false for cascade styles, fixed for each adapter.
         */
        boolean shapes;

        MenuAdapter(boolean shapes) {
            this.shapes = shapes;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A shape shows at its own proportions inside the tile; a style shows its name.
            View item = shapes ? new ImageView(parent.getContext()) : new TextView(parent.getContext());
            int size = (int) (56 * parent.getResources().getDisplayMetrics().density);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            // Margin and padding scale with the tile. At density 2 the tile is 112 px, the margin
            // 16 and the padding 14.
            params.setMargins(size / 7, size / 7, size / 7, size / 7);
            item.setLayoutParams(params);
            if (shapes)
                item.setPadding(size / 8, size / 8, size / 8, size / 8);
            else {
                ((TextView) item).setGravity(android.view.Gravity.CENTER);
                ((TextView) item).setTextColor(Color.WHITE);
            }
            item.setBackgroundResource(R.drawable.btn_bg);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (shapes)
                ((ImageView) holder.itemView).setImageResource(SHAPES[position]);
            else
                ((TextView) holder.itemView).setText(STYLE_NAMES[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A shape tap replaces the drawable on PhotoCascadeActivity that DrawCascade
                    // reads. A style tap stores the position as the index into STYLES.
                    if (shapes)
                        PhotoCascadeActivity.drawable = getResources().getDrawable(SHAPES[position]);
                    else
                        style = position;
                    DrawCascade();
                }
            });
        }

        @Override
        public int getItemCount() {
            return shapes ? SHAPES.length : STYLES.length;
        }
    }

    /**
     * Sticker or letter categories, folder "Stickers" or "ABCs". The icon shows from storage when
     * there, else from the server. A tap on letters opens the category's letters (ABCsAdapter
     * downloads each); on stickers it opens the category's stickers when its favicon.png is on
     * storage, else the download screen.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
        String folder;
        /**
         * names and icons run in step by index, and each icon is a file name under its category's
         * folder.
         */
        ArrayList<String> names, icons;

        CategoryAdapter(String folder, ArrayList<String> names, ArrayList<String> icons) {
            this.folder = folder;
            this.names = names;
            this.icons = icons;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final String name = names.get(position);
            String icon = name + "/" + icons.get(position);
            // The stored icon is looked up as folder/name/icon under the app's path on external
            // storage.
            if (CommonUtilities.isFileFound(folder, icon)) {
                holder.download_icon.setVisibility(View.GONE);
                holder.imageViewIcon.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + folder + "/" + icon)));
            } else {
                holder.download_icon.setVisibility(View.VISIBLE);
                // Spaces in category names become %20 so the URL stays valid. Letters and stickers
                // load from different base addresses.
                Picasso.with(getActivity()).load((folder.equals("ABCs") ? CommonUtilities.ABC : CommonUtilities.Stickers) + icon.replaceAll(" ", "%20")).into(holder.imageViewIcon);
            }
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (folder.equals("ABCs")) {
                        // Filters the letters kept by FindControls down to this category's name.
                        ArrayList<ABCBeans> data = new ArrayList<>();
                        for (ABCBeans letter : letters)
                            if (letter.getCategoryName().equals(name))
                                data.add(letter);
                        PhotoEditorFiltersFragment.BindStrip(ABCs, new ABCsAdapter(data, getActivity()));
                        Open(ABCsCategory, ABCs, 11);
                    } else if (CommonUtilities.isStickersFileFound(name, "favicon.png")) {
                        PhotoEditorFiltersFragment.BindStrip(Sticker_recycler_view, new StickerAdapter(PhotoEditorFiltersFragment.StoredStickers(name), getActivity()));
                        Open(Sticker_Category_recycler_view, Sticker_recycler_view, 8);
                    } else {
                        // The download screen's button is set up through
                        // StickersDownloadFragment's static fields before the screen opens.
                        StickersDownloadFragment.btnDownload.setVisibility(View.VISIBLE);
                        StickersDownloadFragment.btnDownload.setText("FREE");
                        StickersDownloadFragment.BindStickerDataByCategory(name);
                        // The download screen replaces the whole main area, not only the menu.
                        Open(MainContainer, DownloadFragment, 9);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }
}
