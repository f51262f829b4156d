/*
 * Exercises the news and article screens: lists reached from the main screen's "more" link or from
 * the drawer, and details screens. Details cue a YouTube video when the item has one, post a
 * viewed counter to the server and share a title plus link. Each tap waits 1500 ms so the stub
 * server's answers arrive before anything is checked. The last test covers the two fallbacks:
 * offline, a retry dialog reloads once the device is back online; with the server stopped, the
 * lists fill from what earlier loads cached.
 */
package com.velriren.mansour;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.velriren.mansour.activities.AllNews_;
import com.velriren.mansour.activities.ArticleDetails_;
import com.velriren.mansour.activities.NewsDetails_;
import com.velriren.mansour.model.Article;
import com.velriren.mansour.model.News;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 2 (the news part), 8 and 9: the news and articles lists and their details. */
public class NewsArticlesTest extends AppTest {

    /** Taps a view and lets the app's requests be answered. */
    private void tap(String id, int n) {
        device.click(id, n);
        device.pass(1500);
    }

    /**
     * Opens the drawer, then one of its rows, pausing after each tap.
     */
    private void open(String drawerRow) {
        tap("imDrawer", 1);
        tap(drawerRow, 1);
    }

    /**
     * Returns the video id the details screen's player was cued with.
     */
    private String cuedVideo() {
        return ((YouTubePlayerView) device.top().findViewById(R.id.youTubePlayerView)).getCuedVideoId();
    }

    /**
     * The shared text sits in the intent wrapped by the last chooser sent to another app.
     */
    private String shared() {
        Intent chooser = device.sentToOtherApps.get(device.sentToOtherApps.size() - 1);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** For each row of the shown list, whether it wears the YouTube badge. */
    private List<Boolean> badges() {
        RecyclerView list = device.top().findViewById(R.id.rView);
        List<Boolean> badges = new ArrayList<>();
        // Walks positions up to the adapter's count and reads the badge of the attached row at
        // each position.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            badges.add(list.getChildAt(i).findViewById(R.id.imYoutube).getVisibility() == View.VISIBLE);
        }
        return badges;
    }

    @Test
    public void featuredNewsAndAllNewsOpenDetailsWithShareAndViewedCounter() {
        start();
        tap("cardView", 1);
        assertTrue(device.top() instanceof NewsDetails_);
        // The first featured news card has a video, so its details screen cues it.
        assertEquals("Nw5PhaseTwo", cuedVideo());
        device.back();

        tap("txtMore", 1);
        assertTrue(device.top() instanceof AllNews_);
        // Of the three news rows, only the first has a video badge. The third, opened next, has
        // none, so its player view is gone.
        assertEquals(List.of(true, false, false), badges());
        tap("cardView", 3);
        News news = (News) device.top().getIntent().getSerializableExtra("news");
        assertEquals("13", news.getId());
        assertEquals(news.getTitle_ar(), text(R.id.txtTitle));
        assertEquals(View.GONE, device.top().findViewById(R.id.youTubePlayerView).getVisibility());
        // The request log shows that opening the details posted a view for news 13.
        assertNotNull(servers.log().last("api/news/13/viewed"));
        tap("linShare", 1);
        // The share text is the Arabic title, a space, then the server's base URL followed by
        // api/news/13.
        assertEquals(news.getTitle_ar() + " " + servers.mansourUrl() + "api/news/13", shared());
    }

    @Test
    public void newsDetailsKeepsItsOpenDrawerWhenRecreated() {
        start();
        tap("cardView", 1);
        tap("imDrawer", 1);
        // Recreating the activity after opening the drawer checks that the drawer state survives.
        device.top().recreate();
        device.pass(500);
        assertTrue(device.top() instanceof NewsDetails_);
        assertTrue(((DrawerLayout) device.top().findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void articlesGridOpensArticleDetailsWithVideoShareAndViewedCounter() {
        start();
        open("linArticles");
        // Of the two articles only the second is badged, and it is the one opened below with its
        // video.
        assertEquals(List.of(false, true), badges());
        tap("rlItem", 2);
        assertTrue(device.top() instanceof ArticleDetails_);
        Article article = (Article) device.top().getIntent().getSerializableExtra("article");
        assertEquals(article.getTitle_ar(), text(R.id.txtTitle));
        // The body is stored as HTML, and the shown text matches its Html.fromHtml rendering.
        assertEquals(Html.fromHtml(article.getBody_ar()).toString(), text(R.id.textDesc));
        assertEquals("ArtNCoast22", cuedVideo());
        // Articles post their view to the news path, while their share link uses api/newsArticles.
        assertNotNull(servers.log().last("api/news/22/viewed"));
        tap("linShare", 1);
        assertEquals(article.getTitle_ar() + " " + servers.mansourUrl() + "api/newsArticles/22", shared());
    }

    @Test
    public void newsAndArticlesListsFallBackToTheCacheOrOfferARetry() throws Exception {
        // rows and counts pair up by index: the news row should list 3 items and the articles row
        // 2.
        String[] rows = {"linNews", "linArticles"};
        int[] counts = {3, 2};
        start();
        for (int i = 0; i < rows.length; i++) {
            // Offline, each list shows the no-internet retry dialog. Going online and confirming
            // the dialog reloads the list.
            device.online(false);
            open(rows[i]);
            assertEquals(device.app.getString(R.string.no_internet_try_again),
                    ((TextView) device.dialog().findViewById(android.R.id.message)).getText().toString());
            device.online(true);
            device.dialog(true);
            device.pass(1500);
            assertEquals(counts[i], ((RecyclerView) device.top().findViewById(R.id.rView)).getAdapter().getItemCount());
            device.back();
        }
        // With the server down, the lists come from what the online loads above cached, so they
        // show the same counts. The finally block restarts the server for the tests that follow.
        servers.mansour().stop();
        try {
            for (int i = 0; i < rows.length; i++) {
                open(rows[i]);
                assertEquals(counts[i], ((RecyclerView) device.top().findViewById(R.id.rView)).getAdapter().getItemCount());
                device.back();
            }
        } finally {
            servers.mansour().start();
        }
    }
}
