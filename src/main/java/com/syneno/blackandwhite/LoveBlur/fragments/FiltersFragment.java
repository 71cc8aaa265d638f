package com.syneno.blackandwhite.LoveBlur.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

/** Editor panels. (Skeleton: filled by its issue.) */
public class FiltersFragment extends Fragment {
    public static int Counter = 0;
    public static ImageView imgButtonImage;
    public static View MainMenu, LL_MainMenu, curveList, fragment_Blur, fragment_padding, blend_List, LL_TextMainLayout, imgTextClose,
            Fonts_recycler_view, Sticker_Category_recycler_view, Sticker_recycler_view, DownloadFragment, MainContainer,
            recycler_view_shapes, recycler_view_cascade, ABCsCategory, ABCs;
    public static android.support.v7.widget.RecyclerView.Adapter stickerAdapter, abCsCategoryAdapter;

    public static void flyOut(View out, View in) {
    }

    public static void AddSticker(android.graphics.Bitmap bitmap) {
    }

    public static void displayAds() {
    }
}
