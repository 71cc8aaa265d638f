/*
 * RecyclerView adapter that shows each AllApp as a row with an icon, a name and a short
 * description. Picasso loads the icon from Common.PreviewURL joined with the app's icon value.
 * Tapping either the icon or the text_horizontal_image view calls Common.getApp with that row's
 * package name. The constructor casts the Context to Activity to read the screen width once, and
 * that width sizes every icon.
 */
package com.syneno.blackandwhite.exit.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.exit.services.AllApp;
import com.syneno.blackandwhite.exit.services.Common;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyviewHolder> {

    Context context;
    Activity activity;
    int displayWidth;

    ArrayList<AllApp>  appsList;

    /**
     * context must be an Activity, or the cast throws a ClassCastException. The width is read here
     * only, so every row reuses it.
     */
    public AllAppsAdapter(ArrayList<AllApp> appsList, Context context) {
        this.appsList = appsList;
        this.context = context;
        activity = (Activity) this.context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_horizontal_image, parent, false);
        return new MyviewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyviewHolder holder, final int position) {
        try {
            // Any exception during binding is caught and printed, which can leave that row partly
            // filled but keeps the list running.
            Picasso.with(context).load(Common.PreviewURL + appsList.get(position).getIcon()).into(holder.imageView);
            holder.text_app_name.setText(appsList.get(position).getAppName());
            holder.text_short_desc.setText(appsList.get(position).getShortDiscription());

            // Icons are square at 18% of the screen width. On a 1080-pixel display, 1080 * 18 /
            // 100 = 194 pixels, because integer division drops the .4.
            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    (displayWidth * 18 / 100), (displayWidth * 18 / 100)));

            // Both listeners look up the package name from appsList when tapped, using the
            // position captured when the row was bound.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Common.getApp(context,appsList.get(position).getPackageName());
                }
            });

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Common.getApp(context,appsList.get(position).getPackageName());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows appsList directly, so calling size on a null list would throw.
        return appsList.size();
    }

    /**
     * Caches the four views of setting_horizontal_image. textView is the clickable
     * text_horizontal_image view, separate from the name and description views.
     */
    public class MyviewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView, text_app_name, text_short_desc;

        public MyviewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            text_app_name=(TextView)itemView.findViewById(R.id.text_app_name);
            textView = (TextView) itemView.findViewById(R.id.text_horizontal_image);
            text_short_desc = (TextView) itemView.findViewById(R.id.text_short_desc);
        }
    }
}
