/*
 * Reads the saved-work folder once on creation, sorts the files newest first and shows them as
 * square thumbnails; a tap hands the file to any app that views images. One list backs both the
 * adapter and the click handler, so a grid position names the same file in both.
 */
package com.syneno.blackandwhite.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.syneno.blackandwhite.R;
import com.syneno.blackandwhite.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * "My Work": the pictures the editors saved (CommonUtilities.saveImage's folder), newest first. A
 * tap opens the picture in Android's viewer; Back returns home.
 */
public class GalleryView extends AppCompatActivity {
    GridView gridView;
    ArrayList<File> files = new ArrayList<>();
    /**
     * Thumbnail side in pixels: a third of the screen width, e.g. 1080 / 3 = 360.
     */
    int thumbSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view);
        FindControls();
    }

    private void FindControls() {
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setEmptyView(findViewById(R.id.txtEmpty));
        thumbSize = getResources().getDisplayMetrics().widthPixels / 3;

        File[] saved = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "MyWork/").listFiles();
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty and txtEmpty shows in place of the grid.
        if (saved != null)
            files.addAll(Arrays.asList(saved));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b before a gives descending order: the most recently modified file comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        gridView.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                // A recycled view keeps its size, so only a new one needs layout params.
                if (imageView == null) {
                    imageView = new ImageView(GalleryView.this);
                    imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbSize));
                }
                // Decoded off the main thread at thumbnail size and centre-cropped to a square, so
                // large saved pictures are not loaded full size into the grid.
                Picasso.with(GalleryView.this).load(getItem(position)).resize(thumbSize, thumbSize).centerCrop().into(imageView);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(files.get(position)), "image/*");
                // When no app can show the picture, the error is printed and the tap does nothing.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens home as a new screen and ends this one, rather than returning to whatever
        // screen is below.
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }
}
