/*
 * Drives the installments screen through the shared test device. Each test starts the app, opens
 * the screen from the drawer and checks which panel shows for the cached user. The last test
 * instead advances the clock so the reminders armed at start fire and open the alarm screen. The
 * @Before hook clears the alarm helper's static field, so each test arms its reminders on its own
 * AlarmManager rather than one left over from an earlier test.
 */
package com.velriren.mansour;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velriren.helproxsdk.activities.Messanger;
import com.velriren.mansour.activities.InstallmentsAlarm_;
import com.velriren.mansour.activities.InstallmentsNote_;
import com.velriren.mansour.activities.Installments_;
import com.velriren.mansour.activities.MainActivity_;
import com.velriren.mansour.business.AlarmManagerX;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.utils.CacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 12 and 13: the installments screen's panels, list and note; the reminders the start arms and what they open. */
public class InstallmentsTest extends AppTest {

    /**
     * One hour in milliseconds, which the reminder test uses to move the clock; for example, 5 *
     * 24 * HOUR - HOUR stops one hour short of five days.
     */
    static final long HOUR = 3600_000L;

    @Before
    public void newAlarmManager() {
        // AlarmManagerX keeps the first AlarmManager it met: one per process on a phone, one per test here
        ReflectionHelpers.setStaticField(AlarmManagerX.class, "am", null);
    }

    /**
     * Opens the screen the way a user does: tap the drawer icon, wait 500 ms for the drawer to
     * open, tap the placements row, then wait 1000 ms for the screen and its requests.
     */
    private void openInstallments() {
        device.click("imDrawer", 1);
        device.pass(500);
        device.click("linPlacements", 1);
        device.pass(1000);
    }

    @Test
    public void noUserLogsInThenTheListAndANoteShow() {
        start();
        openInstallments();
        // With no cached user the not-logged panel shows. Logging in with the verified number then
        // loads that client's installments.
        assertEquals(View.VISIBLE, device.top().findViewById(R.id.linNotLoggedUser).getVisibility());
        device.click("btnLogin", 1);
        verify("01223334445");
        device.click("btnContinue", 1);
        device.pass(1500);

        assertTrue(device.top() instanceof Installments_);
        // The served data holds three installments for this client. Tapping the second row opens
        // its note, which shows the amount, the note text and seven bank rows.
        assertEquals(3, ((RecyclerView) device.top().findViewById(R.id.rView)).getAdapter().getItemCount());
        device.click("linItem", 2);
        assertTrue(device.top() instanceof InstallmentsNote_);
        assertEquals("75000", text(R.id.txtAmount));
        assertEquals("Apartment A-3, Tagamoa Heights", text(R.id.txtNote));
        assertEquals(7, ((LinearLayout) device.top().findViewById(R.id.linBanks)).getChildCount());
    }

    @Test
    public void aGuestAndAClientWithoutInstallmentsSeeTheirPanels() {
        // This user is built without setGuest(false), and the screen shows the undefined-user
        // panel. The client below has an id and setGuest(false), and gets the no-installments
        // panel instead.
        CacheHelper.setCurrentUser(device.app, new MansourUser("", "Sara Ali", "+201555555555"));
        start();
        openInstallments();
        assertEquals(View.VISIBLE, device.top().findViewById(R.id.rlUndefinedUser).getVisibility());

        // Back closes the installments screen, so the drawer is reopened from the main screen with
        // the new cached user.
        device.back();
        MansourUser client = new MansourUser("4", "Hoda Nabil", "01098887776");
        client.setGuest(false);
        CacheHelper.setCurrentUser(device.app, client);
        openInstallments();
        assertEquals(View.VISIBLE, device.top().findViewById(R.id.rlNoInstallments).getVisibility());
    }

    @Test
    public void aMalformedDueDateOffersARetry() throws Exception {
        start();
        clientWithAMalformedDueDate();
        openInstallments();
        assertEquals(device.app.getString(R.string.error_try_again),
                ((TextView) device.dialog().findViewById(android.R.id.message)).getText().toString());
        // The retry dialog must come with the progress view gone, so a bad date does not leave the
        // screen spinning.
        assertEquals(View.GONE, device.top().findViewById(R.id.rlProgress).getVisibility());
    }

    @Test
    public void startRefreshesTheClientAndArmsRemindersThatOpenTheAlarmScreen() {
        // a stale name: the start's refresh replaces it
        MansourUser cached = new MansourUser("3", "Karim", "01223334445");
        cached.setGuest(false);
        CacheHelper.setCurrentUser(device.app, cached);
        start();
        assertTrue(device.top() instanceof MainActivity_);
        // The start's refresh replaced the cached name with the one served for client id 3.
        assertEquals("Karim Fathy", CacheHelper.getCurrentUser(device.app).getName());

        // due in 3, 10 and 20 days: the 3-day one already rings daily, the 10-day one rings 5 days before
        device.advance(5 * 24 * HOUR - HOUR);
        // At five days less an hour, the top screen is the 3-day installment's reminder. One back
        // returns to the main screen.
        assertEquals("60000", text(R.id.txtAmount));
        device.back();
        assertTrue(device.top() instanceof MainActivity_);
        // The last hour reaches five days before the 10-day due date, so its reminder opens with 5
        // days left and the 75000 amount.
        device.advance(HOUR);
        assertTrue(device.top() instanceof InstallmentsAlarm_);
        assertEquals("75000", text(R.id.txtAmount));
        assertEquals("5", text(R.id.txtDays));
        assertEquals(7, ((LinearLayout) device.top().findViewById(R.id.linBanks)).getChildCount());
        // The screen dump reports the system alarm ringtone as the sound.
        assertTrue(device.screen().contains("sound: content://settings/system/alarm_alert"));
        // Chat opens the messenger. The three backs then close it, the 10-day alarm screen and the
        // 3-day one beneath it.
        device.click("btnChat", 1);
        device.pass(1000);
        assertTrue(device.top() instanceof Messanger);
        device.back();
        device.back();
        device.back(); // the 3-day one's, rung at the same time
        assertTrue(device.top() instanceof MainActivity_);

        // then daily
        device.advance(24 * HOUR);
        // A day later the 10-day reminder shows 4 days left. The two backs close it and the 3-day
        // screen that rang with it.
        assertEquals("4", text(R.id.txtDays));
        device.back();
        device.back();
        // an alarm whose installment is not cached opens nothing
        device.deliver(new MansourReceiver(), new Intent().putExtra("MansourAlarmkey", 1L));
        assertTrue(device.top() instanceof MainActivity_);
    }
}
