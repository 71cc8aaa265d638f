/*
 * Shows the merged picture through two layers kept in fields: a curve filter applied to the full
 * picture, and a blur from the slider applied on top of that result, so changing either one keeps
 * the other. The Filters and Blur buttons swap a menu for their panel and set Counter to 1 or 2.
 * FindControls must run before show() or any panel is used, and CommonUtilities.FinalBitmap must
 * already be set when it does.
 */
package com.syneno.blackandwhite.LoveBlur.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syneno.blackandwhite.GPUImageFilterTools;
import com.syneno.blackandwhite.LoveBlur.FinalImageActivity;
import com.syneno.blackandwhite.LoveBlur.courveFilters.EffectService;
import com.syneno.blackandwhite.LoveBlur.courveFilters.FilterEffect;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.CommonUtilities;

import java.util.List;

/**
 * Last step of the Love Blur editor: the merged picture (CommonUtilities.FinalBitmap) with the
 * curve filters (Counter 1) and a blur slider (Counter 2). Done at Counter 0 saves the picture and
 * opens FinalImageActivity. The panels are static so that Main2Activity's back key can close them.
 */
public class FiltersFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * 0 means the menu is showing, 1 the curve strip and 2 the blur slider; onClick here sets 1
     * and 2.
     */
    public static int Counter = 0;
    public static ImageView imgButtonImage;
    public static View MainMenu, LL_MainMenu, curveList, fragment_Blur;
    ImageView FilterImage;
    SeekBar seekbar;
    /** The merged picture with the chosen filter, and that picture with the blur on top. */
    Bitmap filtered, shown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filters, container, false);
        try {
            FindControls(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public void FindControls(View view) {
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        MainMenu = view.findViewById(R.id.MainMenu);
        LL_MainMenu = view.findViewById(R.id.LL_MainMenu);
        // The same view is both the slider field and the static panel that the Blur button slides
        // in.
        fragment_Blur = seekbar = (SeekBar) view.findViewById(R.id.fragment_Blur);
        FilterImage = (ImageView) view.findViewById(R.id.FilterImage);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.curveList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new CurveAdapter(EffectService.getInst().getLocalFilters()));
        curveList = recyclerView;
        // With no filter chosen yet, filtered is the merged picture itself; show() with the
        // slider's starting progress decides whether it is blurred.
        filtered = CommonUtilities.FinalBitmap;
        show();
        view.findViewById(R.id.LL_Done).setOnClickListener(this);
        view.findViewById(R.id.LL_Filters).setOnClickListener(this);
        view.findViewById(R.id.LL_Blur).setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LL_Done:
                // An open panel closes as the back key closes it; at Counter 0 the picture is saved.
                if (Counter != 0) {
                    getActivity().onBackPressed();
                } else {
                    Intent intent = new Intent(getActivity(), FinalImageActivity.class);
                    // Saves shown, which carries both the filter and the blur, then finishes so
                    // that back does not return to this editor.
                    intent.putExtra("FinalURI", CommonUtilities.saveImage(getActivity(), shown));
                    startActivity(intent);
                    getActivity().finish();
                }
                break;
            case R.id.LL_Filters:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(MainMenu, curveList);
                Counter = 1;
                break;
            case R.id.LL_Blur:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                // Same pattern as Filters, but the blur slider replaces LL_MainMenu rather than
                // MainMenu.
                flyOut(LL_MainMenu, fragment_Blur);
                Counter = 2;
                break;
        }
    }

    /** Shows the filtered picture, blurred with the slider's radius when it is above 0. */
    private void show() {
        // At progress 0 no blur is made and shown is the same bitmap as filtered; otherwise each
        // call builds a new blurred bitmap, once for every slider change.
        shown = seekbar.getProgress() > 0 ? CommonUtilities.fastblur(filtered, 1, seekbar.getProgress()) : filtered;
        FilterImage.setImageBitmap(shown);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every progress change, from the user or from code, so the picture follows the
        // slider while it moves.
        show();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** Slides out out; when it has gone, in slides in. */
    public static void flyOut(View out, View in) {
        CommonUtilities.flyOut(out, in);
    }

    /** Strip of the curve filters, each shown on a small copy of the picture; a tap applies it. */
    class CurveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<FilterEffect> filters;
        /**
         * One 96x96 copy of the merged picture, made when the adapter is created, serves every
         * preview, so thumbnails are filtered at small size.
         */
        Bitmap thumb = Bitmap.createScaledBitmap(CommonUtilities.FinalBitmap, 96, 96, true);

        CurveAdapter(List<FilterEffect> filters) {
            this.filters = filters;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);
            // Curves come from getLocalFilters, so the row layout's download icon is hidden.
            view.findViewById(R.id.download_icon).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FilterEffect effect = filters.get(position);
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.imgPIPFramePreview);
            // Each bind filters the thumbnail again; a NORMAL entry gets the thumbnail itself
            // back.
            imageView.setImageBitmap(GPUImageFilterTools.apply(getActivity(), thumb, effect.getType(), effect.getFilterfileRaw()));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applied to CommonUtilities.FinalBitmap rather than to filtered, so filters
                    // replace each other instead of stacking, and show() then puts the current
                    // blur back on top.
                    filtered = GPUImageFilterTools.apply(getActivity(), CommonUtilities.FinalBitmap, effect.getType(), effect.getFilterfileRaw());
                    show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }
    }
}
