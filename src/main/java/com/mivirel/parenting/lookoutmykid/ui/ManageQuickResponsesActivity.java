/*
 * Lets the parent add and remove the one-tap statements used in chat. The list is loaded once from
 * AppPreferences in onCreate into quickResponses, and the adapter reads that object's list on
 * every bind and count. Each edit therefore only changes the list, saves the whole object back to
 * AppPreferences and calls notifyDataSetChanged.
 */
package com.mivirel.parenting.lookoutmykid.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.parenting.lookoutmykid.R;
import com.mivirel.parenting.lookoutmykid.etc.AppPreferences;
import com.mivirel.parenting.lookoutmykid.model.QuickResponses;
import com.phoneutils.admobsdk.NativeBaseActivity;

/**
 * Adds and removes the quick responses that ChatActivity offers. Every edit is saved to
 * AppPreferences at once.
 */
public class ManageQuickResponsesActivity extends NativeBaseActivity {

    private static final String TAG = "ManageQuickResponses";
    private RecyclerView recyclerView;
    private EditText etQuickResponse;

    /**
     * Read through this field on every bind, so an edit shows once the adapter is notified.
     */
    private QuickResponses quickResponses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_quick_responses);
        initNativeTemplateAd();
        recyclerView = findViewById(R.id.recyclerView);
        etQuickResponse = findViewById(R.id.etQuickResponse);

        quickResponses = AppPreferences.getQuickResponses(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter<QuickResponseViewHolder>() {
            @NonNull
            @Override
            public QuickResponseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new QuickResponseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_response, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull QuickResponseViewHolder holder, int position) {
                String statement = quickResponses.getQuickResponses().get(position);
                holder.tvQuickResponse.setText(statement);
                // The text is captured at bind time, so the dialog removes by value rather than by
                // position.
                holder.cardQuickResponse.setOnClickListener(v -> askToRemove(statement));
            }

            @Override
            public int getItemCount() {
                return quickResponses.getQuickResponses().size();
            }
        });
    }

    @Override
    protected boolean isInterstitialAdNeedOnThisActivity() {
        return false;
    }

    public void onAddQuickResponse(View view) {
        String statement = etQuickResponse.getText().toString();
        // Only zero-length text is refused. Text of spaces alone passes, and a statement already
        // in the list is added again.
        if (TextUtils.isEmpty(statement)) {
            etQuickResponse.setError("Quick response can not be empty!");
        } else {
            // The field is cleared before the add, which leaves it ready for the next entry.
            etQuickResponse.setText("");
            quickResponses.getQuickResponses().add(statement);
            saveQuickResponses();
        }
    }

    private void askToRemove(String statement) {
        new AlertDialog.Builder(this)
                .setTitle("Remove quick response")
                .setMessage(statement)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    // ArrayList.remove(Object) drops the first equal entry, so when there are
                    // duplicates only the earliest one goes.
                    quickResponses.getQuickResponses().remove(statement);
                    saveQuickResponses();
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Saves before refreshing, so after every edit the stored list matches the rows shown.
     */
    private void saveQuickResponses() {
        AppPreferences.setQuickResponses(this, quickResponses);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Looks up the row's text and card once per holder, so binds do not search the view tree
     * again.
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
