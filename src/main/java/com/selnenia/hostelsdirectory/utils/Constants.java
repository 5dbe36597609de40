package com.selnenia.hostelsdirectory.utils;

/**
 * Flags shared by the screens: each tells the screen it leads to where it was opened from, so back
 * and sign-in can return there. zoomLevel is the last map zoom.
 */
public class Constants {
    public static boolean isSignInActivity = false;
    public static boolean isViewAllActivity = false;
    public static boolean isHostelDetailsActivity = false;
    public static boolean isFindByLocationActivity = false;
    public static boolean isFindByAvailabilityActivity = false;
    public static boolean isHostelNearbyActivity = false;
    public static boolean isHostelByFacilitiesActivity = false;
    public static boolean isHostelByActivitiesActivity = false;
    public static boolean isManageRequestActivity = false;
    public static float zoomLevel = 11f;
}
