/*
 * Shows the composed picture from CommonUtilities.FinalBitmap with a horizontal strip of
 * thumbnails, one for each of EffectService's local filters. A thumbnail tap runs that filter over
 * the full composed picture through GPUImageFilterTools and keeps the result in filtered. Done
 * saves filtered and passes its path to FinalImageActivity. Counter, LL_MainMenu and curveList are
 * static so that the static ManageBackPressed can reach them and either close the strip or pop
 * this fragment.
 */
package com.syneno.blackandwhite.PhotoCascade.fragments;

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
import android.widget.LinearLayout;

import com.syneno.blackandwhite.GPUImageFilterTools;
import com.syneno.blackandwhite.LoveBlur.courveFilters.EffectService;
import com.syneno.blackandwhite.LoveBlur.courveFilters.FilterEffect;
import com.syneno.blackandwhite.PhotoCascade.activities.PhotoCascadeActivity;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.FinalImageActivity;

import java.util.List;

/**
 * The composed picture (CommonUtilities.FinalBitmap) with the curve filters of EffectService.
 * Counter is 1 while the filter list is open. Done saves the filtered picture and opens the final
 * screen.
 */
public class PhotoCascadeFiltersFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared with ManageBackPressed: 1 means the strip has replaced the menu, so Back should slide
     * it away first.
     */
    public static int Counter = 0;
    public static LinearLayout LL_MainMenu;
    public static RecyclerView curveList;
    ImageView FilterImage;
    Bitmap filtered;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_cascade_filters, container, false);
        // Reset for each new view, so a value left by an earlier visit with the strip open does
        // not carry over.
        Counter = 0;
        FilterImage = (ImageView) rootView.findViewById(R.id.FilterImage);
        LL_MainMenu = (LinearLayout) rootView.findViewById(R.id.LL_MainMenu);
        curveList = (RecyclerView) rootView.findViewById(R.id.curveList);
        rootView.findViewById(R.id.LL_Done).setOnClickListener(this);
        rootView.findViewById(R.id.LL_Filters).setOnClickListener(this);
        // Starting from the unfiltered composition means a Done before any thumbnail tap saves the
        // picture as it was composed.
        filtered = CommonUtilities.FinalBitmap;
        FilterImage.setImageBitmap(filtered);
        curveList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        curveList.setAdapter(new FiltersAdapter());
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LL_Filters) {
            PhotoCascadeMainFragment.flyOut(LL_MainMenu, curveList);
            Counter = 1;
        } else {
            String path = CommonUtilities.saveImage(getActivity(), filtered);
            if (path != null)
                startActivity(new Intent(getActivity(), FinalImageActivity.class).putExtra("FinalURI", path));
        }
    }

    /** Closes the filter list if open, else goes back to PhotoCascadeMainFragment as it was. */
    public static void ManageBackPressed() {
        if (Counter == 1) {
            PhotoCascadeMainFragment.flyOut(curveList, LL_MainMenu);
            Counter = 0;
        } else {
            // Pops the transaction PhotoCascadeMainFragment added when it hid itself, so that
            // fragment shows again with its state.
            PhotoCascadeActivity.activity.getSupportFragmentManager().popBackStack();
        }
    }

    /** One thumbnail per filter, the composed picture with that filter; a tap filters the picture. */
    class FiltersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<FilterEffect> filters = EffectService.getInst().getLocalFilters();
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        /**
         * Scaled once per adapter to the 64 dp tile square, so each bind filters a small bitmap
         * instead of the full picture.
         */
        Bitmap thumb = Bitmap.createScaledBitmap(CommonUtilities.FinalBitmap, size, size, true);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView item = new ImageView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            item.setLayoutParams(params);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind runs the filter afresh on the thumb, so a tile that scrolls back into view
            // is rendered again.
            final FilterEffect effect = filters.get(position);
            ((ImageView) holder.itemView).setImageBitmap(GPUImageFilterTools.apply(getActivity(), thumb, effect.getType(), effect.getFilterfileRaw()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always filters the original FinalBitmap, not the current filtered one, so
                    // picking filters one after another replaces the effect instead of stacking
                    // them.
                    filtered = GPUImageFilterTools.apply(getActivity(), CommonUtilities.FinalBitmap, effect.getType(), effect.getFilterfileRaw());
                    FilterImage.setImageBitmap(filtered);
                }
            });
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }
    }
}
