/*
 * Holds one hostel as parsed from the backend's JSON, plus the Data envelope that wraps a list of
 * hostels in API replies. Each field's @SerializedName gives the exact JSON key, case included,
 * and @Expose keeps the field in a Gson instance built to honour that annotation. Gson creates
 * instances through the implicit no-argument constructor, so a key missing from the reply leaves
 * its field at null, 0 or 0.0. ViewAllAdapter reads the getters to fill its rows and copies the
 * values into intent extras.
 */
package com.selnenia.hostelsdirectory.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HostelDirectory {

    /**
     * A primitive int, so an absent id reads as 0, never null.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("heading_second")
    @Expose
    private String headingSecond;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("room_detail")
    @Expose
    private String roomDetail;
    @SerializedName("open_detail")
    @Expose
    private String openDetail;
    /**
     * Kept as text, so the price is shown exactly as the server sends it; arithmetic would need
     * parsing first.
     */
    @SerializedName("price_per_night")
    @Expose
    private String pricePerNight;
    @SerializedName("booking_field")
    @Expose
    private String bookingField;
    @SerializedName("owner_name")
    @Expose
    private String ownerName;
    /**
     * This key is capitalised, unlike its neighbours; JSON keys match case-sensitively, so a
     * lowercase directions key would leave this field null.
     */
    @SerializedName("Directions")
    @Expose
    private String directions;
    /**
     * Also capitalised with an underscore, and it must match the reply exactly.
     */
    @SerializedName("Public_Transport")
    @Expose
    private String publicTransport;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("website_links")
    @Expose
    private String websiteLinks;
    /**
     * Both coordinates are doubles and default to 0.0 when absent, so a missing position reads as
     * the point 0,0.
     */
    @SerializedName("lng")
    @Expose
    private double lng;
    @SerializedName("lat")
    @Expose
    private double lat;
    @SerializedName("hostels_spec")
    @Expose
    private String hostelsSpec;
    @SerializedName("s_img")
    @Expose
    private String sImg;
    /**
     * Only the file name; ViewAllAdapter appends it to its image base address before loading it
     * with Picasso.
     */
    @SerializedName("b_img")
    @Expose
    private String bImg;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("email_request")
    @Expose
    private String emailRequest;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getHeadingSecond() {
        return headingSecond;
    }

    public void setHeadingSecond(String headingSecond) {
        this.headingSecond = headingSecond;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRoomDetail() {
        return roomDetail;
    }

    public void setRoomDetail(String roomDetail) {
        this.roomDetail = roomDetail;
    }

    public String getOpenDetail() {
        return openDetail;
    }

    public void setOpenDetail(String openDetail) {
        this.openDetail = openDetail;
    }

    public String getPricePerNight() {
        return pricePerNight;
    }

    public void setPricePerNight(String pricePerNight) {
        this.pricePerNight = pricePerNight;
    }

    public String getBookingField() {
        return bookingField;
    }

    public void setBookingField(String bookingField) {
        this.bookingField = bookingField;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getDirections() {
        return directions;
    }

    public void setDirections(String directions) {
        this.directions = directions;
    }

    public String getPublicTransport() {
        return publicTransport;
    }

    public void setPublicTransport(String publicTransport) {
        this.publicTransport = publicTransport;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getWebsiteLinks() {
        return websiteLinks;
    }

    public void setWebsiteLinks(String websiteLinks) {
        this.websiteLinks = websiteLinks;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getHostelsSpec() {
        return hostelsSpec;
    }

    public void setHostelsSpec(String hostelsSpec) {
        this.hostelsSpec = hostelsSpec;
    }

    public String getSImg() {
        return sImg;
    }

    public void setSImg(String sImg) {
        this.sImg = sImg;
    }

    public String getBImg() {
        return bImg;
    }

    public void setBImg(String bImg) {
        this.bImg = bImg;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailRequest() {
        return emailRequest;
    }

    public void setEmailRequest(String emailRequest) {
        this.emailRequest = emailRequest;
    }

    /**
     * A non-static inner class, so Java code that creates one directly needs an enclosing
     * HostelDirectory, as in outer.new Data(); it wraps the status, counts, message and hostel
     * list of one reply.
     */
    public class Data {

        @SerializedName("status")
        @Expose
        private String status;
        /**
         * The counts are primitives and read 0 when the reply omits them.
         */
        @SerializedName("total_rows")
        @Expose
        private int totalRows;
        @SerializedName("matched_data")
        @Expose
        private int matchedData;
        /**
         * Starts null and stays null when the reply has no data key, so callers must check it
         * before iterating.
         */
        @SerializedName("data")
        @Expose
        private List<HostelDirectory> data = null;
        @SerializedName("message")
        @Expose
        private String message;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getTotalRows() {
            return totalRows;
        }

        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }

        public int getMatchedData() {
            return matchedData;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMatchedData(int matchedData) {
            this.matchedData = matchedData;
        }

        public List<HostelDirectory> getData() {
            return data;
        }

        public void setData(List<HostelDirectory> data) {
            this.data = data;
        }

    }

}
