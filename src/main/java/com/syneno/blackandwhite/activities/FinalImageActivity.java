/*
 * Shows the saved image over a blurred copy of itself while a simulated save progress counts up,
 * then slides in the share, gallery and home buttons. onCreate initialises the Facebook SDK,
 * registers a test device and calls AddOptimization's alternating interstitial logic before it
 * starts the progress loop. startProgress reposts itself every 30 ms until the counter passes 100,
 * and only then does SingleIn animate the button bar into view. The class also has its own
 * interstitial path, loadInterstitialAd with the listener callbacks below, which shows a Facebook
 * ad as soon as it loads and falls back to AdMob on error.
 */
package com.syneno.blackandwhite.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.syneno.blackandwhite.AnimatedCircleLoadingView;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AddOptimization;
import com.syneno.blackandwhite.Utils.CommonUtilities;

import java.io.File;

public class FinalImageActivity extends Activity implements View.OnClickListener, InterstitialAdListener {

    ImageView BackImage, BlurImage;
    TextView txtSaving, txtProgress;
    Bundle bundle;
    /**
     * Counts progress ticks: each 30 ms tick adds one, the text shows 1% to 100%, and the value
     * 101 ends the loop.
     */
    int counter = 0;
    /**
     * Static so that the static SingleIn can load its animation; onCreate sets it before
     * startProgress, so it is already set when SingleIn runs.
     */
    private static Context mContext;
    LinearLayout LL_share, LL_Gallery, LL_Home, LL_Share_Gallery;
    AnimatedCircleLoadingView animatedCircleLoadingView;
    /**
     * Kept in a field so that the end callback can detach its own listener.
     */
    private static Animation animation;
    private com.facebook.ads.InterstitialAd interstitialAd;
    public InterstitialAd interstitial;
    NativeExpressAdView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);


        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        // Constructing AddOptimization stores this activity as the shared ad context. The
        // following call then either starts a load or shows an ad that is already loaded,
        // depending on the flag left by earlier calls.
        new AddOptimization(this);
        AddOptimization.loadADAudiounce();



        findViewById(R.id.imgButtonImage).setVisibility(View.GONE);

        bundle = getIntent().getExtras();
        BackImage = (ImageView) findViewById(R.id.BackImage);
        BlurImage = (ImageView) findViewById(R.id.BlurImage);



        mContext = this;

        // calling image blur fastblur utils class
        try {

            // The blurred copy fills the background and the sharp image sits on top; any exception
            // leaves both views empty and setup continues.
            BlurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.FinalBitmap, 1, 20));
            BackImage.setImageBitmap(CommonUtilities.FinalBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        txtSaving = (TextView) findViewById(R.id.txtSaving);
        // The first tick replaces this text with just the percentage.
        txtProgress.setText("0%\nSaving...");


        animatedCircleLoadingView = (AnimatedCircleLoadingView) findViewById(R.id.circle_loading_view);
        animatedCircleLoadingView.setPercent(100);
        animatedCircleLoadingView.startDeterminate();

        LL_share = (LinearLayout) findViewById(R.id.LL_Share);
        LL_Share_Gallery = (LinearLayout) findViewById(R.id.LL_Share_Gallery);
        LL_Gallery = (LinearLayout) findViewById(R.id.LL_Gallery);
        LL_Home = (LinearLayout) findViewById(R.id.LL_Home);


        // LL_Share_Gallery gets no click listener; it is only animated into view when progress
        // ends.
        LL_share.setOnClickListener(this);
        LL_Gallery.setOnClickListener(this);
        LL_Home.setOnClickListener(this);

        startProgress();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.LL_Share:
                shareImage();
                break;

            // Gallery and home both finish this screen before starting their target with the same
            // slide transition.
            case R.id.LL_Gallery:
                finish();
                startActivity(new Intent(FinalImageActivity.this, GalleryView.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.LL_Home:
                finish();
                startActivity(new Intent(FinalImageActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            default:
                break;
        }
    }

    private void shareImage() {

        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            // A wildcard type, because the intent carries both a text link and an image stream.
            share.setType("*/*");
            share.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());

            // The FinalURI extra holds a file path, which is wrapped as a file Uri; any failure,
            // such as a missing extra, is printed and no chooser opens.
            String imgPath = bundle.get("FinalURI").toString();

            File imageFileToShare = new File(imgPath);

            Uri uri = Uri.fromFile(imageFileToShare);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Image!"));

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each call posts one runnable 30 ms ahead on a new Handler for the calling thread, and the
     * runnable either calls startProgress again or finishes. 101 ticks of 30 ms make the whole run
     * about three seconds.
     */
    private void startProgress() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                counter++;
                if (counter > 100) {
                    animatedCircleLoadingView.stopOk();
                    txtProgress.setVisibility(View.GONE);
                    txtSaving.setVisibility(View.GONE);
                    SingleIn(LL_Share_Gallery);
                } else {
                    txtProgress.setText(counter + "%");
                    startProgress();
                }

            }
        }, 30);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started, so leaving this screen by back
        // lands on home, as the Home button does.
        super.onBackPressed();
        finish();
        startActivity(new Intent(FinalImageActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * The view becomes VISIBLE only when the animation ends; at that point the listener removes
     * itself and clears the animation.
     */
    public static void SingleIn(final View view) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadInterstitialAd() {
        // The activity itself is the listener, so the callbacks below handle this ad.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(this);
        // Load a new interstitial.
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The placement check limits the AdMob fallback to errors for this interstitial key.
        if (ad.getPlacementId().equals(CommonUtilities.BG_Intertitial_KEY)) {
            Log.e("Interstitial Ad", "Error");
            displayAdMobInAd();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {

        if (ad.getPlacementId().equals(CommonUtilities.BG_Intertitial_KEY)) {
            // Show the ad when it's done loading.
            interstitialAd.show();
            Log.e("Interstitial Ad", "Loaded");
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * AdMob fallback that shows its ad from onAdLoaded as soon as loading finishes; exceptions
     * while creating it are ignored.
     */
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(this);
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
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }


    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }

    }
}
