/*
 * Lists the user's support tickets and keeps each ticket's last message and unread count current
 * from socket events. onCreate starts the FCM registration service, applies language and theme,
 * and wires the ticket list to MessangerAdapter. It also registers an unidentified user when none
 * is signed in and asks Helprox to start its socket. Each onResume builds a socket client; while
 * isThereNewTickets is set it clears the list and requests tickets, otherwise it subscribes one
 * "Ticket/<id>" listener per listed ticket. Incoming events become ConversationItem objects that
 * updateTicket merges into the matching row, and a badge fed by HelproxMessanger shows the unread
 * total.
 */
package com.velriren.helproxsdk.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.helproxsdk.FCM.FCMRegistrationService;
import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.helproxsdk.Helprox;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxMessanger;
import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.HelproxRequests;
import com.velriren.helproxsdk.R;
import com.velriren.helproxsdk.adapters.MessangerAdapter;
import com.velriren.helproxsdk.interfaces.CounterChangeListener;
import com.velriren.helproxsdk.models.ConversationItem;
import com.velriren.helproxsdk.models.MessangerItem;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Messanger extends AppCompatActivity {

    /**
     * Static handle for getInstance, set in onCreate and cleared in onDestroy, so it is null while
     * no messenger screen exists.
     */
    private static Messanger messanger;
    /**
     * Static flag read in initSocket. When true, the ticket list is reloaded from the server
     * instead of only subscribing to events. onCreate sets it to true.
     */
    public static boolean isThereNewTickets;
    public HelproxMessanger helproxMessanger;
    String TAG = getClass().getSimpleName();
    Map<String, String> defaultThemeColor;
    FloatingActionButton fabNewMessage;
    HelproxParameters helproxParameters;
    LinearLayout linUnreadCount;
    ProgressDialog progressDialog;
    RecyclerView rView;
    Toolbar toolbar;
    TextView txtBack;
    TextView txtUnreadCount;
    MessangerAdapter messangerAdapter;
    /**
     * Ticket rows shared with MessangerAdapter. The socket subscribe and unsubscribe loops walk
     * this same list, so its contents decide which ticket channels are listened to.
     */
    List<MessangerItem> list = new ArrayList<>();
    /**
     * Created anew in each initSocket call and used to register and remove ticket listeners.
     */
    private Socket mSocket;

    public static Messanger getInstance() {
        return messanger;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Set content view */
        setContentView(R.layout.activity_messanger);

        /* Start the FCM registration service */
        UTils.startService(this, FCMRegistrationService.class);

        /* Initialize attributes */
        messanger = this;
        helproxParameters = new HelproxParameters(this);

        /* Change language if needed */
        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[helproxParameters.getInt("language", 0)]);

        /* Initialize attributes */
        defaultThemeColor = UTils.getThemeColors(this);
        // The same dialog is passed to UTils.showProgressDialog and to HelproxRequests calls while
        // tickets or chat projects load.
        progressDialog = new ProgressDialog(this);

        /* Bind with views inside the layout */
        findViews();

        /* Apply theme colors */
        updateTheme();
        setSupportActionBar(toolbar);

        /* Set up adapter of the recycler view inside the default layout */
        messangerAdapter = new MessangerAdapter(this, list);
        rView.setLayoutManager(new LinearLayoutManager(this));
        rView.setAdapter(messangerAdapter);

        /* Open a new channel for conversation */
        fabNewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are removed before leaving, so this screen stops reacting to ticket
                // events while another screen is on top.
                SocketOffNewMessage();
                // When questions are configured, the user fills ConversationMCQ first; when there
                // are none, chat projects are requested directly.
                if (HelproxManager.getQuestions().size() > 0)
                    startActivity(new Intent(Messanger.this, ConversationMCQ.class));
                else
                    HelproxRequests.getProjectsChat(Messanger.this, progressDialog);
            }
        });

        /* Close layout */
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Messanger.super.onBackPressed();
            }
        });

        /* Ensure that list of user's channels will be loaded for the first time */
        isThereNewTickets = true;

        /* Initialize Helprox Messanger */
        helproxMessanger = new HelproxMessanger(Messanger.this);
        // Created against this activity and hidden at once; in this screen it carries the unread
        // counter, through the listener below and updateUnReadCount.
        helproxMessanger.hide();

        /* Update the currently unread conversations each time one conversation occurs with changes */
        helproxMessanger.addListener(new CounterChangeListener() {
            @Override
            public void onDataChanged(int counter) {
                // A counter of 0 or less hides the badge; a total of 3, for example, shows "3".
                if (counter > 0) {
                    txtUnreadCount.setText(String.valueOf(counter));
                    linUnreadCount.setVisibility(View.VISIBLE);
                } else
                    linUnreadCount.setVisibility(View.GONE);
            }
        });

        /* Register an unidentified user if no user is signed in */
        if (HelproxManager.currentHelproxUser == null)
            HelproxManager.registerUnIdentified(this);

        /* Ensure that socket will be initialized if its not */
        if (HelproxManager.currentHelproxUser != null && (Helprox.mSocket == null || (Helprox.mSocket != null && (!Helprox.mSocket.connected()))))
            Helprox.initSocket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before the static handle is dropped, so the destroyed activity
        // stops receiving ticket events.
        SocketOffNewMessage();
        messanger = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. Whether it reloads tickets or only re-subscribes
        // depends on isThereNewTickets at that moment.
        initSocket();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fabNewMessage = (FloatingActionButton) findViewById(R.id.fabNewMessage);
        rView = (RecyclerView) findViewById(R.id.rView);
        txtBack = (TextView) findViewById(R.id.txtBack);
        txtUnreadCount = (TextView) findViewById(R.id.txtUnreadCount);
        linUnreadCount = (LinearLayout) findViewById(R.id.linUnreadCount);
    }

    private void updateTheme() {
        toolbar.setBackgroundColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
        UTils.updateStatusBarColor(this, defaultThemeColor.get("colorPrimary"));
        fabNewMessage.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(defaultThemeColor.get("colorAccent"))));
    }

    /**
     * Appends rather than replaces; initSocket clears the list before requesting tickets. The
     * running sum is pushed to updateUnReadCount after each row, so the last call carries the
     * total. For example, rows with 2, 0 and 1 unread give calls with 2, 2 and 3. An empty list
     * after appending makes no call at all.
     */
    public void addTickets(List<MessangerItem> list) {
        this.list.addAll(list);
        messangerAdapter.notifyDataSetChanged();
        int counter = 0;
        for (int i = 0; i < this.list.size(); i++) {
            counter = counter + this.list.get(i).getUnread_count();
            helproxMessanger.updateUnReadCount(counter);
        }
    }

    /**
     * ticket_id is used as a regular expression against each row id through matches, so it must
     * match the whole id. Every matching row takes the sender's name, picture and last message,
     * and its unread count grows by one. The adapter refresh is posted to the UI thread.
     */
    public void updateTicket(final ConversationItem conversationItem) {
        Log.d(TAG, "conversationItem - " + conversationItem.getTicket_id());
        for (int i = 0; i < list.size(); i++) {
            final MessangerItem messangerItem = list.get(i);
            Log.d(TAG, "messangerItem - " + messangerItem.getId() + " - conversationItem - " + conversationItem.getTicket_id());
            if (conversationItem.getTicket_id().matches(messangerItem.getId())) {
                messangerItem.setProfile_name(conversationItem.getProfile_name());
                messangerItem.setProfile_pic(conversationItem.getProfile_pic());
                messangerItem.setLast_message(conversationItem.getMessage());
                messangerItem.setUnread_count(messangerItem.getUnread_count() + 1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messangerAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Each call replaces mSocket. A URI syntax error is only logged, which leaves mSocket as it
     * was before.
     */
    public void initSocket() {
        try {
            mSocket = IO.socket(Helprox.SOCKET_URL);
        } catch (URISyntaxException e) {
            Log.d(TAG, "Socket - Error " + e.toString());
            e.printStackTrace();
        }
        if (isThereNewTickets) {
            // The list is cleared before the request, so the tickets that come back are not added
            // on top of the old rows.
            UTils.showProgressDialog(getString(R.string.loading), getString(R.string.please_wait), progressDialog);
            list.clear();
            HelproxRequests.getTickets(this, HelproxManager.currentHelproxUser, progressDialog);
        } else {
            SocketOnNewMessage();
        }
    }

    /**
     * Old listeners are removed first, so repeated calls do not stack handlers on the same
     * channel. Each handler parses every argument as JSON into a ConversationItem with Gson. It
     * then hands the item to updateTicket on the UI thread, since socket callbacks can arrive on
     * another thread.
     */
    public void SocketOnNewMessage() {
        Log.d(TAG, "SocketOnNewMessage");
        SocketOffNewMessage();
        for (final MessangerItem messangerItem : list) {
            mSocket.on("Ticket/" + messangerItem.getId(), new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    for (int i = 0; i < args.length; i++) {
                        Log.d(TAG, "Socket - Ticket/" + messangerItem.getId() + " - " + i + " - " + args[i].toString());
                        Gson gson = new GsonBuilder().create();
                        final ConversationItem conversationItem = gson.fromJson(args[i].toString(), ConversationItem.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTicket(conversationItem);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Removes the listener on each listed ticket's channel. mSocket must already exist; onResume
     * creates it before the user can tap the button or the activity is destroyed.
     */
    public void SocketOffNewMessage() {
        Log.d(TAG, "SocketOffNewMessage");
        for (MessangerItem messangerItem : list) {
            mSocket.off("Ticket/" + messangerItem.getId());
        }
    }

    private void toast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
}
