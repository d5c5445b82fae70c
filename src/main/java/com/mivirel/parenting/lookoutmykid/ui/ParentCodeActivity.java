/*
 * Signs in the parent, then either moves on to HomeActivity or shows a pairing code for the kid
 * app. Without a current user, FirebaseUI sign-in runs first, and saveParentUserIfNotExist creates
 * the ParentUsers/<uid> node or checks its kids. loadParentCodeOrGoNext listens on
 * ParentUsers/<uid>/kuids for paired kids. It also reads the code at Codes/<uid> and writes a new
 * random one when that node is missing or empty. Once a kid appears and the screen is not in
 * add-more-kid mode, it saves a flag, stops listening and moves on. Both lasting listeners are
 * removed in onDestroy.
 */
package com.mivirel.parenting.lookoutmykid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mivirel.parenting.lookoutmykid.ApplicationController;
import com.mivirel.parenting.lookoutmykid.R;
import com.mivirel.parenting.lookoutmykid.etc.AppPreferences;
import com.mivirel.parenting.lookoutmykid.etc.Utils;
import com.mivirel.parenting.lookoutmykid.model.ParentModel;
import com.mivirel.parenting.lookoutmykid.services.AppFirebaseMessagingService;
import com.phoneutils.admobsdk.NativeBaseActivity;

import java.util.Arrays;
import java.util.List;

public class ParentCodeActivity extends NativeBaseActivity {

    /**
     * When true, the screen shows the code even if kids already exist. It keeps listening for more
     * kids and finishes without opening HomeActivity.
     */
    public static final String EXTRA_ADD_MORE_KID = "extra_add_more_kid";

    /**
     * Request code that matches the FirebaseUI result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 10023;
    private static final String TAG = "ParentCodeActivity";

    /**
     * Caches the code once read or created; stays null until then.
     */
    private String parentCode = null;

    private boolean isItToAddMoreKid;

    private TextView tvCode;
    private RelativeLayout progressBarLayout;

    private DatabaseReference mDatabase, codeReference, kuidsReference;

    /**
     * The two lasting listeners, removed in onDestroy; null until they are added.
     */
    private ValueEventListener codeListener, kidsListener;

    private FirebaseAuth mAuth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_code);
        initNativeTemplateAd();
        tvCode = findViewById(R.id.tvCode);
        progressBarLayout = findViewById(R.id.progressBarLayout);
        mAuth = FirebaseAuth.getInstance();
        isItToAddMoreKid = getIntent().getBooleanExtra(EXTRA_ADD_MORE_KID, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // USER IS LOGGED IN ALREADY
        if (mAuth.getCurrentUser() != null) {
            // codeReference must be set before loadParentCodeOrGoNext. Signed-out users get it in
            // saveParentUserIfNotExist instead.
            codeReference = mDatabase.child("Codes").child(mAuth.getCurrentUser().getUid());
            loadParentCodeOrGoNext();
        } else {
            loginWithFirebaseUI();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener is removed only if its path ran. The shortcut in loadParentCodeOrGoNext
        // adds neither.
        if (codeListener != null) codeReference.removeEventListener(codeListener);
        if (kidsListener != null) kuidsReference.removeEventListener(kidsListener);
    }

    @Override
    protected void onActionAfterInterstitial(int actionId) {
        if (actionId == 100) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else if (actionId == 200
                || actionId == 300
                || actionId == 400) {
            // nothing to do for these actions
        } else {
            super.onActionAfterInterstitial(actionId);
        }
    }

    private void loadParentCodeOrGoNext() {
        // The stored flag lets a returning parent skip the database reads entirely, unless more
        // kids are being added.
        if (!isItToAddMoreKid && AppPreferences.getBooleanSharedPreference(this, AppPreferences.KEY_HAVE_KIDS_UNDER_ACCOUNT, false)){
            goToNext();
        } else {
            // The kid listener is attached before the code loads, so a pairing that happens while
            // the code is shown is still caught.
            setUpListenerForKids();
            if (TextUtils.isEmpty(parentCode)) {
                // Now load the parent code from database
                loadParentCodeFromDatabase();
            } else {
                showParentCode();
            }
        }
    }

    private void loadParentCodeFromDatabase() {
        // The listener stays attached until onDestroy. If the stored code is removed or emptied, a
        // new one is generated. After createAndSetParentCode writes, this fires again with the new
        // value.
        codeListener = codeReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    parentCode = dataSnapshot.getValue(String.class);
                    if (!TextUtils.isEmpty(parentCode)) {
                        showParentCode();
                    } else {
                        createAndSetParentCode();
                    }
                } else {
                    // NO parent code found, CREATE a new One
                    createAndSetParentCode();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBarLayout.setVisibility(View.GONE);
                showToast("Error : " + databaseError.getMessage());
            }
        });

    }

    private void createAndSetParentCode() {
        // The new code is written under the parent's uid and replaces whatever was there.
        parentCode = Utils.getRandomString();
        // This write also fires codeListener with the new value, which shows the code as well.
        codeReference.setValue(parentCode).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // A code that was not saved can't pair the kid app, so it is not shown.
                if (task.isSuccessful()) {
                    showParentCode();
                } else {
                    progressBarLayout.setVisibility(View.GONE);
                    showToast("Error : " + task.getException().getMessage());
                }
            }
        });
    }

    private void showParentCode() {
        progressBarLayout.setVisibility(View.GONE);
        tvCode.setText(parentCode);
    }

    private void setUpListenerForKids() {
        // Kid ids paired with this parent, read from the parent's own node.
        kuidsReference = FirebaseDatabase.getInstance().getReference().child("ParentUsers")
                .child(mAuth.getCurrentUser().getUid()).child("kuids");
        kidsListener = kuidsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ((ApplicationController) getApplication()).doTheAfterLoginDatabaseThings();
                    // Only a non-empty kid set counts as paired and sets the flag.
                    if (dataSnapshot.getChildrenCount() > 0) {
                        AppPreferences.setBooleanSharedPreference(ParentCodeActivity.this, AppPreferences.KEY_HAVE_KIDS_UNDER_ACCOUNT, true);
                        if (!isItToAddMoreKid) {
                            // stop listening if this is not from Add New Kid
                            kuidsReference.removeEventListener(this);
                            goToNext();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                showToast("Error : " + databaseError.getMessage());
            }
        });
    }

    public void onShareCode(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Shares whatever tvCode currently displays, together with the kid app's package name from
        // resources.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_parent_code, tvCode.getText().toString(), getString(R.string.kid_app_package)));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }


    private void loginWithFirebaseUI() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.PhoneBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build());

        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setLogo(R.drawable.logo)
                        .setTosAndPrivacyPolicyUrls(getString(R.string.policy_url), getString(R.string.policy_url))
                        .build(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // FirebaseUI gives a null response when the user backs out, so a cancel shows no
            // toast.
            IdpResponse idpResponse = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                // Successfully signed in
                Log.e(TAG, "Parent Login:success");
                saveParentUserIfNotExist();

            } else {
                // Sign in failed
                if (idpResponse != null) {
                    showToast("Authentication Failed : " + idpResponse.getError().getMessage());
                }
            }
        }
    }

    private void saveParentUserIfNotExist() {
        final FirebaseUser currentUser = mAuth.getCurrentUser();
        // Set here because onCreate skipped it when no user was signed in.
        codeReference = mDatabase.child("Codes").child(mAuth.getCurrentUser().getUid());
        mDatabase.child("ParentUsers").child(currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    ParentModel parentModel = new ParentModel();
                    parentModel.setName(currentUser.getDisplayName());
                    parentModel.setEmail(currentUser.getEmail());
                    parentModel.setPhone(currentUser.getPhoneNumber());
                    String cloudToken = AppPreferences.getSharedPreference(ParentCodeActivity.this, AppPreferences.KEY_CLOUD_MESSAGING_TOKEN);
                    if (!TextUtils.isEmpty(cloudToken)) {
                        parentModel.setCloudToken(cloudToken);
                    }
                    // updateChildren only adds or replaces the listed fields. The flow goes on
                    // whether the write succeeded or not.
                    mDatabase.child("ParentUsers").child(currentUser.getUid()).updateChildren(parentModel.toMap()).addOnCompleteListener(ParentCodeActivity.this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            progressBarLayout.setVisibility(View.GONE);
                            loadParentCodeOrGoNext();
                        }
                    });
                } else {
                    ParentModel parentModel = dataSnapshot.getValue(ParentModel.class);
                    // as their data exist, save the token to parents node
                    AppFirebaseMessagingService.saveTokenIfReceivedBeforeLogin(ParentCodeActivity.this);
                    // A parent with no kids yet gets the pairing code. Any kid sets the flag and
                    // skips the code entirely.
                    if (parentModel.toKidsArrayList() == null || parentModel.toKidsArrayList().size() <= 0) {
                        loadParentCodeOrGoNext();
                    } else {
                        AppPreferences.setBooleanSharedPreference(ParentCodeActivity.this, AppPreferences.KEY_HAVE_KIDS_UNDER_ACCOUNT, true);
                        goToNext();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, databaseError.getMessage());
                showToast("Error : " + databaseError.getMessage());
            }
        });
    }

    /**
     * Outside add-more mode it requests action 100, which onActionAfterInterstitial turns into
     * opening HomeActivity. In add-more mode it only closes this screen.
     */
    private void goToNext() {
        if (!isItToAddMoreKid)
            showInterstitialBeforeAction(100);
        finish();
    }
}
