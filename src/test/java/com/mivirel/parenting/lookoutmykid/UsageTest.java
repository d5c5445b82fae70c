/*
 * Checks that DisplayUsageActivity lists an AppUsageCommand passed in EXTRA_USAGE_MODEL, and that
 * it toasts and finishes when none is given. The snapshot is written to the database as maps and
 * read back as AppUsageCommand, so it goes through the same mapping as stored data.
 */
package com.mivirel.parenting.lookoutmykid;

import static com.mivirel.parenting.lookoutmykid.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.*;
import com.mivirel.parenting.lookoutmykid.etc.Utils;
import com.mivirel.parenting.lookoutmykid.model.AppUsageCommand;
import com.mivirel.parenting.lookoutmykid.ui.DisplayUsageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class UsageTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsKidsUsageSnapshot() {
        String kuid = pairKid(signIn());
        var ref = root().child("KidUsers/" + kuid + "/usage");
        // The map keys must match AppUsageCommand's fields for the read below to fill them.
        ref.setValue(Map.of("date", 9000L, "appUsageModels", List.of(Map.of("appName", "Game",
                "packageName", "com.example.game", "totalTimeSpent", 3723000L, "lastTimeUsed", 8000L))));
        AppUsageCommand usage = Fixtures.read(ref).getValue(AppUsageCommand.class);

        var activity = Robolectric.buildActivity(DisplayUsageActivity.class,
                new Intent().putExtra(DisplayUsageActivity.EXTRA_USAGE_MODEL, usage)).setup().get();
        // The title is "Retrieved at " plus the snapshot date formatted by Utils.formatDate.
        assertEquals("Retrieved at " + Utils.formatDate(9000L),
                text(activity.findViewById(android.R.id.content), R.id.tvTitle));
        var list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Game", text(row, R.id.tvAppName));
        assertEquals("com.example.game", text(row, R.id.tvPackageName));
        // 3723000 ms is 3600000 + 120000 + 3000, which is 1 h, 2 min and 3 s, hence "01:02:03".
        assertEquals("01:02:03", text(row, R.id.tvTotalTimeSpent));
        // The package is not installed here, and the row must show ic_app_icon in its place.
        assertEquals(R.drawable.ic_app_icon,
                shadowOf(((ImageView) row.findViewById(R.id.ivAppIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutSnapshotToastsAndCloses() {
        // create() only: a device skips onResume after finish() in onCreate; setup() would not.
        var activity = Robolectric.buildActivity(DisplayUsageActivity.class, new Intent()).create().get();
        // With no usage extra, the screen toasts and finishes at once.
        assertEquals("Can not display the Usage Logs!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
