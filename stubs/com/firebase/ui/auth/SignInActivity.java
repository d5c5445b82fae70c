// Stand-in for FirebaseUI's sign-in screens: the sign-in UI library is not served by a registry
// here and the sign-in service is not rebuilt. A plain form built in code, with no resources of
// its own, signs the user in to the in-memory FirebaseAuth.
package com.firebase.ui.auth;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Asks for a name, an email and a phone. With an email or a phone it signs in and finishes with
 * RESULT_OK; with neither it finishes with RESULT_CANCELED and an error response. Back gives
 * RESULT_CANCELED with no data.
 */
public class SignInActivity extends AppCompatActivity {
    static final String EXTRA_LOGO = "com.firebase.ui.auth.EXTRA_LOGO";

    private EditText etName;
    private EditText etEmail;
    private EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            layout.addView(logoView);
        }
        etName = addField(layout, "Name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        etEmail = addField(layout, "Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etPhone = addField(layout, "Phone", InputType.TYPE_CLASS_PHONE);

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> signIn());
        layout.addView(signIn);
        setContentView(layout);
    }

    private EditText addField(LinearLayout layout, String hint, int variation) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(variation == InputType.TYPE_CLASS_PHONE
                ? variation : InputType.TYPE_CLASS_TEXT | variation);
        layout.addView(field);
        return field;
    }

    private void signIn() {
        String email = etEmail.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (email.isEmpty() && phone.isEmpty()) {
            setResult(RESULT_CANCELED, IdpResponse.toIntent("Enter an email or a phone number"));
        } else {
            FirebaseAuth.getInstance().signIn(etName.getText().toString(), email, phone);
            setResult(RESULT_OK, IdpResponse.toIntent(null));
        }
        finish();
    }
}
