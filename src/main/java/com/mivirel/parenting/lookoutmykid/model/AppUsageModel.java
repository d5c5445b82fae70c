/*
 * Holds one app's figures inside an AppUsageCommand. The fields are only read here, and nothing in
 * this class sets or checks them.
 */
package com.mivirel.parenting.lookoutmykid.model;

import java.io.Serializable;

/**
 * Usage of one app: totalTimeSpent in milliseconds, lastTimeUsed in epoch milliseconds.
 */
public class AppUsageModel implements Serializable {
    private String appName;
    private String packageName;
    /**
     * The total for the whole snapshot, not for a single session.
     */
    private long totalTimeSpent;
    private long lastTimeUsed;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTotalTimeSpent() {
        return totalTimeSpent;
    }

    public long getLastTimeUsed() {
        return lastTimeUsed;
    }
}
