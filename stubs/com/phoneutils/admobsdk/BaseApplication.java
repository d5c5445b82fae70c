// Stand-in for the maker's phoneutils ad library: not served by a registry here, and ads are not
// rebuilt, so the base Application adds nothing.
package com.phoneutils.admobsdk;

import android.app.Application;

/** The app's Application base class. */
public class BaseApplication extends Application {
}
