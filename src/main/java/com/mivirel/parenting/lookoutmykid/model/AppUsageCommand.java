package com.mivirel.parenting.lookoutmykid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A kid's app-usage snapshot from KidUsers/<kuid>/usage. date is when it was retrieved, in epoch
 * milliseconds. Serializable so it can travel in an Intent.
 */
public class AppUsageCommand implements Serializable {
    private long date;
    private ArrayList<AppUsageModel> appUsageModels;

    public long getDate() {
        return date;
    }

    public ArrayList<AppUsageModel> getAppUsageModels() {
        return appUsageModels;
    }
}
