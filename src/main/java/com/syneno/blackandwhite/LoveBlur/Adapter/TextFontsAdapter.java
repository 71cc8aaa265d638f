/*
 * Builds each row in code as a padded TextView that names a font file without its extension, drawn
 * in that font. A tap copies the row's typeface to the textbubble view. That view is found through
 * the adapter's context, which must be the Activity whose layout contains it.
 */
package com.syneno.blackandwhite.LoveBlur.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syneno.blackandwhite.R;

import java.util.ArrayList;

/**
 * Strip of font names, each shown in its own font from assets "fonts/<name>". A tap sets that
 * font on the text bubble (id textbubble) of the editor that is showing.
 */
public class TextFontsAdapter extends RecyclerView.Adapter<TextFontsAdapter.MyViewHolder> {

    public ArrayList<String> dataSet;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtFontName;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder makes every row a bare TextView.
            this.txtFontName = (TextView) itemView;
        }
    }

    public TextFontsAdapter(ArrayList<String> fonts, Context context) {
        this.dataSet = fonts;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(Color.WHITE);
        // White text with a black shadow keeps the names readable on light or dark backgrounds.
        textView.setShadowLayer(3, 1, 1, Color.BLACK);
        return new MyViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        String name = dataSet.get(listPosition);
        // Only the last extension is cut: "Roboto.ttf" shows "Roboto", "a.b.ttf" shows "a.b", and
        // a name without a dot shows unchanged.
        holder.txtFontName.setText(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        try {
            holder.txtFontName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + name));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.txtFontName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textbubble = (TextView) ((Activity) mContext).findViewById(R.id.textbubble);
                // The typeface is taken from the tapped row, so the font file is not read again.
                textbubble.setTypeface(((TextView) v).getTypeface());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
