/*
 * Checks that each contact link on the about-us screen leaves the app as a VIEW intent. The test
 * opens the screen from the drawer, taps the six links in order, then compares the data of every
 * intent the device recorded.
 */
package com.velriren.mansour;

import android.content.Intent;

import com.velriren.mansour.activities.AboutUs_;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 14: about us opens the social links in the browser, the mail app and the map. */
public class AboutUsTest extends AppTest {

    @Test
    public void linksMailAndMapOpenInOtherApps() {
        start();
        device.click("imDrawer", 1);
        // Lets half a second pass so the opened drawer's rows can take the click.
        device.pass(500);
        device.click("linAboutUs", 1);
        assertTrue(device.top() instanceof AboutUs_);
        for (String link : new String[]{"txtTwitter", "txtFacebook", "txtInstagram", "txtYoutube", "txtMail", "imMap"}) {
            device.click(link, 1);
        }
        List<String> opened = new ArrayList<>();
        for (Intent intent : device.sentToOtherApps) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.add(intent.getDataString());
        }
        // List equality checks order and count, so each tap must have sent exactly one intent, in
        // tap order.
        assertEquals(List.of("https://twitter.example/mansour", "https://facebook.example/mansour", "https://instagram.example/mansour",
                "https://youtube.example/mansour", "mailto:info@mansour.example", "https://maps.google.com/maps?q=29.991577,31.3069507"), opened);
    }
}
