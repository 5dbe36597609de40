/*
 * Gson fills this holder from the check-request JSON, matching each field by its SerializedName
 * key. The class exposes only getters.
 */
package com.selnenia.hostelsdirectory.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the "checkrequest" endpoint: whether the user has asked for a hostel's contact details.
 */
public class CheckRequest {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("request_id")
    @Expose
    private String requestId;
    /**
     * A missing flag key leaves 0 rather than null, because the field is a primitive int.
     */
    @SerializedName("flag")
    @Expose
    private int flag;
    @SerializedName("email_request")
    @Expose
    private String emailRequest;
    @SerializedName("request_delete_status")
    @Expose
    private String requestDeleteStatus;

    public String getStatus() {
        return status;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getFlag() {
        return flag;
    }

    public String getEmailRequest() {
        return emailRequest;
    }

    public String getRequestDeleteStatus() {
        return requestDeleteStatus;
    }
}
