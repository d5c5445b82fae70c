package com.mivirel.parenting.lookoutmykid.ui;

import android.content.Intent;
import android.os.Bundle;

import com.phoneutils.admobsdk.NativeBaseActivity;

/**
 * The launcher, and the screen a tapped notification opens. It hands on to PolicyActivity, and the
 * screens after it go on by themselves.
 */
public class WelcomeActivity extends NativeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PolicyActivity.class));
        finish();
    }

    @Override
    protected boolean isInterstitialAdNeedOnThisActivity() {
        return false;
    }
}
