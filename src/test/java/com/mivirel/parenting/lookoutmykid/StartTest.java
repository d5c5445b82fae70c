/*
 * Follows the launcher path. WelcomeActivity finishes and opens PolicyActivity, and accepting the
 * policy opens RequestPermissionsActivity. INTERNET is granted first, as a phone grants it at
 * install, so the permissions screen starts at the notification prompt. next from Fixtures returns
 * the activity that the given one started.
 */
package com.mivirel.parenting.lookoutmykid;

import static com.mivirel.parenting.lookoutmykid.Fixtures.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mivirel.parenting.lookoutmykid.ui.PolicyActivity;
import com.mivirel.parenting.lookoutmykid.ui.RequestPermissionsActivity;
import com.mivirel.parenting.lookoutmykid.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensPolicyThenPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // WelcomeActivity must finish during setup and not stay on the back stack.
        assertTrue(welcome.isFinishing());

        PolicyActivity policy = next(welcome, PolicyActivity.class);
        Fixtures.tap(policy, "Accept");

        RequestPermissionsActivity permissions = next(policy, RequestPermissionsActivity.class);
        Fixtures.idle();
        assertEquals("Kindly grant application to post notification so you can stay updated about things from child's phone.",
                ((TextView) permissions.findViewById(R.id.tvText)).getText().toString());
    }
}
