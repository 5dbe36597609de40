package com.selnenia.hostelsdirectory.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A contact request for a hostel; the "email" endpoint answers with the new one and its status.
 */
public class Requests {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("request_id")
    @Expose
    private String requestId;
    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("flag")
    @Expose
    private int flag;
    @SerializedName("created_date")
    @Expose
    private String createdDate;

    public String getStatus() {
        return status;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHeading() {
        return heading;
    }

    public int getFlag() {
        return flag;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Response envelope of the "manageuser" endpoint; its message is the list of the user's requests.
     */
    public class Data {

        @SerializedName("message")
        @Expose
        private List<Requests> message;

        public List<Requests> getMessage() {
            return message;
        }
    }
}
