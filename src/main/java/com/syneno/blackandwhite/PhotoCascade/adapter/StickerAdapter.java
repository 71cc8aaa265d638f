/*
 * Shows stickers of one category that are already in external storage, under SDCardPath +
 * "Stickers/" + sticker name + "/" + image name. No downloading happens here: the download icon is
 * always hidden and the progress overlay is left as inflated. Tapping an item decodes its file
 * into a bitmap and hands it to PhotoCascadeMainFragment.AddSticker, the same entry point
 * ABCsAdapter uses.
 */
package com.syneno.blackandwhite.PhotoCascade.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.blackandwhite.PhotoCascade.fragments.PhotoCascadeMainFragment;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.beans.StickerBeans;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

    public ArrayList<StickerBeans> dataSet;
    AppPrefs appPrefs;
    private Context mContext;

    public StickerAdapter(ArrayList<StickerBeans> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        appPrefs = new AppPrefs(context);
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

        // Hidden on every bind, since this list is built only from files on disk.
        holder.download_icon.setVisibility(View.GONE);
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path + CommonUtilities.SDCardPath + "Stickers/" + StickerCName + "/" + dataSet.get(listPosition).getImages());
        Uri bmpUriFrame = Uri.fromFile(file);
        holder.imageViewIcon.setImageURI(bmpUriFrame);
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    String StickerCName = dataSet.get(listPosition).getSticker();
                    String Filename = dataSet.get(listPosition).getImages();
                    // Trimmed before the existence check and path build, so spaces around the
                    // stored name do not change the folder looked up.
                    StickerCName = StickerCName.trim();
                    // If the file is gone, the tap does nothing.
                    if (CommonUtilities.isStickersFileFound(StickerCName, Filename)) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.SDCardPath + "Stickers/" + StickerCName + "/" + dataSet.get(listPosition).getImages());
                        Uri fileuri = Uri.fromFile(file);
                        // getBitmap decodes the full image; I/O errors are caught below and only
                        // printed.
                        PhotoCascadeMainFragment.AddSticker(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri));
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
     * Uses the same view ids as ABCsAdapter's holder; LL_Progress is looked up but never changed
     * in this adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        ImageView download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
           this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }


}
