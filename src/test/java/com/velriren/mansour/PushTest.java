/*
 * Feeds pushes straight to the app's FCM service and GCM receivers, then reads back the
 * notifications held by Robolectric's shadow NotificationManager. A push with no notification part
 * adds none. Chat pushes, marked by a messenger title in the data, open the SDK's conversation
 * screen, while a general push opens the splash. Other tests log in through the chat button and
 * check the token saved on the servers. They also send a main-thread crash and a malformed
 * response to the bug log, and read the analytics entries recorded for each screen.
 */
package com.velriren.mansour;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velriren.helproxsdk.activities.Conversation;
import com.velriren.helproxsdk.activities.Messanger;
import com.velriren.mansour.FCM.FCMService;
import com.velriren.mansour.FCM.GcmBroadcastReceiver;
import com.velriren.mansour.activities.AllNews_;
import com.velriren.mansour.activities.MainActivity_;
import com.velriren.mansour.activities.SplashScreen_;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15, 16, 17 and 23: pushes and their notifications, push tokens, crash and network reports, screen analytics. */
public class PushTest extends AppTest {

    /**
     * Returns every notification posted so far, in the shadow manager's order.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification showing that text, or null. */
    private Notification notification(String text) {
        // Matches on EXTRA_TEXT, the notification body; when several share the text, the first
        // match wins.
        for (Notification notification : notifications()) {
            if (text.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return notification;
            }
        }
        return null;
    }

    /**
     * data holds key, value pairs, so its length must be even; for example, "title", "offer"
     * becomes the single entry title=offer.
     */
    private void push(String title, String body, String... data) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        // The RemoteMessage carries the map plus the notification title and body. The 100 ms pass
        // lets the work it posts run.
        device.service(FCMService.class).onMessageReceived(new RemoteMessage(map, title, body));
        device.pass(100);
    }

    /**
     * Builds a chat push with a messenger title, ticket 1, the text as both body and message
     * field, and a fixed timestamp.
     */
    private void chatPush(String message) {
        push("Reply", message, "title", "messenger", "ticket_id", "1", "message", message, "timestamp", "1765500000000");
    }

    @Test
    public void generalPushOpensTheSplashAndOnlyANotificationPartMakesOne() {
        start();
        // Three pushes give two notifications: the first has no notification part, and each of the
        // other two makes one.
        push(null, null, "title", "messenger");
        push("Offer", "Units left", "title", "offer");
        push("New phase", "Booking opens", "ticket_id", "1");
        assertEquals(2, notifications().size());
        Notification general = notification("Booking opens");
        assertEquals("New phase", general.extras.getString(Notification.EXTRA_TITLE));
        // The general push's content intent targets the splash screen.
        assertEquals(SplashScreen_.class.getName(), shadowOf(general.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void loggedInChatPushesAndGcmReachTheChatAndTokensTheServers() {
        start();
        // The chat button asks for a login. Verifying the number and continuing registers it, and
        // the token is then saved for user 1.
        device.click("fabChat", 1);
        verify("01001234567");
        device.click("btnContinue", 1);
        device.pass(1000);
        JsonObject registered = servers.mansour().registrations().get(servers.mansour().registrations().size() - 1);
        assertEquals("01001234567", registered.get("number").getAsString());
        assertEquals("1", servers.log().last("apis/v1/saveToken").param("user_id"));
        // The token count after login; reopening chat must leave it unchanged.
        int tokens = servers.log().find("apis/v1/saveToken").size();
        device.back();
        device.click("fabChat", 1);
        device.pass(1000);
        assertTrue(device.top() instanceof Messanger);
        assertEquals(tokens, servers.log().find("apis/v1/saveToken").size()); // recorded as sent: not posted again

        chatPush("Hello");
        Notification chat = notification("Hello");
        assertEquals(Conversation.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());

        // The same GCM broadcast goes to both the app's receiver and the SDK's. Afterwards the
        // main screen's counter shows the total_count of 4, and a Conversation notification exists
        // for the text.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "gcm").putExtra("title", "messenger")
                .putExtra("ticket_id", "1").putExtra("message", "Hi").putExtra("timestamp", "1765500000000").putExtra("total_count", "4");
        device.deliver(new GcmBroadcastReceiver(), new Intent(gcm));
        device.deliver(new com.velriren.helproxsdk.FCM.GcmBroadcastReceiver(), new Intent(gcm));
        assertEquals("4", ((TextView) MainActivity_.getInstance().findViewById(R.id.txtCounter)).getText().toString());
        assertEquals(Conversation.class.getName(), shadowOf(notification("Hi").contentIntent).getSavedIntent().getComponent().getClassName());

        // Opening the chat notification's saved intent puts Conversation on top, and a chat push
        // arriving while it shows adds no notification.
        device.app.startActivity(shadowOf(chat.contentIntent).getSavedIntent());
        device.pass(1000);
        assertTrue(device.top() instanceof Conversation);
        int shown = notifications().size();
        chatPush("Seen live");
        assertEquals(shown, notifications().size());
    }

    @Test
    public void crashAndNetworkFailureReachTheBugLog() throws Exception {
        start();
        // An exception posted to the main looper becomes the latest bug report, carrying the
        // exception text, the device model and the version name.
        new Handler(Looper.getMainLooper()).post(() -> {
            throw new IllegalStateException("crash on the main thread");
        });
        device.pass(1000);
        JsonObject crash = JsonParser.parseString(last(servers.mansour().bugs())).getAsJsonObject();
        assertTrue(crash.get("Desc").getAsString().startsWith("java.lang.IllegalStateException: crash on the main thread"));
        assertEquals("robolectric", crash.get("Model").getAsString());
        assertEquals("0.1", crash.get("VersionName").getAsString());

        // Copies the stub data and appends a plain string to the news array. Restarting the
        // running server with that file only swaps its data, and the finally block puts the
        // original data back.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data.json").toPath()), "UTF-8")).getAsJsonObject();
        data.getAsJsonArray("news").add("not a news item");
        File broken = File.createTempFile("data", ".json");
        broken.deleteOnExit();
        Files.write(broken.toPath(), data.toString().getBytes("UTF-8"));
        servers.mansour().start(broken); // running: only its data changes
        try {
            device.click("txtMore", 1);
            device.pass(1000);
            JsonObject failure = JsonParser.parseString(last(servers.mansour().bugs())).getAsJsonObject();
            // The failure report names the URL of the active-news request made by "more".
            assertTrue(failure.get("NetworkErrorUrl").getAsString().endsWith("api/news?active=true"));
        } finally {
            servers.mansour().start(new File("stubs/data.json"));
        }
    }

    @Test
    public void eachScreenIsReportedToAnalytics() {
        start();
        device.click("txtMore", 1);
        assertTrue(device.top() instanceof AllNews_);
        // The latest recorded analytics entry must name AllNews_, and some entry must name
        // MainActivity_. On failure, the assertion messages print the entries.
        List<String> recorded = FirebaseAnalytics.getRecorded();
        assertTrue(recorded.subList(recorded.size() - 3, recorded.size()).toString(), last(recorded).contains("AllNews_"));
        assertTrue(recorded.toString(), recorded.stream().anyMatch(entry -> entry.contains("MainActivity_")));
    }

    /**
     * Returns the last element; it throws on an empty list.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
