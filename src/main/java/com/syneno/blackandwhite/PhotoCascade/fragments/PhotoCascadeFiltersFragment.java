package com.syneno.blackandwhite.PhotoCascade.fragments;

import android.support.v4.app.Fragment;

/** Photo Cascade filters. (Skeleton: filled by its issue.) */
public class PhotoCascadeFiltersFragment extends Fragment {
    public static void ManageBackPressed() {
    }
}
