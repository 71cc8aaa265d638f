// Stand-in for Facebook Audience Network's NativeAdView: render gives a plain empty View (no ad is ever loaded).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public final class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
