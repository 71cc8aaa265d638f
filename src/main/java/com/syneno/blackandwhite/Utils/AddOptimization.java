/*
 * Shows full-screen interstitial ads from Facebook's Audience Network, falling back to AdMob,
 * through static state shared by every caller. The flag AddLoadedFlag makes calls alternate: a
 * call that finds it false sets it true and starts a load, and the next call that finds it true
 * shows whichever ad is ready and clears the flag. The constructor only stores the context in a
 * static field, so an instance must be created before any load runs. A Facebook load error starts
 * the AdMob load. A dismissed Facebook ad or a failed AdMob load sets the flag back to false, so
 * the next call loads again.
 */
package com.syneno.blackandwhite.Utils;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AddOptimization {
    private static com.facebook.ads.InterstitialAd interstitialAd;
    static Context mContext;
    public static boolean AddLoadedFlag = false;
    private static InterstitialAd interstitial;

    public AddOptimization(Context mContext) {
        this.mContext = mContext;

    }
    /**
     * Uses the same alternation with AdMob only: if the flag is true but the ad is still loading,
     * nothing is shown and the flag stays true, so the next call tries to show again instead of
     * starting another load.
     */
    public static void loadAM() {

        if (AddLoadedFlag) {
                if (interstitial.isLoaded()) {


                interstitial.show();
                AddLoadedFlag = false;
            }
        } else {
            AddLoadedFlag = true;
            displayAdMobInAd() ;
        }
    }



    public static void loadADAudiounce() {

        if (AddLoadedFlag) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                AddLoadedFlag = false;
            } else if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                AddLoadedFlag = false;
            }
        } else {
            AddLoadedFlag = true;
            loadInterstitialAd();
        }
    }

    public static void loadInterstitialAd() {

        // The ad of the last cycle is released before a new one takes its place.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AddLoadedFlag = false;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB", "Add Error");
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB", "Add Loaded");

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }
    public static void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(mContext);
            interstitial.setAdUnitId(CommonUtilities. AM_INTERTITIAL);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdRequest adRequest = (new AdRequest.Builder()).addTestDevice(CommonUtilities.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }


            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("AM", "Add Error");
                // Clearing the flag makes the next alternating call start a fresh load instead of
                // waiting to show.
                AddLoadedFlag = false;

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("AM", "Add Loaded");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }


        });
    }
    /**
     * Shows the AdMob ad if it is ready; any exception, including one from no ad having been
     * created yet, is swallowed, so the call then does nothing.
     */
    public static void displayInterstitial () {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch(Exception e) {
        }

    }

}
