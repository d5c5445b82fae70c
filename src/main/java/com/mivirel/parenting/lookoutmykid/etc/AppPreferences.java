/*
 * Adds typed getters and setters for app keys on top of a base shared-preferences helper. Quick
 * responses are turned into JSON with Gson, and the selected kid position is stored as an int.
 * Reading quick responses when none are stored builds the default set and saves it, so later reads
 * return the same data.
 */
package com.mivirel.parenting.lookoutmykid.etc;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivirel.parenting.lookoutmykid.model.QuickResponses;

/**
 * App preferences kept in shared preferences; quick responses are stored as a json string.
 */

public class AppPreferences extends com.phoneutils.crosspromotion.etc.AppPreferences {
    private static final String TAG = "AppPreferences";

    public static final String KEY_IS_INTRO_PLAYED_STATUS = "key_is_intro_played_status";
    public static final String KEY_CLOUD_MESSAGING_TOKEN = "key_cloud_messaging_token";

    public static final String KEY_HAVE_KIDS_UNDER_ACCOUNT = "key_have_kids_under_account";

    /**
     * These two are key prefixes; Utils appends a kid id to them, so each kid gets its own name
     * and avatar entry.
     */
    public static final String KEY_KIDS_NAME = "key_kids_name";
    public static final String KEY_KIDS_AVATAR = "key_kids_avatar";
    public static final String KEY_SELECTED_KID_POSITION = "key_selected_kid_position";

    public static final String KEY_QUICK_RESPONSES = "key_quick_responses";


    public static void setQuickResponses(Context applicationContext, QuickResponses quickResponses) {
        setSharedPreference(applicationContext, KEY_QUICK_RESPONSES, new Gson().toJson(quickResponses));
    }

    public static QuickResponses getQuickResponses(Context applicationContext) {
        QuickResponses quickResponses;
        String quickResponseString = getSharedPreference(applicationContext, KEY_QUICK_RESPONSES);
        // A missing or empty value gives the default responses, and they are written back at once.
        if (TextUtils.isEmpty(quickResponseString)) {
            quickResponses = new QuickResponses();
            quickResponses.loadDefaultResponse();
            setQuickResponses(applicationContext, quickResponses);
        } else {
            quickResponses = new Gson().fromJson(quickResponseString, QuickResponses.class);
        }
        return quickResponses;
    }

    public static int getSelectedKidPosition(Context applicationContext) {
        // Returns 0 when no position has been saved yet.
        return getIntSharedPreference(applicationContext, KEY_SELECTED_KID_POSITION, 0);
    }

    public static void setSelectedKidPosition(Context applicationContext, int position) {
        setIntSharedPreference(applicationContext, KEY_SELECTED_KID_POSITION, position);
    }
}
