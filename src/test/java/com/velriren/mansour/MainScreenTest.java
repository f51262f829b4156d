/*
 * Checks the main screen against the served data. The featured-projects pager and its radio-button
 * dots must have the same count, and the news list shows the featured items; the header opens
 * project details and "more" opens all news. The second test opens the drawer, follows the
 * articles row, then reopens the drawer and checks the text handed to the share chooser.
 */
package com.velriren.mansour;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velriren.mansour.activities.AllArticles_;
import com.velriren.mansour.activities.AllNews_;
import com.velriren.mansour.activities.MainActivity_;
import com.velriren.mansour.activities.ProjectDetails_;
import com.velriren.mansour.model.Project;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 2 and 5: the main screen's pager, dots and news, and the drawer's rows. */
public class MainScreenTest extends AppTest {

    @Test
    public void mainScreenShowsFeaturedProjectsWithDotsAndNews() {
        start();
        MainActivity_ main = (MainActivity_) device.top();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((RadioGroup) main.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rView)).getAdapter().getItemCount());

        // The first clHeader view opens the details of the first featured project, which arrives
        // as the serializable "project" extra.
        device.click("clHeader", 1);
        assertTrue(device.top() instanceof ProjectDetails_);
        assertEquals("Nile Gardens", ((Project) device.top().getIntent().getSerializableExtra("project")).getName_en());

        device.back();
        device.click("txtMore", 1);
        assertTrue(device.top() instanceof AllNews_);
    }

    @Test
    public void drawerOpensAndItsRowsLeadOnOrShare() {
        start();
        device.click("imDrawer", 1);
        device.pass(500);
        DrawerLayout drawer = device.top().findViewById(R.id.drawerLayout);
        assertTrue(drawer.isDrawerOpen(device.top().findViewById(R.id.mainNavView)));

        device.click("linArticles", 1);
        device.pass(500);
        assertTrue(device.top() instanceof AllArticles_);

        device.click("imDrawer", 1);
        device.pass(500);
        device.click("linShareApp", 1);
        // The share row sends a chooser to another app. The intent wrapped in its EXTRA_INTENT
        // carries the store link as its text.
        List<Intent> sent = device.sentToOtherApps;
        Intent share = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.velriren.mansour", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
