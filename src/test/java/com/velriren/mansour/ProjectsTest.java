/*
 * Tests the projects list and a project's details against the stub server's data. The list, opened
 * from the drawer, shows four projects. The filter dialog lists location tags with "All" first:
 * choosing a tag narrows the list, and "All" restores it. Details are checked in English after the
 * language switch, covering title, tag, image lists, cued video, viewed counter, map, share and
 * reserve. The last two tests cover a project missing its English description, and the offline and
 * server-down fallbacks.
 */
package com.velriren.mansour;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.velriren.helproxsdk.activities.SignUp;
import com.velriren.mansour.activities.AllProjects_;
import com.velriren.mansour.activities.ProjectDetails_;
import com.velriren.mansour.adapters.FiltersOnProjectsAdapter;
import com.velriren.mansour.model.LocationTag;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 6 and 7: the projects list with its location filter, and a project's details. */
public class ProjectsTest extends AppTest {

    /** Taps a view and lets the app's requests be answered. */
    private void tap(String id, int n) {
        device.click(id, n);
        device.pass(1500);
    }

    /**
     * Opens the drawer's projects row and returns the activity now on top; the cast throws if
     * another screen is there.
     */
    private AllProjects_ openProjects() {
        tap("imDrawer", 1);
        tap("linProjects", 1);
        return (AllProjects_) device.top();
    }

    /**
     * Reads the item count of the generated activity's list field.
     */
    private int shownProjects(AllProjects_ projects) {
        return projects.rView.getAdapter().getItemCount();
    }

    @Test
    public void projectsListFromServerFiltersByLocationTag() {
        start();
        AllProjects_ projects = openProjects();
        assertEquals(4, shownProjects(projects));

        tap("fabFilter", 1);
        // The dialog offers three tags. The second narrows the list to two projects, and the first
        // brings all four back.
        assertEquals(3, ((ListView) device.dialog().findViewById(R.id.listView)).getAdapter().getCount());
        tap("rlClick", 2);
        assertEquals(2, shownProjects(projects));
        tap("fabFilter", 1);
        tap("rlClick", 1);
        assertEquals(4, shownProjects(projects));
    }

    @Test
    public void filterOnTagNoProjectHasShowsNone() {
        start();
        AllProjects_ projects = openProjects();
        // Swaps in an adapter holding only "All" and a tag id that no served project carries, so
        // the second row filters to an empty list.
        projects.filtersOnProjectsAdapter = new FiltersOnProjectsAdapter(projects,
                List.of(new LocationTag("", "All", "All"), new LocationTag("9", "Giza", "Giza")));
        tap("fabFilter", 1);
        tap("rlClick", 2);
        assertEquals(0, shownProjects(projects));
    }

    @Test
    public void projectDetailsInEnglishWithImagesVideoMapShareReserveAndViewedCounter() {
        start();
        // Switching to English first makes the details show the English name and location tag.
        tap("imChangeLang", 1);
        openProjects();
        tap("clHeader", 1);
        ProjectDetails_ details = (ProjectDetails_) device.top();
        assertEquals("Nile Gardens", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("New Cairo", ((TextView) details.findViewById(R.id.txtLocationTag)).getText().toString());
        // rView and linExtraImagesContent are the two image lists, each holding two entries for
        // this project.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rView)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.linExtraImagesContent)).getAdapter().getItemCount());
        assertEquals("Qx7NileGrdn", ((YouTubePlayerView) details.findViewById(R.id.youTubePlayerView)).getCuedVideoId());
        assertNotNull(servers.log().last("api/allProjects/1/viewed"));

        // The second imExra and the second imIntersection each open an image dialog. Back closes
        // each dialog before the next tap.
        tap("imExra", 2);
        assertNotNull(device.dialog());
        device.back();
        tap("imIntersection", 2);
        assertNotNull(device.dialog());
        device.back();

        tap("linLocation", 1);
        // The location row sends an intent whose data string holds the project's coordinates.
        assertTrue(sent().getDataString().contains("30.0074,31.4913"));
        tap("linShare", 1);
        assertEquals("Nile Gardens " + servers.mansourUrl() + "api/allProjects/1",
                ((Intent) sent().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Reserving opens the SDK's SignUp screen.
        tap("rlReserveNow", 1);
        assertTrue(device.top() instanceof SignUp);
    }

    @Test
    public void projectWithoutEnglishDescriptionOpensInEnglishAndKeepsItsOpenDrawerWhenRecreated() throws Exception {
        // serve edits the served data before start so the first project loses description_en. Its
        // English details then hide the description section.
        serve(data -> data.getAsJsonArray("projects").get(0).getAsJsonObject().remove("description_en"));
        start();
        tap("imChangeLang", 1);
        openProjects();
        tap("clHeader", 1);
        assertTrue(device.top() instanceof ProjectDetails_);
        assertEquals(View.GONE, device.top().findViewById(R.id.linDescription).getVisibility());

        // Opening the drawer and then recreating the activity checks that the open state is
        // restored.
        tap("imDrawer", 1);
        device.top().recreate();
        device.pass(500);
        assertTrue(((DrawerLayout) device.top().findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));
    }

    /**
     * Returns the last intent handed to another app.
     */
    private Intent sent() {
        return device.sentToOtherApps.get(device.sentToOtherApps.size() - 1);
    }

    @Test
    public void projectsFallBackToTheCacheOrOfferARetry() throws Exception {
        start();
        // Offline, the list shows the no-internet dialog. Once online again, confirming the dialog
        // loads all four projects.
        device.online(false);
        openProjects();
        assertEquals(device.app.getString(R.string.no_internet_try_again),
                ((TextView) device.dialog().findViewById(android.R.id.message)).getText().toString());
        device.online(true);
        device.dialog(true);
        device.pass(1500);
        assertEquals(4, shownProjects((AllProjects_) device.top()));
        device.back();

        // With the server stopped, both the list and its filter tags come from the cache, and the
        // third tag narrows the list to two. The finally block restarts the server for later
        // tests.
        servers.mansour().stop();
        try {
            AllProjects_ projects = openProjects();
            assertEquals(4, shownProjects(projects));
            tap("fabFilter", 1);
            tap("rlClick", 3);
            assertEquals(2, shownProjects(projects));
        } finally {
            servers.mansour().start();
        }
    }
}
