// Stand-in for Facebook Audience Network's Ad: loads always fail, nothing is ever shown.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
