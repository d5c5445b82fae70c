/*
 * A parent's chat screen with one kid, named by the kid id in the launching intent. Messages live
 * in Firebase Realtime Database under KidUsers/<kuid>/chat. Each resume attaches a value listener
 * that rebuilds the whole list from that node. Sent messages are only pushed to the node and come
 * back through that same listener. Quick replies come from AppPreferences, appear in a horizontal
 * strip and send at once when tapped, while the manage icon opens ManageQuickResponsesActivity
 * through an interstitial with action id 100.
 */
package com.mivirel.parenting.lookoutmykid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.emoji.widget.EmojiAppCompatEditText;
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
import com.mivirel.parenting.lookoutmykid.R;
import com.mivirel.parenting.lookoutmykid.etc.AppPreferences;
import com.mivirel.parenting.lookoutmykid.etc.ShowHideRecyclerViewHorizontal;
import com.mivirel.parenting.lookoutmykid.model.ChatModel;
import com.mivirel.parenting.lookoutmykid.model.QuickResponses;
import com.mivirel.parenting.lookoutmykid.ui.adapter.ChatHistoryAdapter;
import com.phoneutils.admobsdk.NativeBaseActivity;

import java.util.ArrayList;

public class ChatActivity extends NativeBaseActivity {

    /**
     * Intent key for the kid id. Without a non-empty value, onCreate finishes the screen.
     */
    public static final String EXTRA_KUID = "extra_kuid";

    private static final String TAG = "ChatActivity";
    private RecyclerView recyclerViewChatHistory, recyclerViewQuickResponses;
    private ImageView ivManageQuickResponses;
    private EmojiAppCompatEditText etMessage;

    private QuickResponses quickResponses;

    /**
     * puid is the signed-in user's id, written as the sender of every outgoing message and passed
     * to the adapter. kuid picks the chat node.
     */
    private String puid, kuid;
    private DatabaseReference chatReference;
    private ValueEventListener chatListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initNativeTemplateAd();
        kuid = getIntent().getStringExtra(EXTRA_KUID);
        if (TextUtils.isEmpty(kuid)) {
            showToast("Can not load Kid information!");
            finish();
            // Finishing from onCreate goes straight to onDestroy, so onResume and onPause, which
            // use chatReference, are never reached on this path.
            return;
        }

        recyclerViewChatHistory = findViewById(R.id.recyclerViewChatHistory);
        recyclerViewQuickResponses = findViewById(R.id.recyclerViewQuickResponses);
        ivManageQuickResponses = findViewById(R.id.ivManageQuickResponses);
        etMessage = findViewById(R.id.etMessage);

        chatReference = FirebaseDatabase.getInstance().getReference().child("KidUsers").child(kuid).child("chat");
        puid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        recyclerViewChatHistory.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Scrolls only when the list's bottom edge moved up, so a list that shrinks from
                // 800 to 500 px still shows the newest message. Growth or other layout changes are
                // ignored.
                if (bottom < oldBottom)
                    scrollChatListToBottom();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        loadQuickResponses();
        loadChatHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The chat listener from onResume goes here, so a paused or closed screen gets no updates
        // and the next resume adds one listener again.
        chatReference.removeEventListener(chatListener);
    }

    @Override
    protected void onActionAfterInterstitial(int actionId) {
        // 100 is the action requested by onManageQuickResponses. 200, 300 and 400 are swallowed,
        // and any other id goes to the base class.
        if (actionId == 100) {
            Intent intent = new Intent(this, ManageQuickResponsesActivity.class);
            startActivity(intent);
        } else if (actionId == 200
                || actionId == 300
                || actionId == 400) {
            // nothing to do for these actions
        } else {
            super.onActionAfterInterstitial(actionId);
        }
    }

    private void loadChatHistory() {
        // A value listener fires once with the current data and again on every change, so each new
        // message rebuilds the whole list. A missing chat node gives an empty list rather than an
        // error. onPause removes it.
        chatListener = chatReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<ChatModel> chatModels = new ArrayList<>();
                if (dataSnapshot.exists()) {
                    // Children come in key order, and push() keys sort by creation time, so the
                    // list runs oldest first.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // Each message has to map onto ChatModel's fields.
                        chatModels.add(snapshot.getValue(ChatModel.class));
                    }
                }
                setUpChatAdapter(chatModels);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void setUpChatAdapter(ArrayList<ChatModel> chatModels) {
        // Runs on every database change, giving a fresh layout manager and adapter each time, not
        // an update of the old one.
        Log.e(TAG, "setting recycler view adapter");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Stacking from the end keeps a short conversation against the bottom, next to the input
        // field.
        layoutManager.setStackFromEnd(true);
        recyclerViewChatHistory.setLayoutManager(layoutManager);
        recyclerViewChatHistory.setAdapter(new ChatHistoryAdapter(this, puid, kuid, chatModels));
        scrollChatListToBottom();
    }

    private void scrollChatListToBottom() {
        // The 100 ms delay lets a newly set adapter lay out before the scroll. With 5 messages it
        // scrolls to position 4.
        recyclerViewChatHistory.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.Adapter adapter = recyclerViewChatHistory.getAdapter();
                // the chat history may not have been loaded yet
                if (adapter != null) {
                    recyclerViewChatHistory.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }, 100);
    }

    /**
     * Builds the message with the current time in milliseconds and puts puid as sender. It appears
     * on screen only once the chat listener reports the push.
     */
    private void sendMessage(String message) {
        ChatModel chatModel = new ChatModel();
        chatModel.setDate(System.currentTimeMillis());
        chatModel.setMessage(message);
        chatModel.setSender(puid);

        // The completion listener is tied to this activity and does nothing with the result.
        chatReference.push().setValue(chatModel).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });


    }

    public void onSendMessage(View view) {
        // A message of only spaces is not empty to TextUtils.isEmpty, so it is sent as it is.
        String message = etMessage.getText().toString();
        if (TextUtils.isEmpty(message)) {
            etMessage.setError("Message can not be empty!");
        } else {
            // The field is cleared before the write starts, so the text is not kept if the write
            // fails.
            etMessage.setText("");
            sendMessage(message);
        }
    }

    /**
     * Quick replies bypass the input field and its empty check.
     */
    private void onQuickResponseItemClick(String message) {
        sendMessage(message);
    }

    private void loadQuickResponses() {
        // Reloaded on every resume, so changes made in ManageQuickResponsesActivity show when the
        // user comes back.
        quickResponses = AppPreferences.getQuickResponses(this);
        recyclerViewQuickResponses.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerViewQuickResponses.setAdapter(new RecyclerView.Adapter<QuickResponseViewHolder>() {
            @NonNull
            @Override
            public QuickResponseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new QuickResponseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_response, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull QuickResponseViewHolder holder, int position) {
                // Each item's text and its click use the position given at bind time.
                holder.tvQuickResponse.setText(quickResponses.getQuickResponses().get(position));
                holder.cardQuickResponse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onQuickResponseItemClick(quickResponses.getQuickResponses().get(position));
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Null preferences give an empty strip rather than an exception.
                return quickResponses == null ? 0 : quickResponses.getQuickResponses().size();
            }
        });

        // The scroll helper calls show() and hide(). Hide slides the manage icon down and then
        // removes it from layout. Show makes it visible first, so the slide back in can be seen.
        // The listener of the previous resume is cleared first.
        recyclerViewQuickResponses.clearOnScrollListeners();
        recyclerViewQuickResponses.addOnScrollListener(new ShowHideRecyclerViewHorizontal() {
            @Override
            public void show() {
                ivManageQuickResponses.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .withStartAction(new Runnable() {
                            @Override
                            public void run() {
                                ivManageQuickResponses.setVisibility(View.VISIBLE);
                            }
                        });
            }

            @Override
            public void hide() {
                ivManageQuickResponses.animate()
                        .translationY(ivManageQuickResponses.getHeight() + 8)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                ivManageQuickResponses.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    /**
     * Goes through an interstitial first. The screen then opens in onActionAfterInterstitial with
     * id 100.
     */
    public void onManageQuickResponses(View view) {
        showInterstitialBeforeAction(100);
    }

    /**
     * Holds one quick reply's text and the card that takes the tap.
     */
    class QuickResponseViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuickResponse;
        CardView cardQuickResponse;

        public QuickResponseViewHolder(@NonNull View itemView) {
            super(itemView);
            tvQuickResponse = itemView.findViewById(R.id.tvQuickResponse);
            cardQuickResponse = itemView.findViewById(R.id.cardQuickResponse);
        }
    }
}
