/*
 * Hosts the editing fragments in MainContainer, starting with CropResultFragment, and sends Back
 * presses to the fragment that is showing. The static activity field lets other code reach the
 * current instance. For FiltersFragment, Back reads and resets that fragment's static Counter. A
 * value of 1 or 2 closes the matching submenu with flyOut. A value of 0 asks the user to confirm
 * before dropping all changes and returning to MainActivity.
 */
package com.syneno.blackandwhite.LoveBlur;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.syneno.blackandwhite.LoveBlur.fragments.CropResultFragment;
import com.syneno.blackandwhite.LoveBlur.fragments.FiltersFragment;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AddOptimization;
import com.syneno.blackandwhite.activities.MainActivity;

public class Main2Activity extends FragmentActivity {
    /**
     * Points to the most recently created instance. Each onCreate overwrites it.
     */
    public static  FragmentActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        activity = this;
        new AddOptimization(this);

        CropResultFragment cropResultFragment = new CropResultFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each onCreate puts a new CropResultFragment in the container, replacing whatever it
        // held.
        fragmentManager.beginTransaction().replace(R.id.MainContainer, cropResultFragment).commit();
    }


    /**
     * Opens this activity with the given Uri as the intent's data.
     */
    public static void startWithUri(Context context, Uri _uri) {
        Intent intent = new Intent(context, Main2Activity.class);
        intent.setData(_uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        // The fragment that now fills the container decides which Back path runs.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        if (fragment instanceof CropResultFragment) {

            // Back handling for the crop step is left to CropResultFragment's static method.
            CropResultFragment.ManageBackkpress();

        } else if (fragment instanceof FiltersFragment) {

            if (FiltersFragment.Counter != 0) {
                // Any nonzero Counter restores the "next" icon. Only 1 and 2 also close a panel
                // and reset Counter, so other values keep the current panel state.
                FiltersFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                switch (FiltersFragment.Counter) {

                    case 1:
                        // Counter 1: the curve list is shown over the main menu. flyOut swaps them
                        // back, and Counter 0 marks the main menu as showing.
                        FiltersFragment.flyOut(FiltersFragment.curveList, FiltersFragment.MainMenu);
                        FiltersFragment.Counter = 0;
                        break;

                    case 2:
                        // Counter 2: the blur panel is shown. It flies out in favour of
                        // LL_MainMenu.
                        FiltersFragment.flyOut(FiltersFragment.fragment_Blur, FiltersFragment.LL_MainMenu);
                        FiltersFragment.Counter = 0;
                        break;

                }
            } else {
                // With no panel open, Back asks before leaving, because leaving drops all filter
                // changes.
                new SweetAlertDialog(Main2Activity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // "No" only closes the dialog and keeps the edit session.
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // "Yes" closes this activity and opens MainActivity with the slide
                                // transition.
                                finish();
                                startActivity(new Intent(Main2Activity.this, MainActivity.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();
            }
        } else {
            // Any other fragment, or an empty container, gets the default back behaviour.
            super.onBackPressed();
        }
    }
}
