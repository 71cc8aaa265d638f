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

/** The host's part where Robolectric's shadows differ from the phones this app (targetSdkVersion 22) runs on. */
public final class LegacyHost {

    /**
     * DownloadManager takes any folder under external storage as a public destination, as before
     * SDK 29; Robolectric's shadow takes standard folders only and resolves them outside its
     * external storage.
     */
    @Implements(DownloadManager.Request.class)
    public static class DownloadRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File base = new File(Environment.getExternalStorageDirectory(), dirType);
            base.mkdirs();
            setDestinationFromBase(base, subPath);
            return request;
        }
    }

    /** MediaStore's getBitmap decodes the file; Robolectric's gives a blank 100 x 100 bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
