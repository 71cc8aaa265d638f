/*
 * Shows a "More Apps" list screen that is built from two database queries and gives a way back to
 * the main screen. onCreateView inflates the layout, hides the Done bar, sets the header font and
 * fills the ListView. Clicking the add image swaps the whole container for a new MainFragment.
 * displayAdMobInAd and displayInterstitial work as a pair: the first builds and loads an
 * interstitial, and its load callback calls the second to show it.
 */
package com.syneno.blackandwhite.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;
import com.syneno.blackandwhite.LoveBlur.Adapter.SettingAdapter;
import com.syneno.blackandwhite.beans.AppDataBeans;

import java.util.ArrayList;
import java.util.Collections;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Keeps the inflated root so the fragment can still reach it after onCreateView returns.
     */
    View view;
    LinearLayout LL_Done;
    ListView listView;
    ImageView imgButtonAdd;
    RelativeLayout RL_BannerAd;

    private SettingAdapter settingsAdapter;

    DatabaseAdapter databaseAdapter;
    ArrayList<AppDataBeans> appDataBeansArrayList;
    public InterstitialAd interstitial;

    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting, container, false);
        view = rootView;

        getActivity().setTitle("More Apps");
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

        //tab button
        LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
        // The Done bar belongs to the shared header layout and has no use on this screen.
        LL_Done.setVisibility(View.GONE);
        imgButtonAdd = (ImageView) rootView.findViewById(R.id.imgButtonAdd);
        // imgButtonAdd is the only view that gets this listener, so onClick does not need to check
        // which view was clicked.
        imgButtonAdd.setOnClickListener(this);
        TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Rochester-Regular.ttf");
        txtHeaderName.setTypeface(tf);

        listView = (ListView) rootView.findViewById(R.id.listView);
        // The list is rebuilt from the database each time the view is created, so it always shows
        // the current rows.
        appDataBeansArrayList = new ArrayList<>();
        databaseAdapter = new DatabaseAdapter(getActivity());
        appDataBeansArrayList.addAll(databaseAdapter.getTodayAppData());
        appDataBeansArrayList.addAll(databaseAdapter.getAppdata());
        // Today's rows are added first and then the whole list is reversed. With today [A,B] and
        // the rest [C,D], the list becomes [A,B,C,D] and is shown as D, C, B, A.
        Collections.reverse(appDataBeansArrayList);
        // The adapter gets this list, so later changes to it need a notifyDataSetChanged on
        // settingsAdapter before they appear.
        settingsAdapter = new SettingAdapter(getActivity(), R.layout.setting_list_item, appDataBeansArrayList);
        listView.setAdapter(settingsAdapter);

        return rootView;
    }

    /**
     * Creates a new interstitial on each call and loads it with a request marked for the test
     * device. The listener is attached right after loadAd; its onAdLoaded shows the ad as soon as
     * it is ready.
     */
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the ad as soon as it loads, with no further user action.
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Shows the interstitial only if it has finished loading. Any exception is swallowed, so an
     * early call does nothing.
     */
    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Replaces whole container content without addToBackStack, so Back does not return to this
        // list.
        MainFragment mainFragment = new MainFragment();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).commit();
    }
}
