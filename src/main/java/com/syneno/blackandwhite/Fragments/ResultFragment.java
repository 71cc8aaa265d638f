/*
 * Builds a desaturated copy of the shared picture and shows it. A horizontal list lets the user
 * screen-blend one drawable at a time over it, and CropResultActivity.bmpBlend holds the picture
 * Done saves. The Blend button opens the list and ManageBackPress closes it; the host's back key
 * also calls ManageBackPress. So the open flag, the list and the context are static and set only
 * in onCreateView, and ManageBackPress must not run before a view has been created.
 */
package com.syneno.blackandwhite.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syneno.blackandwhite.BlendFilters.BlendScreenEffectService;
import com.syneno.blackandwhite.BlendFilters.BlendScreenFilterEffect;
import com.syneno.blackandwhite.GPUImageFilterTools;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.CropResultActivity;
import com.syneno.blackandwhite.activities.FinalImageActivity;
import com.syneno.blackandwhite.activities.MainActivity;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Black and White editor: the picked picture (CommonUtilities.bitmap) in black and white, the
 * screen blends over it (the result kept in CropResultActivity.bmpBlend), and Done, which saves
 * it and opens the final screen.
 */
public class ResultFragment extends Fragment implements View.OnClickListener {
    /** Counter records which panel is open: 0 none, 1 the blend list. */
    public static int Counter = 0;
    /**
     * Static so that the static ManageBackPress can slide it away.
     */
    public static RecyclerView blend_List;
    /**
     * Activity of the last created view, used by the static back handling and by the adapter.
     */
    private static Context mContext;
    ImageView MainImage;
    LinearLayout LL_Done, LL_Blend;
    /**
     * The unblended black-and-white picture; every blend starts from it, so a new blend replaces
     * the previous one instead of stacking.
     */
    Bitmap bmpBlackWhite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);
        mContext = getActivity();
        // A new view starts with the panel flag at 0, so the first Blend tap opens the list.
        Counter = 0;
        try {
            FindControls(rootView);
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps each colour to its grey level, so drawing the source through this
            // filter into a same-size ARGB_8888 bitmap gives the black-and-white copy.
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            bmpBlackWhite = Bitmap.createBitmap(CommonUtilities.bitmap.getWidth(), CommonUtilities.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(bmpBlackWhite).drawBitmap(CommonUtilities.bitmap, 0, 0, paint);
            // Tapping Done before choosing a blend saves the plain black-and-white picture.
            CropResultActivity.bmpBlend = bmpBlackWhite;
            MainImage.setImageBitmap(bmpBlackWhite);
            blend_List.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            blend_List.setAdapter(new BlendAdapter(BlendScreenEffectService.getInst().getLocalFilters()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void FindControls(View rootView) {
        MainImage = (ImageView) rootView.findViewById(R.id.MainImage);
        blend_List = (RecyclerView) rootView.findViewById(R.id.blend_List);
        LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
        LL_Blend = (LinearLayout) rootView.findViewById(R.id.LL_Blend);
        LL_Done.setOnClickListener(this);
        LL_Blend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A second tap on Blend goes through ManageBackPress, which at Counter 1 only closes
            // the list.
            case R.id.LL_Blend:
                if (Counter == 0) {
                    blend_List.setVisibility(View.VISIBLE);
                    blend_List.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast));
                    Counter = 1;
                } else {
                    ManageBackPress();
                }
                break;
            case R.id.LL_Done:
                // The saved file's path goes to the final screen as the FinalURI extra; this
                // activity is not finished, so it stays underneath.
                String path = CommonUtilities.saveImage(mContext, CropResultActivity.bmpBlend);
                Intent intent = new Intent(mContext, FinalImageActivity.class);
                intent.putExtra("FinalURI", path);
                startActivity(intent);
                break;
        }
    }

    /** Back from CropResultActivity: closes the blend list, else asks before going home. */
    public static void ManageBackPress() {
        // With the list open, back only closes it and resets the flag; the exit dialog appears
        // only at Counter 0.
        if (Counter == 1) {
            CommonUtilities.flyOut(blend_List, null);
            Counter = 0;
            return;
        }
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
                        sweetAlertDialog.dismiss();
                        // Yes opens MainActivity and finishes the editor activity held in
                        // CropResultActivity.activity; No only closes the dialog.
                        mContext.startActivity(new Intent(mContext, MainActivity.class));
                        CropResultActivity.activity.finish();
                    }
                })
                .show();
    }

    /** The blend thumbnails; a tap blends that drawable over the black-and-white picture. */
    class BlendAdapter extends RecyclerView.Adapter<BlendAdapter.Holder> {
        List<BlendScreenFilterEffect> filters;

        BlendAdapter(List<BlendScreenFilterEffect> filters) {
            this.filters = filters;
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView imgPreview;

            Holder(View itemView) {
                super(itemView);
                imgPreview = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                // The shared row layout's download icon is hidden, since these entries come from
                // getLocalFilters.
                itemView.findViewById(R.id.download_icon).setVisibility(View.GONE);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.pip_tab_image_card_row, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final BlendScreenFilterEffect filter = filters.get(position);
            // The same resource id is the thumbnail here and, on tap, the id passed to
            // GPUImageFilterTools.apply.
            holder.imgPreview.setImageResource(filter.getFilterfileRaw());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result replaces bmpBlend and is shown, so Done saves the last blend
                    // tapped.
                    CropResultActivity.bmpBlend = GPUImageFilterTools.apply(mContext, bmpBlackWhite, filter.getType(), filter.getFilterfileRaw());
                    MainImage.setImageBitmap(CropResultActivity.bmpBlend);
                }
            });
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }
    }
}
