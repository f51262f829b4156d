package com.velriren.mansour.model;

import java.io.Serializable;

/**
 * A project image; image_type is "internal" or "external".
 */
public class Images implements Serializable {

    /**
     * Gson leaves either field null when its key is missing from the JSON.
     */
    String path;
    String image_type;

    public String getPath() {
        return path;
    }

    public String getImage_type() {
        return image_type;
    }

}
