package com.syneno.blackandwhite.activities;

import android.support.v7.app.AppCompatActivity;

/** "My Work": the pictures the editors saved. (Skeleton: filled by the home issue.) */
public class GalleryView extends AppCompatActivity {
}
