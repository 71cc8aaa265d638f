/*
 * Runs the photo-cascade editing screen. onCreate publishes the activity and a shape drawable
 * through static fields, then places PhotoCascadeMainFragment in R.id.Container. Back presses step
 * back through that fragment's sub-panels using its static Counter. Each non-zero level hands
 * flyOut the panel for that level and the panel beneath it, then sets Counter to the parent level.
 * At level zero the user is asked to confirm before leaving for MainActivity.
 * PhotoCascadeFiltersFragment handles its own back press, and any other fragment gets the default
 * behaviour.
 */
package com.syneno.blackandwhite.PhotoCascade.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.syneno.blackandwhite.PhotoCascade.fragments.PhotoCascadeFiltersFragment;
import com.syneno.blackandwhite.PhotoCascade.fragments.PhotoCascadeMainFragment;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AddOptimization;
import com.syneno.blackandwhite.activities.MainActivity;

public class PhotoCascadeActivity extends AppCompatActivity {

    /**
     * Static so other classes can reach these without holding a reference; activity always holds
     * the most recently created instance, and ABCsAdapter registers its download receiver on it.
     */
    public static AppCompatActivity activity;
    public static Bitmap bmpBlend = null;
    public static Drawable drawable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_photoeditor);
        // Assigned before the main fragment is committed, so code running in that fragment finds
        // it already set.
        activity = this;
        new AddOptimization(this);
        // Reloaded on each creation into the shared static drawable.
        drawable = getResources().getDrawable(R.drawable.shape);

        PhotoCascadeMainFragment fragment = new PhotoCascadeMainFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace drops whatever fragment is already in the container; the transaction is not
        // added to the back stack, so back presses never pop it and all go through onBackPressed.
        fragmentManager.beginTransaction().replace(R.id.Container, fragment).commit();
    }

    /**
     * The image URI travels as the intent's data, and the caller's context starts the activity.
     */
    public static void startWithUri(Context context, Uri _uri) {
        Intent intent = new Intent(context, PhotoCascadeActivity.class);
        intent.setData(_uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        // The behaviour is chosen by the type of the fragment currently in the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Container);
        if (fragment instanceof PhotoCascadeMainFragment) {

            // Counter records which sub-panel is open; 0 means the main menu is showing.
            if (PhotoCascadeMainFragment.Counter != 0) {

                // The button icon goes back to "next" whenever any sub-panel is left.
                PhotoCascadeMainFragment.imgButtonImage.setImageResource(R.drawable.ic_next);

                // Levels 1, 2, 3, 7 and 10 return to the main menu (0), 5 and 6 return to 4, 8 and
                // 9 return to 7, and 11 returns to 10. For example, from 8 one back press sets 7,
                // and a second sets 0. A value outside 1 to 11 matches no case, so only the icon
                // changes.
                switch (PhotoCascadeMainFragment.Counter) {

                    case 1:
                        PhotoCascadeMainFragment.flyOut(PhotoCascadeMainFragment.fragment_Blur, PhotoCascadeMainFragment.LL_MainMenu);
                        PhotoCascadeMainFragment.Counter = 0;
                        break;

                    case 2:
                        PhotoCascadeMainFragment.flyOut(PhotoCascadeMainFragment.recycler_view_shapes, PhotoCascadeMainFragment.LL_MainMenu);
                        PhotoCascadeMainFragment.Counter = 0;
                        break;

                    case 3:
                        PhotoCascadeMainFragment.flyOut(PhotoCascadeMainFragment.recycler_view_cascade, PhotoCascadeMainFragment.LL_MainMenu);
                        PhotoCascadeMainFragment.Counter = 0;
                        break;
                    case 4:
                        PhotoCascadeMainFragment.flyOut(PhotoCascadeMainFragment.LL_TextMainLayout, PhotoCascadeMainFragment.LL_MainMenu);
                        PhotoCascadeMainFragment.Counter = 0;
                        // The text close icon is hidden only when the whole text layout is left,
                        // not when stepping back from 5 or 6.
                        PhotoCascadeMainFragment.imgTextClose.setVisibility(View.GONE);
                        break;
                    case 5:
                        PhotoCascadeMainFragment.flyOut(PhotoCascadeMainFragment.Fonts_recycler_view, PhotoCascadeMainFragment.LL_TextMainLayout);
                        PhotoCascadeMainFragment.Counter = 4;
                        break;
                    case 6:
                        PhotoCascadeMainFragment.flyOut(PhotoCascadeMainFragment.fragment_Blur, PhotoCascadeMainFragment.LL_TextMainLayout);
                        PhotoCascadeMainFragment.Counter = 4;
                        break;
                    case 7:
                        PhotoCascadeMainFragment.flyOut(PhotoCascadeMainFragment.Sticker_Category_recycler_view, PhotoCascadeMainFragment.LL_MainMenu);
                        PhotoCascadeMainFragment.Counter = 0;
                        break;
                    case 8:
                        PhotoCascadeMainFragment.flyOut(PhotoCascadeMainFragment.Sticker_recycler_view, PhotoCascadeMainFragment.Sticker_Category_recycler_view);
                        PhotoCascadeMainFragment.Counter = 7;
                        break;
                    case 9:
                        PhotoCascadeMainFragment.flyOut(PhotoCascadeMainFragment.DownloadFragment, PhotoCascadeMainFragment.MainContainer);
                        PhotoCascadeMainFragment.Counter = 7;
                        // Rebinds the sticker list, whose items load their images from storage,
                        // when the download view closes.
                        PhotoCascadeMainFragment.stickerAdapter.notifyDataSetChanged();
                        break;
                    case 10:
                        PhotoCascadeMainFragment.flyOut(PhotoCascadeMainFragment.ABCsCategory, PhotoCascadeMainFragment.LL_MainMenu);
                        PhotoCascadeMainFragment.Counter = 0;
                        break;
                    case 11:
                        PhotoCascadeMainFragment.flyOut(PhotoCascadeMainFragment.ABCs, PhotoCascadeMainFragment.ABCsCategory);
                        PhotoCascadeMainFragment.Counter = 10;
                        break;

                }

            } else {
                // Reached only at level 0. "No" just dismisses the dialog, and "Yes" discards the
                // session by finishing and opening MainActivity.
                new SweetAlertDialog(PhotoCascadeActivity.this, SweetAlertDialog.WARNING_TYPE)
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
                                PhotoCascadeActivity.this.finish();
                                // overridePendingTransition is called right after startActivity so
                                // the slide animation applies to this switch.
                                startActivity(new Intent(PhotoCascadeActivity.this, MainActivity.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();
            }
        } else if (fragment instanceof PhotoCascadeFiltersFragment) {

            // Back handling for the filters screen lives in that fragment's static method.
            PhotoCascadeFiltersFragment.ManageBackPressed();

        } else {

            // Any other fragment gets the platform's default back behaviour.
            PhotoCascadeActivity.super.onBackPressed();
        }
    }
}
