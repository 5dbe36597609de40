/*
 * Holds the maps receive permission string as a compile-time constant.
 */
package com.selnenia.hostelsdirectory;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.google.maps.android.utils.permission.MAPS_RECEIVE";
    }
}
