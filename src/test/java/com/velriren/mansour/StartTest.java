/*
 * Checks the app's start: the splash requests slider projects and featured news, caches them under
 * CacheHelper keys and opens the main screen. Other tests check that the splash pager advances
 * after a second and that a retry dialog shows when the server is down with nothing cached. The
 * last test checks that the main screen still opens when an installment's due date is malformed.
 */
package com.velriren.mansour;

import android.app.Dialog;
import android.widget.TextView;

import com.velriren.mansour.CustomViews.CustomViewPager;
import com.velriren.mansour.activities.MainActivity_;
import com.velriren.mansour.activities.SplashScreen_;
import com.velriren.mansour.model.Project;
import com.velriren.mansour.utils.CacheHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the splash loads, caches and opens the main screen; offline or on error it falls back to the cache. */
public class StartTest extends AppTest {

    @Test
    public void splashLoadsFeaturedProjectsAndNewsThenOpensMain() {
        start();

        assertTrue(device.top() instanceof MainActivity_);
        List<String> names = new ArrayList<>();
        // Reads the cached slider projects back and collects their English names in order.
        for (Project project : CacheHelper.getProjects(device.app, CacheHelper.KEY_PROJECTS_SLIDER)) {
            names.add(project.getName_en());
        }
        // project 4 is on the slider but not featured
        assertEquals(List.of("Nile Gardens", "Sahel Bay", "Tagamoa Heights"), names);
        assertEquals(2, CacheHelper.getNews(device.app, CacheHelper.KEY_NEWS_FEATURED).size());
        // The request log shows that the start asked for slider=true projects and featured=true
        // news.
        assertEquals("true", servers.log().last("api/allProjects").param("slider"));
        assertEquals("true", servers.log().last("api/news").param("featured"));
    }

    @Test
    public void splashPagerPagesEverySecond() {
        // Launched on its own, the splash pager starts at page 0 and is on page 1 after 1100 ms.
        SplashScreen_ splash = (SplashScreen_) device.launch(SplashScreen_.class);
        CustomViewPager pager = splash.findViewById(R.id.viewPager);
        assertNotNull(pager.getAdapter());
        assertEquals(0, pager.getCurrentItem());
        device.pass(1100);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void serverDownWithEmptyCacheShowsRetryThenCacheLetsTheAppGoOn() throws Exception {
        // With the server down and an empty cache, 8000 ms lets the splash's requests fail and
        // show the retry dialog. Restarting the server and confirming the dialog loads and caches
        // the data. A second launch with the server down again then opens main from the cache, and
        // the finally block restarts the server.
        servers.mansour().stop();
        try {
            device.launch(SplashScreen_.class);
            device.pass(8000);
            Dialog dialog = device.dialog();
            assertNotNull(dialog);
            assertTrue(device.top() instanceof SplashScreen_);
            assertEquals(device.app.getString(R.string.error_try_again),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

            servers.mansour().start();
            device.dialog(true);
            device.pass(8000);
            assertTrue(device.top() instanceof MainActivity_);

            servers.mansour().stop();
            device.launch(SplashScreen_.class);
            device.pass(8000);
            assertTrue(device.top() instanceof MainActivity_);
        } finally {
            servers.mansour().start();
        }
    }

    @Test
    public void anInstallmentWithAMalformedDueDateStillOpensMain() throws Exception {
        // The malformed due date is set before start, so the start's own loading meets it.
        clientWithAMalformedDueDate();
        start();
        assertTrue(device.top() instanceof MainActivity_);
    }

}
