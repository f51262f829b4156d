/*
 * Stand-in for Android-Link-Preview, which no registry serves: what TextCrawler read from a page.
 */
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

public class SourceContent {

    String title = "";
    String description = "";
    final List<String> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Absolute image addresses: the og:image first, then the page's img tags in order.
     */
    public List<String> getImages() {
        return images;
    }
}
