/*
 * Shows one sticker category, lets the user download the category's zip, and lists its stickers in
 * a five-column grid. The views, context, database adapter and prefs are kept in static fields, so
 * onCreateView must run before the static BindStickerDataByCategory fills the screen for a
 * category id. A click on the download button calls Download, which queues a DownloadManager
 * request into a temp folder and registers a receiver. When that download succeeds, the receiver
 * unzips it into the category folder and deletes the zip. Each grid cell shows its sticker from
 * the local folder when the file exists, and otherwise loads it from the remote URL with Picasso.
 */
package com.syneno.blackandwhite.PhotoEditor.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.syneno.blackandwhite.PhotoEditor.activities.PhotoEditorActivity;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;
import com.syneno.blackandwhite.beans.StickerBeans;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The static view and data fields are shared with the static bind method and with StickerAdapter,
 * so they point at the views of the most recently created instance.
 */
public class StickersDownloadFragment extends Fragment implements View.OnClickListener {
    static TextView txtCategoryName;
    static TextView AppName;
    static ImageView PreviewIcon;
    public static Button btnDownload;
    static FrameLayout PaletteContainer;
    static RecyclerView Sticker_Detail_Recycler_View;
    static GridLayoutManager layoutManager;
    LinearLayout LL_Done;
    static ArrayList<StickerBeans> arStickerBean;
    static StickerAdapter stickerAdapter;
    static DatabaseAdapter databaseAdapter;
    static AppPrefs appPrefs;
    DownloadManager downloadManager;
    /**
     * Holds the id returned by enqueue. The receiver looks up this id rather than the id carried
     * by the broadcast, so any ACTION_DOWNLOAD_COMPLETE broadcast triggers a check of this
     * download.
     */
    long downloadId;
    /**
     * Kept after enqueue so the receiver can call setDescription on it when the download ends.
     */
    DownloadManager.Request request;
    static  Context context;
    static Activity activity;
    /**
     * Read once, when the class loads, and used as the root of the unzip source and target paths
     * in the receiver.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);



        // Every step is inside the try, so if one throws, the root view is still returned with
        // whatever steps ran before it.
        try {
            getActivity().setTitle("Sticker Download");

            databaseAdapter = new DatabaseAdapter(getActivity());
            appPrefs=new AppPrefs(getActivity());
            FindControls(rootView);
            // Assigned after FindControls; BindStickerDataByCategory and its Picasso callback
            // depend on both context and activity.
            context=getActivity();
            activity=getActivity();

            AddContainer(rootView);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rootView;
    }

    private void AddContainer(View view) {
        try
        {
            final RelativeLayout adViewContainer = (RelativeLayout)view.findViewById(R.id.adViewContainer);

            // Setup native adview
            final NativeExpressAdView nativeAdView = new NativeExpressAdView(getActivity());
            nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Fixed ad size of 360 by 132 dp; the view itself spans the full width.
            nativeAdView.setAdSize(new com.google.android.gms.ads.AdSize(360, 132));
            nativeAdView.setAdUnitId(CommonUtilities.AM_NATIVE_MEDIUM_HOME);

            // Request native adview

            nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());

            // Set adview listener
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Remove all view from the adview container
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(nativeAdView);
                        Log.e("NativeAddStatus","Loded");
                    } catch (Exception e) {
                    }
                }
            });


        }catch (Exception e)
        {}
    }

    private void FindControls(View view) {
        PreviewIcon=(ImageView)view.findViewById(R.id.PreviewIcon);
        txtCategoryName=(TextView)view.findViewById(R.id.txtCategoryName);
        AppName=(TextView)view.findViewById(R.id.AppName);
        btnDownload=(Button)view.findViewById(R.id.btnDownload);
        PaletteContainer=(FrameLayout)view.findViewById(R.id.PaletteContainer);
        Sticker_Detail_Recycler_View=(RecyclerView)view.findViewById(R.id.Sticker_Detail_Recycler_View);
       LL_Done=(LinearLayout)view.findViewById(R.id.LL_Done);
        // Hidden from the start; nothing in this class makes it visible again.
        LL_Done.setVisibility(View.GONE);
        // The fragment is the button's listener, so a tap goes to onClick and then to Download.
        btnDownload.setOnClickListener(this);
    }

    /**
     * Fills the screen for one category id. If the database returns no rows for that id, get(0)
     * throws IndexOutOfBoundsException.
     */
    public static void BindStickerDataByCategory(String CID)
    {
        layoutManager= new GridLayoutManager(context,5);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean = new ArrayList<>();
        arStickerBean.addAll(databaseAdapter.getStickerByCategory(CID));
        // The category name comes from the first row's Sticker field. Download and the receiver
        // later read this TextView back to build the download URL and the file paths.
        txtCategoryName.setText(arStickerBean.get(0).getSticker());

        // Only spaces are encoded. For example, the name "Party Hats " becomes base + Stickers +
        // "Party%20Hats/promo.jpg".
        Picasso.with(context).load( appPrefs.getALLDataURL()+ CommonUtilities.Stickers+arStickerBean.get(0).getSticker().trim().replaceAll(" ", "%20")+"/promo.jpg").into(PreviewIcon, new Callback() {
            @Override
            public void onSuccess() {

                // On success Picasso has set the loaded image as a BitmapDrawable, which is what
                // makes this cast hold.
                Bitmap bitmap = ((BitmapDrawable)PreviewIcon.getDrawable()).getBitmap();
                Palette palette = Palette.from(bitmap).generate();
                // Palette returns null when the image has no dark muted swatch; in that case every
                // color stays as it is.
                Palette.Swatch darkMuted= palette.getDarkMutedSwatch();
                if (darkMuted!=null)
                {

                    PaletteContainer.setBackgroundColor(darkMuted.getRgb());

                    txtCategoryName.setTextColor(Color.WHITE);

                    AppName.setTextColor(darkMuted.getBodyTextColor());
                    btnDownload.setBackgroundColor(darkMuted.getTitleTextColor());

                    // setStatusBarColor exists only from API 21 onward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            Window window = activity.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(darkMuted.getRgb());

                        } catch (Exception e) {
                        }
                    }

                }
            }

            @Override
            public void onError() {

            }
        });


        // The Picasso load is asynchronous, so the grid is bound before onSuccess applies the
        // colors.
        stickerAdapter=new StickerAdapter(arStickerBean, context);
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(q);
            if (cursor.moveToFirst())
            {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The tracked download has ended: the next Download() registers the receiver again.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
                    context.unregisterReceiver(this);
                // The receiver has already been unregistered for both final states. A success
                // leads to the unzip, and a failure re-enables the button.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {

                    //code if download complete
                    String description = "Please Wait ...";
                    try {
                        request.setDescription(description);

                        String categoryName = txtCategoryName.getText().toString();
                        categoryName = categoryName.trim();


                        // The path is built from the trimmed name with spaces left as they are.
                        // For example, "Hats" gives root + SDCardPath + "Stickers/temp/Hats",
                        // which is unzipped into root + SDCardPath + "Stickers/Hats".
                        final File file = new File(path + CommonUtilities.SDCardPath + "Stickers/temp/" + categoryName);


                        CommonUtilities.unzip(file, path + CommonUtilities.SDCardPath + "Stickers/"+ categoryName);
                        // The delete result decides what happens to the button. If the zip was
                        // deleted, the button stays hidden (Download set it GONE) even though its
                        // text changes. If it could not be deleted, the button is shown again
                        // reading "Completed".
                        boolean Deleted = file.delete();

                        btnDownload.setText("Completed");


                        if (!Deleted) {
                            description = "Completed";
                            request.setDescription(description);
                            btnDownload.setVisibility(View.VISIBLE);
                        }

                    } catch (IOException e) {
                        // After an unzip error the button comes back with the "Please Wait ..."
                        // text that onClick set, so the user can tap it again.
                        e.printStackTrace();
                        btnDownload.setVisibility(View.VISIBLE);
                    }

                }
                else if(status == DownloadManager.STATUS_FAILED)
                {
                    // On failure the button becomes visible so the download can be retried; its
                    // text is still "Please Wait ...".
                    String description = "Download failed";
                    request.setDescription(description);
                    btnDownload.setVisibility(View.VISIBLE);

                }

            }
            // The cursor is closed whether or not a row was found for the id.
            cursor.close();
        }
    };



    private void Download()
    {
        // Creates the temp folder that the request targets; the result of mkdirs is ignored.
        File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath+"Stickers/temp/");
        if(!direct.exists())
        {
            direct.mkdirs(); //directory is created;
        }

        downloadManager = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        String categoryName=txtCategoryName.getText().toString();
        // The name with spaces replaced by %20 serves both as the URL path segment and as the
        // destination file name.
        String CategoryName=categoryName.trim().replaceAll(" ", "%20");

        // For example, "Party Hats" gives base + Stickers + "Party%20Hats/Party%20Hats.zip".
        Uri downloadUri = Uri.parse( appPrefs.getALLDataURL()+ CommonUtilities.Stickers+CategoryName+"/"+CategoryName+".zip");
        this.request = new DownloadManager.Request(downloadUri);
        // Allows Wi-Fi or mobile networks but not roaming, and shows the system notification while
        // the download runs.
        this.request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(txtCategoryName.getText())
                .setDescription("Something useful. No, really.")
               .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath+"Stickers/temp/", CategoryName);

        this.request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        downloadId = downloadManager.enqueue(this.request);

        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered only after the id is stored, so onReceive always queries the
        // current download.
        getActivity().registerReceiver(downloadReceiver, intentFilter);
        // Hiding the button blocks a second tap until the receiver shows it again.
        btnDownload.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        btnDownload.setText("Please Wait ...");
        Download();
    }


    /**
     * Uses the outer class's static appPrefs for remote URLs, so the fragment must have been
     * created before any row is bound.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
        public ArrayList<StickerBeans> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon,download_icon;


            public MyViewHolder(View itemView) {
                super(itemView);

                imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);

                download_icon=(ImageView)itemView.findViewById(R.id.download_icon);
            }
        }

        public StickerAdapter(ArrayList<StickerBeans> data, Context mContext) {

            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(StickerAdapter.MyViewHolder holder, final int listPosition) {
            try {
                // The stored category name is trimmed, then space-encoded for the remote URL. The
                // file name is used unchanged in both the local path and the URL.
                String StickersCName = dataSet.get(listPosition).getSticker();
                String Filename = dataSet.get(listPosition).getImages();
                StickersCName = StickersCName.trim();
                String NewStickerName = StickersCName.replaceAll(" ", "%20");
                // Each row's icon is tagged with its position as a string.
                holder.imageViewIcon.setTag("" + listPosition);
                holder.download_icon.setVisibility(View.VISIBLE);
                // Rows whose image name contains "Accessories.zip", "favicon" or "promo" get no
                // image from this method, and their download icon stays visible.
                if (!dataSet.get(listPosition).getImages().contains("Accessories.zip")&&!dataSet.get(listPosition).getImages().contains("favicon")&&!dataSet.get(listPosition).getImages().contains("promo"))
                {
                    // When the file already exists in the category folder, the image is read from
                    // disk and the download icon is hidden.
                    if (CommonUtilities.isStickersFileFound(StickersCName, Filename)) {
                        holder.download_icon.setVisibility(View.GONE);
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.SDCardPath + "Stickers/" + StickersCName + "/" + Filename);
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageViewIcon.setImageURI(bmpUriFrame);
                        Log.e("File Found", " " + Filename);
                    } else {
                        // Otherwise the image is loaded from base + Stickers + encoded category +
                        // "/" + file name.
                        Picasso.with(mContext).load(appPrefs.getALLDataURL() + CommonUtilities.Stickers + NewStickerName + "/" + Filename).into(holder.imageViewIcon);
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // dataSet is the same list the bind method built, so the count equals the number of
            // database rows for the category.
            return dataSet.size();

        }


    }

}
