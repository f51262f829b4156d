/*
 * Starts the app and reads the main screen's "more" label, then taps the language icon twice. The
 * label must flip from Arabic to English and back, while the main screen stays on top after being
 * recreated.
 */
package com.velriren.mansour;

import android.widget.TextView;

import com.velriren.mansour.activities.MainActivity_;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: the language switch recreates the main screen in English, and back in Arabic. */
public class LanguageTest extends AppTest {

    private String more() {
        return ((TextView) device.top().findViewById(R.id.txtMore)).getText().toString();
    }

    @Test
    public void switchGoesToEnglishAndBack() {
        start();
        assertEquals("المزيد", more());
        device.click("imChangeLang", 1);
        // The half-second pause lets the recreated activity come up before its label is read.
        device.pass(500);
        assertTrue(device.top() instanceof MainActivity_);
        assertEquals("More", more());
        device.click("imChangeLang", 1);
        device.pass(500);
        assertEquals("المزيد", more());
    }
}
