// Stand-in for the maker's phoneutils cross-promotion library: not served by a registry here.
// A plain policy screen built in code, with no resources of its own.
package com.phoneutils.crosspromotion;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.phoneutils.crosspromotion.etc.AppPreferences;

/**
 * Asks the user to accept the privacy policy once; afterwards, and on later launches, it opens
 * getNextActivity() and finishes.
 */
public abstract class RequestPolicyActivity extends AppCompatActivity {
    public static final String KEY_POLICY_ACCEPTED = "key_policy_accepted";

    /** The screen to open once the policy is accepted. */
    @SuppressWarnings("rawtypes")
    public abstract Class getNextActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPreferences.getBooleanSharedPreference(this, KEY_POLICY_ACCEPTED, false)) {
            goToNext();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(this);
        text.setText("Please read our privacy policy and accept it to continue.");
        layout.addView(text);

        Button accept = new Button(this);
        accept.setText("Accept");
        accept.setOnClickListener(v -> {
            AppPreferences.setBooleanSharedPreference(this, KEY_POLICY_ACCEPTED, true);
            goToNext();
        });
        layout.addView(accept);
        setContentView(layout);
    }

    private void goToNext() {
        startActivity(new Intent(this, getNextActivity()));
        finish();
    }
}
