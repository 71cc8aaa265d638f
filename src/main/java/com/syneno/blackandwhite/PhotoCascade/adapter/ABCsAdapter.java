/*
 * Binds a grid of letter images for one category. Each item shows its file from external storage
 * if present, or otherwise loads it from the remote data URL with Picasso. Tapping a stored item
 * decodes it and passes it to PhotoCascadeMainFragment.AddSticker. Tapping an item not yet stored
 * queues its position for DownloadManager. Downloads run one at a time: queue holds positions with
 * the current one at its head, and currentDownloadingFlag marks that a chain is running. When the
 * tracked download ends, the receiver removes the head, starts the next item, and refreshes this
 * adapter and the category adapter.
 */
package com.syneno.blackandwhite.PhotoCascade.adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.blackandwhite.PhotoCascade.activities.PhotoCascadeActivity;
import com.syneno.blackandwhite.PhotoCascade.fragments.PhotoCascadeMainFragment;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.MainActivity;
import com.syneno.blackandwhite.beans.ABCBeans;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ABCsAdapter extends RecyclerView.Adapter<ABCsAdapter.MyViewHolder> {

    public ArrayList<ABCBeans> dataSet;
    /**
     * Set by a click that starts a chain; cleared by the receiver only when the queue empties.
     */
    boolean currentDownloadingFlag = false;
    DownloadManager downloadManager;
    /**
     * Id of the most recently enqueued download; each Download call overwrites it, so the receiver
     * tracks only that one.
     */
    long downloadId;
    DownloadManager.Request request;
    String CategoryName;
    /**
     * Positions in the order they were tapped, without duplicates; index 0 is the download in
     * progress.
     */
    ArrayList<Integer> queue;
    private Context mContext;
    AppPrefs appPrefs;

    public ABCsAdapter(ArrayList<ABCBeans> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        appPrefs = new AppPrefs(context);
        queue = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_editor_abc_card_row, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // The position is stored as text in the tag; the click handler parses it back.
        holder.imageViewIcon.setTag("" + listPosition);
        // Reset on every bind because recycled holders may carry a hidden icon from an earlier
        // item.
        holder.download_icon.setVisibility(View.VISIBLE);
        if (CommonUtilities.isABCsFileFound(dataSet.get(listPosition).getCategoryName(), dataSet.get(listPosition).getABCs())) {
            holder.download_icon.setVisibility(View.GONE);
            String path = Environment.getExternalStorageDirectory().toString();
            // Layout is storage root + SDCardPath + "ABCs/" + category + "/" + file name, matching
            // the destination Download gives DownloadManager.
            File file = new File(path + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(listPosition).getCategoryName() + "/" + dataSet.get(listPosition).getABCs());
            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        } else {
            // Spaces in the category name are encoded as %20 for the URL, but the local paths
            // keep them as they are.
            Picasso.with(mContext).load(appPrefs.getALLDataURL() + CommonUtilities.ABC + dataSet.get(listPosition).getCategoryName().trim().replaceAll(" ", "%20") + "/" + dataSet.get(listPosition).getABCs()).into(holder.imageViewIcon);
        }
        // The overlay shows for every queued position, including ones still waiting behind the
        // current download.
        if (queue.contains(listPosition)) {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);
        }
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A tag that fails to parse throws and is caught below, so the tap does
                    // nothing.
                    int pos = Integer.parseInt(v.getTag().toString());

                    if (CommonUtilities.isABCsFileFound(dataSet.get(listPosition).getCategoryName(), dataSet.get(pos).getABCs())) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(pos).getCategoryName() + "/" + dataSet.get(pos).getABCs());
                        Uri bmpUriFrame = Uri.fromFile(file);
                        PhotoCascadeMainFragment.AddSticker(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame));

                    } else {
                        // Queue the item; only one download runs at a time
                        if (!queue.contains(pos)) {
                            queue.add(pos);
                        }
                        // Only starts a download when none is running; otherwise the receiver
                        // reaches this position later through the queue.
                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(pos);
                        }
                        // Shown at once on the tapped holder, without waiting for a rebind.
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

    /**
     * Creates the category folder if it is missing, enqueues the file, and registers the
     * completion receiver. For example, category "My Set" and file "a.png" give the URL base + ABC
     * + "My%20Set/a.png" and the destination SDCardPath + "ABCs/My Set/a.png" under external
     * storage.
     */
    private void Download(final int position) {
        // Overwritten on each call, so it always names the category of the current download.
        CategoryName = dataSet.get(position).getCategoryName();
        File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "ABCs/" + CategoryName + "/");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(appPrefs.getALLDataURL() + CommonUtilities.ABC + CategoryName.trim().replaceAll(" ", "%20") + "/" + dataSet.get(position).getABCs());
        request = new DownloadManager.Request(downloadUri);
        // Wi-Fi or mobile data is allowed, but not roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("ABCs Downloading").setDescription("Something useful. No, really.").setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "ABCs/" + CategoryName + "/", dataSet.get(position).getABCs());
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadId = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered for each download; the receiver unregisters itself once that download ends.
        PhotoCascadeActivity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);

    }

    /**
     * Runs for every download-complete broadcast, including those for other downloads. It looks
     * only at downloadId's status. Until that download is successful or failed, nothing changes
     * and the receiver stays registered.
     */
    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(q);
            // An empty result does nothing beyond closing the cursor.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    String message = "Please Wait ...";
                    request.setDescription(message);
                    request.setDescription(status == DownloadManager.STATUS_FAILED ? "Download failed" : "Download Complete");
                    try {
                        // Unregistered first, because Download registers it again for the next
                        // item.
                        context.unregisterReceiver(this);
                        // Drop the finished or failed item and start the next queued one
                        queue.remove(0);
                        // Failed items are dropped like finished ones and are not retried.
                        if (queue.size() != 0) {
                            Download(queue.get(0));
                        } else {
                            currentDownloadingFlag = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if unregistering throws. The finished item now either has its
                        // file, which hides its download icon, or has left the queue, which hides
                        // its progress overlay.
                        notifyDataSetChanged();
                        PhotoCascadeMainFragment.abCsCategoryAdapter.notifyDataSetChanged();
                    }
                }
            }
            cursor.close();

        }

    };
}
