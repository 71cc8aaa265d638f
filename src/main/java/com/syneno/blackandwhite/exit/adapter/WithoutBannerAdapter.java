/*
 * Binds a list of apps to RecyclerView rows inflated from setting_without_banner_item, with the
 * icon loaded by Picasso and the name set as text. The list object is kept as given, so later
 * changes to it show only after the adapter is notified, and a list swapped into Common afterwards
 * doesn't reach it.
 */
package com.syneno.blackandwhite.exit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.exit.services.AllApp;
import com.syneno.blackandwhite.exit.services.Common;

import java.util.ArrayList;

/** The horizontal list: each app's icon and name; a tap opens the app's store page. */
public class WithoutBannerAdapter extends RecyclerView.Adapter<WithoutBannerAdapter.MyviewHolder> {
    Context context;
    ArrayList<AllApp> apps;

    public WithoutBannerAdapter(ArrayList<AllApp> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return new MyviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_without_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, final int position) {
        try {
            Picasso.with(context).load(Common.PreviewURL + apps.get(position).getIcon()).into(holder.imageView);
            holder.textView.setText(apps.get(position).getAppName());
            // The listener is set on every bind, so a recycled row opens the app now shown in it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Common.getApp(context, apps.get(position).getPackageName());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public MyviewHolder(View itemView) {
            super(itemView);
            // Looked up once per row here, not on each bind.
            imageView = (ImageView) itemView.findViewById(R.id.image);
            textView = (TextView) itemView.findViewById(R.id.text_app_name);
        }
    }
}
