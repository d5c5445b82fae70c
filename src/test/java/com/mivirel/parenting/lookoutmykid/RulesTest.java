/*
 * Checks the rules of helpers in Utils, AppPreferences, KidsAdapter and
 * ShowHideRecyclerViewVertical. OneLineGeocoder is a Robolectric shadow that answers every
 * Geocoder reverse lookup with one address, so Utils.getLocation gives a fixed result.
 */
package com.mivirel.parenting.lookoutmykid;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;

import com.mivirel.parenting.lookoutmykid.etc.*;
import com.mivirel.parenting.lookoutmykid.model.LocationModel;
import com.mivirel.parenting.lookoutmykid.model.QuickResponses;
import com.mivirel.parenting.lookoutmykid.ui.adapter.KidsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Main St");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = OneLineGeocoder.class)
    public void utilsRules() throws Exception {
        assertEquals("1 Main St", Utils.getLocation(app, new LocationModel()));
        // 90061000 ms is 90000000 + 60000 + 1000, which is 25 h, 1 min and 1 s; hours are not
        // wrapped at 24.
        assertEquals("25:01:01", Utils.formatSpentTime(90061000));
        assertEquals(app.getColor(R.color.colorPrimary), Utils.getColor(app, 0));
        // Index 0 gives colorPrimary, -1 gives colorAccent, and 7 gives a fixed color.
        assertEquals(app.getColor(R.color.colorAccent), Utils.getColor(app, -1));
        assertEquals(Color.parseColor("#00897B"), Utils.getColor(app, 7));
        // A missing asset reads as an empty string; no exception is thrown.
        assertEquals("", Utils.readAsset(app.getAssets(), "missing.txt"));
        assertTrue(Utils.getRandomString().matches("[0-9A-F]{5}"));
    }

    @Test
    public void quickResponsesDefaultThenSaved() {
        QuickResponses responses = AppPreferences.getQuickResponses(app);
        assertEquals("Where are you?", responses.getQuickResponses().get(0));
        assertTrue(AppPreferences.getSharedPreference(app, AppPreferences.KEY_QUICK_RESPONSES).contains("Love you"));
        responses.getQuickResponses().add("Bye");
        AppPreferences.setQuickResponses(app, responses);
        // The defaults hold five responses, so adding "Bye" and saving gives six.
        assertEquals(6, AppPreferences.getQuickResponses(app).getQuickResponses().size());
    }

    @Test
    public void kidsAdapterKeepsValidSelectionAndAddsAddCard() {
        ArrayList<String> kids = new ArrayList<>(Arrays.asList("k1", "k2"));
        // A stored position of 1 is valid for two kids and is kept. Position 2 is out of range and
        // falls back to 0. The item count is the two kids plus an add card.
        AppPreferences.setSelectedKidPosition(app, 1);
        assertEquals(1, new KidsAdapter(app, kids).getSelectedPosition());
        AppPreferences.setSelectedKidPosition(app, 2);
        KidsAdapter adapter = new KidsAdapter(app, kids);
        assertEquals(0, adapter.getSelectedPosition());
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void scrollHidesThenShowsPastMinimum() {
        int[] hideShow = new int[2];
        ShowHideRecyclerViewVertical listener = new ShowHideRecyclerViewVertical() {
            public void hide() { hideShow[0]++; }
            public void show() { hideShow[1]++; }
        };
        // Each row is a dy followed by the expected hide and show counts. Downward scrolls of 20
        // and 10 do not hide, but 1 more does; a further 50 does not hide again. An upward scroll
        // of 30 does not show, and 1 more does.
        int[][] steps = {{20, 0, 0}, {10, 0, 0}, {1, 1, 0}, {50, 1, 0}, {-30, 1, 0}, {-1, 1, 1}};
        for (int[] step : steps) {
            // The listener is called with a null RecyclerView and dx 0; only dy is given.
            listener.onScrolled(null, 0, step[0]);
            assertArrayEquals(new int[]{step[1], step[2]}, hideShow);
        }
    }
}
