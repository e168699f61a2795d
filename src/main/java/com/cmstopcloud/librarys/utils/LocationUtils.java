/*
 * A process-wide holder for the member's location and areas string, read through its singleton.
 */
package com.cmstopcloud.librarys.utils;

import android.location.Location;

/**
 * The member's place for the CMS calls. Nothing in the app asks for location updates, so there
 * is no location (the behaviour log sends -1) and the areas are empty (the server's default).
 */
public class LocationUtils {
    private static final LocationUtils INSTANCE = new LocationUtils();
    /**
     * Null whenever no location has been stored, so callers must check it before reading
     * coordinates.
     */
    private Location location;
    /**
     * Starts as "" rather than null, so callers can send it without a null check.
     */
    private String areas = "";

    public static LocationUtils getInstance() {
        return INSTANCE;
    }

    public Location getLocation() {
        return location;
    }

    public String getAreas() {
        return areas;
    }
}
