// Stand-in for Google Mobile Ads' AdSize: the size is not kept, since nothing is ever shown.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * Drops width and height, unlike the real AdSize.
     */
    public AdSize(int width, int height) {
    }
}
