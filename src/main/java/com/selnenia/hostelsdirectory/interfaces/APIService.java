/*
 * Declares the Retrofit HTTP calls to the hostels backend. Each method is a form-encoded POST to a
 * path relative to the Retrofit base URL, and each @Field argument goes into the request body
 * under the name in its annotation. Every argument is a String, so callers format numbers and
 * coordinates themselves. A returned Call runs through execute or enqueue, and the converter fills
 * the named model from the reply. Most hostel queries share the HostelDirectory.Data envelope,
 * while user and request calls use their own models.
 */
package com.selnenia.hostelsdirectory.interfaces;

import com.selnenia.hostelsdirectory.models.CheckRequest;
import com.selnenia.hostelsdirectory.models.HostelAvailability;
import com.selnenia.hostelsdirectory.models.HostelDirectory;
import com.selnenia.hostelsdirectory.models.HostelsInRadius;
import com.selnenia.hostelsdirectory.models.RequestDelete;
import com.selnenia.hostelsdirectory.models.Requests;
import com.selnenia.hostelsdirectory.models.Users;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {

    /**
     * Paging values go out as text form fields, and the reply comes back in the envelope with
     * status, counts, message and the hostel list.
     */
    @FormUrlEncoded
    @POST("all")
    Call<HostelDirectory.Data> SendAllHostelsFeedback(
            @Field("limit") String limit, @Field("offset") String offset);


    @FormUrlEncoded
    @POST("show")
    Call<HostelDirectory.Data> SendHostelByIdFeedback(
            @Field("id") String id);

    /**
     * Coordinates are sent as text, so the caller's formatting of the doubles decides exactly what
     * the server receives.
     */
    @FormUrlEncoded
    @POST("nearby")
    Call<HostelDirectory.Data> SendNearByFeedback(
            @Field("lat") String lat, @Field("lng") String lng);

    @FormUrlEncoded
    @POST("radius")
    Call<HostelsInRadius.Data> SendRadiusFeedback(
            @Field("heading_name") String headingName, @Field("radius") String radius);

    /**
     * The Java parameter names differ from the wire names; sdate, for example, goes out as
     * starting_data. Only the annotation strings reach the server, so renaming a parameter changes
     * nothing on the wire, but editing an annotation does.
     */
    @FormUrlEncoded
    @POST("availability")
    Call<HostelAvailability.Data> SendAvailabilityFeedback(
            @Field("starting_data") String sdate, @Field("distance") String distance,
            @Field("number_of_night") String night, @Field("location") String location);

    /**
     * Takes the same limit and offset paging fields as the all call, plus a type and value pair.
     */
    @FormUrlEncoded
    @POST("filter")
    Call<HostelDirectory.Data> SendFilterFeedback(
            @Field("type") String type, @Field("value") String value,
            @Field("limit") String limit, @Field("offset") String offset);

    @FormUrlEncoded
    @POST("getAvaliabiltyHostel")
    Call<HostelDirectory.Data> SendHostelByNameAvailabilityFeedback(
            @Field("hostels_name") String hostelsName);

    @FormUrlEncoded
    @POST("activities")
    Call<HostelDirectory.Data> SendActivitiesFeedback(
            @Field("activity_name") String activityName);

    /**
     * Sends the same two fields as checkrequest; this call returns a bare Requests, while
     * manageuser returns Requests.Data.
     */
    @FormUrlEncoded
    @POST("email")
    Call<Requests> SendRequestEmailFeedback(@Field("user_email") String userEmail,
                                            @Field("hostels_id") String hostelsId);

    @FormUrlEncoded
    @POST("checkrequest")
    Call<CheckRequest> SendCheckRequestFeedback(@Field("user_email") String userEmail,
                                                @Field("hostels_id") String hostelsId);


    /**
     * Credentials travel as form fields in the POST body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("authenticate")
    Call<Users.Data> SendAuthenticateUserFeedback(
            @Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("create")
    Call<Users.Data> SendCreateUserFeedback(
            @Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("manageuser")
    Call<Requests.Data> SendManageRequestFeedback(
            @Field("user_email") String userEmail);

    /**
     * The id is sent as text, so callers holding an int id must convert it first.
     */
    @FormUrlEncoded
    @POST("delete")
    Call<RequestDelete> SendDeleteRequestFeedback(
            @Field("id") String id);

}
