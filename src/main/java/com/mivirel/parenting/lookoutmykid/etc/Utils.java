/*
 * Static helpers used across the app: date and time formatting, turning a location into an
 * address, reading text assets, marker colors and tinted marker bitmaps, and a notification
 * channel plus notifications that open WelcomeActivity. Per-kid names and avatar indexes are
 * stored in AppPreferences under keys made by appending the kid id to a prefix. The class keeps no
 * state, and every resource lookup goes through the Context passed in.
 */
package com.mivirel.parenting.lookoutmykid.etc;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.database.DataSnapshot;
import com.mivirel.parenting.lookoutmykid.R;
import com.mivirel.parenting.lookoutmykid.model.LocationModel;
import com.mivirel.parenting.lookoutmykid.ui.WelcomeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Utils {

    public static String getFormattedRelativeDate(long timeStamp) {
        // Gives text relative to now, measured in minutes, such as "5 minutes ago" for a stamp
        // five minutes old, in the device language.
        return DateUtils.getRelativeTimeSpanString(timeStamp,
                System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String formatDateToFileName(long timeStamp) {
        // DateFormat.format accepts a Number, so the long is boxed and read as epoch millis. The
        // result is "Surround_" followed by year, month, day and 24-hour time parts joined by
        // underscores, in the default time zone.
        return "Surround" + new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss").format(timeStamp);
    }

    public static String formatDate(long timeStamp) {
        // Gives the abbreviated month, day of month and 24-hour time, with no year.
        return new SimpleDateFormat("MMM dd, HH:mm").format(timeStamp);
    }

    /**
     * Returns null for a null model or when there are no results. Geocoder can throw IOException
     * when its service is unavailable. The result joins those of the first three lines of the
     * first address that are set.
     */
    public static String getLocation(Context context, LocationModel locationModel) throws IOException {
        if (locationModel == null) return null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = geocoder.getFromLocation(
                locationModel.getLatitude(), locationModel.getLongitude(), 1);
        if (addresses == null || addresses.isEmpty()) return null;

        List<String> lines = new ArrayList<>();
        // Up to three lines are collected, and any that are null are skipped; if two lines are
        // set, the result is "line0, line1".
        for (int i = 0; i < 3; i++) {
            if (addresses.get(0).getAddressLine(i) != null) lines.add(addresses.get(0).getAddressLine(i));
        }
        return TextUtils.join(", ", lines);
    }


    public static String readAsset(AssetManager assetManager, String name) {
        // Returns "" if the asset cannot be opened. The first line has no prefix and each later
        // line gets "\n" in front, so the text has no trailing newline. An empty asset makes the
        // first readLine return null, and then null is returned.
        String contentHtml = "";
        InputStream stream = null;
        BufferedReader br = null;
        try {
            stream = assetManager.open(name);
            br = new BufferedReader(new InputStreamReader(stream));
            contentHtml = br.readLine();
            String line = br.readLine();
            while (line != null) {
                contentHtml += "\n" + line;
                line = br.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
        return contentHtml;
    }

    /**
     * Position 0 gives the primary color, -1 the accent color, and any other position cycles
     * through marker_color. With five colors, position 7 gives index 2.
     */
    public static int getColor(Context context, int position) {
        if (position == 0) {
            return context.getResources().getColor(R.color.colorPrimary);
        } else if (position == -1) {
            return context.getResources().getColor(R.color.colorAccent);
        } else {
            int[] colors = context.getResources().getIntArray(R.array.marker_color);
            int index = position % colors.length;
            return colors[index];
        }
    }

    public static Bitmap getBitmap(Context context, String type, int resId, int color) {
        Drawable background = context.getResources().getDrawable(resId);

        // mutate() keeps the tint off other users of the same drawable. SRC_IN replaces the
        // drawable's colors with the given color and keeps its alpha shape.
        background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // The bitmap is a square with sides of marker_size pixels.
        int size = context.getResources().getDimensionPixelSize(R.dimen.marker_size);

        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        background.setBounds(0, 0, size, size);
        background.draw(canvas);

        return bitmap;
    }

    public static String getRandomString() {
        // The first five characters of a UUID are hex digits, so the result looks like "3F2A9".
        return UUID.randomUUID().toString().substring(0, 5).toUpperCase();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id is the package name, which is the id postNotification uses, so
        // notifications land on this high-importance channel. The package name is also used as the
        // visible name.
        String name = context.getPackageName();
        String description = context.getResources().getString(R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(name, name, importance);
        // Configure the notification channel.
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        mChannel.setLightColor(Color.BLUE);
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Each child value is read as a string, and a snapshot with no children gives an empty list.
     */
    public static ArrayList<String> toKidsArrayList(DataSnapshot dataSnapshot) {
        ArrayList<String> kids = new ArrayList<>();
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            kids.add(snapshot.getValue(String.class));
        }
        return kids;
    }

    public static String getKidName(Context context, String kuid) {
        // The key is the prefix followed by the kid id, and the name defaults to "Child" when none
        // is stored.
        return AppPreferences.getSharedPreference(context, AppPreferences.KEY_KIDS_NAME + kuid, "Child");
    }

    public static void setKidName(Context context, String kuid, String name) {
        AppPreferences.setSharedPreference(context, AppPreferences.KEY_KIDS_NAME + kuid, name);
    }

    public static int getKidAvatarResourceId(Context context, String kuid) {
        int[] resourceArray = getResourceArray(context);
        int index = getKidAvatarResourceIndex(context, kuid);
        // Turns the stored index into a drawable id from the avatars array; index 0 (the default)
        // is the first avatar.
        return resourceArray[index];
    }

    public static void setKidAvatarResourceIndex(Context context, String kuid, int resource) {
        AppPreferences.setIntSharedPreference(context, AppPreferences.KEY_KIDS_AVATAR + kuid, resource);
    }

    public static int getKidAvatarResourceIndex(Context context, String kuid) {
        return AppPreferences.getIntSharedPreference(context, AppPreferences.KEY_KIDS_AVATAR + kuid, 0);
    }

    public static void postNotification(Context context, String title, String message) {
        Intent notificationIntent = new Intent(context, WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK makes a tap start WelcomeActivity in a fresh task and clear the
        // old one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with no extras, so all these notifications share one PendingIntent.
        // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE to be set.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(context, context.getPackageName())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setChannelId(context.getPackageName())
                .setAutoCancel(true)
                .setTicker(context.getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT).setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // random notification id
        notificationManager.notify(new Random().nextInt(100), builder.build());
    }

    /**
     * Formats the millis into HH:mm:ss
     *
     * @param millis
     * @return formatted string
     */
    public static String formatSpentTime(long millis) {
        // Hours are not limited to 24, while minutes and seconds are taken modulo 60. For example,
        // 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, which is
        // "01:02:05".
        return String.format("%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(millis),
            TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
            TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
    }

    public static int[] getResourceArray(Context context) {
        // The TypedArray must be recycled after use. An entry that is not a resource gives 0.
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.avatars);
        int[] resourceArray = new int[typedArray.length()];
        for (int i = 0; i < resourceArray.length; i++) {
            resourceArray[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return resourceArray;
    }

    public static int getAvatarCount(Context context) {
        // Loads the whole array on each call just to count it.
        return getResourceArray(context).length;
    }
}
