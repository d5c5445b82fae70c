/*
 * Reuses the library's policy request screen and names RequestPermissionsActivity as the screen
 * that follows.
 */
package com.mivirel.parenting.lookoutmykid.ui;

import com.phoneutils.crosspromotion.RequestPolicyActivity;

public class PolicyActivity extends RequestPolicyActivity {

    @Override
    public Class getNextActivity() {
        return RequestPermissionsActivity.class;
    }
}
