// Stand-in for Google Mobile Ads' AdRequest: carries nothing; every load made with it fails.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code every stand-in load ends in. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Ignores deviceId, unlike the real Builder.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
