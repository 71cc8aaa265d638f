/*
 * Runs a photo editing screen that shows a shared bitmap over a blurred copy in a square area,
 * where the user can add stickers, ABCs items, frames, text, margin, border and background effects
 * before the area is merged into one bitmap. Many views and the panel state are static, so static
 * helpers such as ManageBackkpress, AddSticker and AddTextColor work only after onCreateView has
 * run FindControls and InflateBottomMenuLayout. One click handler and one slider listener serve
 * every tool: the static Counter records which bottom panel is open, and the string flag picks
 * what the slider changes. Panels swap through flyOut, and two inner adapters list sticker and
 * frame categories, either opening local files or starting downloads. Pressing Done from the main
 * menu stores the merged bitmap in CommonUtilities.FinalBitmap and replaces this fragment with
 * FiltersFragment.
 */
package com.syneno.blackandwhite.LoveBlur.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.syneno.blackandwhite.LoveBlur.Adapter.ABCsAdapter;
import com.syneno.blackandwhite.LoveBlur.Adapter.FramesAdapter;
import com.syneno.blackandwhite.LoveBlur.Adapter.StickerAdapter;
import com.syneno.blackandwhite.LoveBlur.Adapter.TextFontsAdapter;
import com.syneno.blackandwhite.LoveBlur.Main2Activity;
import com.syneno.blackandwhite.LoveBlur.bean.ABCBeans;
import com.syneno.blackandwhite.LoveBlur.bean.FramesBeans;
import com.syneno.blackandwhite.LoveBlur.multiTouchLib.MultiTouchListener;
import com.syneno.blackandwhite.LoveBlur.stickerView.StickerView;
import com.syneno.blackandwhite.LoveBlur.textviewBubble.BubbleInputDialog;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AddOptimization;
import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.MainActivity;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;
import com.syneno.blackandwhite.beans.StickerBeans;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the Facebook interstitial listener, the shared click and slider listeners and the
 * bubble dialog's completion callback, so all wiring goes through this one instance. Because many
 * fields are static, creating a second instance overwrites the views and Counter that the first
 * one set.
 */
public class CropResultFragment extends Fragment implements InterstitialAdListener,View.OnClickListener,SeekBar.OnSeekBarChangeListener, BubbleInputDialog.CompleteCallBack{
    /**
     * Holds the most recent panel animation. flyOut and flyIn both reassign it, and their end
     * callbacks read it again to detach the listener.
     */
    private static Animation animation;
    /**
     * These views are static so that static methods such as ManageBackkpress, flyOut and
     * AddTextColor can reach them; each run of FindControls and InflateBottomMenuLayout replaces
     * them with the views of the new layout.
     */
    public static LinearLayout LL_MainMenu;
    public static View MainMenu;
    public static LinearLayout MainMenuContainer;
    public static FrameLayout DownloadFragment;
    public static RelativeLayout MainContainer;
    public static LinearLayout fragment_Blur;
    public static ImageView MainGPUImageView, imgButtonImage,imgTextClose;
    public static RecyclerView Sticker_Category_recycler_view, Sticker_recycler_view,frames_Category_recycler_view,frames_recycler_view,Fonts_recycler_view,ABCs;
    /**
     * AddCounter is reset to 1 in onCreateView and raised on each click. Counter is the panel
     * state: 0 main menu, 3 sticker categories, 4 stickers of one category, 5 ABCs, 6 text menu, 7
     * fonts, 8 text opacity slider, 9 margin or border slider, 10 background menu, 11 frame
     * categories, 12 frames of one category, 13 blur slider, 14 sticker download screen.
     */
    public static int counter = 0, AddCounter = 2, Counter = 0;
    public static ImageView BorderImage;
    public static StickerCategoryAdapter stickerAdapter;
    /**
     * Set in FindControls. flyOut, flyIn and the exit dialog in ManageBackkpress load resources
     * through it, so those static methods need a created view first.
     */
    private static Context mContext;
    public static LinearLayout LL_TextMainLayout;
    private static StickerView sticker_view;
    /**
     * In the Blur branch of onProgressChanged, at progress 0 this picks between showing
     * CommonUtilities.bitmap and decoding the imageBlurResourse drawable.
     */
    public static boolean imageBackFlag = true;
    /**
     * Trimmed name of the sticker category whose download screen was opened last; it is assigned
     * just before StickersDownloadFragment.BindStickerDataByCategory is called with it.
     */
    public static String StickerCID = "";
    public static TextView textbubble;
    /**
     * Reassigned by stickerData, ABCsData, BordersData and AddFontsRecycler. Each gives its
     * RecyclerView a fresh manager, because a LayoutManager can serve only one RecyclerView; the
     * field keeps whichever was made last.
     */
    LinearLayoutManager layoutManager;
    DatabaseAdapter databaseAdapter;
    LinearLayoutManager linearLayoutManager;
    BubbleInputDialog mBubbleInputDialog;
    NativeExpressAdView nativeAdView;
    FrameLayout LL_ImageCrop, FrameLayoutText;
    FrameLayout LL_Main;
    ArrayList<String> FontsArrayList;
    LinearLayout LL_Backgrounds, LL_BlackW, LL_Abc, LL_Original, LL_TextColor, LL_TextOpacity, LL_AddText, LL_FontStyle, LL_Text, LL_Margin, LL_Border, LL_Done, LL_Blur, LL_BlackAndWhite, LL_BlurBlackAndWhite, LL_frames, LL_framesColor, LL_BorderColor, LL_Stickers;
    ImageView ic_clear;
    ImageView blurImage;
    /**
     * Selects what onProgressChanged changes: Margin, Border, Opacity or Blur. Each click branch
     * sets it before calling setMax or setProgress, because those calls can fire
     * onProgressChanged. The starting empty string matches no case, so the slider changes nothing
     * until a tool has opened it.
     */
    String flag = "";
    /**
     * Becomes false when the close icon hides the text frame. LL_AddText then restores the frame
     * with placeholder text instead of opening the input dialog.
     */
    Boolean textflag = true;
    SeekBar seekbar;
    TextView txtProgressValue;
    /**
     * Padding is the inset of LL_ImageCrop in pixels, twice the margin slider value; Border is the
     * padding of MainGPUImageView, where its background color shows. FindControls applies both, so
     * the screen starts with a 10 px margin and a 2 px border.
     */
    public int Padding = 10, Border = 2;
    static LinearLayout LL_BackgroundMenu;
    int DisplayWidth, DisplayHeight;
    /**
     * interstitial is the AdMob fallback built in displayAdMobInAd; interstitialAd is the Facebook
     * one built in loadInterstitialAd.
     */
    public InterstitialAd interstitial;
    private com.facebook.ads.InterstitialAd interstitialAd;

    RelativeLayout RL_BannerAd;
    AdView adView;

    /**
     * Initializes the Facebook SDK and ad settings, finds and wires all views, makes LL_Main a
     * square as wide as the display, shows the images and starts a banner load. Every step runs
     * inside one try block, so an exception skips the remaining steps but the inflated view is
     * still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_crop_reasult, container, false);

        try {
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            AddOptimization.loadADAudiounce();

            FindControls(rootView);
            // Display.getWidth gives the width in pixels. Using it for both sides makes the
            // editing area square, for example 1080 x 1080 on a screen 1080 px wide.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth);
            LL_Main.setLayoutParams(layoutParams);
            // blurImage gets a fastblur result of the shared CommonUtilities.bitmap, while
            // MainGPUImageView shows that bitmap unchanged. CommonUtilities.bitmap therefore has
            // to be set before this fragment opens.
            blurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.bitmap, 1, 10));
            MainGPUImageView.setImageBitmap(CommonUtilities.bitmap);

            RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

            //  ****************************AdMob***************************//

            adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            adView.loadAd(adRequest);
            // The first click of this screen brings AddCounter to 2 and attaches the banner.
            AddCounter = 1;

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Looks up the views of the fragment layout, storing several in static fields, then sets
     * mContext, builds the bottom menu and fills the ABCs list. The order matters:
     * MainMenuContainer, imgTextClose and FrameLayoutText must be found before
     * InflateBottomMenuLayout adds the menu and attaches listeners to them.
     */
    public void FindControls(View view) {
        CropResultFragment.MainGPUImageView = (ImageView) view.findViewById(R.id.CropImage);
        CropResultFragment.MainMenuContainer = (LinearLayout) view.findViewById(R.id.toolbar_area);
        CropResultFragment.DownloadFragment = (FrameLayout) view.findViewById(R.id.DownloadFragment);
        CropResultFragment.MainContainer= (RelativeLayout) view.findViewById(R.id.MainContainerArea);
        FrameLayoutText = (FrameLayout) view.findViewById(R.id.FrameLayoutText);
        LL_Main = (FrameLayout) view.findViewById(R.id.LL_Main);
        LL_ImageCrop = (FrameLayout) view.findViewById(R.id.LL_ImageCrop);
        BorderImage = (ImageView) view.findViewById(R.id.BorderImage);
        // The drawing cache is enabled here so that mergeAndSave can later read the rendered
        // pixels of LL_Main through getDrawingCache.
        LL_Main.setDrawingCacheEnabled(true);
        LL_Main.buildDrawingCache();

        CropResultFragment.textbubble = (TextView) view.findViewById(R.id.textbubble);
        CropResultFragment.imgTextClose = (ImageView) view.findViewById(R.id.imgTextClose);
        blurImage = (ImageView) view.findViewById(R.id.blurImage);

        CropResultFragment.sticker_view = (StickerView) view.findViewById(R.id.sticker_view);
        CropResultFragment.ABCs = (RecyclerView) view.findViewById(R.id.ABCs);


        LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.VISIBLE);
        CropResultFragment.imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        mContext = getActivity();
        databaseAdapter = new DatabaseAdapter(getActivity());
        InflateBottomMenuLayout();

        // Applies the starting Padding and Border values, so the layout agrees with the values the
        // margin and border sliders start from.
        LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
        MainGPUImageView.setPadding(Border, Border, Border, Border);

        ABCsData();
    }


    /**
     * Inflates the bottom menu into MainMenuContainer, finds each tool button, fills the font,
     * sticker category and frame category lists, and routes every click to onClick and every
     * slider move to onProgressChanged. All of this sits in one try block, so a view that cannot
     * be found stops the wiring at that point and the buttons after it get no listener.
     */
    public void InflateBottomMenuLayout() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so the menu is returned as MainMenu and added explicitly.
            // MainMenu itself is also a panel: LL_Abc swaps it with the ABCs list.
            MainMenu = inflater.inflate(R.layout.xpro_main_menu, MainMenuContainer, false);
            MainMenuContainer.addView(MainMenu);
            LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);
            fragment_Blur = (LinearLayout) MainMenu.findViewById(R.id.fragment_Blur);
            LL_frames=(LinearLayout)MainMenu.findViewById(R.id.LL_frames);
            LL_framesColor=(LinearLayout)MainMenu.findViewById(R.id.LL_framesColor);
            LL_Stickers = (LinearLayout) MainMenu.findViewById(R.id.LL_Stickers);
            LL_Abc = (LinearLayout) MainMenu.findViewById(R.id.LL_Abc);
            LL_Margin = (LinearLayout) MainMenu.findViewById(R.id.LL_Margin);
            LL_Border = (LinearLayout) MainMenu.findViewById(R.id.LL_Border);
            LL_BorderColor = (LinearLayout) MainMenu.findViewById(R.id.LL_BorderColor);
            LL_Text = (LinearLayout) MainMenu.findViewById(R.id.LL_Text);
            LL_BlackW = (LinearLayout) MainMenu.findViewById(R.id.LL_BlackW);
            LL_Backgrounds = (LinearLayout) MainMenu.findViewById(R.id.LL_Backgrounds);
            LL_BlurBlackAndWhite = (LinearLayout) MainMenu.findViewById(R.id.LL_BlurBlackAndWhite);
            ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);
            seekbar = (SeekBar) MainMenu.findViewById(R.id.sat_value);
            txtProgressValue = (TextView) MainMenu.findViewById(R.id.txtProgressValue);
            LL_BackgroundMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_BackgroundMenu);
            LL_Original = (LinearLayout) MainMenu.findViewById(R.id.LL_Original);
            LL_Blur = (LinearLayout) MainMenu.findViewById(R.id.LL_Blur);
            LL_BlackAndWhite = (LinearLayout) MainMenu.findViewById(R.id.LL_BlackAndWhite);

            LL_TextMainLayout = (LinearLayout) MainMenu.findViewById(R.id.LL_TextMainLayout);
            LL_AddText = (LinearLayout) MainMenu.findViewById(R.id.LL_AddText);
            LL_FontStyle = (LinearLayout) MainMenu.findViewById(R.id.LL_FontStyle);
            LL_TextColor = (LinearLayout) MainMenu.findViewById(R.id.LL_TextColor);
            LL_TextOpacity = (LinearLayout) MainMenu.findViewById(R.id.LL_TextOpacity);

            mBubbleInputDialog = new BubbleInputDialog(getActivity());

            Sticker_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.Sticker_recycler_view);
            Sticker_Category_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.Sticker_Category_recycler_view);
            frames_Category_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.frames_Category_recycler_view);
            frames_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.frames_recycler_view);
            Fonts_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.Fonts_recycler_view);
            AddFontsRecycler();
            stickerData();
            BordersData();
            LL_Stickers.setOnClickListener(this);
            LL_frames.setOnClickListener(this);
            LL_Abc.setOnClickListener(this);
            LL_Margin.setOnClickListener(this);
            LL_Border.setOnClickListener(this);
            LL_Text.setOnClickListener(this);
            ic_clear.setOnClickListener(this);
            LL_BlackW.setOnClickListener(this);
            LL_Backgrounds.setOnClickListener(this);
            LL_Original.setOnClickListener(this);
            LL_Blur.setOnClickListener(this);
            LL_BorderColor.setOnClickListener(this);
            LL_BlurBlackAndWhite.setOnClickListener(this);
            LL_BlackAndWhite.setOnClickListener(this);

            LL_TextOpacity.setOnClickListener(this);
            LL_AddText.setOnClickListener(this);
            LL_FontStyle.setOnClickListener(this);
            LL_TextColor.setOnClickListener(this);
            LL_Done.setOnClickListener(this);
            LL_framesColor.setOnClickListener(this);
            imgTextClose.setOnClickListener(this);

            seekbar.setOnSeekBarChangeListener(this);

            mBubbleInputDialog.setCompleteCallBack(this);
            FrameLayoutText.setOnTouchListener(new MultiTouchListener());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every sticker category from the database into a horizontal list. stickerAdapter is
     * kept in a static field because ManageBackkpress and the Done branch for Counter 14 call
     * notifyDataSetChanged on it when the download screen closes, so the rows recheck their
     * download icons.
     */
    private void stickerData() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        CropResultFragment.Sticker_Category_recycler_view.setLayoutManager(layoutManager);
        CropResultFragment.Sticker_Category_recycler_view.setItemAnimator(new DefaultItemAnimator());
        ArrayList<StickerBeans> data = new ArrayList<>();
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(getActivity());
        data.addAll(databaseAdapter.getAllStrickers());
        stickerAdapter = new StickerCategoryAdapter(data, getActivity());
        CropResultFragment.Sticker_Category_recycler_view.setAdapter(stickerAdapter);
    }


    /**
     * Fills the ABCs list from DatabaseAdapter.getAllABCs. ABCs is found in the fragment layout,
     * not in the bottom menu, which is why FindControls calls this after InflateBottomMenuLayout.
     */
    private void ABCsData() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        CropResultFragment.ABCs.setLayoutManager(layoutManager);
        CropResultFragment.ABCs.setItemAnimator(new DefaultItemAnimator());
        ArrayList<ABCBeans> data = new ArrayList<>();
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(getActivity());
        data.addAll(databaseAdapter.getAllABCs());
        ABCsAdapter abcsAdapter = new ABCsAdapter(data, getActivity());
        CropResultFragment.ABCs.setAdapter(abcsAdapter);
    }

    /**
     * Load frame categories from the database
     */
    private void BordersData() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        CropResultFragment.frames_Category_recycler_view.setLayoutManager(layoutManager);
        CropResultFragment.frames_Category_recycler_view.setItemAnimator(new DefaultItemAnimator());
        ArrayList<FramesBeans> data = new ArrayList<>();
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(getActivity());
        data.addAll(databaseAdapter.getAllFrames());
        // Frame categories use the inner FramesCategoryAdapter, whose taps either open FramesData
        // for a local category or queue a zip download.
        FramesCategoryAdapter framesAdapter = new FramesCategoryAdapter(data, getActivity());
        CropResultFragment.frames_Category_recycler_view.setAdapter(framesAdapter);
    }

    /**
     * Builds the font list from the fonts_array string resource in its given order and shows it in
     * the horizontal list that LL_FontStyle opens.
     */
    public void AddFontsRecycler() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        CropResultFragment.Fonts_recycler_view.setLayoutManager(layoutManager);
        CropResultFragment.Fonts_recycler_view.setItemAnimator(new DefaultItemAnimator());
        FontsArrayList = new ArrayList<String>();
        Collections.addAll(FontsArrayList, getResources().getStringArray(
                R.array.fonts_array));
        TextFontsAdapter fontsAdapter = new TextFontsAdapter(FontsArrayList, getActivity());
        Fonts_recycler_view.setAdapter(fontsAdapter);
    }

    /**
     * Static so that color pickers and other classes can recolor the text overlay without a
     * fragment reference; it needs textbubble to have been found by FindControls.
     */
    public static void AddTextColor(int color) {
        textbubble.setTextColor(color);
    }

    /**
     * Handles every button. It first advances the ad counter, then switches on the view id. Tool
     * buttons swap panels with flyOut and set Counter to the new panel. Done either finishes
     * editing at Counter 0 or steps back one panel; for states 3 to 12 it does the same as
     * ManageBackkpress.
     */
    @Override
    public void onClick(View v) {
        final FragmentManager fragmentManager = getFragmentManager();

        // This only advances AddCounter. The banner check below reads the value after the
        // increment, which is 2 on the first click after onCreateView.
        showInterstitialAds();

        if (AddCounter == 2) {
            try {
                // The container is cleared first because adding adView while it still has a parent
                // throws IllegalStateException, which the catch would only log.
                RL_BannerAd.removeAllViews();
                RL_BannerAd.addView(adView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        switch (v.getId()) {

            case R.id.imgTextClose:
                FrameLayoutText.setVisibility(View.GONE);
                textflag = false;
                break;


            case R.id.LL_Done:

                // Counter 0 means the main menu is open, so Done finishes here. The merged image
                // is captured before the fragment is replaced, while LL_Main is still laid out.
                if (Counter == 0) {
                    mergeAndSave();
                    FiltersFragment filtersFragment=new FiltersFragment();
                    fragmentManager.beginTransaction().replace(R.id.MainContainer,filtersFragment).commit();
                } else {
                    // The checks run in ascending order and every branch moves Counter to a lower
                    // value, so one press runs at most one branch. For example, 4 becomes 3 only
                    // after the Counter == 3 test has already been passed.
                    if (Counter == 3) {
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(Sticker_Category_recycler_view, LL_MainMenu);
                        Counter = 0;
                    }
                    if (Counter == 4) {
                        imgButtonImage.setImageResource(R.drawable.ic_true);
                        flyOut(Sticker_recycler_view, Sticker_Category_recycler_view);
                        Counter = 3;
                    }
                    if (Counter == 5) {
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(ABCs, MainMenu);
                        Counter = 0;
                    }
                    if (Counter == 6) {
                        CropResultFragment.imgTextClose.setVisibility(View.GONE);
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(LL_TextMainLayout, LL_MainMenu);
                        Counter = 0;
                    }
                    if (Counter == 7) {
                        imgButtonImage.setImageResource(R.drawable.ic_true);
                        flyOut(Fonts_recycler_view, LL_TextMainLayout);
                        Counter = 6;
                    }
                    if (Counter == 8) {
                        imgButtonImage.setImageResource(R.drawable.ic_true);
                        flyOut(fragment_Blur, LL_TextMainLayout);
                        Counter = 6;
                    }
                    if (Counter == 9) {
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(fragment_Blur, LL_MainMenu);
                        Counter = 0;
                    }
                    if (Counter == 10) {
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(LL_BackgroundMenu, LL_MainMenu);
                        Counter = 0;
                    }
                    if (Counter == 11) {
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(frames_Category_recycler_view, LL_MainMenu);
                        Counter = 0;
                    }
                    if (Counter == 12) {
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(frames_recycler_view, frames_Category_recycler_view);
                        Counter = 11;
                    }

                    // Leaving the download screen shows the editor again without animation and
                    // refreshes the category rows, so a category downloaded meanwhile loses its
                    // download icon. Counter returns to the sticker category panel.
                    if (Counter == 14) {
                        CropResultFragment.MainContainer.setVisibility(View.VISIBLE);
                        CropResultFragment.DownloadFragment.setVisibility(View.GONE);
                        stickerAdapter.notifyDataSetChanged();
                        Counter = 3;
                    }
                }
                break;

            case R.id.LL_Original:
                // Resets the background: blurImage shows CommonUtilities.Original, and BlurBitmap
                // becomes a 10% copy of it for later blurring, for example 1080 x 810 becomes 108
                // x 81. Integer division turns a side under 10 px into 0, which createScaledBitmap
                // rejects.
                blurImage.setImageBitmap(CommonUtilities.Original);
                CommonUtilities.BlurBitmap=Bitmap.createScaledBitmap(CommonUtilities.Original,CommonUtilities.Original.getWidth()*10/100,CommonUtilities.Original.getHeight()*10/100,false);
                break;
            case R.id.LL_BlackAndWhite:
                // Shows a grayscale copy of Original but leaves BlurBitmap unchanged, so a later
                // blur still works from the last image prepared by LL_Original or
                // LL_BlurBlackAndWhite.
                blurImage.setImageBitmap(GrayScale(CommonUtilities.Original));

                break;


   // ***************************** Blur And Black And White ***************************** //

            case R.id.LL_BlurBlackAndWhite:
                // Converts Original to gray and then scales it to 10%. This small gray copy is
                // what fastblur receives on every move of the blur slider.
                CommonUtilities.BlurBitmap = GrayScale(CommonUtilities.Original);
                CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(CommonUtilities.BlurBitmap, CommonUtilities.BlurBitmap.getWidth() * 10 / 100, CommonUtilities.BlurBitmap.getHeight() * 10 / 100, false);

                flyOut(LL_BackgroundMenu, fragment_Blur);
                flag = "Blur";
                // Another slider may have left a smaller max. BlurProgress is read first, because
                // setMax reports the slider's old progress to onProgressChanged.
                int blur = CommonUtilities.BlurProgress;
                seekbar.setMax(100);
                seekbar.setProgress(blur);
                txtProgressValue.setText("100%");
                Counter = 13;
                break;

            case R.id.LL_Blur:

                // Reopens the blur slider on whatever BlurBitmap holds now, without preparing a
                // new image; the stored BlurProgress puts the slider back where it was.
                flyOut(LL_BackgroundMenu, fragment_Blur);
                flag = "Blur";
                blur = CommonUtilities.BlurProgress;
                seekbar.setMax(100);
                seekbar.setProgress(blur);
                txtProgressValue.setText("100%");
                Counter = 13;
                break;

            case R.id.LL_Text:
                // Opens the text menu and shows the close icon of the text frame. Counter 6 makes
                // Done or Back return to the main menu.
                CropResultFragment.imgTextClose.setVisibility(View.VISIBLE);
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, LL_TextMainLayout);
                if (!CropResultFragment.textbubble.getText().toString().equals("")) {
                    CropResultFragment.imgTextClose.setVisibility(View.VISIBLE);
                }
                Counter = 6;
                break;

            case R.id.LL_AddText:
                // When the frame was closed, the first tap only restores it with placeholder text.
                // Later taps hand the bubble view to BubbleInputDialog, whose onComplete writes
                // the entered string back.
                if (!textflag) {
                    FrameLayoutText.setVisibility(View.VISIBLE);
                    CropResultFragment.textbubble.setText("Hello World");
                    textflag = true;
                } else {
                    mBubbleInputDialog.setBubbleTextView(CropResultFragment.textbubble);
                    mBubbleInputDialog.show();
                }
                break;

            case R.id.LL_FontStyle:
                // Counter 7 makes Done or Back return to the text menu rather than to the main
                // menu.
                flyOut(LL_TextMainLayout, Fonts_recycler_view);
                Counter = 7;
                break;

            case R.id.LL_TextColor:
                viewColorPicker();
                break;

            case R.id.LL_TextOpacity:
                // The opacity slider spans 0 to 255, the range of an alpha channel, and starts at
                // 255, the fully opaque end. onProgressChanged turns the value into a percentage
                // label and an alpha between 0 and 1.
                flyOut(LL_TextMainLayout, fragment_Blur);
                flag = "Opacity";
                seekbar.setMax(255);
                seekbar.setProgress(255);
                txtProgressValue.setText("100%");
                Counter = 8;

                break;

            case R.id.LL_frames:

                imgButtonImage.setImageResource(R.drawable.ic_true);
                // Counter 11 shows the frame categories; tapping a downloaded category moves to 12
                // through FramesCategoryAdapter.
                flyOut(LL_MainMenu, frames_Category_recycler_view);
                Counter = 11;
                break;

            case R.id.LL_framesColor:
                // The picker tints BorderImage both while the user drags and on ok. The cancel
                // handler is empty, so a color tried while dragging stays after cancel.
                // ImageView.setColorFilter(int) uses SRC_ATOP, so the color covers the frame's
                // visible pixels and keeps their transparency.
                ColorPickerDialogBuilder
                        .with(getActivity())
                        .setTitle("Border Color")
                        .initialColor(Color.parseColor("#ffffff"))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                                BorderImage.setColorFilter(selectedColor);
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                                BorderImage.setColorFilter(selectedColor);

                                if (allColors != null) {
                                    StringBuilder sb = null;
                                    for (Integer color : allColors) {
                                        if (color != null) {
                                            if (sb == null) {
                                                sb = new StringBuilder("Color List:");
                                            }
                                            sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                        }
                                    }
                                }
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .showColorEdit(true)
                        .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))

                        .build()
                        .show();
                break;

            case R.id.LL_Stickers:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                // Counter 3 shows the categories. A tap on a category then moves to 4 if its files
                // exist locally, or to 14 for the download screen.
                flyOut(LL_MainMenu, Sticker_Category_recycler_view);
                Counter = 3;
                break;

            case R.id.LL_Abc:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                // Swaps the whole MainMenu view, not only LL_MainMenu, for the ABCs list; Done and
                // Back at Counter 5 reverse the same pair.
                flyOut(MainMenu, ABCs);
                Counter = 5;
                break;

            case R.id.LL_Margin:
                flag = "Margin";
                flyOut(LL_MainMenu, fragment_Blur);
                // The margin slider goes from 0 to 100. Padding is twice the progress, so the
                // margin ranges from 0 to 200 px. Padding is read before setMax reports the
                // slider's old progress to onProgressChanged.
                int margin = Padding / 2;
                seekbar.setMax(100);
                seekbar.setProgress(margin);
                txtProgressValue.setText("" + margin + " %");
                Counter = 9;
                break;

            case R.id.LL_Border:
                flag = "Border";
                flyOut(LL_MainMenu, fragment_Blur);
                // The border slider runs from 0 to 25 px and starts at the current Border, so
                // opening it keeps the present width. Border never exceeds 25, so setting the
                // progress before the max does not clamp it.
                seekbar.setProgress(Border);
                seekbar.setMax(25);
                txtProgressValue.setText("" + Border);
                Counter = 9;
                break;

            case R.id.LL_BorderColor:
                // Sets the background color of MainGPUImageView, which shows through its
                // Border-pixel padding around the image. The color is applied live while dragging
                // and again on ok; cancel keeps the last live color.
                ColorPickerDialogBuilder
                        .with(getActivity())
                        .setTitle("Border Color")
                        .initialColor(Color.parseColor("#ffffff"))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                                MainGPUImageView.setBackgroundColor(selectedColor);
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                                MainGPUImageView.setBackgroundColor(selectedColor);

                                if (allColors != null) {
                                    StringBuilder sb = null;
                                    for (Integer color : allColors) {
                                        if (color != null) {
                                            if (sb == null) {
                                                sb = new StringBuilder("Color List:");
                                            }
                                            sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                        }
                                    }
                                }
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .showColorEdit(true)
                        .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))

                        .build()
                        .show();
                break;

            case R.id.LL_Backgrounds:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                // Counter 10 shows the background menu. The blur buttons leave this menu for the
                // slider at state 13, and Back from 13 returns here.
                flyOut(LL_MainMenu, LL_BackgroundMenu);
                Counter = 10;
                break;



            default:
                break;
        }
    }

    /**
     * Moves one panel back according to Counter or, at 0, asks whether to leave the editor. States
     * with no case, such as 1 or 2, do nothing. It is static and works on the static views, so it
     * only works after this fragment has created its views.
     */
    public static void ManageBackkpress() {

        switch (Counter) {
            case 0:
                // Yes opens MainActivity and finishes the activity held in Main2Activity.activity;
                // No only closes the dialog.
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to close ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                mContext.startActivity(new Intent(mContext, MainActivity.class));
                                Main2Activity.activity.finish();
                            }
                        })
                        .show();

                break;
            case 3:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(Sticker_Category_recycler_view, LL_MainMenu);
                Counter = 0;
                break;
            case 4:

                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(Sticker_recycler_view, Sticker_Category_recycler_view);
                Counter = 3;
                break;


            case 5:

                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(ABCs, MainMenu);
                Counter = 0;
                break;

            case 6:
                CropResultFragment.imgTextClose.setVisibility(View.GONE);
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(LL_TextMainLayout, LL_MainMenu);
                Counter = 0;
                break;
            case 7:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(Fonts_recycler_view, LL_TextMainLayout);
                Counter = 6;
                break;
            case 8:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(fragment_Blur, LL_TextMainLayout);
                Counter = 6;
                break;
            case 9:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(fragment_Blur, LL_MainMenu);
                Counter = 0;
                break;
            case 10:

                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(LL_BackgroundMenu, LL_MainMenu);
                Counter = 0;

                break;

            case 11:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(frames_Category_recycler_view, LL_MainMenu);
                Counter = 0;
                break;
            case 12:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(frames_recycler_view, frames_Category_recycler_view);
                Counter = 11;
                break;
            // From the blur slider, Back returns to the background menu (state 10), not to the
            // main menu.
            case 13:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(fragment_Blur, LL_BackgroundMenu);
                Counter = 10;
                break;
            // Back from the download screen animates DownloadFragment out and MainContainer in,
            // then refreshes stickerAdapter so that categories downloaded meanwhile show their
            // local icon.
            case 14:
                flyOut(DownloadFragment, MainContainer);
                stickerAdapter.notifyDataSetChanged();
                Counter = 3;
                break;
        }
    }

    /**
     * Copies LL_Main as it is rendered into a new ARGB_8888 bitmap of the same size and stores it
     * in CommonUtilities.FinalBitmap. Bitmap.createBitmap rejects a width or height of 0, so
     * LL_Main must already be laid out. The pixels come from the drawing cache enabled in
     * FindControls, and drawing them onto a new bitmap keeps the result apart from the cache,
     * which the view owns.
     */
    public void mergeAndSave() {
        Bitmap bmOverlay = Bitmap.createBitmap(LL_Main.getWidth(), LL_Main.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(LL_Main.getDrawingCache(), 0f, 0f, null);

        try {
            CommonUtilities.FinalBitmap = bmOverlay;
            Log.i("TAG", "Image Created");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("TAG", "Image Created");
    }


    /**
     * Plays the hide animation on view. Only when it ends is view set to GONE and viewFlyIn
     * animated in and made VISIBLE, so the panels swap one after the other while Counter has
     * already changed. The static mContext is used to load the animation.
     */
    private static void flyOut(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {

                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays the show animation on a view that flyOut makes visible right after this call, and
     * clears the animation when it ends.
     */
    private static void flyIn(final View view) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }


    /**
     * Requests a Facebook interstitial with this fragment as its listener. onAdLoaded shows it as
     * soon as it arrives, and onError falls back to an AdMob interstitial.
     */
    private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), CommonUtilities.BG_Intertitial_KEY);

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(this);

        // Load a new interstitial ad
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * Only errors for the BG_Intertitial_KEY placement start the AdMob fallback; errors for other
     * placements are only ignored.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        if (ad.getPlacementId().equals(CommonUtilities.BG_Intertitial_KEY)) {
            Log.e("Interstitial Ad", "Error");
            displayAdMobInAd();
        }
    }

    /**
     * Shows the ad at once when the BG_Intertitial_KEY placement has loaded.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (ad.getPlacementId().equals(CommonUtilities.BG_Intertitial_KEY)) {
            interstitialAd.show();

            Log.e("Interstitial Ad", "Loaded");
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Creates an AdMob interstitial, loads it with the test device set and shows it from
     * onAdLoaded through displayInterstitial.
     */
    public void displayAdMobInAd() {

        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();

        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            // displayInterstitial checks isLoaded again before showing.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });


    }


    /**
     * Later clicks take AddCounter to 3, 4 and so on, so the banner is attached only once after
     * each onCreateView, which resets the value to 1.
     */
    public void showInterstitialAds() {

        AddCounter += 1;
    }

    /**
     * Shows the AdMob interstitial only when isLoaded is true. Any exception, such as interstitial
     * still being null, is swallowed.
     */
    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns a grayscale copy. Saturation 0 in the ColorMatrix maps each pixel to gray, and the
     * filtered draw goes onto a mutable ARGB_8888 copy, so the source, here always
     * CommonUtilities.Original, keeps its colors.
     */
    private Bitmap GrayScale(Bitmap orginalBitmap) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
                colorMatrix);
        Bitmap blackAndWhiteBitmap = orginalBitmap.copy(
                Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixFilter);
        Canvas canvas = new Canvas(blackAndWhiteBitmap);
        canvas.drawBitmap(blackAndWhiteBitmap, 0, 0, paint);
        return blackAndWhiteBitmap;
    }


    /**
     * Applies the slider value to the tool chosen by flag. It also runs for the setMax and
     * setProgress calls in onClick, not only for user drags, so fromUser is ignored and each
     * branch has to accept any value in the current range.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (flag) {
            case "Margin":
                // Margin 25 gives Padding 50, that is a 50 px inset on all four sides of
                // LL_ImageCrop; the label shows the raw progress followed by %.
                Padding = progress * 2;
                LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
                txtProgressValue.setText("" + (progress) + " %");
                break;
            case "Border":
                // The border progress is the padding of MainGPUImageView in pixels, so progress 5
                // exposes a 5 px ring of its background color. Calling setProgress with the value
                // the slider already holds does not notify again.
                Border = progress;
                CropResultFragment.MainGPUImageView.setPadding(Border, Border, Border, Border);
                txtProgressValue.setText("" + Border);
                seekbar.setProgress(Border);
                break;


            case "Opacity":
                // The percentage uses integer math: progress 128 of 255 gives 12800 / 255 = 50%.
                // The alpha is progress divided by max as a float, so 128 / 255 is about 0.50.
                txtProgressValue.setText("" + (progress * 100 / (seekBar.getMax())) + "%");
                CropResultFragment.textbubble.setAlpha(seekbar.getProgress() / (float) seekBar.getMax());
                break;

            case "Blur":
                // BlurProgress is kept in CommonUtilities, so reopening either blur button
                // restores the slider. Any positive value blurs the 10% BlurBitmap again from
                // scratch on each move, passing the value to fastblur, while 0 shows
                // CommonUtilities.bitmap or the imageBlurResourse drawable instead. Exceptions are
                // swallowed, so a failing blur leaves the previous image shown.
                CommonUtilities.BlurProgress = progress;
                txtProgressValue.setText("" + CommonUtilities.BlurProgress + " %");
                try {

                    if (CommonUtilities.BlurProgress > 0) {
                        if (CropResultFragment.imageBackFlag)
                            blurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1, CommonUtilities.BlurProgress));
                        else
                            blurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1, CommonUtilities.BlurProgress));
                    } else if (CommonUtilities.BlurProgress == 0) {
                        if (CropResultFragment.imageBackFlag)
                            blurImage.setImageBitmap(CommonUtilities.bitmap);
                        else
                            blurImage.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), CommonUtilities.imageBlurResourse));

                    }
                } catch (Exception e) {

                }

                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Called by BubbleInputDialog when input is done. It writes the string into the bubble view it
     * was given and makes the text frame visible, including a frame that was hidden earlier.
     */
    @Override
    public void onComplete(View bubbleTextView, String str) {
        ((TextView) bubbleTextView).setText(str);

        FrameLayoutText.setVisibility(View.VISIBLE);
    }


    /**
     * Static so that callers without a fragment reference can place a bitmap on sticker_view; it
     * needs FindControls to have run.
     */
    public static void AddSticker(Bitmap bitmap) {
        sticker_view.addSticker(bitmap);
    }

    /**
     * Opens a color wheel that starts at white. The text color changes live while dragging and
     * again on ok, and cancel keeps the last live color because its handler is empty.
     */
    private void viewColorPicker() {

        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Text Color")
                .initialColor(Color.parseColor("#ffffff"))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                        AddTextColor(selectedColor);
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        AddTextColor(selectedColor);

                        if (allColors != null) {
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color != null) {
                                    if (sb == null) {
                                        sb = new StringBuilder("Color List:");
                                    }
                                    sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
                            }

                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))
                .build()
                .show();
    }

    /**
     * Lists the files in the category's folder under external storage and shows them in
     * Sticker_recycler_view. File.listFiles returns null when the folder is missing or cannot be
     * read; an empty adapter then still replaces the old one, so stickers from the category shown
     * before do not remain.
     */
    public void StickerData(String CName) {
        String filepath = Environment.getExternalStorageDirectory().toString();
        File file = new File(filepath + CommonUtilities.SDCardPath + "Stickers/" + CName);
        File files[] = file.listFiles();
        ArrayList<StickerBeans> dataSet = new ArrayList<>();
        if (files != null) {
            for (File inFile : files) {
                // Skips entries that are not files and names that contain favicon, promo or the
                // category name. For example, in category Love the files favicon.png and Love.zip
                // are left out and 1.png stays. The matching is case-sensitive.
                if (inFile.isFile() && !inFile.getName().contains("favicon") && !inFile.getName().contains("promo") && !inFile.getName().contains(CName)) {
                    dataSet.add(new StickerBeans(CName, inFile.getName()));
                }
            }
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            CropResultFragment.Sticker_recycler_view.setLayoutManager(linearLayoutManager);
            CropResultFragment.Sticker_recycler_view.setItemAnimator(new DefaultItemAnimator());
            StickerAdapter adapter = new StickerAdapter(dataSet, getActivity());
            CropResultFragment.Sticker_recycler_view.setAdapter(adapter);
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            CropResultFragment.Sticker_recycler_view.setLayoutManager(linearLayoutManager);
            CropResultFragment.Sticker_recycler_view.setItemAnimator(new DefaultItemAnimator());
            StickerAdapter adapter = new StickerAdapter(dataSet, getActivity());
            CropResultFragment.Sticker_recycler_view.setAdapter(adapter);
        }

    }

    //Binding Frames ...!!
    public void FramesData(String CName) {
        // Uses the same listing rule as StickerData but under Frames/, with the filter word
        // written Promo. A missing folder again yields an empty list.
        String filepath = Environment.getExternalStorageDirectory().toString();
        File file = new File(filepath + CommonUtilities.SDCardPath + "Frames/" + CName);
        File files[] = file.listFiles();
        ArrayList<FramesBeans> dataSet = new ArrayList<>();
        if (files != null) {
            for (File inFile : files) {
                if (inFile.isFile() && !inFile.getName().contains("favicon") && !inFile.getName().contains("Promo") && !inFile.getName().contains(CName)) {
                    dataSet.add(new FramesBeans(CName, inFile.getName()));
                }
            }
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            CropResultFragment.frames_recycler_view.setLayoutManager(linearLayoutManager);
            CropResultFragment.frames_recycler_view.setItemAnimator(new DefaultItemAnimator());
            FramesAdapter adapter = new FramesAdapter(dataSet, getActivity());
            CropResultFragment.frames_recycler_view.setAdapter(adapter);
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            CropResultFragment.frames_recycler_view.setLayoutManager(linearLayoutManager);
            CropResultFragment.frames_recycler_view.setItemAnimator(new DefaultItemAnimator());
            FramesAdapter adapter = new FramesAdapter(dataSet, getActivity());
            CropResultFragment.frames_recycler_view.setAdapter(adapter);
        }

    }

    /**
     * Shows one icon per sticker category: the local favicon.png once the category exists on
     * storage, otherwise the same file loaded through Picasso from the CommonUtilities.Stickers
     * URL. A tap opens the local stickers (Counter 4) or hands the category to
     * StickersDownloadFragment and shows the download screen (Counter 14).
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {
        public ArrayList<StickerBeans> dataSet;
        private Context mContext;
        AppPrefs appPrefs;
        ArrayList<Integer> queue;

        public StickerCategoryAdapter(ArrayList<StickerBeans> data, Context ctx) {
            this.dataSet = data;
            this.mContext = ctx;
            appPrefs = new AppPrefs(mContext);
            queue = new ArrayList<Integer>();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;
            FrameLayout LL_Progress;


            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_tab_image_card_row, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

            holder.imageViewIcon.setTag("" + listPosition);
            String StickerCName = dataSet.get(listPosition).getSticker();
            // The download stores the category under its spaced name; only the URL takes %20.
            StickerCName = StickerCName.trim();
            Uri bmpUriFrame;
            // The download icon is made visible on every bind because rows are recycled; it is
            // hidden only when the local favicon exists.
            holder.download_icon.setVisibility(View.VISIBLE);
            if (CommonUtilities.isStickersFileFound(StickerCName, "favicon.png")) {
                holder.download_icon.setVisibility(View.GONE);
                String filepath = Environment.getExternalStorageDirectory().toString();
                File file = new File(filepath + CommonUtilities.SDCardPath + "Stickers/" + StickerCName + "/favicon.png");
                bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            } else {
                Log.e("URL", CommonUtilities.Stickers + StickerCName.replaceAll(" ", "%20") + "/favicon.png");
                // For example, category Red Heart is fetched from Red%20Heart/favicon.png under
                // CommonUtilities.Stickers.
                Picasso.with(mContext).load(CommonUtilities.Stickers + StickerCName.replaceAll(" ", "%20") + "/favicon.png").into(holder.imageViewIcon);
            }
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The name is read and trimmed again at tap time, so a download that
                        // finished after the bind is seen and the local list opens.
                        String StickerCName = dataSet.get(listPosition).getSticker();
                        StickerCName = StickerCName.trim();

                        if (CommonUtilities.isStickersFileFound(StickerCName, "favicon.png")) {
                            StickerData(StickerCName);
                            flyOut(Sticker_Category_recycler_view, Sticker_recycler_view);
                            Counter = 4;

                        } else {
                            // Counter is set to 14 before the swap, so Back and Done on the
                            // download screen return to the category list.
                            Counter = 14;
                            StickerCID = dataSet.get(listPosition).getSticker().trim();
                            StickersDownloadFragment.btnDownload.setVisibility(View.VISIBLE);
                            StickersDownloadFragment.btnDownload.setText("FREE");
                            flyOut(MainContainer, DownloadFragment);
                            StickersDownloadFragment.BindStickerDataByCategory(StickerCID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    /**
     * Shows frame categories like the sticker adapter, but uses 1.png as the preview and downloads
     * missing categories itself as zip files. queue holds the positions waiting for download in
     * tap order, with the one in progress at index 0, and currentDownloadingFlag is true while a
     * download runs; both belong to this adapter instance.
     */
    public class FramesCategoryAdapter extends RecyclerView.Adapter<FramesCategoryAdapter.MyViewHolder> {

        public ArrayList<FramesBeans> dataSet;
        DownloadManager downloadManager;
        DownloadManager.Request request;
        long downloadId;
        /**
         * External storage root; combined with CommonUtilities.SDCardPath it gives the location of
         * the downloaded zip and the unzip target.
         */
        private String path = Environment.getExternalStorageDirectory().toString();
        private String CategoryName = "";
        private Context mContext;
        /**
         * Assigned by Download for the category in progress; the receiver builds the zip path from
         * CNameWithSpace.
         */
        private String CNameWithSpace = "";
        AppPrefs appPrefs;
        boolean currentDownloadingFlag = false;
        ArrayList<Integer> queue;

        public FramesCategoryAdapter(ArrayList<FramesBeans> data, Context ctx) {
            this.dataSet = data;
            this.mContext = ctx;
            appPrefs = new AppPrefs(mContext);
            queue = new ArrayList<Integer>();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;
            FrameLayout LL_Progress;


            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.abc_tab_image_card_row, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

            holder.imageViewIcon.setTag("" + listPosition);
            String FrameCName = dataSet.get(listPosition).getFrames();
            // The download stores the category under its spaced name; only the URL takes %20.
            FrameCName = FrameCName.trim();
            Uri bmpUriFrame;
            holder.download_icon.setVisibility(View.VISIBLE);
            if (CommonUtilities.isFramesFileFound(FrameCName, "1.png")) {
                holder.download_icon.setVisibility(View.GONE);
                String filepath = Environment.getExternalStorageDirectory().toString();
                File file = new File(filepath + CommonUtilities.SDCardPath + "Frames/" + FrameCName + "/1.png");
                bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            } else {
                Log.e("URL", CommonUtilities.frames + FrameCName.replaceAll(" ", "%20") + "/1.png");
                Picasso.with(mContext).load(CommonUtilities.frames + FrameCName.replaceAll(" ", "%20") + "/1.png").into(holder.imageViewIcon);
            }
            holder.imageViewIcon.setTag("" + listPosition);
            // Rows are recycled, so the progress overlay is set from queue on every bind, and a
            // queued category keeps its overlay after scrolling.
            if (queue.contains(listPosition))
                holder.LL_Progress.setVisibility(View.VISIBLE);
            else
                holder.LL_Progress.setVisibility(View.GONE);

            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position comes from the tag set in onBindViewHolder, so it matches
                        // the row's current binding.
                        int pos = Integer.parseInt(v.getTag().toString());
                        String FrameCName = dataSet.get(pos).getFrames();
                        FrameCName = FrameCName.trim();


                        if (CommonUtilities.isFramesFileFound(FrameCName, "1.png")) {
                            FramesData(FrameCName);
                            flyOut(frames_Category_recycler_view, frames_recycler_view);
                            Counter = 12;
                        } else {
                            // A position is queued only once, even after repeated taps. When no
                            // download is running the queue was empty, so the new position is its
                            // head and Download(pos) starts it; otherwise the receiver reaches it
                            // later.
                            if (!queue.contains(pos))
                                queue.add(pos);
                            if (!currentDownloadingFlag) {
                                currentDownloadingFlag = true;
                                Download(pos);
                            }
                            holder.LL_Progress.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Receives every download-complete broadcast but queries only the id of the current
         * download. When that download has ended it unregisters itself, unzips into Frames/ on
         * success, deletes the zip, drops the queue head and starts the next entry or clears the
         * busy flag, also when the download failed or unzipping throws; the category then stays
         * tappable.
         */
        public BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(q);

                // A query for an unknown id returns no row, and the cursor is simply closed.
                // Statuses such as running or pending leave the receiver registered for the next
                // broadcast.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        context.unregisterReceiver(this);
                        String StringTxt = status == DownloadManager.STATUS_FAILED ? "Download failed" : "Please Wait ...";
                        request.setDescription(StringTxt);

                        try {
                            request.setDescription("Download Complete");
                            request.setDescription(StringTxt);
                            File zipFile = new File(path + CommonUtilities.SDCardPath + "Frames/temp/" + CNameWithSpace);
                            try {
                                if (status == DownloadManager.STATUS_SUCCESSFUL)
                                    CommonUtilities.unzip(zipFile, path + CommonUtilities.SDCardPath + "Frames/");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            boolean deleted = zipFile.delete();
                            if (!deleted)
                                request.setDescription("Download Complete");
                            // queue.remove(0) removes by index on this Integer list, dropping the
                            // head, which is the download just handled. For example, [2, 5]
                            // becomes [5] and Download(5) starts.
                            queue.remove(0);
                            if (queue.size() != 0)
                                Download(queue.get(0));
                            else
                                currentDownloadingFlag = false;
                        } catch (Exception e) {
                            e.printStackTrace();

                        } finally {
                            // Once a download has ended, notifyDataSetChanged in finally refreshes
                            // the rows whether or not unzipping worked, so the progress overlays
                            // and download icons follow queue and the files on storage.
                            notifyDataSetChanged();
                        }
                    }
                }
                cursor.close();
            }
        };

        /**
         * Starts a download of the category zip for the position into Frames/temp/, creating that
         * folder if needed. It also stores downloadManager, request and downloadId, which
         * the receiver reads. So only one download can be tracked at a time.
         */
        private void Download(int pos) {
            // mkdirs creates SDCardPath and Frames/temp/ together when they are missing.
            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Frames/temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            CNameWithSpace = dataSet.get(pos).getFrames().trim();
            // For category Red Heart, CName is Red%20Heart and the URL is frames +
            // Red%20Heart/Red%20Heart.zip; the file is saved under Frames/temp/ with CategoryName
            // as its name.
            String CName = CNameWithSpace.replaceAll(" ", "%20");
            CategoryName = CNameWithSpace.replaceAll(" ", "%20");
            downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            Log.e("URL", CommonUtilities.frames + CName + "/" + CName + ".zip");
            Uri uri = Uri.parse(CommonUtilities.frames + CName + "/" + CName + ".zip");
            request = new DownloadManager.Request(uri);
            // Allows Wi-Fi or mobile data but not roaming, and keeps the system notification after
            // the download completes.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Frames Downloading")
                    .setDescription("Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "Frames/temp/", CategoryName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue returns the id the receiver filters on. Starting another download overwrites
            // it, which is why downloads run one at a time through queue.
            downloadId = downloadManager.enqueue(request);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered for each download; the receiver unregisters itself when it has ended.
            Main2Activity.activity.registerReceiver(BackgrounddownloadReceiver, filter);

        }

        /**
         * Unregisters the receiver when the list drops this adapter. unregisterReceiver throws
         * IllegalArgumentException when the receiver is not registered, and the catch absorbs
         * that.
         */
        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            try {
                if (BackgrounddownloadReceiver != null)
                    getActivity().unregisterReceiver(BackgrounddownloadReceiver);
            } catch (Exception e) {

            }
        }
    }
}
