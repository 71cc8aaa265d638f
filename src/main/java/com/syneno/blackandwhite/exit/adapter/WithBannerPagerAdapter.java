/*
 * Feeds a ViewPager from a list of apps: each page is a fresh ImageView whose banner Picasso
 * loads, and that view doubles as the page key, so isViewFromObject is a plain identity check.
 * Pages are built on demand and removed from the container when the pager discards them.
 */
package com.syneno.blackandwhite.exit.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.exit.services.AllApp;
import com.syneno.blackandwhite.exit.services.Common;

import java.util.ArrayList;

/** One page per app with a banner: the banner from Common.PreviewURL; a tap opens the app's store page. */
public class WithBannerPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<AllApp> apps;

    public WithBannerPagerAdapter(Context context, ArrayList<AllApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.ph_item);
        try {
            Picasso.with(context).load(Common.PreviewURL + apps.get(position).getBanner()).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final, so the listener opens this page's app even after the pager
                // has moved on.
                Common.getApp(context, apps.get(position).getPackageName());
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
