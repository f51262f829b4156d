package com.velriren.helproxsdk.models;

import java.util.List;

/**
 * The getConfig response, parsed whole by Gson. The field names are the JSON keys.
 */
public class HelproxConfiguration {

    /**
     * Gson leaves keys missing from the response at their defaults: false here, null for the
     * others.
     */
    private boolean active;

    /**
     * Theme colour as a hex string such as "#1976D2".
     */
    private String color;

    private List<HelproxCustomerSupport> CS_info;

    private String title;

    public boolean isActive() {
        return active;
    }

    public String getColor() {
        return color;
    }

    public List<HelproxCustomerSupport> getCS_info() {
        return CS_info;
    }

    public String getTitle() {
        return title;
    }
}
