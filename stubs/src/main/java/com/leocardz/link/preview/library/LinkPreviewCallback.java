/*
 * Stand-in for Android-Link-Preview, which no registry serves: told by TextCrawler before the
 * fetch (onPre) and with the result (onPos), both on the main thread.
 */
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {

    void onPre();

    /**
     * isNull is true when the page could not be fetched or gave no title, description or image.
     */
    void onPos(SourceContent sourceContent, boolean isNull);
}
