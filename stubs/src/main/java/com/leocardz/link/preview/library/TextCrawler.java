/*
 * Stand-in for Android-Link-Preview, which no registry serves: fetches the page for real on a
 * background thread (HttpURLConnection) and reads it with jsoup: the title (og:title, else
 * <title>), the description (og:description, else meta description) and the images (og:image,
 * then the img src addresses, made absolute).
 */
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextCrawler {

    private static final String TAG = "TextCrawler";
    private static final int TIMEOUT = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Called on the main thread: onPre runs at once, onPos once the page is read or has failed.
     */
    public void makePreview(LinkPreviewCallback callback, String url) {
        callback.onPre();
        new Thread(() -> {
            SourceContent sourceContent = new SourceContent();
            boolean isNull;
            try {
                read(url, sourceContent);
                isNull = sourceContent.title.isEmpty() && sourceContent.description.isEmpty()
                        && sourceContent.images.isEmpty();
            } catch (Exception e) {
                Log.d(TAG, "makePreview - " + url + " - " + e);
                isNull = true;
            }
            final boolean result = isNull;
            handler.post(() -> callback.onPos(sourceContent, result));
        }, TAG).start();
    }

    private void read(String url, SourceContent sourceContent) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android)");
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new Exception("HTTP " + code);
            }
            Document document;
            try (InputStream in = connection.getInputStream()) {
                // A null charset lets jsoup take it from the page; the final URL resolves relative links.
                document = Jsoup.parse(in, null, connection.getURL().toString());
            }

            sourceContent.title = meta(document, "meta[property=og:title]");
            if (sourceContent.title.isEmpty()) {
                sourceContent.title = document.title().trim();
            }
            sourceContent.description = meta(document, "meta[property=og:description]");
            if (sourceContent.description.isEmpty()) {
                sourceContent.description = meta(document, "meta[name=description]");
            }
            for (Element element : document.select("meta[property=og:image]")) {
                add(sourceContent, element.absUrl("content"));
            }
            for (Element element : document.select("img[src]")) {
                add(sourceContent, element.absUrl("src"));
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String meta(Document document, String query) {
        Element element = document.selectFirst(query);
        return element == null ? "" : element.attr("content").trim();
    }

    private static void add(SourceContent sourceContent, String image) {
        if (!image.isEmpty() && !sourceContent.images.contains(image)) {
            sourceContent.images.add(image);
        }
    }
}
