/*
 * Backs a ListView of apps, each row with an icon, a name and a blinking install button that
 * passes the package name to Common.getApp. The constructor builds and requests one native ad view
 * for the whole list. getView moves that ad into the row at position 2 and hides the ad container
 * in every other row. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.syneno.blackandwhite.LoveBlur.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.beans.AppDataBeans;
import com.syneno.blackandwhite.exit.services.Common;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SettingAdapter extends ArrayAdapter<AppDataBeans> {

    private int layoutResourceId;
    private Context mContext;
    ArrayList<AppDataBeans> filesModelsArrayList;
    /**
     * A single ad view shared by the list. A view can have only one parent, so getView detaches it
     * from any earlier row before adding it to the row at position 2.
     */
    NativeExpressAdView nativeAdView;

    public SettingAdapter(Context context, final int layoutResourceId, ArrayList<AppDataBeans> objects) {
        super(context, layoutResourceId, objects);

        this.layoutResourceId = layoutResourceId;
        mContext = context;
        filesModelsArrayList = objects;


        // The ad is built and requested once, here, so scrolling and rebinding never trigger new
        // ad requests.
        nativeAdView = new NativeExpressAdView(mContext);
        final LinearLayout.LayoutParams params_native = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        nativeAdView.setLayoutParams(params_native);
        // AdSize takes width and height in dp: 360 by 132.
        nativeAdView.setAdSize(new AdSize(360, 132));
        nativeAdView.setAdUnitId(CommonUtilities.AM_NATIVE_MEDIUM_HOME);
        // The request marks CommonUtilities.TestDeviceID as a test device.
        nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
        nativeAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                try {
                    // Only logs. If position 2 was already bound, the ad is already sitting in its
                    // container.
                    Log.e("NativeAddStatus", "Loded");
                } catch (Exception e) {

                }

            }
        });


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        try {
            if (row == null) {

                // Requires mContext to be an Activity. With any other Context the cast throws, the
                // outer catch prints it, and the method returns null for a new row.
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new ViewHolder();
                holder.imageView = (ImageView) row.findViewById(R.id.AppIcon);
                holder.btn_install = (ImageView) row.findViewById(R.id.btn_install);
                holder.appname = (TextView) row.findViewById(R.id.AppName);
                holder.appdetail = (TextView) row.findViewById(R.id.AppDetail);
                holder.adViewContainer = (RelativeLayout) row.findViewById(R.id.adViewContainer);

                // Stores the holder in the row's tag so a recycled row skips the findViewById
                // lookups.
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }


            // Only the third row (index 2) carries the ad; with fewer than three items it is never
            // shown.
            if (position == 2) {

                try {
                    holder.adViewContainer.setVisibility(View.VISIBLE);
                    // Empties the container first so the ad is its only child.
                    holder.adViewContainer.removeAllViews();
                    // A recycled row that held position 2 may still hold the ad.
                    if (nativeAdView.getParent() != null)
                        ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                    holder.adViewContainer.addView(nativeAdView);


                    // Position 2 still shows its own app icon, name and install button alongside
                    // the ad.
                    final AppDataBeans item = filesModelsArrayList.get(position);

                    Picasso.with(mContext)
                            .load(item.getIconPath())
                            .into(holder.imageView);


                    holder.appname.setText(item.getAppName());

                    // The blink animation is loaded again on each bind and attached to the install
                    // button.
                    Animation startAnimation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.blink_animation);
                    holder.btn_install.setAnimation(startAnimation);

                    holder.btn_install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getApp(item.getPackageName());

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Hidden rather than emptied: a recycled row that once held the ad keeps it as
                    // a hidden child until position 2 binds elsewhere and detaches it.
                    holder.adViewContainer.setVisibility(View.GONE);
                    final AppDataBeans item = filesModelsArrayList.get(position);

                    Picasso.with(mContext)
                            .load(item.getIconPath())
                            .into(holder.imageView);

                    holder.appname.setText(item.getAppName());
                    Animation startAnimation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.blink_animation);
                    holder.btn_install.setAnimation(startAnimation);

                    holder.btn_install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getApp(item.getPackageName());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;

    }


    /**
     * Called from the install button with the item's package name, and delegates to Common.getApp
     * with this adapter's context.
     */
    public void getApp(String appName) {
        // Falls back to the web page when no store app is there.
        Common.getApp(mContext, appName);
    }

    /**
     * Views looked up once per inflated row and reused through the row tag.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView appname, appdetail;
        RelativeLayout adViewContainer;
        ImageView btn_install;

    }

}
