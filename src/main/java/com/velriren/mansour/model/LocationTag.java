package com.velriren.mansour.model;

import java.io.Serializable;

/**
 * A project's location; name is the English text and name_ar the Arabic one.
 */
public class LocationTag implements Serializable {

    /**
     * Gson builds server tags without this constructor, so a key missing from the JSON leaves its
     * field null.
     */
    String id;
    String name;
    String name_ar;

    /**
     * Used for the filter's "all" row; tags from the server come through Gson.
     */
    public LocationTag(String id, String name, String name_ar) {
        this.id = id;
        this.name = name;
        this.name_ar = name_ar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_ar() {
        return name_ar;
    }

}
