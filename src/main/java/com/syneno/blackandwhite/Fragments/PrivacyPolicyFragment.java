package com.syneno.blackandwhite.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syneno.blackandwhite.R;

/**
 * The privacy policy text, scrollable, on an opaque page that covers the MainContainer it is put
 * into (and takes its touches).
 */
public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setBackgroundColor(Color.WHITE);
        // Clickable, so taps stop at this page instead of reaching the views beneath it.
        scrollView.setClickable(true);
        // Above raised siblings (e.g. buttons) of the container.
        ViewCompat.setElevation(scrollView, 100f);

        TextView txtPolicy = new TextView(getActivity());
        // 16 dp in pixels. For example, density 2 gives 32 px of padding on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        txtPolicy.setPadding(pad, pad, pad, pad);
        txtPolicy.setTextColor(Color.BLACK);
        // Without a unit, setTextSize takes the value in sp, so it follows the user's font scale.
        txtPolicy.setTextSize(16);
        txtPolicy.setText(R.string.privacy_policy);
        scrollView.addView(txtPolicy);
        return scrollView;
    }
}
