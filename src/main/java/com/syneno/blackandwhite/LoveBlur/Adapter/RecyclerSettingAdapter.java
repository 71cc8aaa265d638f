/*
 * Lists apps as icon plus name in a RecyclerView. Icons load through Picasso from each item's icon
 * path. A tap on the icon passes that item's package name to Common.getApp with this adapter's
 * context.
 */
package com.syneno.blackandwhite.LoveBlur.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.beans.AppDataBeans;
import com.syneno.blackandwhite.exit.services.Common;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerSettingAdapter extends RecyclerView.Adapter<RecyclerSettingAdapter.MyViewHolder> {

    private Context mContext;
    ArrayList<AppDataBeans> filesModelsArrayList;

    public RecyclerSettingAdapter(Context ctx, ArrayList<AppDataBeans> modelsArrayList){

        this.mContext =ctx;
        this.filesModelsArrayList = modelsArrayList;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;
        TextView AppName;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.AddIcon);
            this.AppName = (TextView) itemView.findViewById(R.id.AppName);

        }
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_add_layout, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try
        {
            // Final so the click listener can capture it and use its package name.
            final AppDataBeans item = filesModelsArrayList.get(position);

            // Picasso loads the icon asynchronously into the recycled ImageView.
            Picasso.with(mContext)
                    .load(item.getIconPath())
                    .into(holder.imageViewIcon);

            holder.AppName.setText(item.getAppName());

            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getApp(item.getPackageName());

                }
            });

        }
        catch (Exception e)
        {
            // Any error while binding is printed, and the row keeps whatever it showed before.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
            return filesModelsArrayList.size();
        }


    /**
     * Receives the item's package name from the click handler, despite the parameter's name, and
     * delegates to Common.getApp.
     */
    public void getApp(String appName) {
        // Falls back to the web page when no store app is there.
        Common.getApp(mContext, appName);
    }

}
