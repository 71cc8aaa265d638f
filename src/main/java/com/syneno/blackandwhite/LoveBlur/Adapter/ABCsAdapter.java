/*
 * Shows a grid of letter images and adds the tapped one to the crop screen as a sticker,
 * downloading it first when no local copy exists. onBindViewHolder shows the local file if
 * present, otherwise a remote preview through Picasso. A tap on a missing item adds its position
 * to queue and, if nothing is downloading, calls Download. Download enqueues one DownloadManager
 * request and registers BackgrounddownloadReceiver. The receiver drops the finished head of the
 * queue and starts the next position, so downloads run strictly one after another. downloadId,
 * downloadManager, request, queue and currentDownloadingFlag are the state shared between the
 * click handler, Download and the receiver.
 */
package com.syneno.blackandwhite.LoveBlur.Adapter;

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

import com.syneno.blackandwhite.LoveBlur.Main2Activity;
import com.syneno.blackandwhite.LoveBlur.bean.ABCBeans;
import com.syneno.blackandwhite.LoveBlur.fragments.CropResultFragment;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.MainActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ABCsAdapter extends RecyclerView.Adapter<ABCsAdapter.MyViewHolder> {

    public ArrayList<ABCBeans> dataSet;
    private Context mContext;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * Id of the single download in flight. Download overwrites it, so the receiver can only follow
     * the latest enqueue, which is why positions wait in queue.
     */
    long downloadId;
    /**
     * Set by the first queued tap and cleared only when the receiver empties the queue; it decides
     * whether a tap starts Download or just queues.
     */
    boolean currentDownloadingFlag = false;
    /**
     * Adapter positions waiting for or being downloaded, in tap order. The head is the one
     * currently being fetched.
     */
    ArrayList<Integer> queue;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon,download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

        }
    }


    public ABCsAdapter(ArrayList<ABCBeans> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        queue = new ArrayList<>();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.abc_tab_image_card_row, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        // Keeps the position as a string tag; the click handler parses it back to find the item.
        holder.imageViewIcon.setTag("" + listPosition);

        // Reset to visible first because holders are recycled: a row that showed a local file can
        // be rebound to an item not yet downloaded.
        holder.download_icon.setVisibility(View.VISIBLE);
        // A local copy wins and is read from external storage + SDCardPath + "ABCs/" + name.
        // Otherwise Picasso fetches CommonUtilities.ABC + name, resized to 100x100 and
        // center-cropped.
        if (CommonUtilities.isFileFound("ABCs", dataSet.get(listPosition).getABCs())) {
            holder.download_icon.setVisibility(View.GONE);
            String mPath = Environment.getExternalStorageDirectory().toString();
            File file = new File(mPath + CommonUtilities.SDCardPath + "ABCs/" +dataSet.get(listPosition).getABCs() );
            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        } else {
            Picasso.with(mContext)
                    .load(CommonUtilities.ABC + dataSet.get(listPosition).getABCs())
                    .resize(100, 100).centerCrop()
                    .into(holder.imageViewIcon);
        }

        // Progress overlay follows the queue, so rebinding after notifyDataSetChanged clears it
        // once an item leaves the queue.
        if (queue.contains(listPosition))
            holder.LL_Progress.setVisibility(View.VISIBLE);
        else
            holder.LL_Progress.setVisibility(View.GONE);

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Reads the position from the tag set at bind time, not from the captured
                    // listPosition.
                    int pos = Integer.parseInt(v.getTag().toString());
                    if (CommonUtilities.isFileFound("ABCs", dataSet.get(pos).getABCs())) {
                        String mPath = Environment.getExternalStorageDirectory().toString();
                        File file = new File(mPath + CommonUtilities.SDCardPath + "ABCs/" + dataSet.get(pos).getABCs());
                        Uri bmpUriFrame = Uri.fromFile(file);

                        // Decodes the whole file into a Bitmap on the main thread and hands it to
                        // the crop screen as a sticker.
                        CropResultFragment.AddSticker(
                                MediaStore.Images.Media.getBitmap(
                                        mContext.getContentResolver(), bmpUriFrame));
                    } else {
                        // A second tap on a position that is already queued does not add it twice.
                        if (!queue.contains(pos))
                            queue.add(pos);
                        // Only the first request starts a download; later ones wait in the queue
                        // until the receiver chains them.
                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(pos);
                        }
                        // Shows the overlay at once; later rebinds keep it visible as long as the
                        // position stays in queue.
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any failure, such as a bad tag or a decode error, is only printed, and the
                    // tap has no further effect.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


//  Background Accessing Part
    private void Download(int position) {
        // Creates the target folder before DownloadManager writes into it.
        File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "ABCs/");

        if (!direct.exists()) {
            direct.mkdirs();
        }
        downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(CommonUtilities.ABC + dataSet.get(position).getABCs());
        request = new DownloadManager.Request(downloadUri);
        // Allows Wi-Fi or mobile data but not roaming. The file is written to the public external
        // folder SDCardPath + "ABCs/" under the item's getABCs() name, the name onBindViewHolder
        // looks for.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Sticker Downloading")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "ABCs/", dataSet.get(position).getABCs());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns at once; completion is reported through the ACTION_DOWNLOAD_COMPLETE
        // broadcast.
        downloadId = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver unregisters itself once this download has ended, so at most one
        // registration exists.
        Main2Activity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
    }

    /**
     * This broadcast arrives for any download on the device. The receiver therefore queries
     * DownloadManager by the stored downloadId and acts only when that download is successful or
     * failed. Pending, running or paused states leave it registered.
     */
    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);

            // moveToFirst is false when no row matches the id; nothing changes then and the
            // receiver stays registered.
            if (c.moveToFirst()) {

                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                // A failed download advances the queue like a finished one, so it never blocks
                // later downloads; the failed item is simply tappable again.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    // Unregistered before Download runs again, so the next registration does not
                    // duplicate this one.
                    arg0.unregisterReceiver(this);

                    request.setDescription("Please Wait ...");
                    request.setDescription(status == DownloadManager.STATUS_SUCCESSFUL ? "Download Complete" : "Download failed");

                    try {
                        // Drops the ended head, then starts the next queued position or clears
                        // the flag so a new tap can start a download.
                        queue.remove(0);
                        // remove(0) takes the int-index overload, so it drops the head, not the
                        // value 0. Example: taps on 3 then 5 give [3, 5]. When 3 ends, [5] remains
                        // and Download(5) starts. When 5 ends, the queue is empty and the flag
                        // clears.
                        if (queue.size() != 0) {

                            Download(queue.get(0));

                        } else {

                            currentDownloadingFlag = false;

                        }
                    } catch (Exception e) {

                        e.printStackTrace();

                    } finally {
                        // Runs even after an error so every row rebinds. The progress overlay then
                        // follows the new queue, and a finished item switches to its local file.
                        notifyDataSetChanged();
                    }

                }
            }
            c.close();
        }
    };
}
