/*
 * Runs a chat screen for one support ticket: it shows the ticket's messages, sends new ones and
 * reacts to replies pushed over a socket. onCreate builds the ticket from intent extras, wires the
 * views, then calls initSocket, which either fetches the history through HelproxRequests or, for a
 * ticket that has no timestamp yet, shows the support team header straight away. Server results
 * come back through the public callbacks addMessages, updateSentMessage, updateMessageUi and
 * updateSendingBarUi, which other code reaches through the static getInstance handle. Each of
 * these callbacks changes the adapter's item list and refreshes it on the UI thread. A message's
 * index is its position in that list, and updateMessageUi relies on this to replace the item in
 * place.
 */
package com.velriren.helproxsdk.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.helproxsdk.GeneralUTils.Music;
import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.helproxsdk.Helprox;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.HelproxRequests;
import com.velriren.helproxsdk.R;
import com.velriren.helproxsdk.adapters.ConversationAdapter;
import com.velriren.helproxsdk.customViews.CircularImageView;
import com.velriren.helproxsdk.customViews.expandablelayout.ExpandableLayout;
import com.velriren.helproxsdk.models.ConversationItem;
import com.velriren.helproxsdk.models.HelproxCustomerSupport;
import com.velriren.helproxsdk.models.MessangerItem;
import com.bumptech.glide.Glide;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity instance registers itself in a static field while alive, so request callbacks can
 * find the open conversation; the field is cleared again in onDestroy.
 */
public class Conversation extends AppCompatActivity {

    /**
     * Log tag, taken from the runtime class's simple name.
     */
    String TAG = getClass().getSimpleName();

    private Socket mSocket;
    /**
     * The ticket being shown. It starts as an empty placeholder whose id and timestamp are empty
     * or zero, meaning no ticket exists on the server yet.
     */
    public MessangerItem messangerItem;
    public ProgressDialog pD;
    /**
     * Raw JSON answers that are sent with the first message. The field is cleared after a
     * successful send so that later messages go without them.
     */
    public String questions = "";
    ConversationAdapter conversationAdapter;
    /**
     * Set in onCreate and nulled in onDestroy, so getInstance returns null whenever no
     * conversation is open.
     */
    private static Conversation conversation_activity;
    LinearLayoutManager linearLayoutManager;

    Map<String, String> defaultThemeColor;

    /**
     * True between onPause and onResume; incoming replies then skip the vibration and the sound.
     */
    public boolean pause = false;

    AppBarLayout appBarLayout;

    Toolbar toolbar;

    LinearLayout linHeader;

    LinearLayout linSendingBar;

    TextView txtBack;

    LinearLayout linSupport1;

    LinearLayout linSupport2;

    LinearLayout linSupport3;

    TextView txtTitle;

    TextView txtHeader;

    TextView txtHeader2;

    TextView txtProject;

    CircularImageView imSupport1;

    CircularImageView imSupport2;

    CircularImageView imSupport3;

    TextView txtSupport1;

    TextView txtSupport2;

    TextView txtSupport3;

    LinearLayout linTitle;

    CircularImageView imGroup1;

    CircularImageView imGroup2;

    CircularImageView imGroup3;

    TextView txtTitleMessage;

    ExpandableLayout expandableLayout;

    EditText editMessage;

    RecyclerView rView;

    Button btnSend;

    ImageView rlTitle;
    Vibrator vibe;

    HelproxParameters parameters;

    /**
     * Request code used both when asking for storage permission and when matching the result in
     * onRequestPermissionsResult.
     */
    public int PERMISSION_FILE_DOWNLOAD_EXTERNAL_REQUEST_CODE = 3;

    public static Conversation getInstance() {
        return conversation_activity;
    }

    /**
     * The message is appended locally before the request, with a "sending" status. Its index is
     * the item count taken before the add, so it equals the new row's position; updateSentMessage
     * later uses that index to replace the row.
     */
    void onSendBtnClick() {
        // This call needs HelproxManager.currentHelproxUser to be non-null.
        ConversationItem conversationItem = new ConversationItem(0, "txt", editMessage.getText().toString(), messangerItem.getId(), "", "", HelproxManager.currentHelproxUser.getUserId(), "", "");
        editMessage.setText("");
        conversationItem.setIndex(conversationAdapter.getItemCount());
        conversationItem.setStatus(getResources().getString(R.string.sending));
        conversationAdapter.addConversationItem(conversationItem);
        linearLayoutManager.scrollToPosition(conversationAdapter.getItemCount() - 1);
        HelproxRequests.newMessage(this, HelproxManager.currentHelproxUser, conversationItem, questions);
    }

    void onTxtBackClick() {
        super.onBackPressed();
    }
    /**
     * Order matters here. The locale and theme are applied before any text is bound, and the
     * ticket is built from the extras before initSocket reads its timestamp and before the read
     * and status requests use its id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        conversation_activity = this;
        parameters = new HelproxParameters(Conversation.this);
        // The stored "language" int is an index into the languages_tag array, with 0 as the
        // default.
        String lang = getResources().getStringArray(R.array.languages_tag)[parameters.getInt("language", 0)];
        UTils.changeLocale(this, lang);
        pD = new ProgressDialog(this);
        findViews();
        setSupportActionBar(toolbar);
        defaultThemeColor = UTils.getThemeColors(this);
        Log.d(TAG, "colorPrimary : " + defaultThemeColor.get("colorPrimary"));
        appBarLayout.setBackgroundColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
        UTils.updateStatusBarColor(this, defaultThemeColor.get("colorPrimary"));

        // Placeholder for a new conversation. Its empty id makes the readMessages call below skip,
        // and its zero timestamp makes initSocket skip the history fetch.
        messangerItem = new MessangerItem("", "", "", "", 0, false, 0, true, "", "");
        questions = "";

        if (getIntent().getExtras() != null) {
            Log.d(TAG, "extras " + 0);
            if (getIntent().getExtras().getSerializable("messangerItem") != null) {
                messangerItem = ((MessangerItem) getIntent().getExtras().getSerializable("messangerItem"));
                Log.d(TAG, "messangerItem - " + messangerItem.getId());
                Log.d(TAG, "extras " + 1);
            }

            // The questions extra must be a JSON array. The first element's "answer" becomes the
            // project line, so [{"answer":"Billing"}] shows "Billing". Bad JSON is only logged,
            // and the project then stays as it was.
            if (getIntent().getExtras().getString("questions") != null) {
                questions = getIntent().getExtras().getString("questions");
                try {
                    JSONObject objectResults = new JSONArray(questions).getJSONObject(0);
                    messangerItem.setProject(objectResults.getString("answer"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "extras " + 2);
            }

            if (getIntent().getExtras().getString("title") != null) {
                String title = getIntent().getExtras().getString("title");
                messangerItem.setTitle(title);
            }

        }

        txtHeader.setText(messangerItem.getTitle());
        txtTitleMessage.setText(messangerItem.getTitle());
        txtTitle.setText(messangerItem.getTitle());
        txtProject.setText(messangerItem.getProject());

        conversationAdapter = new ConversationAdapter(this);
        linearLayoutManager = new LinearLayoutManager(Conversation.this);
        rView.setAdapter(conversationAdapter);
        rView.setLayoutManager(linearLayoutManager);


        // Only onTextChanged does work; the other two callbacks are required by the interface.
        editMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The regex matches an empty or whitespace-only string. So "   " hides the send
                // button and " a" shows it.
                if (s.length() > 0 && !s.toString().matches("^$|^\\s+$")) {
                    btnSend.setVisibility(View.VISIBLE);
                } else {
                    btnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Typing collapses the support header to make room for the keyboard and the list.
                if (hasFocus) {
                    expandableLayout.setExpanded(false);
                }
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendBtnClick();
            }
        });

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTxtBackClick();
            }
        });


        initSocket();

        // A brand-new ticket has no id yet, so there is nothing to mark as read.
        if (!messangerItem.getId().isEmpty())
            HelproxRequests.readMessages(this, messangerItem.getId());

        HelproxRequests.changeStatus(this, "online");

        // An anonymous user is registered when none is signed in.
        if (HelproxManager.currentHelproxUser == null) {
            HelproxManager.registerUnIdentified(this);
        }

        // The shared Helprox socket is started only when a user exists and the socket is missing
        // or not connected.
        if (HelproxManager.currentHelproxUser !=null && (Helprox.mSocket == null || (Helprox.mSocket != null && !Helprox.mSocket.connected()))) {
            Helprox.initSocket();
        }
        updateSendingBarUi(messangerItem.isStatus());

        vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);



    }

    /**
     * Stores the ticket's open or closed state and shows the message bar only while it is open.
     * The test reads as (!current) == status, so it is true only when the state really changes;
     * true to false sets the flag, true to true does not. When it is true, the ticket list is
     * flagged for a refresh.
     */
    public void updateSendingBarUi(boolean status){
        if (!messangerItem.isStatus() == status) {
            Messanger.isThereNewTickets = true;
        }
        messangerItem.setStatus(status);
        if (status) {
            linSendingBar.setVisibility(View.VISIBLE);
        } else {
            linSendingBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocketOffNewMessage();
        HelproxRequests.readMessages(this, messangerItem.getId());
        HelproxRequests.changeStatus(this, "offline");
        conversation_activity = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every view field is bound here. This must run before any code in onCreate touches a view.
     */
    private void findViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        linHeader = (LinearLayout) findViewById(R.id.linHeader);
        linSendingBar = (LinearLayout) findViewById(R.id.linSendingBar);
        linSupport1 = (LinearLayout) findViewById(R.id.linSupport1);
        linSupport2 = (LinearLayout) findViewById(R.id.linSupport2);
        linSupport3 = (LinearLayout) findViewById(R.id.linSupport3);
        linTitle = (LinearLayout) findViewById(R.id.linTitle);
        expandableLayout = (ExpandableLayout) findViewById(R.id.expandableLayout);
        txtBack = (TextView) findViewById(R.id.txtBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader2 = (TextView) findViewById(R.id.txtHeader2);
        txtProject = (TextView) findViewById(R.id.txtProject);
        imSupport1 = (CircularImageView) findViewById(R.id.imSupport1);
        imSupport2 = (CircularImageView) findViewById(R.id.imSupport2);
        imSupport3 = (CircularImageView) findViewById(R.id.imSupport3);
        imGroup1 = (CircularImageView) findViewById(R.id.imGroup1);
        imGroup2 = (CircularImageView) findViewById(R.id.imGroup2);
        imGroup3 = (CircularImageView) findViewById(R.id.imGroup3);
        txtSupport1 = (TextView) findViewById(R.id.txtSupport1);
        txtSupport2 = (TextView) findViewById(R.id.txtSupport2);
        txtSupport3 = (TextView) findViewById(R.id.txtSupport3);
        txtTitleMessage = (TextView) findViewById(R.id.txtTitleMessage);
        editMessage = (EditText) findViewById(R.id.editMessage);
        rView = (RecyclerView) findViewById(R.id.rView);
        btnSend = (Button) findViewById(R.id.btnSend);
        rlTitle = (ImageView) findViewById(R.id.rlTitle);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_FILE_DOWNLOAD_EXTERNAL_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadAttachment();
            } else {
                UTils.show2OptionsDialoge(this, getString(R.string.needPermission), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UTils.permissionGrant(Conversation.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.try_again), getString(R.string.cancel));

            }
        }
    }

    /**
     * Callback for a send request. On success the ticket id is taken from the returned item,
     * because the first message is what creates the ticket; the questions are then cleared and the
     * ticket list is flagged. On failure the row's status shows a retry text.
     */
    public void updateSentMessage(boolean isSent, ConversationItem conversationItem){
        if (isSent) {
            Messanger.isThereNewTickets = true;
            questions = "";
            messangerItem.setId(conversationItem.getTicket_id());
        } else {
            conversationItem.setStatus(getString(R.string.sending_failed_try_again));
        }

        updateMessageUi(conversationItem);
    }

    /**
     * Replaces the row at the item's stored index and redraws only that row, so the index must
     * still match the item's position.
     */
    public void updateMessageUi(ConversationItem conversationItem){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conversationAdapter.conversationItems.set(conversationItem.getIndex(),conversationItem);
                conversationAdapter.notifyItemChanged(conversationItem.getIndex());
            }
        });
    }

    /**
     * Downloads the attachment of the adapter's currently selected item. The folder depends on the
     * storage check: the app's internal files dir or its external files dir, each with
     * /Helprox/attachment/. The folder is created before the download. When no space is free, a
     * toast is shown instead.
     */
    public void downloadAttachment(){
        int storage = UTils.checkStorageSpace(this, PERMISSION_FILE_DOWNLOAD_EXTERNAL_REQUEST_CODE);
        if (storage == UTils.STORAGE_FREE_INTERNAL) {
            String path = getFilesDir().toString() + "/Helprox/attachment/";
            String filePath = attachmentFilePath(path);
            File dir = new File(path);
            dir.mkdirs();
            HelproxRequests.downloadAttachment(this, conversationAdapter.currentDownloadConversationItem, filePath);
        } else if (storage == UTils.STORAGE_FREE_EXTERNAL) {
            String path = getExternalFilesDir(null).toString() + "/Helprox/attachment/";
            String filePath = attachmentFilePath(path);
            File dir = new File(path);
            dir.mkdirs();
            HelproxRequests.downloadAttachment(this, conversationAdapter.currentDownloadConversationItem, filePath);
        } else if (storage == UTils.STORAGE_NO_FREE) {
            toast(getString(R.string.no_free_space));
        }
    }

    /**
     * Only the last path segment of the server's file name is kept, so "a/b/report.pdf" becomes
     * ".../Helprox/attachment/report.pdf". A null, "." or ".." name yields "", which leaves the
     * bare folder path.
     */
    private String attachmentFilePath(String path) {
        String fileName = conversationAdapter.currentDownloadConversationItem.getFile_name();
        String name = fileName == null ? "" : new File(fileName).getName();
        if (name.equals("..") || name.equals(".")) {
            name = "";
        }
        return path + name;
    }

    /**
     * Appends the items after the existing rows, giving each one its position as index. A file
     * path saved under the key "<ticket_id>_<message_id>" is put back on the item as its file. The
     * last item with a non-empty profile name decides which agent the header shows; if no item has
     * one, the header falls back to the configured team. The list itself changes on the calling
     * thread, and only the redraw and scroll are posted to the UI thread.
     */
    public void addMessages(List<ConversationItem> items) {
        HelproxCustomerSupport helproxCustomerSupport = null;
        for (int i = 0; i < items.size(); i++) {
            ConversationItem item = items.get(i);
            if (!item.getProfile_name().isEmpty()) {
                helproxCustomerSupport = new HelproxCustomerSupport(item.getProfile_name(),item.getProfile_pic());
            }
            item.setIndex(conversationAdapter.conversationItems.size());
            String filePath = parameters.getString(item.getTicket_id()+"_"+item.getMessage_id());
            if (!filePath.isEmpty()) {
                item.setFile_file(new File(filePath));
            }
            conversationAdapter.conversationItems.add(item);

        }
        updateSupportUi(helproxCustomerSupport);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conversationAdapter.notifyDataSetChanged();
                linearLayoutManager.scrollToPosition(conversationAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Fills the expanded header either with the agent who answered or, when there is none, with up
     * to three configured support members. For one member, the middle slot is used and the side
     * slots are hidden. For two, the outer slots are used and the middle one is hidden. For three,
     * all slots are filled. Any other count leaves the views as they are. The header then opens
     * expanded, and tapping rlTitle toggles it.
     */
    private void updateSupportUi(final HelproxCustomerSupport helproxCustomerSupport) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (helproxCustomerSupport != null) {
                    txtSupport2.setText(helproxCustomerSupport.getName());
                    Glide.with(Conversation.this).load(helproxCustomerSupport.getImage()).into(imSupport2);
                    linSupport1.setVisibility(View.GONE);
                    linSupport3.setVisibility(View.GONE);
                } else {
                    if (HelproxManager.getHelproxConfiguration().getCS_info().size() == 1) {
                        txtSupport2.setText(HelproxManager.getHelproxConfiguration().getCS_info().get(0).getName());
                        Glide.with(Conversation.this)
                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(0).getImage())
                                .into(imSupport2);
                        linSupport1.setVisibility(View.GONE);
                        linSupport3.setVisibility(View.GONE);
                    } else if (HelproxManager.getHelproxConfiguration().getCS_info().size() == 2) {
                        txtSupport1.setText(HelproxManager.getHelproxConfiguration().getCS_info().get(0).getName());
                        txtSupport3.setText(HelproxManager.getHelproxConfiguration().getCS_info().get(1).getName());

                        Glide.with(Conversation.this)
                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(0).getImage())
                                .into(imSupport1);
                        Glide.with(Conversation.this)
                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(1).getImage())
                                .into(imSupport3);
                        linSupport2.setVisibility(View.GONE);
                    } else if (HelproxManager.getHelproxConfiguration().getCS_info().size() == 3) {
                        txtSupport1.setText(HelproxManager.getHelproxConfiguration().getCS_info().get(0).getName());
                        txtSupport2.setText(HelproxManager.getHelproxConfiguration().getCS_info().get(1).getName());
                        txtSupport3.setText(HelproxManager.getHelproxConfiguration().getCS_info().get(2).getName());

                        Glide.with(Conversation.this)
                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(0).getImage())
                                .into(imSupport1);
                        Glide.with(Conversation.this)
                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(1).getImage())
                                .into(imSupport2);
                        Glide.with(Conversation.this)
                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(2).getImage())
                                .into(imSupport3);
                    }
                }

                txtTitle.setVisibility(View.VISIBLE);
                linTitle.setVisibility(View.GONE);
                expandableLayout.setExpanded(true);
                expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
                    @Override
                    public void onExpansionUpdate(float expansionFraction, int state) {
                        Log.d(TAG, "rlTitle - onExpansionUpdate - " + state);
                        // While expanding or expanded, the full title shows; the list scrolls to
                        // the bottom only once expansion is complete. While collapsing or
                        // collapsed, a compact row of avatars replaces the title, using the same
                        // agent-or-team choice as the expanded header.
                        switch (state) {
                            case ExpandableLayout.EXPANDED:
                            case ExpandableLayout.EXPANDING:
                                txtTitle.setVisibility(View.VISIBLE);
                                linTitle.setVisibility(View.GONE);
                                if (state == ExpandableLayout.EXPANDED) {
                                    linearLayoutManager.scrollToPosition(conversationAdapter.getItemCount() - 1);
                                }
                                break;
                            case ExpandableLayout.COLLAPSED:
                            case ExpandableLayout.COLLAPSING:
                                txtTitle.setVisibility(View.GONE);
                                linTitle.setVisibility(View.VISIBLE);
                                if (helproxCustomerSupport != null) {
                                    Glide.with(Conversation.this).load(helproxCustomerSupport.getImage()).into(imGroup2);
                                    imGroup1.setVisibility(View.GONE);
                                    imGroup3.setVisibility(View.GONE);
                                } else {
                                    if (HelproxManager.getHelproxConfiguration().getCS_info().size() == 1) {
                                        Glide.with(Conversation.this)
                                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(0).getImage())
                                                .into(imGroup2);
                                        imGroup1.setVisibility(View.GONE);
                                        imGroup3.setVisibility(View.GONE);
                                    } else if (HelproxManager.getHelproxConfiguration().getCS_info().size() == 2) {
                                        Glide.with(Conversation.this)
                                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(0).getImage())
                                                .into(imGroup1);
                                        Glide.with(Conversation.this)
                                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(1).getImage())
                                                .into(imGroup2);
                                        imGroup3.setVisibility(View.GONE);
                                        // With two avatars, the first one gets a -15dp left margin
                                        // so that the pair overlaps.
                                        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)imGroup1.getLayoutParams();
                                        relativeParams.setMargins(UTils.convertDpToPixel(-15, Conversation.this),0,0,0);
                                        imGroup1.setLayoutParams(relativeParams);
                                    } else if (HelproxManager.getHelproxConfiguration().getCS_info().size() == 3) {
                                        Glide.with(Conversation.this)
                                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(0).getImage())
                                                .into(imGroup1);
                                        Glide.with(Conversation.this)
                                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(1).getImage())
                                                .into(imGroup2);
                                        Glide.with(Conversation.this)
                                                .load(HelproxManager.getHelproxConfiguration().getCS_info().get(2).getImage())
                                                .into(imGroup3);
                                    }
                                }
                                break;
                        }
                    }
                });

                rlTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "rlTitle - Click");
                        expandableLayout.toggle();
                    }
                });
            }
        });
    }

    /**
     * Only creates the socket client; nothing here connects it or subscribes to events. A ticket
     * with a timestamp loads its messages from the server. The last known message timestamp is
     * read before the list is cleared, and an empty list gives 0. A new ticket has nothing to
     * load, so the progress dialog closes right away and the team header is shown.
     */
    public void initSocket(){
        UTils.showProgressDialog(getString(R.string.loading), getString(R.string.please_wait), pD);
        try {
            mSocket = IO.socket(Helprox.SOCKET_URL);
        } catch (URISyntaxException e) {
            Log.d(TAG, "Socket - Error");
            e.printStackTrace();
        }
        if (messangerItem.getTimestamp() != 0) {
            long lastMessageId = 0;
            if (conversationAdapter.conversationItems.size() > 0)
                lastMessageId = conversationAdapter.conversationItems.get(conversationAdapter.conversationItems.size() - 1).getTimestamp();
            Log.d(TAG, "Socket " + 3);
            conversationAdapter.conversationItems.clear();
            HelproxRequests.getMessages(this, HelproxManager.currentHelproxUser, messangerItem, lastMessageId, pD);
            Log.d(TAG, "Socket " + 4);
        } else {
            Log.d(TAG, "Socket " + 5);
            UTils.hideProgressDialog(pD);
            updateSupportUi(null);
        }
    }

    /**
     * Subscribes to "Ticket/<id>/out" for the current ticket. The earlier listener on that event
     * is removed first, so repeated calls do not stack handlers. Each pushed argument is parsed as
     * JSON into one item, added to the list, and the ticket is marked read.
     */
    public void SocketOnNewMessage() {
        SocketOffNewMessage();
        mSocket.on("Ticket/" + messangerItem.getId() + "/out", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                for (int i = 0; i < args.length; i++) {
                    Log.d(TAG, "Socket - Ticket/" + messangerItem.getId() + "/out - " + i + " - " + args[i].toString());
                    Gson gson = new GsonBuilder().create();
                    ConversationItem item = gson.fromJson(args[i].toString(), ConversationItem.class);
                    List<String> urls = UTils.containedUrls(item.getMessage());
                    Log.d(TAG, "getMessages - type old - " + item.getType());
                    if (item.getType().matches("text") && urls.size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        if (!urls.get(0).contains("http")) {
                            stringBuilder.append("http://");
                            stringBuilder.append(urls.get(0));
                        } else
                            stringBuilder.append(urls.get(0));
                        item.setLink(stringBuilder.toString());
                        item.setType("link");
                    }
                    Log.d(TAG, "getMessages - type new - " + item.getType());
                    final List<ConversationItem> items = new ArrayList<>();
                    items.add(item);
                    Log.d(TAG, "getMessages - new message - " + items.size());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addMessages(items);
                        }
                    });
                    HelproxRequests.readMessages(Conversation.this, messangerItem.getId());
                    Messanger.isThereNewTickets = true;
                    // The alert vibrates for 50 ms and plays the message sound, but only while the
                    // screen is in the foreground.
                    if (!pause) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vibe.vibrate(50);
                                Music.play1(Conversation.this, R.raw.cs_message, false, 5);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The event name is built from the current ticket id, so it must be called before that id
     * changes to remove the right listener.
     */
    public void SocketOffNewMessage() {
        mSocket.off("Ticket/" + messangerItem.getId() + "/out");
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
