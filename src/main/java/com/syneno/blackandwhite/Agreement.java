/*
 * Gates the app behind a terms agreement. If the stored acceptance preference already reads
 * "true", the screen forwards straight to SplashActivity and finishes. Otherwise it shows the
 * agreement with the continue button disabled, and checking the box enables the button and gives
 * it a listener that saves acceptance and moves on. Tapping the terms text swaps a
 * PrivacyPolicyFragment into MainContainer on the back stack, and the default back handling pops
 * it again.
 */
package com.syneno.blackandwhite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneno.blackandwhite.Fragments.PrivacyPolicyFragment;
import com.syneno.blackandwhite.Utils.AppPrefs;
import com.syneno.blackandwhite.activities.SplashActivity;

public class Agreement extends AppCompatActivity implements View.OnClickListener {

    CheckBox cbcondition;
    Button btncondition;
    TextView tvcondition;
    AppPrefs appPrefs;
    RelativeLayout MainContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        appPrefs = new AppPrefs(Agreement.this);

        // Acceptance is kept as the string "true" rather than a boolean, so any other stored
        // value, including a missing one, shows the agreement screen.
        if (appPrefs.getAgreementAccepted().equals("true"))
        {
            Intent i=new Intent(Agreement.this, SplashActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            finish();
        }
        findcontrol();
        // The button starts disabled so it cannot be pressed before the checkbox is checked.
        btncondition.setEnabled(false);
    }


    private void findcontrol() {

        MainContainer = (RelativeLayout) findViewById(R.id.MainContainer);
        btncondition = (Button) findViewById(R.id.btncondition);
        // This first listener is the activity's onClick, which has no case for btncondition, so
        // the button does nothing until checking the box installs the real listener.
        btncondition.setOnClickListener(this);
        cbcondition = (CheckBox) findViewById(R.id.cbcondition);

        cbcondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked)
                {
                    btncondition.setEnabled(true);
                    // Each check installs a fresh listener that replaces the previous one;
                    // unchecking only disables the button and leaves this listener in place.
                    btncondition.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appPrefs.setAgreementAccepted("true");
                            Intent i = new Intent(Agreement.this, SplashActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                }
                else {
                    btncondition.setEnabled(false);
                }
            }
        });

        tvcondition = (TextView) findViewById(R.id.tvcondition);
        tvcondition.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        // The looked-up fragment is not used; super.onBackPressed pops the fragment back stack
        // first, so an open privacy policy closes before the activity does.
        getSupportFragmentManager().findFragmentById(R.id.MainContainer);

        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (v.getId()) {

            // Only the terms text is handled here; the button's click is handled by the listener
            // set on checking the box.
            case R.id.tvcondition:
                PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
                fragmentManager.beginTransaction().replace(R.id.MainContainer, privacyPolicyFragment)
                        .addToBackStack(null).commit();
                break;

        }
    }
}
