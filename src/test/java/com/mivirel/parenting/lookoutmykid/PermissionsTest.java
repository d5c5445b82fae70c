/*
 * Walks RequestPermissionsActivity through its prompts. Each "Grant now" tap must request one
 * permission: INTERNET first, then POST_NOTIFICATIONS. The activity may open ParentCodeActivity
 * and finish only when every permission is granted. The answer helper plays the user: it grants
 * the permission in the application shadow when approving and calls onRequestPermissionsResult
 * directly.
 */
package com.mivirel.parenting.lookoutmykid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.mivirel.parenting.lookoutmykid.ui.ParentCodeActivity;
import com.mivirel.parenting.lookoutmykid.ui.RequestPermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    @Test
    public void asksEachPermissionInTurnAndGoesOnOnceAllAreGranted() {
        RequestPermissionsActivity activity = Robolectric.buildActivity(RequestPermissionsActivity.class).setup().get();
        Fixtures.idle();
        assertEquals("Grant permission to have internet access.", text(activity));

        answer(activity, Manifest.permission.INTERNET, true);
        assertEquals("Kindly grant application to post notification so you can stay updated about things from child's phone.",
                text(activity));

        // A denial only toasts and keeps the screen open, so the next tap asks for the same
        // permission again.
        answer(activity, Manifest.permission.POST_NOTIFICATIONS, false);
        assertEquals("Application can not show notification, you can grant it later in settings.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        answer(activity, Manifest.permission.POST_NOTIFICATIONS, true);
        Fixtures.started(activity, ParentCodeActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allGrantedGoesStraightOn() {
        // With both permissions granted before setup, the activity skips the prompts and opens
        // ParentCodeActivity at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.POST_NOTIFICATIONS);
        RequestPermissionsActivity activity = Robolectric.buildActivity(RequestPermissionsActivity.class).setup().get();
        Fixtures.started(activity, ParentCodeActivity.class);
    }

    /** Taps "Grant now", checks what is asked and answers as the user would. */
    private static void answer(RequestPermissionsActivity activity, String permission, boolean grant) {
        Fixtures.tap(activity, "Grant now");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is checked, since each tap is expected to ask for
        // exactly one.
        assertEquals(permission, request.requestedPermissions[0]);
        if (grant) {
            // The grant is also recorded in the application, so later permission checks see it and
            // not only the result array.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // idle lets the prompt text update or the next screen launch before the caller asserts.
        Fixtures.idle();
    }

    private static String text(RequestPermissionsActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvText)).getText().toString();
    }
}
