package com.syneno.blackandwhite.Animationcomponent;

import android.content.Context;

/**
 * The call SplashActivity makes before the content request. It does nothing: the server addresses
 * come from the server setting (CommonUtilities, AppPrefs) instead.
 */
public class DHKeyAgreement {

    /**
     * The arguments are never read, so any values, null included, may be passed.
     */
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String key, String mode, Context context) {
    }
}
