/*
 * Shows the signed-in parent's paired kids in a horizontal list that follows
 * ParentUsers/<uid>/kuids live, and routes the Chat, Profile and App usage buttons to the selected
 * kid. Each button passes its own action id to showInterstitialBeforeAction, and the id comes back
 * in onActionAfterInterstitial. That method picks the kid's uid from kids at the adapter's
 * selected position. The listener is added in onCreate and removed in onDestroy, and kids and
 * kidsAdapter are replaced together on each database change.
 */
package com.mivirel.parenting.lookoutmykid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mivirel.parenting.lookoutmykid.R;
import com.mivirel.parenting.lookoutmykid.etc.OnKidClickListener;
import com.mivirel.parenting.lookoutmykid.etc.Utils;
import com.mivirel.parenting.lookoutmykid.model.AppUsageCommand;
import com.mivirel.parenting.lookoutmykid.ui.adapter.KidsAdapter;
import com.phoneutils.admobsdk.NativeBaseActivity;

import java.util.ArrayList;

/**
 * Lists the signed-in parent's kids from ParentUsers/<uid>/kuids and opens chat, profile and app
 * usage for the selected one.
 */
public class HomeActivity extends NativeBaseActivity implements OnKidClickListener {

    private static final String TAG = "HomeActivity";
    private RecyclerView recyclerView;
    private KidsAdapter kidsAdapter;
    /**
     * Starts empty rather than null, and each snapshot replaces it as a whole rather than editing
     * it.
     */
    private ArrayList<String> kids = new ArrayList<>();

    private DatabaseReference kuidsReference;
    /**
     * Kept so that onDestroy can detach exactly this listener.
     */
    private ValueEventListener kidsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initNativeTemplateAd();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // The listener stays while the screen lives, so a kid paired or unlinked shows at once.
        kuidsReference = FirebaseDatabase.getInstance().getReference().child("ParentUsers")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("kuids");
        kidsListener = kuidsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A new adapter is built for each snapshot at the same moment as the list, so
                // getSelectedPosition indexes the list the rows show.
                kids = Utils.toKidsArrayList(dataSnapshot);
                kidsAdapter = new KidsAdapter(HomeActivity.this, kids).setOnKidClickListener(HomeActivity.this);
                recyclerView.setAdapter(kidsAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Names and avatars edited in ProfileActivity show on return.
        if (kidsAdapter != null) {
            kidsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would go on rebuilding adapters for a finished screen.
        kuidsReference.removeEventListener(kidsListener);
    }

    @Override
    public void onKidClick(int position) {
        // KidsAdapter keeps the selection; the buttons read it.
    }

    @Override
    public void onAddKid() {
        Intent intent = new Intent(this, ParentCodeActivity.class);
        intent.putExtra(ParentCodeActivity.EXTRA_ADD_MORE_KID, true);
        startActivity(intent);
    }

    public void onChat(View view) {
        // 100, 200 and 300 are this class's own ids for chat, profile and usage, which
        // onActionAfterInterstitial decodes.
        showInterstitialBeforeAction(100);
    }

    public void onProfile(View view) {
        showInterstitialBeforeAction(200);
    }

    public void onAppUsage(View view) {
        showInterstitialBeforeAction(300);
    }

    @Override
    protected void onActionAfterInterstitial(int actionId) {
        // Any other id belongs to the base class and goes back to it unchanged.
        if (actionId != 100 && actionId != 200 && actionId != 300) {
            super.onActionAfterInterstitial(actionId);
            return;
        }
        // kidsAdapter is null until the first snapshot arrives, and kids is empty when the parent
        // has none; in both cases there is no kid to open.
        if (kidsAdapter == null || kids.isEmpty()) {
            showToast("Add a kid first!");
            return;
        }
        // Relies on the selected position lying within kids; for example, with two kids, position
        // 1 picks the second uid.
        String kuid = kids.get(kidsAdapter.getSelectedPosition());
        if (actionId == 100) {
            startActivity(new Intent(this, ChatActivity.class).putExtra(ChatActivity.EXTRA_KUID, kuid));
        } else if (actionId == 200) {
            startActivity(new Intent(this, ProfileActivity.class).putExtra(ProfileActivity.EXTRA_KUID, kuid));
        } else {
            openUsage(kuid);
        }
    }

    /**
     * Reads the last snapshot the kid's app wrote under KidUsers/<kuid>/usage.
     */
    private void openUsage(String kuid) {
        // A single-value read: usage is fetched once per tap and is not watched.
        FirebaseDatabase.getInstance().getReference().child("KidUsers").child(kuid).child("usage")
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Intent intent = new Intent(HomeActivity.this, DisplayUsageActivity.class);
                    // The snapshot is mapped to AppUsageCommand and carried as a Serializable
                    // extra. For example, usage holding only date 1000 gives a command whose date
                    // is 1000.
                    intent.putExtra(DisplayUsageActivity.EXTRA_USAGE_MODEL, dataSnapshot.getValue(AppUsageCommand.class));
                    startActivity(intent);
                } else {
                    showToast("No usage logs have come from this kid yet!");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                showToast("Error : " + databaseError.getMessage());
            }
        });
    }
}
