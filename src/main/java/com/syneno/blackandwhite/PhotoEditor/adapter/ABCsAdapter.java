/*
 * Shows ABC images for each category, loading each one from external storage if it is already
 * there or otherwise from the remote URL through Picasso. Tapping a local item decodes it and adds
 * it as a sticker in the filter fragment. Tapping a missing item queues its position and starts a
 * DownloadManager transfer if none is running. Transfers run one at a time: queue,
 * currentDownloadingFlag, downloadId and the receiver share state, and each ended transfer drops
 * the head of the queue and starts the next. Rows whose positions are queued show a progress
 * overlay until notifyDataSetChanged rebinds them.
 */
package com.syneno.blackandwhite.PhotoEditor.adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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

import com.syneno.blackandwhite.PhotoEditor.activities.PhotoEditorActivity;
import com.syneno.blackandwhite.PhotoEditor.fragments.PhotoEditorFiltersFragment;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.beans.ABCBeans;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ABCsAdapter extends RecyclerView.Adapter<ABCsAdapter.MyViewHolder> {
    /**
     * The list is stored, not copied. Positions held in queue index into it, so changing it while
     * downloads wait changes which items they point to.
     */
    public ArrayList<ABCBeans> dataSet;
    private Context mContext;
    /**
     * Category of the latest Download call, used to build its folder path and URL.
     */
    String CategoryName;

    /**
     * request, downloadManager and downloadId describe only the current transfer; each Download
     * call overwrites them, and the receiver queries by downloadId.
     */
    DownloadManager.Request request;
    DownloadManager downloadManager;
    long downloadId;
    AppPrefs appPrefs;
    /**
     * Set by the first tap that finds nothing running and cleared only when the receiver empties
     * the queue, so no second transfer starts while one is running.
     */
    boolean currentDownloadingFlag = false;
    ArrayList<Integer> queue; // positions waiting for download, oldest first

    public ABCsAdapter(ArrayList<ABCBeans> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        appPrefs = new AppPrefs(mContext);
        queue = new ArrayList<>();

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
    public ABCsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_editor_abc_card_row, parent, false);

        ABCsAdapter.MyViewHolder myViewHolder = new ABCsAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {


        // The position is stored as text and parsed back in the click handler, e.g. "3" becomes 3.
        holder.imageViewIcon.setTag("" + listPosition);
        // Reset on every bind because recycled views keep the visibility of their previous row.
        holder.download_icon.setVisibility(View.VISIBLE);

        if (CommonUtilities.isABCsFileFound(dataSet.get(listPosition).getCategoryName(), dataSet.get(listPosition).getABCs())) {
            holder.download_icon.setVisibility(View.GONE);
            String path = Environment.getExternalStorageDirectory().toString();
            File file = new File(path + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(listPosition).getCategoryName() + "/" + dataSet.get(listPosition).getABCs());
            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        } else {
            Picasso.with(mContext).
                    load(appPrefs.getALLDataURL() + CommonUtilities.ABC + dataSet.get(listPosition).getCategoryName().trim().replaceAll(" ", "%20") + "/" + dataSet.get(listPosition).getABCs()).into(holder.imageViewIcon);

        }


        // The overlay shows for every queued position, including the one now downloading at the
        // head.
        if (queue.contains(listPosition)) {

            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);
        }

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    int pos = Integer.parseInt(v.getTag().toString());


                    if (CommonUtilities.isABCsFileFound(dataSet.get(listPosition).getCategoryName(), dataSet.get(pos).getABCs())) {
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(pos).getCategoryName() + "/" + dataSet.get(pos).getABCs());
                        Uri bmpUriFrame = Uri.fromFile(file);
                        Bitmap imgBm = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                        PhotoEditorFiltersFragment.AddSticker(imgBm);
                        PhotoEditorFiltersFragment.displayAds();
                    } else {
                        // Repeated taps add a position once: tapping 4, 7, 4 gives queue [4, 7].
                        if (!queue.contains(pos)) {
                            queue.add(pos);
                        }
                        // Only a tap with nothing running starts a transfer. With [4, 7] and 4
                        // downloading, tapping 9 gives [4, 7, 9] and starts nothing.
                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(pos);
                        }
                        // Shows the overlay at once, without waiting for a rebind.
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Any failure here, whether parsing the tag or decoding the file, is printed
                    // and the tap does nothing more.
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
     * Creates the category folder, enqueues the transfer into the same path that onBindViewHolder
     * reads from, and registers the receiver to learn when it ends.
     */
    private void Download(int position) {

        CategoryName = dataSet.get(position).getCategoryName();

        File direct = new File(Environment.getExternalStorageDirectory()
                + CommonUtilities.SDCardPath + "ABCs/" + CategoryName + "/");


        if (!direct.exists()) {
            direct.mkdirs();
        }

        // Goes through the static activity, so PhotoEditorActivity must have been created first.
        downloadManager = (DownloadManager) PhotoEditorActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(appPrefs.getALLDataURL() + CommonUtilities.ABC + CategoryName.trim().replaceAll(" ", "%20") + "/" + dataSet.get(position).getABCs());
        request = new DownloadManager.Request(downloadUri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("ABCs Downloading")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "ABCs/" + CategoryName + "/", dataSet.get(position).getABCs());

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The id is kept so that the receiver's query sees only this transfer.
        downloadId = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver gets every download-complete broadcast, but it checks only the status of
        // the row with downloadId.
        PhotoEditorActivity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
    }

    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // STATUS_FAILED, STATUS_PAUSED, STATUS_PENDING, STATUS_RUNNING & STATUS_SUCCESSFUL.
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(q);


            // If no row matches the id, nothing changes and the receiver stays registered.
            if (cursor.moveToFirst()) {

                // Pending, running or paused statuses fall through, so the receiver keeps waiting.
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // A failed download advances the queue as a successful one does; its item is
                // simply tappable again.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    String message = "Please Wait ...";
                    request.setDescription(message);
                    request.setDescription(status == DownloadManager.STATUS_FAILED ? "Download failed" : "Download Complete");
                    // The tracked download has ended: Download(next) registers the receiver again.
                    context.unregisterReceiver(this);

                    try {

                        // An ended download drops the finished head of the queue and then
                        // starts the next entry, keeping at most one transfer running.
                        queue.remove(0);

                        // start the next queued download, if any
                        if (queue.size() != 0) {
                            // Download reassigns request, downloadId and CategoryName for the new
                            // head of the queue.
                            Download(queue.get(0));
                        } else {
                            // Cleared here so the next tap on a missing item starts a transfer
                            // again.
                            currentDownloadingFlag = false;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Rebinds all rows, so the finished row drops its overlay and loads its
                        // local file.
                        notifyDataSetChanged();
                    }

                }
            }
            // Closed on every path, whether or not a row was found.
            cursor.close();

        }
    };
}
