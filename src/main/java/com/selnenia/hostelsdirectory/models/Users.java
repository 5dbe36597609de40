/*
 * Gson reads the sign-in and sign-up answers into the inner Data, whose data field holds the
 * account. SignInActivity stores that account's username as the signed-in email.
 */
package com.selnenia.hostelsdirectory.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user account.
 */
public class Users {

    @SerializedName("username")
    @Expose
    private String username;

    public String getUsername() {
        return username;
    }

    /**
     * Response envelope of the "authenticate" and "create" endpoints.
     */
    public class Data {

        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * This is null when the answer has no data key. SignInActivity reads it only after a
         * success status.
         */
        @SerializedName("data")
        @Expose
        private Users data;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public Users getData() {
            return data;
        }
    }
}
