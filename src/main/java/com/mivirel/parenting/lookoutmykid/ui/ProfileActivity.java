/*
 * Lets a parent rename one kid, choose the kid's avatar and unlink the kid from the signed-in
 * parent account. The kid id comes from the EXTRA_KUID intent extra; without it the screen closes
 * before any view is looked up, so later methods can rely on kuid being set. The name is written
 * through Utils.setKidName on each pause, and AvatarAdapter stores avatar choices itself. Removal
 * is a chain of asynchronous Firebase steps: a confirm dialog, then deleting the kid id from the
 * parent's kuids list, then unsubscribing from the kid's messaging topic, then either removing
 * this parent from the kid's puids list or, when it is the kid's only parent, setting the kid's
 * logout flag; that final step hides the progress bar and finishes the screen.
 */
package com.mivirel.parenting.lookoutmykid.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mivirel.parenting.lookoutmykid.R;
import com.mivirel.parenting.lookoutmykid.etc.Utils;
import com.mivirel.parenting.lookoutmykid.ui.adapter.AvatarAdapter;
import com.phoneutils.admobsdk.NativeBaseActivity;

public class ProfileActivity extends NativeBaseActivity
{
    /**
     * Intent extra key for the kid's id. A missing or empty value makes onCreate show a toast and
     * finish.
     */
    public static final String EXTRA_KUID = "extra_kuid";
    private static final String TAG = "ProfileActivity";
    private AppCompatEditText etName;

    private String kuid;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        initNativeTemplateAd();

        kuid = getIntent().getStringExtra(EXTRA_KUID);

        // TextUtils.isEmpty treats null and a zero-length id the same, so both end the screen
        // before the views are looked up or bound.
        if (TextUtils.isEmpty(kuid))
        {
            showToast("Can not load Kid information!");
            finish();
            return;
        }

        etName = findViewById(R.id.etName);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);

        String name = Utils.getKidName(this, kuid);
        etName.setText(name);
        // Moving the cursor is posted to the view's queue, so it runs after the current setup and
        // lands after the last character of the loaded name.
        etName.post(() -> etName.setSelection(name.length()));

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter gets kuid so that a tap can store the avatar index for this kid without
        // calling back into the activity.
        recyclerView.setAdapter(new AvatarAdapter(ProfileActivity.this, kuid));
    }

    @Override
    protected void onActionAfterInterstitial(int actionId)
    {
        // For action ids 100, 200, 300 and 400 the base class's post-interstitial handling is
        // skipped. Every other id falls through to it.
        if(actionId != 100
                && actionId != 200
                && actionId != 300
                && actionId != 400
        )
        {
            super.onActionAfterInterstitial(actionId);
        }
    }

    @Override
    protected boolean isInterstitialAdNeedOnThisActivity()
    {
        // No interstitial ad is wanted on this screen.
        return false;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        String name = etName.getText().toString();

        // An empty field is not saved, so clearing the name keeps the previously stored one.
        if (!TextUtils.isEmpty(name))
        {
            Utils.setKidName(this, kuid, name);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_kid_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Only the remove item is handled here; every other menu item goes to the base class.
        if (id == R.id.itemRemoveKid)
        {
            handleRemoveKid();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void handleRemoveKid()
    {
        // Nothing is removed until the positive button is pressed; the negative button has no
        // listener and only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_remove_kid))
                .setMessage(getString(R.string.message_remove_kid))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        removeKidFromParentReference();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void removeKidFromParentReference()
    {
        // The bar stays visible across the whole asynchronous chain and is hidden by the steps
        // that end it.
        progressBar.setVisibility(View.VISIBLE);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance();

        // Reads ParentUsers/<uid>/kuids for the signed-in user, so a user must be signed in when
        // removal starts.
        DatabaseReference parentRef = database.getReference()
                .child("ParentUsers")
                .child(auth.getCurrentUser().getUid())
                .child("kuids");

        // Entries are matched by value, not by key, because the list stores kuids as child values.
        // Every matching entry is removed. With none, the progress bar is hidden again.
        parentRef.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                boolean found = false;
                if (snapshot.exists())
                {
                    for (DataSnapshot kuidSnap : snapshot.getChildren())
                    {
                        String storedKuid = kuidSnap.getValue(String.class);

                        if (kuid.equals(storedKuid))
                        {
                            found = true;
                            // Each matching entry starts its own delete, so two duplicate entries
                            // start two deletes and two follow-up chains.
                            removeKidFromParentReference(kuidSnap);
                        }
                    }
                }
                if (!found)
                {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                progressBar.setVisibility(View.GONE);
            }
        });


    }

    private void removeKidFromParentReference(DataSnapshot snapshot)
    {
        // Registering the listener with this activity ties it to the activity's lifecycle, so it
        // is dropped once the activity stops.
        snapshot.getRef().removeValue()
                .addOnCompleteListener(this, new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete(@NonNull Task<Void> task)
                    {
                        // The task result is not checked, so the unsubscribe from topic "topic" +
                        // kuid and the next step run after a failed delete as well.
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("topic" + kuid);

                        removeParentFromKidReference();
                    }
                });
    }

    private void removeParentFromKidReference()
    {
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // Points at KidUsers/<kuid>; the puids list beneath it holds the ids of the parents linked
        // to this kid.
        DatabaseReference kidBaseReference = database.getReference()
                .child("KidUsers")
                .child(kuid);

        DatabaseReference ref = kidBaseReference
                .child("puids");

        String puid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        ref.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                if (snapshot.exists())
                {
                    // A single entry is taken to be this parent, so the kid is marked as logged
                    // out rather than left with no parent. For example, with one parent id stored
                    // the count is 1 and the logout flag is set; with two, only the entry equal to
                    // this parent's uid is deleted.
                    if (snapshot.getChildrenCount() == 1)
                    {
                        removeWholeKid(kidBaseReference);
                    }
                    else
                    {
                        for (DataSnapshot puidSnap : snapshot.getChildren())
                        {
                            String storedPuid = puidSnap.getValue(String.class);

                            if (puid.equals(storedPuid))
                            {
                                removeParentFromKidReference(puidSnap);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void removeParentFromKidReference(DataSnapshot snapshot)
    {
        // Completion hides the bar and closes the screen whether or not the delete succeeded.
        snapshot.getRef().removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete(@NonNull Task<Void> task)
                    {
                        progressBar.setVisibility(View.GONE);
                        finish();
                    }
                });
    }

    /**
     * Only the kid's logout child is written as true; the rest of the kid node, including puids,
     * is left as it is. The screen finishes once the write completes, whatever its result.
     */
    private void removeWholeKid(DatabaseReference ref)
    {
        ref.child("logout").setValue(true).addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {
                progressBar.setVisibility(View.GONE);
                finish();
            }
        });
    }
}
