package com.syneno.blackandwhite.exit.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.syneno.blackandwhite.exit.services.AllApp;

import java.util.ArrayList;

/** Banner pages. (Skeleton: filled by the sync issue.) */
public class WithBannerPagerAdapter extends PagerAdapter {
    public WithBannerPagerAdapter(Context context, ArrayList<AllApp> apps) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
