/*
 * Hosts ResultFragment in MainContainer for an image Uri that startWithUri passes as intent data.
 * onCreate publishes the activity in a static field and gives AddOptimization its context so later
 * ad calls can run.
 */
package com.syneno.blackandwhite.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.syneno.blackandwhite.Fragments.ResultFragment;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.AddOptimization;

public class CropResultActivity extends FragmentActivity {
	public static Bitmap bmpBlend = null;
	public static FragmentActivity activity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_result_activity);
		activity = this;
		// Created only to store this activity as the shared ad context.
		new AddOptimization(this);

		ResultFragment mainFragment = new ResultFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.MainContainer, mainFragment).commit();
	}

	public static void startWithUri(Context context, Uri _uri) {
		Intent intent = new Intent(context, CropResultActivity.class);
		intent.setData(_uri);
		context.startActivity(intent);
	}

	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentById(
				R.id.MainContainer);

		// While ResultFragment is showing, back is handed to its static ManageBackPress instead of
		// closing the activity.
		if (f instanceof ResultFragment) {
			ResultFragment.ManageBackPress();
		} else {
			super.onBackPressed();
		}
	}

}
