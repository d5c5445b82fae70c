/*
 * Shows the app usage entries of one AppUsageCommand, which is passed in the intent as a
 * Serializable extra. The title shows when the data was retrieved. The list is rebuilt on each
 * resume, and this screen turns off interstitials.
 */
package com.mivirel.parenting.lookoutmykid.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.parenting.lookoutmykid.R;
import com.mivirel.parenting.lookoutmykid.etc.Utils;
import com.mivirel.parenting.lookoutmykid.model.AppUsageCommand;
import com.mivirel.parenting.lookoutmykid.ui.adapter.UsageAdapter;
import com.phoneutils.admobsdk.NativeBaseActivity;

public class DisplayUsageActivity extends NativeBaseActivity {

    private static final String TAG = "DisplayUsageActivity";
    public static final String EXTRA_USAGE_MODEL = "extra_usage_model";
    private AppUsageCommand appUsageCommand;
    private RecyclerView recyclerView;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_usage);
        initNativeTemplateAd();

        // Without the extra, the screen finishes before the views are found. Finishing in onCreate
        // means onResume never runs with a null recyclerView.
        if (!getIntent().hasExtra(EXTRA_USAGE_MODEL)) {
            showToast("Can not display the Usage Logs!");
            finish();
        } else {
            appUsageCommand = (AppUsageCommand) getIntent().getSerializableExtra(EXTRA_USAGE_MODEL);
            recyclerView = findViewById(R.id.recyclerView);
            tvTitle = findViewById(R.id.tvTitle);
            tvTitle.setText("Retrieved at " + Utils.formatDate(appUsageCommand.getDate()));
        }
    }

    @Override
    protected void onActionAfterInterstitial(int actionId) {
        // All four known action ids are ignored here, and only unknown ones go to the base class.
        if (actionId == 100
                || actionId == 200
                || actionId == 300
                || actionId == 400) {
            // nothing to do for these actions
        } else {
            super.onActionAfterInterstitial(actionId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One divider only, however often the screen resumes.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // A new layout manager and UsageAdapter are built on each resume from the same unchanged
        // command.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new UsageAdapter(this, appUsageCommand.getAppUsageModels()));

    }

    /**
     * Stops the base class from showing interstitials on this screen.
     */
    @Override
    protected boolean isInterstitialAdNeedOnThisActivity() {
        return false;
    }
}
