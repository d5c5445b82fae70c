// Stand-in for the maker's phoneutils ad library: not served by a registry here, and ads are not
// rebuilt, so no ad is shown and actions run at once. Permission requests and toasts are kept.
package com.phoneutils.admobsdk;

import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Base activity with ad hooks (all ad-free) and a one-permission request helper. */
public class NativeBaseActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSION = 4711;

    private int pendingPosition;
    private String pendingPermission;

    /** Would load a native ad; shows none. */
    protected void initNativeTemplateAd() {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Would show an interstitial first; calls onActionAfterInterstitial at once. */
    public void showInterstitialBeforeAction(int actionId) {
        onActionAfterInterstitial(actionId);
    }

    /** Runs the action behind actionId; nothing in the base. */
    protected void onActionAfterInterstitial(int actionId) {
    }

    /** Whether this screen wants interstitials; unused without ads. */
    protected boolean isInterstitialAdNeedOnThisActivity() {
        return true;
    }

    /** Answers with onPermissionGranted at once if granted, else asks the user first. */
    public void requestPermission(int position, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(position, permission);
        } else {
            pendingPosition = position;
            pendingPermission = permission;
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION || pendingPermission == null) {
            return;
        }
        String permission = pendingPermission;
        pendingPermission = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(pendingPosition, permission);
        } else {
            onPermissionDenied(pendingPosition, permission);
        }
    }

    /** Called when the permission is granted; nothing in the base. */
    public void onPermissionGranted(int position, String permission) {
    }

    /** Called when the permission is refused; tells the user about Settings. */
    public void onPermissionDenied(int position, String permission) {
        showToast("Permission not granted. You can grant it later in Settings.");
    }
}
