/*
 * Drives the chat library from the app's screens against the local chat server: loading its
 * configuration at start, signing up or creating a chat user, the pre-chat questions that open a
 * ticket, live replies over the socket, link previews, images, files, failed sends, closed tickets
 * and the unread badge. Most tests seed a ticket with post, sign client 1 in through the cache and
 * reach the conversation with openTicket. until lets device time pass in 100 ms steps, because
 * network replies and socket messages arrive asynchronously; items, rows, text and view read the
 * foreground screen without failing when a view is absent.
 */
package com.velriren.mansour;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velriren.helproxsdk.Helprox;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.helproxsdk.activities.Conversation;
import com.velriren.helproxsdk.activities.ConversationMCQ;
import com.velriren.helproxsdk.activities.Messanger;
import com.velriren.helproxsdk.activities.SignUp;
import com.velriren.helproxsdk.adapters.ConversationAdapter;
import com.velriren.helproxsdk.models.ConversationItem;
import com.velriren.helproxsdk.models.HelproxConfiguration;
import com.velriren.mansour.activities.MainActivity_;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.utils.CacheHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StubHttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 18 to 22: chat set-up, opening the chat, tickets and the pre-chat form, conversations, the unread badge. */
public class ChatTest extends AppTest {

    /**
     * Built through the constructor, so it is a guest with id 1; post sends as user 1 to match it.
     */
    static final MansourUser CLIENT = new MansourUser("1", "Ahmed Samir Khalil", "01001234567");

    @Test
    public void startLoadsTheChatConfigurationColoursAndLanguage() {
        start();
        assertEquals("mansour-chat-key", servers.log().last("apis/v1/getConfig").param("apiKey"));
        assertTrue(HelproxManager.getHelproxConfiguration().isActive());
        assertEquals("#0E6BA8", UTils.getThemeColors(device.app).get("colorPrimary"));
        // -1 is only the fallback for a missing entry, so 0 proves start stored a language.
        assertEquals(0, new HelproxParameters(device.app).getInt("language", -1));
    }

    @Test
    public void reserveNowWithoutUserSignsUpThenOpensTickets() {
        start();
        device.click("clHeader", 1);
        device.click("rlReserveNow", 1);
        assertTrue(device.top() instanceof SignUp);
        // The sign-up toolbar takes its colour from the loaded configuration, the same value read
        // as colorPrimary in the test above.
        assertEquals(Color.parseColor("#0E6BA8"), ((ColorDrawable) device.top().findViewById(R.id.toolbar).getBackground()).getColor());
        // Submitting the empty form sets an error on the first-name field instead of creating a
        // user.
        device.click("btnSignUp", 1);
        assertNotNull(((EditText) device.find("editFirstName", 1)).getError());

        device.type("editFirstName", 1, "Ali");
        device.type("editLastName", 1, "Hassan");
        device.type("editMail", 1, "ali@example.com");
        device.type("editPhone", 1, "01005556667");
        device.click("btnSignUp", 1);
        until(() -> device.top() instanceof Messanger);
        // user_data is JSON text, so its fields are checked as substrings.
        assertTrue(servers.log().last("apis/v1/createUser").param("user_data").contains("\"phone\":\"01005556667\""));
        assertTrue(servers.log().last("apis/v1/createUser").param("user_data").contains("\"email\":\"ali@example.com\""));
    }

    @Test
    public void drawerContactAsGuestMakesChatUserThenFormOpensTicketUpdatedLive() {
        // An empty id makes the cached user a guest, so the contact row has to create a chat user
        // from the cached name.
        CacheHelper.setCurrentUser(device.app, new MansourUser("", "Nour Ali", "01009998887"));
        start();
        device.click("imDrawer", 1);
        device.pass(500);
        device.click("linContactUs", 1);
        until(() -> device.top() instanceof Messanger);
        assertTrue(servers.log().last("apis/v1/createUser").param("user_data").contains("Nour"));

        device.click("fabNewMessage", 1);
        // The questions arrive over the network, so the wait also needs the answer field to exist.
        until(() -> device.top() instanceof ConversationMCQ && view("editAnswer") != null);
        device.click("btnSubmitQuestions", 1);
        // With a question unanswered, the form shows a toast and stays open.
        assertEquals(device.top().getString(R.string.answer_all_first), ShadowToast.getTextOfLatestToast());
        device.select("spinAnswer", 1, "3");
        device.type("editAnswer", 1, "Chalet prices");
        device.click("btnSubmitQuestions", 1);
        // Kept while the conversation is on top, so its ticket id is still at hand after going
        // back.
        Conversation conversation = (Conversation) device.top();
        send("Hello");
        List<JsonObject> tickets = servers.chat().tickets();
        JsonObject ticket = tickets.get(tickets.size() - 1);
        assertEquals("خليج الساحل", ticket.get("project").getAsString());
        assertEquals("Chalet prices", ticket.get("title").getAsString());

        device.back();
        // One row and a connected socket are both needed before the reply is sent, so it arrives
        // live on the list.
        until(() -> rows() == 1 && Helprox.mSocket.connected());
        servers.chat().agentReply(conversation.messangerItem.getId(), "We have three left");
        until(() -> text("txtUnreadCount").equals("1"));
        assertEquals("We have three left", text("txtLastMessage"));
    }

    @Test
    public void conversationSendsGetsLiveRepliesPreviewsAndImages() throws IOException {
        Conversation conversation = openTicket();
        String id = conversation.messangerItem.getId();
        until(() -> "online".equals(servers.chat().statuses().get("defined:1")) && servers.log().last("apis/v1/readMessages") != null);
        assertEquals(id, servers.log().last("apis/v1/readMessages").param("ticket_id"));
        send("When is handover");

        servers.chat().agentReply(id, "See " + servers.chatUrl() + "page/1.html");
        until(() -> text("txtLinkTitle").equals("Nile Gardens phase two: prices and payment plans"));
        assertTrue(device.screen().contains("sound: raw/cs_message"));
        servers.chat().agentFile(id, "image", "plan.png", StubHttp.png(48, 32, 0x1565C0));
        // Four items: Hello, the sent message, the link reply and the image; tapping the image
        // opens a dialog.
        until(() -> items().size() == 4 && view("imMessage") != null);
        device.click("imMessage", 1);
        assertNotNull(device.dialog());

        device.back();
        device.back();
        // Leaving the conversation and then the list sets the user offline again.
        until(() -> "offline".equals(servers.chat().statuses().get("defined:1")));
    }

    @Test
    public void liveMessagesJoinOnTheMainThreadAndARecycledLinkRowShowsItsOwnPreview() throws Exception {
        Conversation conversation = openTicket();
        String id = conversation.messangerItem.getId();
        servers.chat().agentReply(id, "Old " + servers.chatUrl() + "page/99.html");
        Thread.sleep(2000); // the socket has delivered it; the list changes only when the main thread runs
        assertEquals(1, items().size());
        // Once time passes on the main thread the reply joins the list and its link page is
        // fetched.
        until(() -> items().size() == 2 && servers.log().last("page/99.html") != null);
        device.pass(1000);
        // Ten plain notes scroll the old link row away, so its row is reused; it must then show
        // page 1's title, not the old page's.
        for (int i = 1; i <= 10; i++) {
            servers.chat().agentReply(id, "Note " + i);
        }
        servers.chat().agentReply(id, "See " + servers.chatUrl() + "page/1.html");
        until(() -> text("txtLinkTitle").equals("Nile Gardens phase two: prices and payment plans"));
    }

    @Test
    public void liveFileTakesNextIndexAndItsDownloadUpdatesThatRowThenOpens() throws IOException {
        Conversation conversation = openTicket();
        servers.chat().agentFile(conversation.messangerItem.getId(), "file", "brochure.pdf", "units\n".getBytes());
        until(() -> items().size() == 2 && view("txtDownloadIcon") != null);
        // The live file follows Hello, so it takes index 1.
        assertEquals(1, items().get(1).getIndex());

        // The first tap downloads; the download is recorded under ticket id, underscore and
        // message id, and that key is waited on.
        device.click("brochure.pdf", 1);
        ConversationItem file = items().get(1);
        until(() -> !new HelproxParameters(device.app).getString(file.getTicket_id() + "_" + file.getMessage_id()).isEmpty());
        // Hello keeps its text, so the download changed only the file's row.
        assertEquals("Hello", items().get(0).getMessage());
        // The second tap opens the downloaded file through the app's file provider as a VIEW
        // intent.
        device.click("brochure.pdf", 1);
        Intent open = device.sentToOtherApps.get(device.sentToOtherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.velriren.mansour.fileprovider/attachments/brochure.pdf", open.getData().toString());
    }

    @Test
    public void failedSendRetriesOnTapAndClosedTicketHidesSendingBar() throws IOException {
        Conversation conversation = openTicket();
        // With the chat server stopped, the send fails and the item's status becomes the failure
        // string.
        servers.chat().stop();
        device.type("editMessage", 1, "Are you there");
        device.click("btnSend", 1);
        until(() -> items().get(1).getStatus().equals(device.top().getString(R.string.sending_failed_try_again)) && view("Are you there") != null);

        servers.chat().start();
        // Tapping the failed message resends it; a non-zero timestamp marks it as accepted.
        device.click("Are you there", 1);
        until(() -> items().get(1).getTimestamp() != 0);
        assertEquals("Are you there", servers.log().last("apis/v1/newMessage").param("message"));

        // Once the ticket is closed, the next send hides the sending bar.
        servers.chat().closeTicket(conversation.messangerItem.getId());
        device.type("editMessage", 1, "One more");
        device.click("btnSend", 1);
        until(() -> device.top().findViewById(R.id.linSendingBar).getVisibility() == View.GONE);
    }

    @Test
    public void openChatRoutesByUserAndConfiguration() {
        CacheHelper.setCurrentUser(device.app, CLIENT);
        start();
        // Counted before the tap: a signed-in client must reach the list without creating another
        // chat user.
        int created = servers.log().find("apis/v1/createUser").size();
        device.click("fabChat", 1);
        assertTrue(device.top() instanceof Messanger);
        assertEquals(created, servers.log().find("apis/v1/createUser").size());
        until(() -> device.dialog() == null);
        device.back();
        // An inactive configuration keeps the chat button on the main screen and shows an error
        // toast.
        HelproxManager.setHelproxConfiguration(new Gson().fromJson("{\"active\":false}", HelproxConfiguration.class));
        device.click("fabChat", 1);
        assertTrue(device.top() instanceof MainActivity_);
        assertEquals(device.top().getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());

        // With no configuration the button also stays, but fetches it again: exactly one more
        // getConfig.
        HelproxManager.setHelproxConfiguration(null);
        int configs = servers.log().find("apis/v1/getConfig").size();
        device.click("fabChat", 1);
        assertTrue(device.top() instanceof MainActivity_);
        until(() -> HelproxManager.getHelproxConfiguration() != null);
        assertEquals(configs + 1, servers.log().find("apis/v1/getConfig").size());
    }

    @Test
    public void mainScreenBadgeShowsUnreadCount() throws IOException {
        // The ticket is posted and answered before the app starts, so the badge must show the
        // server's count right from start.
        String id = post("Hello");
        servers.chat().agentReply(id, "Your contract is ready");
        CacheHelper.setCurrentUser(device.app, CLIENT);
        start();
        until(() -> text("txtCounter").equals(String.valueOf(servers.chat().unreadCount("defined", "1"))));
        assertEquals("1", servers.log().last("apis/v1/getUnreadCount").param("user_id"));
    }

    /** Client 1 had started a ticket with "Hello"; it opens it from the main screen's chat button and its list. */
    private Conversation openTicket() throws IOException {
        post("Hello");
        CacheHelper.setCurrentUser(device.app, CLIENT);
        start();
        device.click("fabChat", 1);
        until(() -> view("linItem") != null);
        device.click("linItem", 1);
        // Returns only once the list holds Hello and the socket is connected, so later live
        // messages are received.
        until(() -> items().size() == 1 && Helprox.mSocket.connected());
        return (Conversation) device.top();
    }

    /** What client 1 sent before (a new ticket); its id. */
    private static String post(String text) throws IOException {
        // Posts straight to the chat server with an empty ticket_id, so a new ticket starts; the
        // text is appended as is, without encoding.
        HttpURLConnection connection = (HttpURLConnection) new URL(servers.chatUrl() + "apis/v1/newMessage").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("apiKey=mansour-chat-key&user_type=defined&user_id=1&ticket_id=&message=" + text).getBytes());
        // Reading the response code sends the request.
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
        List<JsonObject> tickets = servers.chat().tickets();
        // The newest ticket on the server is the one just made.
        return tickets.get(tickets.size() - 1).get("id").getAsString();
    }

    private void send(String text) {
        device.type("editMessage", 1, text);
        device.click("btnSend", 1);
        // A non-zero timestamp on the last item means the server accepted the message.
        until(() -> items().get(items().size() - 1).getTimestamp() != 0);
        assertEquals(text, servers.log().last("apis/v1/newMessage").param("message"));
    }

    private List<ConversationItem> items() {
        // Reads the adapter's list rather than the views, so it counts messages even when some are
        // off screen.
        return ((ConversationAdapter) ((RecyclerView) device.top().findViewById(R.id.rView)).getAdapter()).conversationItems;
    }

    private int rows() {
        // 0 while another screen is on top, so a wait on the list keeps polling instead of
        // failing.
        return device.top() instanceof Messanger ? ((RecyclerView) device.top().findViewById(R.id.rView)).getAdapter().getItemCount() : 0;
    }

    private String text(String id) {
        return view(id) == null ? "" : ((TextView) view(id)).getText().toString();
    }

    /** The first shown view with that id, or null. */
    private View view(String id) {
        try {
            return device.find(id, 1);
        } catch (IllegalStateException e) {
            // device.find throws when no view matches; null lets the waits poll.
            return null;
        }
    }

    /** Lets time pass until the condition holds (at most 15 s), as the app's network and socket answer. */
    private void until(BooleanSupplier condition) {
        // 150 steps of 100 ms give the 15 s bound.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            device.pass(100);
        }
        // Checked once more after the loop, so running out of time fails the test instead of
        // passing silently.
        assertTrue(condition.getAsBoolean());
    }
}
