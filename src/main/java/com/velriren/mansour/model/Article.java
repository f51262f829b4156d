package com.velriren.mansour.model;

import java.io.Serializable;

/**
 * An article; field names are the JSON keys. Passed to ArticleDetails as the "article" extra.
 * The bodies are HTML.
 */
public class Article implements Serializable {

    /**
     * No serialVersionUID is declared, so adding, removing or renaming a field changes the class's
     * serial form as well as its JSON mapping.
     */
    String id;
    String title_ar;
    String title_en;
    String body_ar;
    String body_en;
    String logo;
    String presentation_image;
    String video_link;

    public String getId() {
        return id;
    }

    public String getTitle_ar() {
        return title_ar;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getBody_ar() {
        return body_ar;
    }

    public String getBody_en() {
        return body_en;
    }

    public String getLogo() {
        return logo;
    }

    public String getPresentation_image() {
        return presentation_image;
    }

    public String getVideo_link() {
        return video_link;
    }

}
