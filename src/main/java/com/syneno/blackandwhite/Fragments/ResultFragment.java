package com.syneno.blackandwhite.Fragments;

import android.support.v4.app.Fragment;

/** Black and White editor. (Skeleton: filled by its issue.) */
public class ResultFragment extends Fragment {
    public static void ManageBackPress() {
    }
}
