// Stand-in for Google Mobile Ads' NativeExpressAdView: an empty view; loads always fail, nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
