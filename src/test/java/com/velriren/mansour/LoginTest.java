package com.velriren.mansour;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velriren.helproxsdk.GeneralUTils.CacheUtils;
import com.velriren.helproxsdk.activities.Messanger;
import com.velriren.mansour.activities.MainActivity_;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.utils.CacheHelper;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 10 and 11: login by phone (known, new and failing answers) and sign out; the start's refresh of an unknown number. */
public class LoginTest extends AppTest {

    private void drawer(String row) {
        device.click("imDrawer", 1);
        device.pass(500);
        device.click(row, 1);
    }

    @Test
    public void knownNumberIsGreetedAndItsTokenRegistered() {
        start();
        drawer("linLogin");
        device.click("btnLogin", 1);
        // An empty phone is refused with a field error.
        assertNotNull(((TextView) device.top().findViewById(R.id.editPhone)).getError());
        // Counted first, so the check below sees this login's registration whatever earlier tests
        // added.
        int registered = servers.mansour().registrations().size();

        verify("01223334445");
        // The greeting shows the name in quotes.
        assertEquals("\"Karim Fathy\"", text(R.id.txtUserName));
        device.click("btnContinue", 1);
        device.pass(1500);
        assertTrue(device.top() instanceof MainActivity_);
        assertEquals(device.app.getString(R.string.signout), text(R.id.txtLogin));
        List<JsonObject> registrations = servers.mansour().registrations();
        assertTrue(registrations.size() > registered);
        JsonObject last = registrations.get(registrations.size() - 1);
        assertEquals("Karim Fathy", last.get("name").getAsString());
        assertEquals("01223334445", last.get("number").getAsString());
    }

    @Test
    public void newNumberFillsTheNameFormThenTheChatOpens() {
        start();
        device.click("fabChat", 1);
        verify("01555555555");
        assertEquals(View.VISIBLE, device.top().findViewById(R.id.linUndefined).getVisibility());
        device.click("btnContinue", 1);
        // Each name field blocks continuing until it is filled, first name before last.
        assertNotNull(((TextView) device.top().findViewById(R.id.editFirstName)).getError());
        device.type("editFirstName", 1, "Sara");
        device.click("btnContinue", 1);
        assertNotNull(((TextView) device.top().findViewById(R.id.editLastName)).getError());
        device.type("editLastName", 1, "Ali");
        device.click("btnContinue", 1);
        device.pass(2000);

        assertTrue(device.top() instanceof Messanger);
        MansourUser user = CacheHelper.getCurrentUser(device.app);
        assertTrue(user.isGuest());
        assertEquals("Sara Ali", user.getName());
        // The local number is stored in international form: 01555555555 becomes +201555555555.
        assertEquals("+201555555555", user.getNumber());
    }

    @Test
    public void failedLoginOffersTryAgain() throws Exception {
        start();
        drawer("linLogin");
        // With the server down, verification fails; finally restarts it so a failed assert cannot
        // leave it down for later tests.
        servers.mansour().stop();
        try {
            verify("01223334445");
            assertEquals(device.app.getString(R.string.error_try_again),
                    ((TextView) device.dialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            servers.mansour().start();
        }
        // Accepting the retry, now that the server is up, completes the login.
        device.dialog(true);
        device.pass(1500);
        assertEquals("\"Karim Fathy\"", text(R.id.txtUserName));
    }

    @Test
    public void signOutSendsAnEmptyDeviceIdAndDropsTheUsers() {
        // a guest the server does not know: the start's refresh keeps it
        CacheHelper.setCurrentUser(device.app, new MansourUser("", "Sara Ali", "+201555555555"));
        start();
        assertTrue(device.top() instanceof MainActivity_);
        // The start refreshes the cached user by its number.
        assertNotNull(servers.log().last("api/v1/client/+201555555555"));
        assertTrue(CacheHelper.getCurrentUser(device.app).isGuest());
        assertNotNull(CacheUtils.getHelproxCurrentUser(device.app));

        drawer("linLogin");
        device.pass(1000);
        // Signing out registers again with an empty device_id.
        assertEquals("", servers.log().last("api/v1/client/register").param("device_id"));
        assertNull(CacheHelper.getCurrentUser(device.app));
        assertNull(CacheUtils.getHelproxCurrentUser(device.app));
        assertEquals(device.app.getString(R.string.login), text(R.id.txtLogin));

        // the main screen comes back: no badge and no unread count of the signed-out chat user
        int asked = servers.log().find("apis/v1/getUnreadCount").size();
        drawer("linProjects");
        device.back();
        device.pass(1000);
        assertTrue(device.top() instanceof MainActivity_);
        assertEquals(asked, servers.log().find("apis/v1/getUnreadCount").size());
        assertEquals(View.GONE, device.top().findViewById(R.id.txtCounter).getVisibility());
    }
}
