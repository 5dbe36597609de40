/*
 * A Gson-mapped result of an availability search. The outer class is one hostel row, and the inner
 * Data wraps the list of rows together with a status and a message.
 */
package com.selnenia.hostelsdirectory.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A hostel free for the searched nights, with its distance in miles from the centre.
 */
public class HostelAvailability {

    @SerializedName("hostel_name")
    @Expose
    private String hostelName;
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;
    /**
     * A plain double, so a row without a miles key reads as 0.0, the same value as a hostel at the
     * centre.
     */
    @SerializedName("miles")
    @Expose
    private double miles;

    public String getHostelName() {
        return hostelName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getMiles() {
        return miles;
    }

    /**
     * Response envelope of the "availability" endpoint.
     */
    public class Data {

        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * This list is null, not empty, when the answer has no data key.
         */
        @SerializedName("data")
        @Expose
        private List<HostelAvailability> data;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public List<HostelAvailability> getData() {
            return data;
        }
    }
}
