/*
 * Holds one project as parsed from the server's JSON, with Arabic and English variants of the
 * name, description and address side by side. It has getters only, so nothing in the shown code
 * changes a project after parsing. Because it is Serializable it can travel whole in an Intent
 * extra, which also needs its nested Images and LocationTag to be Serializable, as both are.
 */
package com.velriren.mansour.model;

import java.io.Serializable;
import java.util.List;

/**
 * A project as the server sends it; field names are the JSON keys. Passed to ProjectDetails as the
 * "project" extra.
 */
public class Project implements Serializable {

    /**
     * Each field name must match its JSON key exactly, since Gson maps by name; a renamed field is
     * simply left at its default after parsing.
     */
    long id;
    String name_ar;
    String name_en;
    Images logo;
    List<Images> images;
    int is_featured;
    String sold_units;
    String description_ar;
    String description_en;
    String available_areas;
    String link_video;
    String address_ar;
    String address_en;
    String lat;
    String lng;
    LocationTag location_tag;

    public long getId() {
        return id;
    }

    public String getName_ar() {
        return name_ar;
    }

    public String getName_en() {
        return name_en;
    }

    public Images getLogo() {
        return logo;
    }

    public List<Images> getImages() {
        return images;
    }

    public int getIs_featured() {
        return is_featured;
    }

    public String getSold_units() {
        return sold_units;
    }

    public String getDescription_ar() {
        return description_ar;
    }

    public String getDescription_en() {
        return description_en;
    }

    public String getAvailable_areas() {
        return available_areas;
    }

    public String getLink_video() {
        return link_video;
    }

    public String getAddress_ar() {
        return address_ar;
    }

    public String getAddress_en() {
        return address_en;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public LocationTag getLocation_tag() {
        return location_tag;
    }

}
