package com.syneno.blackandwhite.exit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.blackandwhite.exit.services.AllApp;

import java.util.ArrayList;

/** Icon and name list. (Skeleton: filled by the sync issue.) */
public class WithoutBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public WithoutBannerAdapter(ArrayList<AllApp> apps, Context context) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
