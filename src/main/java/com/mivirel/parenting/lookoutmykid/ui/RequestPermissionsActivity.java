/*
 * Walks the user through a fixed list of permissions, one card at a time, and moves on to
 * ParentCodeActivity once all are granted. Three parallel arrays, read through the shared index
 * field, give each permission's name, its on-screen text and how it is requested. onCreate skips
 * over permissions already granted, leaving at once if none remain and otherwise flipping the card
 * to the first missing one. The grant button asks for the permission at index, and each grant
 * advances index, then either flips to the next card or leaves.
 */
package com.mivirel.parenting.lookoutmykid.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivirel.parenting.lookoutmykid.R;
import com.phoneutils.admobsdk.NativeBaseActivity;

public class RequestPermissionsActivity extends NativeBaseActivity
{
    private static final String TAG = "RequestPermissionsActiv";

    private LinearLayout permissionLayout;

    private TextView tvText;


    /**
     * Parallel to permissionDescriptions and permissionsRequestType; all three must keep the same
     * length and order because one index reads from all of them.
     */
    private String[] permissionsToRequest = null;
    private String[] permissionDescriptions = null;

    // 0 = normal runtime permission, 1 = post notification permission
    private int[] permissionsRequestType = null;

    /**
     * Position of the permission now shown. The onCreate loop, the grant handler, the launcher
     * callback and the card flip all read it at the moment they run.
     */
    private int index = 0;

    private int totalPermissions = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_permissions);

        initNativeTemplateAd();

        permissionLayout = findViewById(R.id.permissionLayout);
        tvText = findViewById(R.id.tvText);


        permissionsToRequest = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.POST_NOTIFICATIONS
        };

        permissionDescriptions = new String[]{
                "Grant permission to have internet access.",
                "Kindly grant application to post notification so you can stay updated about things from child's phone."
        };

        permissionsRequestType = new int[]{
                0,
                1
        };

        totalPermissions = permissionsToRequest.length;

        // The loop stops at the first ungranted entry and leaves index there. For example, with
        // INTERNET granted and notifications not, index stops at 1 and the card shows description
        // 1; with both granted it ends at 2, equal to totalPermissions.
        for (index = 0; index < totalPermissions; index++)
        {
            Log.e(TAG, permissionsToRequest[index] + ":" + checkIfGranted(index));
            if (!checkIfGranted(index))
            {
                setUpForNextPermission();
                break;
            }
        }


        if (index == totalPermissions)
        {
            goToNext();
        }
    }

    private boolean checkIfGranted(int index)
    {
        if (permissionsRequestType[index] == 0)
        {
            return ActivityCompat.checkSelfPermission(RequestPermissionsActivity.this, permissionsToRequest[index]) == PackageManager.PERMISSION_GRANTED;
        }
        else if (permissionsRequestType[index] == 1)
        {
            // Below API 33 notifications need no runtime grant, so type 1 counts as granted there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                return ContextCompat.checkSelfPermission(
                        this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            }
            else
            {
                return true;
            }
        }

        // Any other type value counts as not granted.
        return false;
    }

    private void goToNext()
    {
        startActivity(new Intent(RequestPermissionsActivity.this, ParentCodeActivity.class));
        finish();
    }

    @Override
    protected boolean isInterstitialAdNeedOnThisActivity()
    {
        return false;
    }

    private void getPermission(int index, String permission)
    {
        // Type 0 goes to requestPermission from the base class; type 1 goes to the notification
        // path and its launcher.
        if (permissionsRequestType[index] == 0)
        {
            requestPermission(index, permission);
        }
        else if (permissionsRequestType[index] == 1)
        {
            askNotificationPermission();
        }
    }

    public void onGrantNow(View v)
    {
        // If index has already run past the list, the button just moves on to the next screen.
        if (index < totalPermissions)
        {
            getPermission(index, permissionsToRequest[index]);
        }
        else
        {
            goToNext();
        }
    }

    @Override
    public void onPermissionGranted(int position, String permission)
    {
        // Advances before deciding; the position and permission arguments are not used here.
        index++;
        if (index < totalPermissions)
        {
            setUpForNextPermission();
        }
        else
        {
            goToNext();
        }
    }

    private void setUpForNextPermission()
    {
        // Flips the card: it turns edge-on to 90 degrees, the text is swapped while it is
        // invisible, then it jumps to -90 and turns back to 0, 600 ms in all. The text is read
        // from index when the first half ends.
        permissionLayout.animate()
                .withLayer()
                .rotationY(90)
                .setDuration(300)
                .withEndAction(() -> {
                    tvText.setText(permissionDescriptions[index]);
                    permissionLayout.setRotationY(-90);
                    permissionLayout.animate()
                            .withLayer()
                            .rotationY(0)
                            .setDuration(300)
                            .start();
                })
                .start();
    }

    /**
     * Created in a field initializer so it is registered before the activity starts, as the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                                      isGranted ->
                                      {
                                          if (isGranted)
                                          {
                                              // Only a grant advances; a refusal shows the toast
                                              // and leaves index unchanged, so pressing the grant
                                              // button asks again.
                                              onPermissionGranted(index, permissionsToRequest[index]);
                                          }
                                          else
                                          {
                                              Toast.makeText(RequestPermissionsActivity.this, "Application can not show notification, you can grant it later in settings.", Toast.LENGTH_LONG).show();
                                          }
                                      });


    private void askNotificationPermission()
    {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
            {
                Log.e(TAG, "Permission already granted.");
                onPermissionGranted(index, permissionsToRequest[index]);
            }
            else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
            {
                Log.e(TAG, "shouldShowRequestPermissionRationale.");
                onPermissionDenied(index, permissionsToRequest[index]);
            }
            else
            {
                Log.e(TAG, "askNotificationPermission.");
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        else
        {
            Log.e(TAG, "Post notification permission not required.");
        }
    }
}
