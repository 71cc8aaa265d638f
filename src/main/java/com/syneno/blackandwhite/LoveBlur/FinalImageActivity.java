/*
 * Shows the last edited picture sharp in front of a blurred copy of itself, runs a timed 0–100%
 * "Saving" progress display, and then slides in the share, gallery and home buttons. The picture
 * comes from CommonUtilities.FinalBitmap, and the file that is shared comes from the "FinalURI"
 * intent extra. The static mContext and animation fields are shared with the static SingleIn.
 * onCreate must therefore set mContext before the progress loop ends and calls SingleIn. The
 * Facebook interstitial callbacks do nothing except onAdLoaded, which shows the ad at once.
 */
package com.syneno.blackandwhite.LoveBlur;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.syneno.blackandwhite.AnimatedCircleLoadingView;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AddOptimization;
import com.syneno.blackandwhite.Utils.CommonUtilities;
import com.syneno.blackandwhite.activities.GalleryView;
import com.syneno.blackandwhite.activities.MainActivity;

import java.io.File;

public class FinalImageActivity extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {

    AnimatedCircleLoadingView animatedCircleLoadingView;
    TextView txtProgress;
    LinearLayout LL_share, LL_Gallery, LL_Home;
    Bundle bundle;
    ImageView BlurImage, BackImage;
    TextView txtSaving;
    /**
     * Static so the static SingleIn can load animations. It is set in onCreate, which runs before
     * any SingleIn call from startProgress.
     */
    private static Context mContext;
    private static Animation animation;


    LinearLayout LL_Share_Gallery;
    /**
     * Progress tick count: startProgress raises it by one per tick and stops after it passes 100.
     */
    int counter = 0;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);

        // The Facebook SDK and the test device are set up before any ad can be built in this
        // activity.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        new AddOptimization(this);
        AddOptimization.loadADAudiounce();


        ImageView imgButtonImage = (ImageView) findViewById(R.id.imgButtonImage);
        imgButtonImage.setVisibility(View.GONE);

        TextView txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Rochester-Regular.ttf");
        txtHeaderName.setTypeface(tf);

        // Kept so shareImage can read the "FinalURI" extra later. It is null when the activity was
        // started with no extras.
        bundle = getIntent().getExtras();


        BackImage = (ImageView) findViewById(R.id.BackImage);
        BlurImage = (ImageView) findViewById(R.id.BlurImage);


        // The application context, so the static field does not keep this activity once finished.
        mContext = getApplicationContext();
        try {
            // The blurred copy goes behind the picture and the sharp one in front. If FinalBitmap
            // is missing or the blur fails, the trace is printed and both views stay empty.
            BlurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.FinalBitmap, 1, 20));
            BackImage.setImageBitmap(CommonUtilities.FinalBitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }

        txtProgress = (TextView) findViewById(R.id.txtProgress);

        txtSaving = (TextView) findViewById(R.id.txtSaving);
        txtProgress.setText("0%\nSaving...");
        animatedCircleLoadingView = (AnimatedCircleLoadingView) findViewById(R.id.circle_loading_view);
        // The loading view is set up for a full determinate run. The visible percentage comes from
        // txtProgress, which startProgress updates.
        animatedCircleLoadingView.setPercent(100);
        animatedCircleLoadingView.startDeterminate();


        LL_share = (LinearLayout) findViewById(R.id.LL_Share);
        LL_Share_Gallery = (LinearLayout) findViewById(R.id.LL_Share_Gallery);

        LL_Gallery = (LinearLayout) findViewById(R.id.LL_Gallery);
        LL_Home = (LinearLayout) findViewById(R.id.LL_Home);


        LL_share.setOnClickListener(this);
        LL_Gallery.setOnClickListener(this);
        LL_Home.setOnClickListener(this);

        // Starts the 30 ms tick loop that drives the saving display.
        startProgress();

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.LL_Share:
                shareImage();
                break;

            case R.id.LL_Gallery:
                // finish() only marks this activity to close, so startActivity on the next line
                // still runs and the gallery opens in its place.
                finish();
                startActivity(new Intent(FinalImageActivity.this, GalleryView.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.LL_Home:
                finish();
                startActivity(new Intent(FinalImageActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

        }

    }


    private void shareImage() {

        try {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            share.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
            String FinalURI;
            // If the extra is missing, bundle or the get result is null. The exception is caught
            // below and no chooser opens.
            FinalURI = bundle.get("FinalURI").toString();

            File imageFileToShare = new File(FinalURI);
            Uri uri = Uri.fromFile(imageFileToShare);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Image!"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call posts one Runnable 30 ms later on the main-thread Handler, and that Runnable calls
     * startProgress again until counter passes 100. Ticks 1..100 show 1%..100%. Tick 101 ends the
     * loop, so the whole run takes about 101 × 30 ms ≈ 3 s.
     */
    private void startProgress() {


        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {

                counter++;

                if (counter > 100) {
                    animatedCircleLoadingView.stopOk();
                    txtProgress.setVisibility(View.GONE);
                    txtSaving.setVisibility(View.GONE);
                    // Reveals the share/gallery row only after the progress finishes; SingleIn
                    // makes it VISIBLE at the end of its animation.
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
        // After the default back handling closes this activity, MainActivity is started, so Back
        // leads home instead of to the editor.
        super.onBackPressed();

        finish();
        startActivity(new Intent(FinalImageActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Plays the bottom-in animation on the view and makes the view VISIBLE only when the animation
     * ends. It needs mContext to be set first. The animation is kept in the static field so that
     * the end callback can remove its own listener.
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
                // Removing the listener and clearing the animation stop the callback from running
                // again for this animation object.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);

            }
        });
    }


    /**
     * Builds a Facebook interstitial with this activity as its listener and starts loading it.
     * onAdLoaded then shows it.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(this);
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
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the interstitial as soon as it loads.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
