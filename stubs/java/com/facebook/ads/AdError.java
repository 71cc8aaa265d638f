// Stand-in for Facebook Audience Network's AdError: the error every stand-in load ends in.
package com.facebook.ads;

public class AdError {
}
