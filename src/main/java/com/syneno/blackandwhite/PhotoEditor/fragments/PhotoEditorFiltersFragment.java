/*
 * Runs the photo editor's working screen: the shared picture from CommonUtilities.bitmap sits
 * under a sticker view and a draggable text bubble, and a bottom menu swaps panels through
 * CommonUtilities.flyOut while the static Counter records which panel is open. The curve and blend
 * strips both end in ApplyFilters. ApplyFilters rebuilds the shown image from the unfiltered
 * picture each time, so the chosen curve, the blur radius and PhotoEditorActivity.bmpBlend combine
 * instead of piling up. One seek bar serves blur and text opacity, and the flag field steers it.
 * Saving draws the picture area, overlays included, into a new bitmap and passes its path to
 * FinalImageActivity. FindControls must run before any click or adapter callback, because it fills
 * the static views they use.
 */
package com.syneno.blackandwhite.PhotoEditor.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.squareup.picasso.Picasso;
import com.syneno.blackandwhite.BlendFilters.BlendScreenEffectService;
import com.syneno.blackandwhite.BlendFilters.BlendScreenFilterEffect;
import com.syneno.blackandwhite.GPUImageFilterTools;
import com.syneno.blackandwhite.LoveBlur.Adapter.TextFontsAdapter;
import com.syneno.blackandwhite.LoveBlur.courveFilters.EffectService;
import com.syneno.blackandwhite.LoveBlur.courveFilters.FilterEffect;
import com.syneno.blackandwhite.LoveBlur.multiTouchLib.MultiTouchListener;
import com.syneno.blackandwhite.LoveBlur.stickerView.StickerView;
import com.syneno.blackandwhite.LoveBlur.textviewBubble.BubbleInputDialog;
import com.syneno.blackandwhite.PhotoEditor.activities.PhotoEditorActivity;
import com.syneno.blackandwhite.PhotoEditor.adapter.ABCsAdapter;
import com.syneno.blackandwhite.PhotoEditor.adapter.StickerAdapter;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AddOptimization;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.FinalImageActivity;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;
import com.syneno.blackandwhite.beans.ABCBeans;
import com.syneno.blackandwhite.beans.StickerBeans;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Photo Editor screen: the picked picture with stickers and a movable text bubble over it, and
 * the panels of its bottom menu. Counter records the open panel, and PhotoEditorActivity's Back
 * steps through it: 0 main menu, 1 curve filters, 2 blur, 3 letters, 4 text, 5 fonts, 6 text
 * opacity, 7 sticker categories, 8 a category's stickers, 9 the sticker download screen, 12 blends.
 * Views are static so that the activity and the adapters can reach them.
 */
public class PhotoEditorFiltersFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BubbleInputDialog.CompleteCallBack {
    /**
     * OpenPanel sets it and onCreateView resets it to 0. Done compares it with 0 to choose between
     * saving and stepping back.
     */
    public static int Counter = 0;
    public static ImageView imgButtonImage, imgTextClose;
    public static View fragment_padding;
    public static LinearLayout MainMenu, LL_MainMenu, fragment_Blur, LL_TextMainLayout;
    public static RecyclerView curveList, blend_List, ABCs, Fonts_recycler_view, Sticker_Category_recycler_view, Sticker_recycler_view;
    public static FrameLayout DownloadFragment;
    public static RelativeLayout MainContainer;
    /**
     * Replaced by each FindControls call, so outside code that reads it always gets the adapter of
     * the latest screen.
     */
    public static StickerCategoryAdapter stickerAdapter;
    /**
     * Read by the static AddSticker, so FindControls must have filled it first or addSticker is
     * called on null.
     */
    private static StickerView sticker_view;
    FrameLayout LL_Main, FrameLayoutText;
    ImageView MainImage;
    TextView textbubble, txtProgressValue;
    SeekBar seekbar;
    BubbleInputDialog mBubbleInputDialog;
    /**
     * The curve ApplyFilters runs. It starts as the first local filter, and a tap in the curve
     * strip replaces it.
     */
    FilterEffect curve;
    /**
     * Blur radius for fastblur, from 0 to the slider's maximum of 25. At 0 fastblur returns an
     * unblurred copy.
     */
    int blur = 0;
    /** What the shared slider sets: "Blur" or "Opacity". */
    String flag = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.photo_editor_filters_fragment, container, false);
        // Any setup failure is only printed, and the view is still returned, possibly half wired.
        try {
            // A new screen always starts at the main menu, whatever panel number an earlier
            // instance left in the static field.
            Counter = 0;
            FindControls(rootView);
            // The unfiltered picture stays shown until a filter, blend or blur is applied.
            MainImage.setImageBitmap(CommonUtilities.bitmap);
            // Once laid out, the picture area takes the picture's shape, so the saved image is the picture.
            LL_Main.post(new Runnable() {
                @Override
                public void run() {
                    View area = (View) LL_Main.getParent();
                    // Fit-inside scale. For example, a 1000x500 picture in an 800x800 area gives
                    // min(0.8, 1.6) = 0.8.
                    float scale = Math.min(area.getWidth() / (float) CommonUtilities.bitmap.getWidth(), area.getHeight() / (float) CommonUtilities.bitmap.getHeight());
                    // Continuing the example, the area becomes 800x400 and is centred. SaveImage
                    // later uses exactly this size.
                    LL_Main.setLayoutParams(new FrameLayout.LayoutParams(Math.round(CommonUtilities.bitmap.getWidth() * scale), Math.round(CommonUtilities.bitmap.getHeight() * scale), Gravity.CENTER));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Finds every view, sets the listeners and fills all the strips. Every other method here
     * relies on it having run.
     */
    public void FindControls(View view) {
        MainContainer = (RelativeLayout) view.findViewById(R.id.MainContainerArea);
        DownloadFragment = (FrameLayout) view.findViewById(R.id.DownloadFragment);
        LL_Main = (FrameLayout) view.findViewById(R.id.LL_Main);
        MainImage = (ImageView) view.findViewById(R.id.CropImage);
        sticker_view = (StickerView) view.findViewById(R.id.sticker_view);
        FrameLayoutText = (FrameLayout) view.findViewById(R.id.FrameLayoutText);
        textbubble = (TextView) view.findViewById(R.id.textbubble);
        imgTextClose = (ImageView) view.findViewById(R.id.imgTextClose);
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        fragment_padding = view.findViewById(R.id.fragment_padding);
        MainMenu = (LinearLayout) view.findViewById(R.id.MainMenu);
        LL_MainMenu = (LinearLayout) view.findViewById(R.id.LL_MainMenu);
        fragment_Blur = (LinearLayout) view.findViewById(R.id.fragment_Blur);
        LL_TextMainLayout = (LinearLayout) view.findViewById(R.id.LL_TextMainLayout);
        seekbar = (SeekBar) view.findViewById(R.id.sat_value);
        txtProgressValue = (TextView) view.findViewById(R.id.txtProgressValue);
        curveList = (RecyclerView) view.findViewById(R.id.curveList);
        blend_List = (RecyclerView) view.findViewById(R.id.blend_List);
        ABCs = (RecyclerView) view.findViewById(R.id.ABCs);
        Fonts_recycler_view = (RecyclerView) view.findViewById(R.id.Fonts_recycler_view);
        Sticker_Category_recycler_view = (RecyclerView) view.findViewById(R.id.Sticker_Category_recycler_view);
        Sticker_recycler_view = (RecyclerView) view.findViewById(R.id.Sticker_recycler_view);

        // Only these ids reach onClick, and each needs a matching case there to do anything.
        for (int id : new int[]{R.id.LL_Done, R.id.LL_Filters, R.id.LL_Blur, R.id.LL_Blend, R.id.LL_Text, R.id.LL_Stickers, R.id.LL_Abc,
                R.id.LL_AddText, R.id.LL_FontStyle, R.id.LL_TextColor, R.id.LL_TextOpacity, R.id.imgTextClose})
            view.findViewById(id).setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        // The dialog reports the entered text back through onComplete.
        mBubbleInputDialog = new BubbleInputDialog(getActivity());
        mBubbleInputDialog.setCompleteCallBack(this);
        // Lets the user drag and pinch the text bubble.
        FrameLayoutText.setOnTouchListener(new MultiTouchListener());

        // The default curve is the first local filter. An empty filter list makes get(0) throw.
        curve = EffectService.getInst().getLocalFilters().get(0);
        // Each FilterAdapter gets exactly one non-null list, and that list picks curve mode or
        // blend mode.
        BindStrip(curveList, new FilterAdapter(EffectService.getInst().getLocalFilters(), null));
        BindStrip(blend_List, new FilterAdapter(null, BlendScreenEffectService.getInst().getLocalFilters()));
        ArrayList<String> fonts = new ArrayList<>();
        // Font names come from a string array resource and are copied into a mutable list for the
        // adapter.
        Collections.addAll(fonts, getResources().getStringArray(R.array.fonts_array));
        BindStrip(Fonts_recycler_view, new TextFontsAdapter(fonts, getActivity()));

        DatabaseAdapter databaseAdapter = new DatabaseAdapter(getActivity());
        // Sticker categories are read from the local database each time the screen is built.
        stickerAdapter = new StickerCategoryAdapter(databaseAdapter.getAllStrickers());
        BindStrip(Sticker_Category_recycler_view, stickerAdapter);
        // The letters strip uses the same database connection as the sticker categories.
        BindStrip(ABCs, new ABCsAdapter(Letters(databaseAdapter), getActivity()));
    }

    /** Shows the adapter as a horizontal strip; Photo Cascade's lists use it too. */
    public static void BindStrip(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // Horizontal and not reversed, so item 0 sits at the left.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /** The stored letters, each ABC value "<category>/<file>" split in two; Photo Cascade lists them too. */
    public static ArrayList<ABCBeans> Letters(DatabaseAdapter databaseAdapter) {
        // Converts the database's letter beans into the PhotoEditor beans that ABCsAdapter takes.
        ArrayList<ABCBeans> letters = new ArrayList<>();
        for (com.syneno.blackandwhite.LoveBlur.bean.ABCBeans abc : databaseAdapter.getAllABCs()) {
            // Splits at the last slash, so the category may itself hold slashes. A value without a
            // slash makes substring(0, -1) throw.
            int slash = abc.getABCs().lastIndexOf('/');
            // For example, "Gold/A.png" becomes category "Gold" and file "A.png".
            letters.add(new ABCBeans(abc.getABCs().substring(0, slash), abc.getABCs().substring(slash + 1)));
        }
        return letters;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // At the main menu Done saves; in a panel it steps back as Back does.
            case R.id.LL_Done:
                if (Counter == 0)
                    SaveImage();
                else
                    getActivity().onBackPressed();
                break;
            case R.id.LL_Filters:
                // The curve strip replaces MainMenu.
                OpenPanel(MainMenu, curveList, 1);
                break;
            case R.id.LL_Blur:
                // The blur slider reopens at the current radius, with 25 as its top.
                OpenSlider("Blur", 25, blur, LL_MainMenu, 2);
                break;
            case R.id.LL_Abc:
                OpenPanel(MainMenu, ABCs, 3);
                break;
            case R.id.LL_Text:
                // The text close icon is shown only once the text panel is opened.
                imgTextClose.setVisibility(View.VISIBLE);
                OpenPanel(LL_MainMenu, LL_TextMainLayout, 4);
                break;
            case R.id.LL_FontStyle:
                OpenPanel(LL_TextMainLayout, Fonts_recycler_view, 5);
                break;
            case R.id.LL_TextOpacity:
                // Alpha from 0 to 1 is mapped onto 0 to 255. For example, 0.5 gives
                // Math.round(127.5) = 128.
                OpenSlider("Opacity", 255, Math.round(textbubble.getAlpha() * 255), LL_TextMainLayout, 6);
                break;
            case R.id.LL_Stickers:
                OpenPanel(LL_MainMenu, Sticker_Category_recycler_view, 7);
                break;
            case R.id.LL_Blend:
                OpenPanel(MainMenu, blend_List, 12);
                break;
            case R.id.LL_AddText:
                // The dialog edits textbubble, and onComplete then makes the bubble frame visible.
                mBubbleInputDialog.setBubbleTextView(textbubble);
                mBubbleInputDialog.show();
                break;
            case R.id.LL_TextColor:
                PickTextColor(textbubble);
                break;
            case R.id.imgTextClose:
                // Clears and hides the bubble. Add Text brings it back through onComplete.
                textbubble.setText("");
                FrameLayoutText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Every panel change goes through here: the done icon becomes a tick, the padding shows, and
     * the panel number is stored at once, before the animation ends.
     */
    private void OpenPanel(View out, View in, int counter) {
        imgButtonImage.setImageResource(R.drawable.ic_true);
        fragment_padding.setVisibility(View.VISIBLE);
        flyOut(out, in);
        Counter = counter;
    }

    /** Opens the slider for flag at the given value; the flag is set last so that setting the value applies nothing. */
    private void OpenSlider(String flag, int max, int progress, View out, int counter) {
        // Cleared before setMax and setProgress, whose change callbacks would otherwise blur the
        // picture or change opacity with the old flag.
        this.flag = "";
        seekbar.setMax(max);
        seekbar.setProgress(progress);
        // Integer percent. For example, 12 of 25 gives 1200 / 25 = 48%. The callers' maximums are
        // 25 and 255, never zero.
        txtProgressValue.setText("" + progress * 100 / max + "%");
        this.flag = flag;
        OpenPanel(out, fragment_Blur, counter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The percent is worked out the same way as in OpenSlider, so the label matches however
        // the value changed.
        txtProgressValue.setText("" + progress * 100 / seekBar.getMax() + "%");
        if (flag.equals("Blur")) {
            // Each progress step stores the radius and rebuilds the whole image.
            blur = progress;
            ApplyFilters();
        } else if (flag.equals("Opacity")) {
            // For example, progress 128 of 255 gives an alpha of about 0.502.
            textbubble.setAlpha(progress / (float) seekBar.getMax());
        }
    }

    /**
     * Nothing is needed at the start of a drag, because every step is handled in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Nothing is needed at the end of a drag either, because the last step already applied the
     * value.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onComplete(View bubbleTextView, String str) {
        ((TextView) bubbleTextView).setText(str);
        // The frame may have been hidden by the close icon, so it is shown again once text
        // arrives.
        FrameLayoutText.setVisibility(View.VISIBLE);
    }

    /** Shows the picture blurred, through the chosen curve, screen-blended with PhotoEditorActivity.bmpBlend. */
    private void ApplyFilters() {
        // Always starts from CommonUtilities.bitmap. It blurs at scale 1 with the current radius,
        // then runs the current curve, so repeated taps never stack effects.
        Bitmap bitmap = GPUImageFilterTools.apply(getActivity(), CommonUtilities.fastblur(CommonUtilities.bitmap, 1, blur), curve.getType(), curve.getFilterfileRaw());
        // Screen-blends the curved picture with the current bmpBlend, wrapped as a drawable. The
        // NORMAL blend uses a transparent picture.
        MainImage.setImageBitmap(GPUImageFilterTools.applyScreenBlend(bitmap, new BitmapDrawable(getResources(), PhotoEditorActivity.bmpBlend)));
    }

    /** Saves the picture as shown, with its stickers and text, and opens the final screen. */
    private void SaveImage() {
        // The bitmap has LL_Main's size, which onCreateView set to the picture's shape.
        Bitmap bitmap = Bitmap.createBitmap(LL_Main.getWidth(), LL_Main.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders LL_Main's children too, so stickers and the text bubble end up in the saved
        // picture.
        LL_Main.draw(new Canvas(bitmap));
        // saveImage returns the written file's path, or null when writing fails.
        String path = CommonUtilities.saveImage(getActivity(), bitmap);
        startActivity(new Intent(getActivity(), FinalImageActivity.class).putExtra("FinalURI", path));
        // Finishing the editor activity takes it off the back stack after the final screen starts.
        getActivity().finish();
    }

    /** The colour picker for the text bubble's colour; Photo Cascade's text uses it too. */
    public static void PickTextColor(final TextView text) {
        // The picker opens at the text's current colour. Only "ok" applies a colour, and "cancel"
        // just closes.
        ColorPickerDialogBuilder.with(text.getContext())
                .setTitle("Text Color")
                .initialColor(text.getCurrentTextColor())
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        text.setTextColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", null)
                .build()
                .show();
    }

    /** The stickers of a category on storage, without its favicon and promo pictures; Photo Cascade lists them too. */
    public static ArrayList<StickerBeans> StoredStickers(String CName) {
        ArrayList<StickerBeans> dataSet = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable. That case yields an
        // empty list.
        File[] files = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Stickers/" + CName).listFiles();
        if (files != null)
            for (File inFile : files)
                if (inFile.isFile() && !inFile.getName().contains("favicon") && !inFile.getName().contains("promo"))
                    dataSet.add(new StickerBeans(CName, inFile.getName()));
        return dataSet;
    }

    public static void AddSticker(Bitmap bitmap) {
        // Delegates to the sticker view filled by FindControls.
        sticker_view.addSticker(bitmap);
    }

    /** AddOptimization's alternation: one call loads an interstitial, the next shows it if loaded. */
    public static void displayAds() {
        // Each call advances AddOptimization's load/show alternation by one step.
        AddOptimization.loadADAudiounce();
    }

    /** Slides view out; when it ends, hides it and slides viewFlyIn in. */
    public static void flyOut(View view, View viewFlyIn) {
        // Kept here so adapters and the activity can call it through this class.
        CommonUtilities.flyOut(view, viewFlyIn);
    }

    /** Strip of curve filters or of blends; a tap applies the filter to the picture. */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {
        /**
         * Exactly one of curves and blends is non-null, set by the constructor's arguments.
         */
        List<FilterEffect> curves;
        List<BlendScreenFilterEffect> blends;
        /**
         * The preview picture, made only in curve mode.
         */
        Bitmap thumb;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView;
            }
        }

        public FilterAdapter(List<FilterEffect> curves, List<BlendScreenFilterEffect> blends) {
            this.curves = curves;
            this.blends = blends;
            if (curves != null)
                thumb = Bitmap.createScaledBitmap(CommonUtilities.bitmap, 64, Math.max(1, 64 * CommonUtilities.bitmap.getHeight() / CommonUtilities.bitmap.getWidth()), true);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Sixty-four density-independent pixels. For example, at density 2 that is 128 px
            // square, with padding 128 / 16 = 8.
            int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            imageView.setPadding(size / 16, size / 16, size / 16, size / 16);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new MyViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            if (curves != null)
                holder.imageView.setImageBitmap(GPUImageFilterTools.apply(getActivity(), thumb, curves.get(position).getType(), curves.get(position).getFilterfileRaw()));
            else
                holder.imageView.setImageResource(blends.get(position).getFilterfileRaw());
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (curves != null)
                        curve = curves.get(position);
                    else
                        PhotoEditorActivity.bmpBlend = BitmapFactory.decodeResource(getResources(), blends.get(position).getType() == GPUImageFilterTools.FilterType.NORMAL
                                ? R.drawable.ic_full_transperent : blends.get(position).getFilterfileRaw());
                    // Rebuilds the picture with the current curve, blur and blend, whichever of
                    // them the tap changed.
                    ApplyFilters();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts whichever list is set.
            return curves != null ? curves.size() : blends.size();
        }
    }

    /**
     * Strip of sticker categories. A category with favicon.png on storage opens its stickers;
     * otherwise its icon comes from the server and a tap opens the download screen.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {
        public ArrayList<StickerBeans> dataSet;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }

        public StickerCategoryAdapter(ArrayList<StickerBeans> data) {
            this.dataSet = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int listPosition) {
            // The trimmed name is used for both the local path and the server address.
            final String StickerCName = dataSet.get(listPosition).getSticker().trim();
            // Checked on each bind, so a category downloaded since the last bind switches to its
            // local icon and to opening its stickers.
            final boolean found = CommonUtilities.isStickersFileFound(StickerCName, "favicon.png");
            holder.download_icon.setVisibility(found ? View.GONE : View.VISIBLE);
            if (found)
                holder.imageViewIcon.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Stickers/" + StickerCName + "/favicon.png")));
            else
                Picasso.with(getActivity()).load(CommonUtilities.Stickers + StickerCName.replaceAll(" ", "%20") + "/favicon.png").into(holder.imageViewIcon);
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (found) {
                            // The sticker strip is rebuilt from storage on each tap, so it lists
                            // the files present at that moment.
                            BindStrip(Sticker_recycler_view, new StickerAdapter(StoredStickers(StickerCName), getActivity()));
                            OpenPanel(Sticker_Category_recycler_view, Sticker_recycler_view, 8);
                        } else {
                            // The download screen's static button is reset to a visible "FREE"
                            // before the category is bound.
                            StickersDownloadFragment.btnDownload.setVisibility(View.VISIBLE);
                            StickersDownloadFragment.btnDownload.setText("FREE");
                            StickersDownloadFragment.BindStickerDataByCategory(StickerCName);
                            // The whole editor area slides out for the download screen, and
                            // Counter 9 marks it for Back.
                            OpenPanel(MainContainer, DownloadFragment, 9);
                        }
                    } catch (Exception e) {
                        // Failures while opening a panel are only printed, and the current panel
                        // stays.
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One item for each stored category.
            return dataSet.size();
        }
    }
}
