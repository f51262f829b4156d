package com.velriren.helproxsdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * The chat user. Sent to the server as "user_data" and cached as JSON, both through Gson, so the
 * JSON keys are the serialized names below. type is "defined" (a host app user) or "undefined".
 */
public class HelproxUser {

    /**
     * A Java field may be renamed freely. Changing a serialized name changes the JSON sent and
     * stops cached copies from reading back.
     */
    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("type")
    private String type;

    /**
     * userId, email and type stay null here, so Gson leaves them out of the JSON until they are
     * set.
     */
    public HelproxUser(String firstName, String lastName, String phone) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
    }

    public HelproxUser(String firstName, String lastName, String phone, String userId) {
        this(firstName, lastName, phone);
        this.userId = userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
