/*
 * Gson-mapped rows of a radius search. Each row carries an id, a heading, coordinates and a
 * distance, and the inner Data envelope carries the status, a total row count and the list.
 */
package com.selnenia.hostelsdirectory.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A hostel inside the searched radius, with its distance in miles from the centre.
 */
public class HostelsInRadius {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("lat")
    @Expose
    private double lat;
    @SerializedName("lng")
    @Expose
    private double lng;
    /**
     * All the numeric fields are primitives, so any missing key leaves 0 in them instead of null.
     */
    @SerializedName("distance")
    @Expose
    private double distance;

    public int getId() {
        return id;
    }

    public String getHeading() {
        return heading;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Response envelope of the "radius" endpoint.
     */
    public class Data {

        @SerializedName("status")
        @Expose
        private String status;
        /**
         * total_rows is read apart from data, so the code does not require it to equal the list's
         * size.
         */
        @SerializedName("total_rows")
        @Expose
        private int totalRows;
        @SerializedName("data")
        @Expose
        private List<HostelsInRadius> data;

        public String getStatus() {
            return status;
        }

        public int getTotalRows() {
            return totalRows;
        }

        public List<HostelsInRadius> getData() {
            return data;
        }
    }
}
