/*
 * Shows sticker images stored locally under SDCardPath + "Stickers/" + trimmed sticker name + "/"
 * + image name. A tap adds the image to the crop screen as a sticker. Binding always reads the
 * local path, with no remote fallback. The click handler re-checks with
 * CommonUtilities.isStickersFileFound, decodes the file into a Bitmap and passes it to
 * CropResultFragment.AddSticker.
 */
package com.syneno.blackandwhite.LoveBlur.Adapter;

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

import com.syneno.blackandwhite.LoveBlur.fragments.CropResultFragment;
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
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        // The tag is set, but the click handler below uses the captured listPosition instead.
        holder.imageViewIcon.setTag("" + listPosition);

        String StickerCName = dataSet.get(listPosition).getSticker();
        // The folder on storage has the plain name, spaces and all (only URLs use "%20").
        StickerCName = StickerCName.trim();

            // Every row is bound straight from its local path, so the download icon is always
            // hidden and LL_Progress keeps its inflated state.
            holder.download_icon.setVisibility(View.GONE);

            String mPath = Environment.getExternalStorageDirectory().toString();
            // Example: sticker " Hearts " with image "b.png" resolves to external storage +
            // SDCardPath + "Stickers/Hearts/b.png".
            File file = new File(mPath + CommonUtilities.SDCardPath + "Stickers/" + StickerCName + "/" +
                    dataSet.get(listPosition).getImages());
            Uri bmpUriFrame =  Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);


        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // listPosition is captured at bind time; a new listener is set on every bind,
                    // so it matches the item the row currently shows.
                    String StickerCName = dataSet.get(listPosition).getSticker();
                    String Filename = dataSet.get(listPosition).getImages();
                    StickerCName = StickerCName.trim();

                    // Only an existing file is used; otherwise the tap does nothing.
                    if (CommonUtilities.isStickersFileFound(StickerCName, Filename)) {

                        String mPath = Environment.getExternalStorageDirectory().toString();
                        File file = new File(mPath + CommonUtilities.SDCardPath + "Stickers/" + StickerCName + "/" +
                                dataSet.get(listPosition).getImages());
                        Uri fileuri = Uri.fromFile(file);

                        // Decodes the full image on the main thread; each tap adds another sticker
                        // to the crop screen.
                        CropResultFragment.AddSticker(
                                MediaStore.Images.Media.getBitmap(
                                        mContext.getContentResolver(), fileuri));
                    }

                } catch (Exception e) {
                    // A failed decode or lookup is only printed, and no sticker is added.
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
