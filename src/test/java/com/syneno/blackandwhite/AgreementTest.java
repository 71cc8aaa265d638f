/*
 * Drives the consent screen through Robolectric: the accept button starts disabled, the condition
 * text opens the policy fragment and Back removes it, ticking the box enables accept, and
 * accepting opens the splash and finishes. A second, fresh Agreement then goes to the splash on
 * create alone, which shows the consent outlived the first instance.
 */
package com.syneno.blackandwhite;

import android.widget.Button;
import android.widget.CheckBox;

import com.syneno.blackandwhite.Fragments.PrivacyPolicyFragment;
import com.syneno.blackandwhite.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void consentIsStoredAndLaterLaunchesSkipToSplash() {
        Agreement agreement = Robolectric.buildActivity(Agreement.class).setup().get();
        Button accept = (Button) agreement.findViewById(R.id.btncondition);
        assertFalse(accept.isEnabled());

        agreement.findViewById(R.id.tvcondition).performClick();
        // Runs the pending fragment transaction so the fragment is in the container before the
        // check.
        ShadowLooper.idleMainLooper();
        assertTrue(agreement.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof PrivacyPolicyFragment);
        agreement.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(agreement.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof PrivacyPolicyFragment);

        ((CheckBox) agreement.findViewById(R.id.cbcondition)).setChecked(true);
        // Checking the box alone, with no click, is enough to enable the button.
        assertTrue(accept.isEnabled());
        accept.performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreement.isFinishing());

        // Only create(), not setup(): the forward to the splash must happen in onCreate.
        ActivityController<Agreement> later = Robolectric.buildActivity(Agreement.class).create();
        assertEquals(SplashActivity.class.getName(), shadowOf(later.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.get().isFinishing());
    }
}
