// Stand-in for Google Mobile Ads' banner AdView: an empty view; loads always fail, nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
