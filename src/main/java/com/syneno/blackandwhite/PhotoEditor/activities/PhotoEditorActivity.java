/*
 * Hosts the photo editor: on creation it publishes itself and a blend bitmap through static
 * fields, then puts the filters fragment in the container. Back presses are routed by the fragment
 * now in the container: ignored for the crop result, used to step back through the filter
 * fragment's panels by its static Counter, or handled normally otherwise. When the filter fragment
 * is at its top level (Counter 0), back asks for confirmation before leaving for the main screen.
 * startWithUri launches the activity with an image Uri as the intent data.
 */
package com.syneno.blackandwhite.PhotoEditor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.syneno.blackandwhite.LoveBlur.fragments.CropResultFragment;
import com.syneno.blackandwhite.PhotoEditor.fragments.PhotoEditorFiltersFragment;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AddOptimization;
import com.syneno.blackandwhite.activities.MainActivity;

public class PhotoEditorActivity extends AppCompatActivity {

    /**
     * Static handle set in onCreate and read by other classes, such as the ABCs adapter, to get
     * system services and register receivers. It is null before the first onCreate and afterwards
     * holds the most recently created instance.
     */
    public static AppCompatActivity activity;
    /**
     * Decoded again on every onCreate, replacing the previous bitmap; it stays null until then.
     */
    public static Bitmap bmpBlend = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_photoeditor);

        activity = this;
        // The new instance is not stored anywhere.
        new AddOptimization(this);



        bmpBlend = BitmapFactory.decodeResource(getResources(), R.drawable.ic_full_transperent);

        PhotoEditorFiltersFragment mainFragment = new PhotoEditorFiltersFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace rather than add, so the container holds this one fragment; onBackPressed looks
        // it up by the same container id.
        fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).commit();
    }

    /**
     * The Uri travels only as the intent's data, and no flags are added, so a non-activity context
     * would need FLAG_ACTIVITY_NEW_TASK to start it.
     */
    public static void startWithUri(Context context, Uri _uri) {

        Intent intent = new Intent(context, PhotoEditorActivity.class);


        intent.setData(_uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {


        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Container);
        if (fragment instanceof CropResultFragment) {
            // back is ignored while cropping
        } else if (fragment instanceof PhotoEditorFiltersFragment) {

            // Counter records which panel is open. Each case slides that panel out with flyOut,
            // brings back the panel it came from and sets Counter to that parent's value. For
            // example, Counter 5 (font list over the text menu) shows the text layout again and
            // becomes 4; a second back then takes case 4 to the main menu and 0. Values with no
            // case, such as 10 or 11, leave Counter unchanged.
            if (PhotoEditorFiltersFragment.Counter != 0) {
                // Placed before the switch, so this runs for every nonzero Counter, including
                // values with no case.
                PhotoEditorFiltersFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                PhotoEditorFiltersFragment.fragment_padding.setVisibility(View.GONE);
                switch (PhotoEditorFiltersFragment.Counter) {

                    case 1:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.curveList, PhotoEditorFiltersFragment.MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        break;
                    case 2:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.fragment_Blur, PhotoEditorFiltersFragment.LL_MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        break;

                    case 3:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.ABCs, PhotoEditorFiltersFragment.MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        break;
                    case 4:

                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.LL_TextMainLayout, PhotoEditorFiltersFragment.LL_MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        PhotoEditorFiltersFragment.imgTextClose.setVisibility(View.GONE);
                        break;
                    case 5:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.Fonts_recycler_view, PhotoEditorFiltersFragment.LL_TextMainLayout);
                        PhotoEditorFiltersFragment.Counter = 4;
                        break;
                    case 6:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.fragment_Blur, PhotoEditorFiltersFragment.LL_TextMainLayout);
                        PhotoEditorFiltersFragment.Counter = 4;
                        break;
                    case 7:

                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.Sticker_Category_recycler_view, PhotoEditorFiltersFragment.LL_MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        break;
                    case 8:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.Sticker_recycler_view, PhotoEditorFiltersFragment.Sticker_Category_recycler_view);
                        PhotoEditorFiltersFragment.Counter = 7;
                        break;


                    case 9:
                        // Case 9 returns to the sticker-category state (7) and makes
                        // stickerAdapter rebind every row.
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.DownloadFragment, PhotoEditorFiltersFragment.MainContainer);
                        PhotoEditorFiltersFragment.Counter = 7;
                        PhotoEditorFiltersFragment.stickerAdapter.notifyDataSetChanged();
                        break;
                    case 12:
                        PhotoEditorFiltersFragment.flyOut(PhotoEditorFiltersFragment.blend_List, PhotoEditorFiltersFragment.MainMenu);
                        PhotoEditorFiltersFragment.Counter = 0;
                        break;

                    default:
                        break;
                }
            } else {
                // Only at the top level: confirming finishes this activity and opens MainActivity
                // with a slide transition, while cancelling just closes the dialog and keeps the
                // editor open.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PhotoEditorActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                finish();
                                startActivity(new Intent(PhotoEditorActivity.this, MainActivity.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        });

                sweetAlertDialog.show();

            }
        } else {
            // Any other fragment, or an empty container, gets the default back behaviour.
            super.onBackPressed();
        }
    }
}
