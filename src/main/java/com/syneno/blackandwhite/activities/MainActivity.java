package com.syneno.blackandwhite.activities;

import android.support.v7.app.AppCompatActivity;

/** Home screen hosting MainFragment. (Skeleton: filled by the home issue.) */
public class MainActivity extends AppCompatActivity {
    public static AppCompatActivity activity;
    public static int Cat = 0;
    public static int counter = 0;

    public static void pickFromGallery() {
    }
}
