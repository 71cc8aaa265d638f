/*
 * Shows one sticker category: a preview image tinted from its colours, a five-column grid of the
 * category's stickers, and a download button. onCreateView inflates the layout, stores the views
 * and helpers in static fields and loads a native ad. The static BindStickerDataByCategory then
 * fills the grid from the database, so it works only after onCreateView has set those fields. A
 * tap on the button enqueues the category zip with DownloadManager, and the receiver unzips it
 * into Stickers/<category>, the folder the grid later reads local images from.
 */
package com.syneno.blackandwhite.LoveBlur.fragments;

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
import com.syneno.blackandwhite.LoveBlur.Main2Activity;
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

public class StickersDownloadFragment  extends Fragment implements View.OnClickListener {
    /**
     * These static fields hold the most recently created fragment's views and helpers so static
     * code can reach them; each onCreateView overwrites them.
     */
    static Context context;
    static Activity activity;
    static AppPrefs appPrefs;
    static DatabaseAdapter databaseAdapter;
    static TextView txtCategoryName,AppName;
    static RecyclerView Sticker_Detail_Recycler_View;
    public static Button btnDownload;
    static GridLayoutManager layoutManager;
    static StickerAdapter stickerAdapter;
    static ArrayList<StickerBeans> arStickerBean;
    static FrameLayout PaletteContainer;
    static LinearLayout mainlayout;
    static ImageView PreviewIcon;
    LinearLayout LL_Done;
    /**
     * Both are kept on the instance so the completion receiver can query the download and update
     * the request's description.
     */
    DownloadManager downloadManager;
    DownloadManager.Request request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);
        // Any setup failure is printed and the view is still returned, possibly with some static
        // fields unset.
        try {
            getActivity().setTitle("Sticker Download");
            databaseAdapter = new DatabaseAdapter(getActivity());
            appPrefs = new AppPrefs(getActivity());
            FindControls(rootView);
            // BindStickerDataByCategory builds its layout manager and adapter from this context,
            // so it must run after this assignment.
            context = getActivity();
            activity = getActivity();
            AddContainer(rootView);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return rootView;
    }
    /**
     * Requests a 360 by 132 native ad marked for the configured test device, and shows it in
     * adViewContainer only after it has loaded.
     */
    private void AddContainer(final View view){
        try{
            RelativeLayout adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            final NativeExpressAdView nativeAdView = new NativeExpressAdView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nativeAdView.setLayoutParams(layoutParams);
            AdSize adSize = new AdSize(360, 132);
            nativeAdView.setAdSize(adSize);
            nativeAdView.setAdUnitId(CommonUtilities.AM_NATIVE_MEDIUM_HOME);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(CommonUtilities.TestDeviceID)
                    .build();
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try{
                        // Clearing first keeps a single ad view in the container even if
                        // onAdLoaded fires more than once.
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(nativeAdView);
                        Log.e("NativeAddStatus", "Loded");
                    }catch (Exception ex){

                    }


                }
            });
        }catch (Exception ex){

        }



    }

    /**
     * Looks up the views into the shared fields, hides the done row at the start, and makes this
     * fragment the download button's click handler.
     */
    private void FindControls(View view){
        PreviewIcon = (ImageView) view.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
        AppName = (TextView) view.findViewById(R.id.AppName);
        btnDownload = (Button) view.findViewById(R.id.btnDownload);
        PaletteContainer = (FrameLayout) view.findViewById(R.id.PaletteContainer);
        Sticker_Detail_Recycler_View = (RecyclerView) view.findViewById(R.id.Sticker_Detail_Recycler_View);
        LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.GONE);
        btnDownload.setOnClickListener(this);

    }








    /**
     * Loads the stickers for category CID from the database into a new list, names the category
     * after the first entry's sticker value, and fetches that category's promo image. An empty
     * result makes get(0) throw, so CID must match at least one row.
     */
    public static void BindStickerDataByCategory(String CID){
        layoutManager = new GridLayoutManager(context, 5);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean = new ArrayList<>();
        arStickerBean.addAll(databaseAdapter.getStickerByCategory(CID));
        txtCategoryName.setText(arStickerBean.get(0).getSticker());
        // Spaces become %20 in the URL, so a category "Love Heart" loads the path ending
        // Love%20Heart/promo.jpg.
        Picasso.with(context)
                .load(appPrefs.getALLDataURL()+CommonUtilities.Stickers+(arStickerBean.get(0).getSticker().trim().replaceAll(" ","%20"))+"/promo.jpg")
                .into(PreviewIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Reads the loaded image back as a bitmap so Palette can derive colours
                        // from it.
                        Bitmap bitmap = ((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap();
                        Palette palette = Palette.from(bitmap).generate();
                        Palette.Swatch darkMuted = palette.getDarkMutedSwatch();
                        // With no dark muted swatch, the layout keeps its default colours.
                        if (darkMuted != null) {
                            PaletteContainer.setBackgroundColor(darkMuted.getRgb());
                            txtCategoryName.setTextColor(Color.WHITE);
                            AppName.setTextColor(darkMuted.getBodyTextColor());
                            btnDownload.setBackgroundColor(darkMuted.getTitleTextColor());
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });

        // The adapter keeps a reference to arStickerBean itself, so later changes to that list
        // show up in the grid only once the adapter is notified.
        stickerAdapter = new StickerAdapter(arStickerBean,context);
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);
    }


    /**
     * Shows each sticker row from the on-disk copy when one exists, else from the server URL. It
     * reads the outer static appPrefs for that URL.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
        public ArrayList<StickerBeans> dataSet;
        private Context mContext;
        public StickerAdapter(ArrayList<StickerBeans> data,Context context)
        {
            this.dataSet = data;
            this.mContext = context;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_card_row, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);

            return myViewHolder;
        }
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try{
                // Spaces in the category name become %20 for URLs; the on-disk path uses the
                // plain name.
                String StickersCName = dataSet.get(listPosition).getSticker();
                String Filename = dataSet.get(listPosition).getImages();

                StickersCName = StickersCName.trim();
                String NewStickerName = StickersCName.replaceAll(" ","%20");

                // Tags the image view with its position as text, e.g. "3".
                holder.imageViewIcon.setTag(""+listPosition);
                // Rows are recycled, so the download marker is reset to visible on every bind and
                // hidden only when a local file is found.
                holder.download_icon.setVisibility(View.VISIBLE);
                // Archive, favicon and promo entries are not sticker images, so their rows are
                // cleared of any recycled row's picture.
                if(dataSet.get(listPosition).getImages().contains("Accessories.zip") || dataSet.get(listPosition).getImages().contains("favicon") || dataSet.get(listPosition).getImages().contains("promo"))
                {
                    holder.imageViewIcon.setImageDrawable(null);
                }else {
                    if (CommonUtilities.isStickersFileFound(StickersCName,Filename)){
                        holder.download_icon.setVisibility(View.GONE);
                        String path = Environment.getExternalStorageDirectory().toString();
                        File f = new File(path+CommonUtilities.SDCardPath+"Stickers/"+StickersCName+"/"+Filename);
                        Uri bmpUriFrame = Uri.fromFile(f);
                        holder.imageViewIcon.setImageURI(bmpUriFrame);
                        Log.e("File Found"," "+Filename);
                    }else {
                        // Without a local copy the image comes from the server, using the %20 form
                        // of the name.
                        Picasso.with(mContext)
                                .load(appPrefs.getALLDataURL()+CommonUtilities.Stickers+NewStickerName+"/"+Filename)
                                .into(holder.imageViewIcon);
                    }

                }

            }catch (Exception Ex){
                // A failure here is only printed, so the row may keep whatever a recycled view
                // last showed.
                Ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon,download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }
    }

    /**
     * Downloads the category zip to Stickers/temp under the app path and registers a completion
     * receiver. The zip is saved under the category name with no extension; the subPath is taken as
     * encoded, so "Love%20Heart" is written as "Love Heart".
     */
    private void Download() {
        // The temp folder is created first so DownloadManager has an existing destination
        // directory.
        File direct = new File(Environment.getExternalStorageDirectory()+CommonUtilities.SDCardPath+"Stickers/temp/");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        // Both the download service and the receiver go through Main2Activity's static activity,
        // so it must be set before a tap.
        downloadManager = (DownloadManager) Main2Activity.activity.getSystemService(Context.DOWNLOAD_SERVICE);

        String categoryName = txtCategoryName.getText().toString();
        // "Love Heart" becomes "Love%20Heart", giving a URL ending Love%20Heart/Love%20Heart.zip.
        String CategoryName = categoryName.trim().replaceAll(" ", "%20");
        Uri downloadUri = Uri.parse(appPrefs.getALLDataURL() + CommonUtilities.Stickers + CategoryName + "/" + CategoryName + ".zip");
        request = new DownloadManager.Request(downloadUri);
        // Wi-Fi or mobile data is allowed, but not roaming; the notification stays visible while
        // the download runs and after it completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(txtCategoryName.getText())
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "Stickers/temp/", CategoryName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Stored so the receiver queries only this download; the button is hidden until it ends,
        // so no second click enqueues another.
        downloadId = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver unregisters itself once this download has ended.
        Main2Activity.activity.registerReceiver(downloadReceiver, intentFilter);
        btnDownload.setVisibility(View.GONE);
    }
    /**
     * Zero until Download enqueues a request; the receiver filters the query by this id.
     */
    long downloadId;
    /**
     * Computed once, when the class is first loaded.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * The completion broadcast arrives for downloads from any app, so the query by id decides
     * whether this one has ended. If this id is neither successful nor failed, or the query finds
     * no row, the receiver stays registered.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadId);
            Cursor c = downloadManager.query(q);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    context.unregisterReceiver(this);
                    String massage = "Please Wait ...";

                    try {
                        request.setDescription(massage);
                        String categoryName = txtCategoryName.getText().toString();
                        categoryName = categoryName.trim();

                        // The trimmed name keeps its spaces here, matching the file name
                        // DownloadManager wrote, e.g. Stickers/temp/Love Heart.
                        File fileOfToBeDelete = new File(path + CommonUtilities.SDCardPath + "Stickers/temp/" + categoryName);
                        CommonUtilities.unzip(fileOfToBeDelete, path + CommonUtilities.SDCardPath + "Stickers/" + categoryName);
                        // Labelled only once installed, so a failed unzip leaves the button tappable.
                        btnDownload.setText("Completed");
                        boolean isDeleted = fileOfToBeDelete.delete();
                        if (!isDeleted) {
                            massage = "Complete";
                            request.setDescription(massage);
                            // The label already reads "Completed" here, so the button reappears
                            // but onClick ignores taps on it.
                            btnDownload.setVisibility(View.VISIBLE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The label still reads "Please Wait ...", so the visible button lets the
                        // user start the download again.
                        btnDownload.setVisibility(View.VISIBLE);
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    context.unregisterReceiver(this);
                    String massage = "Download failed";
                    request.setDescription(massage);
                    // The label still reads "Please Wait ...", not "Completed", so a tap retries.
                    btnDownload.setVisibility(View.VISIBLE);
                }
            }
            // Closed on every path that reaches the end, whether or not a row matched.
            c.close();
        }
    };
    @Override
    public void onClick(View v) {
        // The case-insensitive label check is the only guard: once "Completed" is shown, taps do
        // nothing; otherwise the label changes and a new download is enqueued.
        if(!btnDownload.getText().toString().equalsIgnoreCase("Completed")) {
            btnDownload.setText("Please Wait ...");
            Download();
        }
    }
}
