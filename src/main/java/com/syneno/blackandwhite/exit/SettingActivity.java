/*
 * Shows promotional app lists read from the static lists in Common: an auto-scrolling banner
 * pager, a horizontal list and a vertical list. When a connection is detected, the lists are built
 * after a one-second delay, and MainActivity's static activity is finished. Otherwise a warning
 * dialog is shown instead, and confirming it closes this screen and starts SettingService. In both
 * cases an "Exit Dialog" intent extra equal to "Exit" puts the screen in exit mode, which shows
 * ExitMenu and changes what Back does. onDestroy sets a flag and cancels the banner timer, so a
 * delayed init that runs later skips the banner setup.
 */
package com.syneno.blackandwhite.exit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.activities.MainActivity;
import com.syneno.blackandwhite.exit.adapter.AllAppsAdapter;
import com.syneno.blackandwhite.exit.adapter.WithBannerPagerAdapter;
import com.syneno.blackandwhite.exit.adapter.WithoutBannerAdapter;
import com.syneno.blackandwhite.exit.services.Common;
import com.syneno.blackandwhite.Utils.ConnectionDetector;
import com.syneno.blackandwhite.exit.services.SettingService;

import java.util.EmptyStackException;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Public static, so every instance shares it; it is overwritten from the window's default
     * display on each onCreate.
     */
    public static Display display;
    public static int displayWidth;
    private static ViewPager mPager;
    RecyclerView AllApps_recycler_view, horizontal_recycler_view;
    WithoutBannerAdapter horizontalAdapter;
    FrameLayout indicator1;
    /**
     * Static, so the banner position carries over to a later instance of this screen; the Update
     * runnable wraps it back to 0.
     */
    private static int currentPage = 0;
    LinearLayout ExitMenu;
    ConnectionDetector cd;
    TextView btnYes, btnNo;
    Timer swipeTimer;
    /**
     * Set in onDestroy and read by init.
     */
    boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.setting_activity);

        display = getWindowManager().getDefaultDisplay();
        // Stored before any list is built.
        displayWidth = display.getWidth();

        cd = new ConnectionDetector(this);
        // Online: one task, delayed 1000 ms, builds the banner pager, then the horizontal list,
        // then the vertical list, and only then finishes MainActivity.activity.
        if (cd.isConnectingToInternet()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    init();
                    AllAppWithoutBanner();
                    AllAppsData();
                    MainActivity.activity.finish();
                }
            }, 1000L);
        } else {

            // Offline: no list is built. The dialog has no cancel button, so its confirm button is
            // the way on: it closes the dialog, finishes this screen and starts SettingService.
            new SweetAlertDialog(SettingActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Network / Internet Problem !")
                    .setContentText("Themes might not work properly!")
                    .setConfirmText("Continue!")
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            SettingActivity.this.finish();
                            startService(new Intent(SettingActivity.this, SettingService.class));


                        }
                    })
                    .show();
        }


        // These lines run after either branch above, so the Yes/No buttons are wired whether or
        // not a connection was found.
        ExitMenu = (LinearLayout) findViewById(R.id.ExitMenu);
        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);

        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);

        // getStringExtra returns null when the extra is absent, and calling equals on null throws
        // a NullPointerException; the catch prints it and leaves ExitMenu as the layout set it.
        try {
            if (getIntent().getStringExtra("Exit Dialog").equals("Exit")) {
                ExitMenu.setVisibility(View.VISIBLE);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }


    }

    /**
     * Builds the vertical list from Common.allAppsArrayList. An empty list hides the whole
     * RL_AllApps_recycler_view container rather than showing an empty list.
     */
    private void AllAppsData() {

        AllApps_recycler_view = (RecyclerView) findViewById(R.id.AllApps_recycler_view);
        RelativeLayout RL_AllApps_recycler_view = (RelativeLayout) findViewById(R.id.RL_AllApps_recycler_view);
        // A span count of 1 lays the grid out as one vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SettingActivity.this, 1);
        AllApps_recycler_view.setLayoutManager(gridLayoutManager);

        if (Common.allAppsArrayList.size() > 0) {
            AllAppsAdapter allAppsAdapter = new AllAppsAdapter(Common.allAppsArrayList, SettingActivity.this);
            AllApps_recycler_view.setAdapter(allAppsAdapter);
        } else {
            RL_AllApps_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for Common.commonAllAppsArrayList, laid out horizontally with no reversal. An
     * empty list hides its RL_horizontal_recycler_view container.
     */
    private void AllAppWithoutBanner(){
        RelativeLayout RL_horizontal_recycler_view = (RelativeLayout) findViewById(R.id.RL_horizontal_recycler_view);
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);

        Log.e("With Banner", "" + Common.commonAllAppsArrayList.size());




        if (Common.commonAllAppsArrayList.size() > 0) {
            horizontalAdapter = new WithoutBannerAdapter(Common.commonAllAppsArrayList, SettingActivity.this);

            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(SettingActivity.this, LinearLayoutManager.HORIZONTAL, false);
            horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
            horizontal_recycler_view.setAdapter(horizontalAdapter);
        } else {
            RL_horizontal_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches WithBannerPagerAdapter and the CircleIndicator to the pager, then starts a timer
     * that advances one page per tick.
     */
    private void init() {
        mPager = (ViewPager) findViewById(R.id.pager);

        indicator1 = (FrameLayout) findViewById(R.id.indicator1);


        // Without banners, or when this screen was destroyed before the delayed init ran, the
        // indicator frame is hidden and no auto-scroll timer is started.
        if (Common.withBannersArrayList.size() > 0 && !destroyed) {
            mPager.setAdapter(new WithBannerPagerAdapter(SettingActivity.this, Common.withBannersArrayList));
            CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(mPager);

            // Auto start of viewpager
            final Handler handler = new Handler();
            // Each run first wraps currentPage to 0 if it equals the banner count, then shows that
            // page and increments it. With 3 banners, the pages shown are 0, 1, 2, 0, 1 and so on,
            // with smooth scrolling.
            final Runnable Update = new Runnable() {
                public void run() {
                    try {
                        if (currentPage == Common.withBannersArrayList.size()) {
                            currentPage = 0;
                        }
                        mPager.setCurrentItem(currentPage++, true);
                    } catch (EmptyStackException e) {
                        e.printStackTrace();
                    }
                }
            };
            // The Timer runs on a background thread, so each tick posts to the main-thread Handler
            // before touching the pager. onDestroy cancels it.
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Fires every 2500 ms after an initial 2500 ms delay.
                    handler.post(Update);
                }
            }, 2500, 2500);
        } else {
            indicator1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // swipeTimer is still null if init never reached the banner branch, so it is checked
        // first. cancel stops further ticks, but an Update already posted to the Handler can still
        // run once.
        super.onDestroy();
        destroyed = true;
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The constant comes first, so a missing extra gives false instead of throwing.
            if ("Exit".equals(getIntent().getStringExtra("Exit Dialog"))) {
                ExitMenu.setVisibility(View.VISIBLE);
                // In exit mode Back only closes this screen.
                finish();
            } else {
                finish();

                // overridePendingTransition has to come right after startActivity or finish to
                // apply the right-in/left-out animation.
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Yes closes only this screen. No closes it and reopens MainActivity with the same
        // transition that Back uses outside exit mode.
        switch (v.getId()) {
            case R.id.btnYes:
                finish();
                break;
            case R.id.btnNo:
                finish();
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            default:
                break;
        }
    }

}
