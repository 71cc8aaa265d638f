package com.syneno.blackandwhite;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** The host's part where Robolectric's own differs from a device running this app (registered in robolectric.properties). */
public final class HostShadows {

    /**
     * An app with targetSdkVersion 22 (legacy external storage) may download into any folder of
     * external storage, the folder type taken under Environment.getExternalStorageDirectory().
     * Robolectric's request takes only the standard public folders (as for newer apps), and its
     * public folders lie elsewhere.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The real request. It is returned so that chained builder calls act on the same object.
         */
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // The folder type is used as a plain folder name under the storage root. For example,
            // "Stickers" ends up under the root's Stickers folder.
            File base = new File(Environment.getExternalStorageDirectory(), dirType);
            // Makes sure the folder exists before the download lands there. A folder that already
            // exists is fine.
            base.mkdirs();
            setDestinationFromBase(base, subPath);
            return request;
        }
    }

    /** Decodes the picture as Android does; Robolectric's gives an empty 100x100 bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            // The stream is closed even when decoding throws. Data that cannot be decoded gives
            // null to the caller.
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
