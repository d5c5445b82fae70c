/*
 * Holds a latitude and longitude pair through getters only, with no range checks.
 */
package com.mivirel.parenting.lookoutmykid.model;

/**
 * A position in degrees.
 */
public class LocationModel {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
