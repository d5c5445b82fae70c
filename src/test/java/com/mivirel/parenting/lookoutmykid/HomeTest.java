/*
 * Walks HomeActivity through one parent's session. With no kids, a button answers with a toast.
 * Then two paired kids appear by name, and the selected kid's uid goes to the chat and profile
 * screens. Usage opens only once the kid has written some, and Add opens pairing in add-more mode.
 */
package com.mivirel.parenting.lookoutmykid;

import static com.mivirel.parenting.lookoutmykid.Fixtures.root;
import static com.mivirel.parenting.lookoutmykid.Fixtures.started;
import static com.mivirel.parenting.lookoutmykid.Fixtures.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivirel.parenting.lookoutmykid.etc.Utils;
import com.mivirel.parenting.lookoutmykid.model.AppUsageCommand;
import com.mivirel.parenting.lookoutmykid.ui.ChatActivity;
import com.mivirel.parenting.lookoutmykid.ui.DisplayUsageActivity;
import com.mivirel.parenting.lookoutmykid.ui.HomeActivity;
import com.mivirel.parenting.lookoutmykid.ui.ParentCodeActivity;
import com.mivirel.parenting.lookoutmykid.ui.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void listsTheKidsAndOpensTheSelectedKidsScreens() {
        String puid = Fixtures.signIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Before any kid exists, the Chat button answers with a toast and starts nothing.
        tap(home, "Chat");
        assertEquals("Add a kid first!", ShadowToast.getTextOfLatestToast());

        String ann = Fixtures.pairKid(puid);
        String ben = Fixtures.pairKid(puid);
        Utils.setKidName(home, ann, "Ann");
        Utils.setKidName(home, ben, "Ben");
        // The names are set after the list is built, so pause and resume make HomeActivity rebind
        // the rows.
        controller.pause().resume();
        Fixtures.idle();

        // Selecting Ben, the second kid, must route every later button to ben's uid rather than
        // the first kid's.
        tap(home, "Ben");
        tap(home, "Chat");
        assertEquals(ben, started(home, ChatActivity.class).getStringExtra(ChatActivity.EXTRA_KUID));
        tap(home, "Profile");
        assertEquals(ben, started(home, ProfileActivity.class).getStringExtra(ProfileActivity.EXTRA_KUID));

        tap(home, "App usage");
        assertEquals("No usage logs have come from this kid yet!", ShadowToast.getTextOfLatestToast());
        // Only date is written, and the usage screen still opens, with date 1000 carried through
        // the extra.
        root().child("KidUsers").child(ben).child("usage").setValue(Map.of("date", 1000L));
        tap(home, "App usage");
        AppUsageCommand usage = (AppUsageCommand) started(home, DisplayUsageActivity.class)
                .getSerializableExtra(DisplayUsageActivity.EXTRA_USAGE_MODEL);
        assertEquals(1000L, usage.getDate());

        tap(home, "Add");
        // The Add tile must open pairing with the add-more flag set to true.
        assertTrue(started(home, ParentCodeActivity.class).getBooleanExtra(ParentCodeActivity.EXTRA_ADD_MORE_KID, false));
    }
}
