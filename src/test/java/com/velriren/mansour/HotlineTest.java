/*
 * Tests calling the hotline: with CALL_PHONE refused, tapping a call button shows a dialog asking
 * for it, and accepting the dialog asks again. Once the permission is granted, accepting leads to
 * an ACTION_CALL intent with the hotline number. assertCalled and assertAsksPermission check these
 * two outcomes against the app's strings.
 */
package com.velriren.mansour;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: calling the hotline through the CALL_PHONE permission: denied, the dialog asks again; granted, the dialer. */
public class HotlineTest extends AppTest {

    private void assertCalled() {
        device.pass(500);
        List<Intent> sent = device.sentToOtherApps;
        // Only the latest sent intent is checked, so earlier ones in the run don't matter.
        Intent call = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + device.app.getString(R.string.mansour_hotline), call.getDataString());
    }

    private void assertAsksPermission() {
        assertEquals(device.app.getString(R.string.needPermission),
                ((TextView) device.dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void deniedOffersTryAgainThenGrantedCalls() {
        start();
        device.grantPermissions(false);
        device.click("fabCall", 1);
        assertAsksPermission();
        // Accepting while still refused brings back the same dialog, and nothing has left the app
        // yet.
        device.dialog(true);
        assertAsksPermission();
        assertTrue(device.sentToOtherApps.isEmpty());

        device.grantPermissions(true);
        device.dialog(true);
        assertCalled();
    }

    @Test
    public void loginsTryAgainCallsToo() {
        start();
        device.grantPermissions(false);
        device.click("imDrawer", 1);
        device.pass(500);
        device.click("linLogin", 1);
        device.click("linCall", 1);
        // The permission is granted before the dialog is accepted, so the retry from the login
        // screen's call row reaches the dialer.
        device.grantPermissions(true);
        device.dialog(true);
        assertCalled();
    }
}
