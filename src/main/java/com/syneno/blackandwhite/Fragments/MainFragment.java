/*
 * Builds the home screen. It inflates the layout, wires clicks on the menu tiles and icons, and
 * loads ads. A Facebook native ad goes into template_container, and if it errors, onError loads an
 * AdMob native express ad there instead. A smart banner is placed in adViewContainer once it
 * loads. Gallery-type tiles set MainActivity's static Cat and counter before calling
 * MainActivity.pickFromGallery; other clicks open GalleryView, store listings, the privacy
 * fragment, or either SettingActivity or a more-apps action. The other-apps list comes from the
 * static lists held in Common.
 */
package com.syneno.blackandwhite.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AddOptimization;
import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.GalleryView;
import com.syneno.blackandwhite.activities.MainActivity;
import com.syneno.blackandwhite.adapter.DatabaseAdapter;
import com.syneno.blackandwhite.beans.AppDataBeans;
import com.syneno.blackandwhite.exit.SettingActivity;
import com.syneno.blackandwhite.exit.adapter.AllAppsAdapter;
import com.syneno.blackandwhite.exit.services.Common;

import java.util.ArrayList;

public class MainFragment extends Fragment implements InterstitialAdListener,View.OnClickListener{

    ImageView ic_mywork,ic_setting,ic_privacy;
    public static Activity activity;
    LinearLayout ll_gallery,LL_LoveBlur,LL_Shimmer,LL_PhotoEditor,LL_DSLR;
    public static int Cat = 0;
    public static int counter = 0;

    /**
     * Facebook interstitial, created only by loadInterstitialAd and sharing this fragment as its
     * listener with the native ad.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    Uri imageUri;
    LinearLayout template_container;
    /**
     * AdMob interstitial, recreated on every displayAdMobInAd call.
     */
    public InterstitialAd interstitial;
    NativeExpressAdView nativeAdView;
    AppPrefs objPref;

    LinearLayout LL_Cascade;
    /**
     * Facebook native ad, loaded in FindControls and rendered into template_container by
     * onAdLoaded.
     */
    public NativeAd nativeAd;
    RecyclerView AppAddRecyclerView;
    LinearLayoutManager linearLayoutManager;
    ArrayList<AppDataBeans> appDataBeansArrayList;
    DatabaseAdapter databaseAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_main, container, false);

        // Any exception while wiring views or starting ads is printed, and the inflated view is
        // still returned even if only part of it is wired.
        try {
            FindControls(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void FindControls(View rootView) {

        ic_mywork = (ImageView) rootView.findViewById(R.id.ic_mywork);
        ll_gallery = (LinearLayout) rootView.findViewById(R.id.ll_gallery);
        ic_setting = (ImageView) rootView.findViewById(R.id.ic_setting);
        ic_privacy = (ImageView) rootView.findViewById(R.id.ic_privacy);
        template_container =(LinearLayout)rootView.findViewById(R.id.template_container);
        LL_LoveBlur=(LinearLayout)rootView.findViewById(R.id.LL_LoveBlur);
        LL_Shimmer=(LinearLayout)rootView.findViewById(R.id.LL_Shimmer);
        LL_PhotoEditor=(LinearLayout)rootView.findViewById(R.id.LL_PhotoEditor);
        LL_Cascade=(LinearLayout)rootView.findViewById(R.id.LL_Cascade);
        LL_DSLR=(LinearLayout)rootView.findViewById(R.id.LL_DSLR);
        // Wired before the ad setup below; if that setup throws, the tiles registered after it are
        // left without click listeners.
        LL_DSLR.setOnClickListener(this);

        AppAddRecyclerView=(RecyclerView)rootView.findViewById(R.id.AppAddRecyclerView);


        // The Facebook SDK is initialised before the native ad is created and loaded.
        FacebookSdk.sdkInitialize(getActivity());
        AppEventsLogger.activateApp(getActivity());

        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        AddOptimization.loadADAudiounce();
        nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);
        // The listener is set before loadAd so that results reach onAdLoaded and onError, which
        // tell this ad apart from the interstitial by placement id.
        nativeAd.setAdListener(this);
        nativeAd.loadAd();

        ll_gallery.setOnClickListener(this);
        ic_mywork.setOnClickListener(this);
        ic_setting.setOnClickListener(this);
        ic_privacy.setOnClickListener(this);
        LL_LoveBlur.setOnClickListener(this);
        LL_Shimmer.setOnClickListener(this);
        LL_PhotoEditor.setOnClickListener(this);
        LL_Cascade.setOnClickListener(this);


        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The banner is only added to its container once it has loaded, so a failed load leaves
        // the container as laid out.
        final AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // The container is cleared first so a repeated load does not stack several
                    // banners.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        objPref = new AppPrefs(getActivity());
        AppData();
    }
    private void AppData()
    {

        // A span count of 1 gives a single column, so the grid acts as a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),1);
        AppAddRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is only attached when the list has entries; with an empty list the
        // RecyclerView has no adapter and shows nothing.
        if (Common.allAppsArrayList.size() > 0)
        {
            AllAppsAdapter allAppsAdapter = new AllAppsAdapter(Common.allAppsArrayList,getActivity());
            AppAddRecyclerView.setAdapter(allAppsAdapter);
        }
    }

    private void loadInterstitialAd() {
        // Uses the same listener as the native ad, so its results arrive in the same onAdLoaded
        // and onError methods.
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * Only an error for the native placement triggers the AdMob fallback; errors from the Facebook
     * interstitial also arrive here and are ignored.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

        // Fall back to an AdMob native ad when the Facebook native ad fails
        if (ad.getPlacementId().equals(CommonUtilities.BG_Native_KEY)) {
            Log.e("Native Ad", "Error");
            nativeAdView = new NativeExpressAdView(getActivity());
            nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // A fixed 360 by 320 dp ad size; the layout params above let the view take the
            // container's full width.
            nativeAdView.setAdSize(new AdSize(360, 320));
            nativeAdView.setAdUnitId(CommonUtilities.AM_NATIVE_BIG_HOME);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Clearing the container makes the fallback ad replace whatever is there;
                        // any exception is swallowed.
                        template_container.removeAllViews();
                        template_container.addView(nativeAdView);
                        Log.e("NativeAddStatus", "Loded");
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });

        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // The placement check keeps interstitial loads from being rendered here; unlike the
            // fallback, the rendered view is added without clearing the container.
            if (ad.getPlacementId().equals(CommonUtilities.BG_Native_KEY)) {
                View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
                Log.e("Native Ad", "Loaded");
                template_container.addView(adView);
            }
        } catch (Exception e) {

        }



    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


    /*Admob Full Screen ad view*/
    public void displayAdMobInAd() {
        // If the interstitial cannot be created, the exception is swallowed and execution
        // continues to the load below.
        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (NullPointerException e) {

        } catch (Exception e) {

        }

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        interstitial.loadAd(adRequest);

        // Loading is asynchronous, so this listener, set after loadAd, still receives onAdLoaded,
        // which shows the ad as soon as it is ready.
        interstitial.setAdListener(new AdListener() {

            public void onAdClosed() {
                super.onAdClosed();

            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                displayInterstitial();

            }

            public void onAdOpened() {
                super.onAdOpened();

            }

        });
    }


        public void displayInterstitial() {
        try {
            // show is only called on a loaded ad; any exception here, such as a null interstitial,
            // is swallowed.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View v) {

        // These are separate if blocks, not else-if, but each view has its own id, so at most one
        // block runs per click.
        if (v.getId() == R.id.ll_gallery) {
            // Cat and counter are set on MainActivity before picking so it knows which mode
            // started the pick; the pairs are gallery 1 and 1, photo editor 6 and 4, love blur 4
            // and 4, and cascade 5 and 1.
            MainActivity.Cat = 1;
            MainActivity.counter = 1;

                MainActivity.pickFromGallery();

        }

        if (v.getId() == R.id.ic_mywork) {

            Intent localIntent = new Intent(getActivity(), GalleryView.class);
            startActivity(localIntent);
            // The host is finished through MainActivity's static activity reference, and the slide
            // transition is applied to it.
            MainActivity.activity.finish();
            MainActivity.activity.overridePendingTransition(R.anim.right_in,
                    R.anim.left_out);
        }

        if(v.getId()==R.id.LL_PhotoEditor)
        {
            MainActivity.Cat = 6;
            MainActivity.counter = 4;
            MainActivity.pickFromGallery();
        }

        if(v.getId()==R.id.LL_LoveBlur)
        {
            MainActivity.Cat = 4;
            MainActivity.counter = 4;
            MainActivity.pickFromGallery();
        }

        if(v.getId()==R.id.LL_Cascade)
        {
            MainActivity.Cat = 5;
            MainActivity.counter = 1;
            MainActivity.pickFromGallery();
        }

        if(v.getId()==R.id.LL_Shimmer)
        {
            // A market URI that opens the store listing for the named package.
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cam.shimmerphotoeditor"));
            startActivity(intent);
        }

        if(v.getId()==R.id.LL_DSLR)
        {
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dslr.camera"));
            startActivity(intent);
        }

        if (v.getId() == R.id.ic_privacy) {

            // The fragment's own manager replaces whatever fills MainContainer in the host, and
            // the back stack entry lets back return to this screen.
            FragmentManager fragmentManager = getFragmentManager();

            PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, privacyPolicyFragment).addToBackStack(null).commit();
        }

        if (v.getId() == R.id.ic_setting){

            // When all four of Common's app lists are empty, the more-apps action runs instead of
            // the settings screen.
            if (Common.allAppsArrayList.size() == 0 &&  Common.withBannersArrayList.size() == 0 && Common.commonAllAppsArrayList.size() == 0 && Common.withoutBannersArrayList.size() == 0)
            {
                CommonUtilities.moreApps(getActivity());
            }
            else
            {
                getActivity().finish();
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // The "Exit Dialog" extra with value "OnClick" is passed so SettingActivity can
                // tell this entry apart from others.
                intent.putExtra("Exit Dialog", "OnClick");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
                getActivity().finish();
            }

        }
    }
}
