/*
 * Shows frame images stored locally under SDCardPath + "Frames/" + trimmed frame name + "/" +
 * image name, and applies the tapped one as the crop screen's border. Binding always reads the
 * local path with no remote fallback. The click handler re-checks with
 * CommonUtilities.isFramesFileFound before setting the image on CropResultFragment.BorderImage.
 */
package com.syneno.blackandwhite.LoveBlur.Adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.blackandwhite.LoveBlur.bean.FramesBeans;
import com.syneno.blackandwhite.LoveBlur.fragments.CropResultFragment;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {

    public ArrayList<FramesBeans> dataSet;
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


    public FramesAdapter(ArrayList<FramesBeans> data, Context context) {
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

        String FrameCName = dataSet.get(listPosition).getFrames();
        // The folder on storage has the plain name, spaces and all (only URLs use "%20").
        FrameCName = FrameCName.trim();

            // Every row is bound straight from its local path, so the download icon is always
            // hidden and LL_Progress keeps its inflated state.
            holder.download_icon.setVisibility(View.GONE);

            String mPath = Environment.getExternalStorageDirectory().toString();
            // Example: frame " Love " with image "a.png" resolves to external storage + SDCardPath
            // + "Frames/Love/a.png".
            File file = new File(mPath + CommonUtilities.SDCardPath + "Frames/" + FrameCName + "/" +
                    dataSet.get(listPosition).getImages());
            Uri bmpUriFrame =  Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);


        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // listPosition is captured at bind time; a new listener is set on every bind,
                    // so it matches the item the row currently shows.
                    String FrameCName = dataSet.get(listPosition).getFrames();
                    String Filename = dataSet.get(listPosition).getImages();
                    FrameCName = FrameCName.trim();

                    // Only an existing file is applied; otherwise the tap does nothing.
                    if (CommonUtilities.isFramesFileFound(FrameCName, Filename)) {

                        String mPath = Environment.getExternalStorageDirectory().toString();
                        File file = new File(mPath + CommonUtilities.SDCardPath + "Frames/" + FrameCName + "/" +
                                dataSet.get(listPosition).getImages());
                        Uri fileuri = Uri.fromFile(file);
                        // Writes straight into the crop screen's static BorderImage view,
                        // replacing the frame it showed.
                        CropResultFragment.BorderImage.setImageURI(fileuri);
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
