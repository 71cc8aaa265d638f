/*
 * Lists the sticker images of a category, reading each one from external storage under SDCardPath
 * + "Stickers/" + trimmed sticker name + "/" + image name. Tapping an item decodes that file and
 * passes the bitmap to the filter fragment's AddSticker and then displayAds, but only when
 * isStickersFileFound reports the file. Rows get no network loading, download or progress handling
 * here: the download icon is hidden on every bind, and the overlay keeps whatever visibility the
 * row layout gives it.
 */
package com.syneno.blackandwhite.PhotoEditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.blackandwhite.PhotoEditor.fragments.PhotoEditorFiltersFragment;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.beans.StickerBeans;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
    public ArrayList<StickerBeans> dataSet;
    private Context mContext;


    AppPrefs appPrefs;


    public StickerAdapter(ArrayList<StickerBeans> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        appPrefs = new AppPrefs(mContext);


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        ImageView download_icon;

        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);

            LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

        }
    }

    @Override
    public StickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row, parent, false);

        StickerAdapter.MyViewHolder myViewHolder = new StickerAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final StickerAdapter.MyViewHolder holder, final int listPosition) {

        // The position is stored as a tag, but the click handler uses the captured listPosition.
        holder.imageViewIcon.setTag("" + listPosition);
        String StickerCName = dataSet.get(listPosition).getSticker();
        // The local folder has the plain name, spaces and all, as on the click path.
        StickerCName = StickerCName.trim();
        // Hidden for every row, since this adapter only shows files already on storage.
        holder.download_icon.setVisibility(View.GONE);

        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path + CommonUtilities.SDCardPath + "Stickers/" + StickerCName + "/" + dataSet.get(listPosition).getImages());
        Uri bmpUriFrame = Uri.fromFile(file);
        holder.imageViewIcon.setImageURI(bmpUriFrame);

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The name is read and trimmed the same way as in the bind, so the check and
                    // the load use the same folder as the preview.
                    String StickerCName = dataSet.get(listPosition).getSticker();

                    String Filename = dataSet.get(listPosition).getImages();
                    StickerCName = StickerCName.trim();


                    // If the file is missing, the tap does nothing.
                    if (CommonUtilities.isStickersFileFound(StickerCName, Filename)) {

                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.SDCardPath + "Stickers/" + StickerCName + "/" + dataSet.get(listPosition).getImages());
                        Uri fileuri = Uri.fromFile(file);
                        // Decodes the full image, and any exception from a missing or unreadable
                        // file goes to the catch below.
                        Bitmap imgBm = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri);
                        PhotoEditorFiltersFragment.AddSticker(imgBm);
                        PhotoEditorFiltersFragment.displayAds();
                    }

                } catch (Exception e) {
                    // Any failure is printed and the sticker is not added.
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
