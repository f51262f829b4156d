/*
 * Groups the SDK's HTTP calls to the help server as static methods that check connectivity with
 * UTils.isOnline, send form or multipart parameters through Ion with caching off, and handle each
 * reply in a FutureCallback. Replies are JSON with a success flag, or a status_code for the
 * project list. Parsed data goes into HelproxManager, CacheUtils or the calling activity, which
 * several methods cast to Messanger or Conversation, so each must be called from the matching
 * screen. Failed user, ticket, message and project loads open a dialog whose retry button repeats
 * the same call with the same arguments. Static isRunning flags mark which request is in flight.
 */
package com.velriren.helproxsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.velriren.helproxsdk.GeneralUTils.CacheUtils;
import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.helproxsdk.activities.Conversation;
import com.velriren.helproxsdk.activities.ConversationMCQ;
import com.velriren.helproxsdk.activities.Messanger;
import com.velriren.helproxsdk.models.ConversationItem;
import com.velriren.helproxsdk.models.HelproxConfiguration;
import com.velriren.helproxsdk.models.HelproxUser;
import com.velriren.helproxsdk.models.MessangerItem;
import com.velriren.helproxsdk.models.Question;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the static flags below; every method returns at once and does its work in
 * the Ion callback, so callers get results only through the side effects described at each method.
 */
public class HelproxRequests {

    public static String TAG = "HelproxRequests";

    /**
     * Endpoint paths relative to Helprox.getServerUrl(), which is prepended at each call, so that
     * base must end with a separator for the joined URL to be valid.
     */
    public static String URL_CREATE_USER = "apis/v1/createUser";
    public static String URL_SAVE_TOKEN = "apis/v1/saveToken";
    public static String URL_GET_CONFIG = "apis/v1/getConfig";
    public static String URL_GET_MESSAGES = "apis/v1/getMessages";
    public static String URL_GET_TICKETS = "apis/v1/getTickets";
    public static String URL_NEW_MESSAGE = "apis/v1/newMessage";

    /**
     * Uses the "api" prefix rather than the "apis" prefix of the other endpoints, and is the only
     * endpoint called without platform or apiKey parameters.
     */
    public static String URL_GET_PROJECTS_CHAT = "api/v1/Projects/chat";

    /**
     * Each flag is set true when its method starts and cleared either in the request callback or
     * at once on the offline branch. This class sets and clears them but does not consult them
     * before starting a request.
     */
    public static boolean isRunningGetConfig = false;
    public static boolean isRunningCreateUser = false;
    public static boolean isRunningGetTickets = false;
    public static boolean isRunningNewMessage = false;
    public static boolean isRunningGetMessages = false;
    /**
     * Covers downloadAttachment; it is cleared on success, on failure and when offline alike.
     */
    public static boolean isDownloadAttachmentRunning = false;

    public static boolean isRunningGetProjectsChat = false;

    /**
     * Short toast used for the offline messages of createUser and newMessage; the context must be
     * able to show a Toast.
     */
    private static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the project configuration and makes it current. Online, the reply is applied only
     * when success is true; offline, the last cached configuration is loaded instead, so the SDK
     * can still theme its screens without a network.
     */
    public static void getConfig(final Context context) {
        isRunningGetConfig = true;
        // The offline branch below clears the flag itself because no callback will ever run to do
        // it.
        if (UTils.isOnline(context)) {
            Ion.with(context)
                    .load(Helprox.getServerUrl() + URL_GET_CONFIG)
                    .noCache()
                    .setBodyParameter("platform", "android")
                    .setBodyParameter("apiKey", Helprox.getApiKey())
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            isRunningGetConfig = false;
                            if (e == null) {
                                Log.d(TAG, Helprox.getServerUrl() + URL_GET_CONFIG + " -- " + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // A reply with success false, or one that is not valid JSON,
                                    // leaves the current configuration untouched; the JSON error
                                    // is only printed.
                                    if (jsonObject.getBoolean("success")) {
                                        Type type = new TypeToken<HelproxConfiguration>() {
                                        }.getType();
                                        // The whole reply body is mapped onto HelproxConfiguration
                                        // by Gson, so its top-level keys must match that model's
                                        // fields.
                                        HelproxConfiguration helproxConfiguration = new Gson().fromJson(result, type);
                                        HelproxManager.setHelproxConfiguration(helproxConfiguration);
                                        // Parses the reply a second time so the cache receives its
                                        // own instance rather than the one just handed to
                                        // HelproxManager.
                                        CacheUtils.setHelproxCurrentConfiguration(context, new Gson().fromJson(result, type));
                                        // Must follow setHelproxConfiguration because the colour
                                        // is read back from HelproxManager; calling it first would
                                        // apply the previous configuration's colour.
                                        UTils.setThemeColors(context, HelproxManager.getHelproxConfiguration().getColor());
                                        HelproxMessanger.updateMessangersTheme(context);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Falls back to the cached configuration; whatever the cache returns, including
            // nothing if none was ever saved, becomes the current configuration.
            isRunningGetConfig = false;
            HelproxManager.setHelproxConfiguration(CacheUtils.getHelproxCurrentConfiguration(context));
        }
    }

    /**
     * Registers a new user with the server and, on success, opens the Messanger screen. The
     * progress dialog is shown before the connectivity check, so both the offline branch and the
     * callback must hide it.
     */
    public static void createUser(final Context context, final HelproxUser helproxUser, final ProgressDialog pD) {
        UTils.showProgressDialog(context.getString(R.string.loading), context.getString(R.string.please_wait), pD);
        isRunningCreateUser = true;
        if (UTils.isOnline(context)) {
            Ion.with(context)
                    .load(Helprox.getServerUrl() + URL_CREATE_USER)
                    .noCache()
                    .setBodyParameter("platform", "android")
                    .setBodyParameter("apiKey", Helprox.getApiKey())
                    .setBodyParameter("user_data", UTils.getHelproxUserJSON(helproxUser))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // The flag and the progress dialog are cleared before the result is
                            // inspected, so they reset on success and failure alike.
                            isRunningCreateUser = false;
                            UTils.hideProgressDialog(pD);
                            if (e == null) {
                                Log.d(TAG, Helprox.getServerUrl() + URL_CREATE_USER + " -- " + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getBoolean("success")) {
                                        // The server assigns the id; it is written into the
                                        // caller's HelproxUser object, which is then cached, so
                                        // later requests that send this user carry the id.
                                        String user_id = jsonObject.getString("user_id");
                                        helproxUser.setUserId(user_id);
                                        CacheUtils.setHelproxCurrentUser(context, helproxUser);
                                        // Registration and the activity start happen only after
                                        // the user is cached, so the next screen can find the
                                        // stored user.
                                        HelproxManager.registerUnIdentified(context);
                                        context.startActivity(new Intent(context, Messanger.class));
                                    } else {
                                        // A reply with success false, unreadable JSON and a
                                        // network error all lead to the same retry dialog.
                                        createUserError(context, helproxUser, pD);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    createUserError(context, helproxUser, pD);
                                }
                            } else {
                                e.printStackTrace();
                                createUserError(context, helproxUser, pD);
                            }
                        }
                    });
        } else {
            isRunningCreateUser = false;
            UTils.hideProgressDialog(pD);
            // Offline gives a plain toast with no retry, unlike the ticket, message and project
            // loads, which offer a retry dialog.
            toast(context, "No Internet Connection");
        }
    }

    /**
     * Asks whether to try again; Try again reruns createUser with the same user and dialog, which
     * shows the progress dialog again, and Cancel just closes. The context is cast to Activity, so
     * it must be one.
     */
    private static void createUserError(final Context context, final HelproxUser helproxUser, final ProgressDialog pD) {
        UTils.show2OptionsDialoge((Activity) context, context.getResources().getString(R.string.something_wrong),
                (dialog, which) -> HelproxRequests.createUser(context, helproxUser, pD),
                (dialog, which) -> dialog.cancel(),
                context.getResources().getString(R.string.try_again),
                context.getResources().getString(R.string.cancel));
    }

    /**
     * Loads the user's tickets into the Messanger screen. The context is cast to Messanger on
     * success and to Activity on failure, so this must be called from that activity.
     */
    public static void getTickets(final Context context, final HelproxUser helproxUser, final ProgressDialog pD) {
        Log.d(TAG, "getTickets 0");
        isRunningGetTickets = true;
        Log.d(TAG, "getTickets 1 - " + isRunningGetTickets);
        if (UTils.isOnline(context)) {
            Log.d(TAG, "getTickets 2");
            Ion.with(context)
                    .load(Helprox.getServerUrl() + URL_GET_TICKETS)
                    .noCache()
                    .setBodyParameter("platform", "android")
                    .setBodyParameter("apiKey", Helprox.getApiKey())
                    .setBodyParameter("user_data", UTils.getHelproxUserJSON(helproxUser))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Log.d(TAG, "getTickets 3");
                            // The progress dialog is hidden here but never shown by this method,
                            // so the caller is expected to have shown it before calling.
                            isRunningGetTickets = false;
                            UTils.hideProgressDialog(pD);
                            if (e == null) {
                                Log.d(TAG, "getTickets 4");
                                Log.d(TAG, Helprox.getServerUrl() + URL_GET_TICKETS + " -- " + result);
                                try {
                                    Log.d(TAG, "getTickets 5");
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getBoolean("success")) {
                                        Log.d(TAG, "getTickets 6");
                                        // The total unread count is pushed to the screen's
                                        // messenger view before the ticket list is built, so a
                                        // failure while parsing a ticket still leaves the count
                                        // updated.
                                        int total_unread_count = jsonObject.getInt("total_unread_count");
                                        ((Messanger) context).helproxMessanger.updateUnReadCount(total_unread_count);
                                        List<MessangerItem> messangerItems = new ArrayList<>();
                                        JSONArray ticketsJSONArray = jsonObject.getJSONArray("tickets");
                                        for (int i = 0; i < ticketsJSONArray.length(); i++) {
                                            // Each array element is turned back into a JSONObject
                                            // so the presence checks below can be made on it
                                            // alongside the Gson mapping.
                                            JSONObject ticketJSON = new JSONObject(ticketsJSONArray.get(i).toString());
                                            MessangerItem messangerItem = new GsonBuilder().create().fromJson(ticketJSON.toString(), MessangerItem.class);
                                            // A ticket without profile_pic or profile_name gets an
                                            // empty string instead of whatever Gson leaves for an
                                            // absent key, so the list code can treat these fields
                                            // as text.
                                            if (!ticketJSON.has("profile_pic")) {
                                                messangerItem.setProfile_pic("");
                                            }
                                            if (!ticketJSON.has("profile_name")) {
                                                messangerItem.setProfile_name("");
                                            }
                                            messangerItems.add(messangerItem);
                                        }
                                        ((Messanger) context).addTickets(messangerItems);

                                        // Calling Socket
                                        ((Messanger) context).SocketOnNewMessage();

                                        // Cleared only after a successful load; getMessages sets
                                        // it when an opened ticket had unread messages.
                                        Messanger.isThereNewTickets = false;
                                        Log.d(TAG, "getTickets 7");
                                    } else {
                                        // Reached when success is false; JSON errors and network
                                        // errors below open the same retry dialog.
                                        getTicketsError(context, helproxUser, pD);
                                    }
                                } catch (JSONException e1) {
                                    Log.d(TAG, "getTickets 8");
                                    e1.printStackTrace();
                                    getTicketsError(context, helproxUser, pD);
                                }
                            } else {
                                Log.d(TAG, "getTickets 9");
                                e.printStackTrace();
                                getTicketsError(context, helproxUser, pD);
                            }
                        }
                    });
        } else {
            Log.d(TAG, "getTickets 10");
            isRunningGetTickets = false;
            UTils.hideProgressDialog(pD);
            // Offline shows a retry dialog instead of a toast; retrying re-checks connectivity and
            // may show this dialog again.
            getTicketsNoInternet(context, helproxUser, pD);
        }
    }

    /**
     * Try again calls getTickets with the original arguments; Cancel closes the dialog only.
     */
    private static void getTicketsError(final Context context, final HelproxUser helproxUser, final ProgressDialog pD) {
        UTils.show2OptionsDialoge((Activity) context, context.getResources().getString(R.string.something_wrong),
                (dialog, which) -> HelproxRequests.getTickets(context, helproxUser, pD),
                (dialog, which) -> dialog.cancel(),
                context.getResources().getString(R.string.try_again),
                context.getResources().getString(R.string.cancel));
    }

    /**
     * Same as getTicketsError but with the no-internet message; both retry through getTickets.
     */
    private static void getTicketsNoInternet(final Context context, final HelproxUser helproxUser, final ProgressDialog pD) {
        UTils.show2OptionsDialoge((Activity) context, context.getResources().getString(R.string.no_internet_try_again),
                (dialog, which) -> HelproxRequests.getTickets(context, helproxUser, pD),
                (dialog, which) -> dialog.cancel(),
                context.getResources().getString(R.string.try_again),
                context.getResources().getString(R.string.cancel));
    }

    /**
     * Sends one message of type txt, image or file to a ticket and reports the outcome to the
     * Conversation screen through updateSentMessage. One callback object serves all three request
     * shapes, so the reply handling is identical whatever was sent.
     */
    public static void newMessage(final Context context, HelproxUser helproxUser, final ConversationItem conversationItem, String questions_data) {
        isRunningNewMessage = true;
        if (UTils.isOnline(context)) {
            // Built once before the type is checked so that each of the three Ion requests below
            // can attach the same handler.
            FutureCallback futureCallback = new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    isRunningNewMessage = false;
                    if (e == null) {
                        Log.d(TAG, Helprox.getServerUrl() + URL_NEW_MESSAGE + " -- " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // On success the server returns the stored message as a JSON string
                            // under message, which Gson maps to a new ConversationItem.
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String message = jsonObject.getString("message");
                                Type type = new TypeToken<ConversationItem>() {
                                }.getType();
                                ConversationItem conversationItemSuccess = new Gson().fromJson(message, type);
                                // The index, file, image and file name are copied from the
                                // outgoing item so the item handed to the screen keeps the local
                                // position and local file references of the one that was sent.
                                conversationItemSuccess.setIndex(conversationItem.getIndex());
                                conversationItemSuccess.setFile_file(conversationItem.getFile_file());
                                conversationItemSuccess.setImage_file(conversationItem.getImage_file());
                                conversationItemSuccess.setFile_name(conversationItem.getFile_name());
                                ((Conversation) context).updateSentMessage(success, conversationItemSuccess);

                                // The socket listener is started only when questions data was sent
                                // with this message; an empty string skips it. A null value would
                                // throw here.
                                if (!questions_data.isEmpty()) {
                                    ((Conversation) context).SocketOnNewMessage();
                                }
                            } else {
                                ((Conversation) context).updateSentMessage(false, conversationItem);
                                // String.matches needs the whole reason to be exactly closed; in
                                // that case the sending bar is disabled, while any other failure
                                // reason just marks the message as not sent.
                                if (jsonObject.getString("reason").matches("closed")) {
                                    ((Conversation) context).updateSendingBarUi(false);
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ((Conversation) context).updateSentMessage(false, conversationItem);
                        }
                    } else {
                        e.printStackTrace();
                        ((Conversation) context).updateSentMessage(false, conversationItem);
                    }
                }
            };

            // Type tests use matches, so the type must equal txt, image or file exactly; txt is
            // sent as url-encoded form fields including the message text.
            if (conversationItem.getType().matches("txt")) {
                Ion.with(context)
                        .load(Helprox.getServerUrl() + URL_NEW_MESSAGE)
                        .noCache()
                        .setBodyParameter("platform", "android")
                        .setBodyParameter("apiKey", Helprox.getApiKey())
                        .setBodyParameter("user_type", helproxUser.getType())
                        .setBodyParameter("user_id", helproxUser.getUserId())
                        .setBodyParameter("message", conversationItem.getMessage())
                        .setBodyParameter("questions", questions_data)
                        .setBodyParameter("ticket_id", conversationItem.getTicket_id())
                        .asString()
                        .setCallback(futureCallback);
            } else if (conversationItem.getType().matches("image")) {
                // Image and file messages go as multipart requests with no message field; the
                // attachment comes from the item's image or file, and upload progress is only
                // logged.
                Ion.with(context)
                        .load(Helprox.getServerUrl() + URL_NEW_MESSAGE)
                        .noCache()
                        .uploadProgress(new ProgressCallback() {
                            @Override
                            public void onProgress(long uploaded, long total) {
                                Log.d(TAG, uploaded + "/" + total);
                            }
                        })
                        .setMultipartFile("image", conversationItem.getImage_file())
                        .setMultipartParameter("platform", "android")
                        .setMultipartParameter("apiKey", Helprox.getApiKey())
                        .setMultipartParameter("user_type", helproxUser.getType())
                        .setMultipartParameter("user_id", helproxUser.getUserId())
                        .setMultipartParameter("questions", questions_data)
                        .setMultipartParameter("ticket_id", conversationItem.getTicket_id())
                        .asString()
                        .setCallback(futureCallback);
            } else if (conversationItem.getType().matches("file")) {
                // Identical to the image request except that the part is named file and comes from
                // getFile_file().
                Ion.with(context)
                        .load(Helprox.getServerUrl() + URL_NEW_MESSAGE)
                        .noCache()
                        .uploadProgress(new ProgressCallback() {
                            @Override
                            public void onProgress(long uploaded, long total) {
                                Log.d(TAG, uploaded + "/" + total);
                            }
                        })
                        .setMultipartFile("file", conversationItem.getFile_file())
                        .setMultipartParameter("platform", "android")
                        .setMultipartParameter("apiKey", Helprox.getApiKey())
                        .setMultipartParameter("user_type", helproxUser.getType())
                        .setMultipartParameter("user_id", helproxUser.getUserId())
                        .setMultipartParameter("questions", questions_data)
                        .setMultipartParameter("ticket_id", conversationItem.getTicket_id())
                        .asString()
                        .setCallback(futureCallback);
            }
        } else {
            // Offline marks the message as failed at once so the screen can show the unsent state,
            // then warns with a toast.
            isRunningNewMessage = false;
            Log.d(TAG, "conversationItem index : " + conversationItem.getIndex());
            ((Conversation) context).updateSentMessage(false, conversationItem);
            toast(context, "No Internet Connection");
        }
    }

    /**
     * Loads the messages of one ticket, passing start as the timestamp parameter, and adds them to
     * the Conversation screen. As with getTickets, the progress dialog is hidden here and must
     * have been shown by the caller.
     */
    public static void getMessages(final Context context, final HelproxUser helproxUser, final MessangerItem messangerItem, final long start, final ProgressDialog pD) {
        Log.d(TAG, "getMessages");
        isRunningGetMessages = true;
        if (UTils.isOnline(context)) {
            Ion.with(context)
                    .load(Helprox.getServerUrl() + URL_GET_MESSAGES)
                    .noCache()
                    .setBodyParameter("platform", "android")
                    .setBodyParameter("apiKey", Helprox.getApiKey())
                    .setBodyParameter("user_type", helproxUser.getType())
                    .setBodyParameter("user_id", helproxUser.getUserId())
                    .setBodyParameter("ticket_id", messangerItem.getId())
                    .setBodyParameter("timestamp", String.valueOf(start))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // Flag and dialog are reset before the reply is examined, so both
                            // clear on every outcome.
                            isRunningGetMessages = false;
                            UTils.hideProgressDialog(pD);
                            if (e == null) {
                                Log.d(TAG, Helprox.getServerUrl() + URL_GET_MESSAGES + " -- " + result);
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    if (jsonObjectResult.getBoolean("success")) {
                                        List<ConversationItem> conversationItems = new ArrayList<ConversationItem>();
                                        JSONArray messagesJSONArray = jsonObjectResult.getJSONArray("messages");
                                        for (int i = 0; i < messagesJSONArray.length(); i++) {
                                            JSONObject messageJSON = messagesJSONArray.getJSONObject(i);
                                            // Each message is mapped by Gson; file_name is then
                                            // copied explicitly when present, and missing profile
                                            // fields become empty strings as in getTickets.
                                            ConversationItem conversationItem = new GsonBuilder().create().fromJson(messageJSON.toString(), ConversationItem.class);
                                            if (messageJSON.has("file_name")) {
                                                conversationItem.setFile_name(messageJSON.getString("file_name"));
                                            }
                                            if (!messageJSON.has("profile_pic")) {
                                                conversationItem.setProfile_pic("");
                                            }
                                            if (!messageJSON.has("profile_name")) {
                                                conversationItem.setProfile_name("");
                                            }

                                            // Text messages containing a URL are converted into
                                            // link messages; only the first URL found is used, and
                                            // any others stay in the text.
                                            List<String> links = UTils.containedUrls(conversationItem.getMessage());
                                            Log.d(TAG, "getMessages - type old - " + conversationItem.getType());
                                            // The type must be exactly text here, with matches
                                            // comparing the whole string.
                                            if (conversationItem.getType().matches("text") && links.size() > 0) {
                                                StringBuilder stringBuilder = new StringBuilder();
                                                if (!links.get(0).contains("http")) {
                                                    stringBuilder.append("http://");
                                                    stringBuilder.append(links.get(0));
                                                } else {
                                                    stringBuilder.append(links.get(0));
                                                }
                                                conversationItem.setLink(stringBuilder.toString());
                                                conversationItem.setType("link");
                                                Log.d(TAG, "getMessages - link new - " + conversationItem.getLink());
                                            }
                                            Log.d(TAG, "getMessages - type new - " + conversationItem.getType());
                                            conversationItems.add(conversationItem);
                                        }

                                        ((Conversation) context).addMessages(conversationItems);

                                        // Calling Socket
                                        ((Conversation) context).SocketOnNewMessage();

                                        // If the ticket had unread messages, a flag is raised on
                                        // the Messanger screen; getTickets clears it after its
                                        // next successful load.
                                        if (messangerItem.getUnread_count() > 0) {
                                            Messanger.isThereNewTickets = true;
                                        }
                                    } else {
                                        // A reply with success false, a JSON error and a network
                                        // error all reopen the retry dialog with the same start
                                        // timestamp.
                                        getMessagesError(context, helproxUser, messangerItem, start, pD);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    getMessagesError(context, helproxUser, messangerItem, start, pD);
                                }
                            } else {
                                e.printStackTrace();
                                getMessagesError(context, helproxUser, messangerItem, start, pD);
                            }
                        }
                    });
        } else {
            isRunningGetMessages = false;
            UTils.hideProgressDialog(pD);
            // Offline offers a retry dialog carrying the same ticket and timestamp.
            getMessagesNoInternet(context, helproxUser, messangerItem, start, pD);
        }
    }

    /**
     * Try again reruns getMessages with identical arguments; Cancel only closes the dialog.
     */
    private static void getMessagesError(final Context context, final HelproxUser helproxUser, final MessangerItem messangerItem, final long start, final ProgressDialog pD) {
        UTils.show2OptionsDialoge((Activity) context, context.getResources().getString(R.string.something_wrong),
                (dialog, which) -> HelproxRequests.getMessages(context, helproxUser, messangerItem, start, pD),
                (dialog, which) -> dialog.cancel(),
                context.getResources().getString(R.string.try_again),
                context.getResources().getString(R.string.cancel));
    }

    /**
     * No-internet variant of getMessagesError with the same retry behaviour.
     */
    private static void getMessagesNoInternet(final Context context, final HelproxUser helproxUser, final MessangerItem messangerItem, final long start, final ProgressDialog pD) {
        UTils.show2OptionsDialoge((Activity) context, context.getResources().getString(R.string.no_internet_try_again),
                (dialog, which) -> HelproxRequests.getMessages(context, helproxUser, messangerItem, start, pD),
                (dialog, which) -> dialog.cancel(),
                context.getResources().getString(R.string.try_again),
                context.getResources().getString(R.string.cancel));
    }

    /**
     * Downloads an attachment whose URL is the message text of the item and writes it to path,
     * updating the item's downloading state and progress on the Conversation screen as it goes.
     */
    public static void downloadAttachment(final Context context, final ConversationItem conversationItem, final String path) {
        isDownloadAttachmentRunning = true;
        if (UTils.isOnline(context)) {
            Ion.with(context)
                    .load(conversationItem.getMessage())
                    .noCache()
                    .progress(new ProgressCallback() {

                        @Override
                        public void onProgress(long downloaded, long total) {
                            Log.d(TAG, downloaded + "/" + total);
                            // Progress as a whole percentage; for example 512 of 2048 bytes gives
                            // (512 / 2048.0) * 100 = 25.
                            int percent = (int) ((downloaded / (float) total) * 100);
                            // Limits screen refreshes: only percentages whose last digit is 0, 1,
                            // 5 or 6 pass, and only if they differ from the stored progress. For
                            // example 25 passes once, while 37 (37 % 5 = 2) is skipped.
                            if (percent % 5 < 2 && conversationItem.getDownloadProgress() != percent) {
                                Log.d(TAG, "Progress : " + percent);
                                conversationItem.setDownloading(true);
                                conversationItem.setDownloadProgress(percent);
                                // The target file is attached on each refresh so the screen can
                                // refer to it while the download is still running.
                                conversationItem.setFile_file(new File(path));
                                ((Conversation) context).updateMessageUi(conversationItem);
                            }
                        }
                    })
                    .write(new File(path))
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            // Every outcome resets downloading and progress to 0 and refreshes the
                            // message row, so the progress display never stays on after the
                            // request ends.
                            isDownloadAttachmentRunning = false;
                            if (e == null) {
                                Log.d(TAG, conversationItem.getMessage() + " -- " + file.getAbsolutePath());
                                HelproxParameters helproxParameters = new HelproxParameters(context);
                                // Records the download under the ticket and message ids joined by
                                // an underscore, for example ticket 12 and message 40 give 12_40,
                                // together with the path; this is stored only on success.
                                helproxParameters.setString(path, conversationItem.getTicket_id() + "_" + conversationItem.getMessage_id());
                                conversationItem.setDownloading(false);
                                conversationItem.setDownloadProgress(0);
                                ((Conversation) context).updateMessageUi(conversationItem);
                            } else {
                                e.printStackTrace();
                                conversationItem.setDownloading(false);
                                conversationItem.setDownloadProgress(0);
                                ((Conversation) context).updateMessageUi(conversationItem);
                            }
                        }
                    });
        } else {
            // Offline shows the no-internet toast and resets the item the same way as a failed
            // download.
            isDownloadAttachmentRunning = false;
            toast(context, context.getResources().getString(R.string.no_internet_try_again));
            conversationItem.setDownloading(false);
            conversationItem.setDownloadProgress(0);
            ((Conversation) context).updateMessageUi(conversationItem);
        }
    }

    /**
     * Fetches the list of projects and turns it into two questions, one choice of project and one
     * conversation title, stored in HelproxManager before ConversationMCQ is opened. Success here
     * means status_code 200 rather than a success flag.
     */
    public static void getProjectsChat(final Context context, final ProgressDialog pD) {
        Log.d(TAG, "getProjectsChat");
        isRunningGetProjectsChat = true;
        if (UTils.isOnline(context)) {
            Ion.with(context)
                    .load(Helprox.getServerUrl() + URL_GET_PROJECTS_CHAT)
                    .noCache()
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            isRunningGetProjectsChat = false;
                            UTils.hideProgressDialog(pD);
                            if (e == null) {
                                Log.d(TAG, Helprox.getServerUrl() + URL_GET_PROJECTS_CHAT + " -- " + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getInt("status_code") == 200) {

                                        // Each question carries an Arabic and an English title;
                                        // the type mcq makes this a choice question and it is
                                        // marked obligatory.
                                        Question askProject = new Question();
                                        askProject.setArTitle("اختر مشروع");
                                        askProject.setEnTitle("Choose a Project");
                                        askProject.setType("mcq");
                                        askProject.setObligatory(true);

                                        JSONArray jsonArrayProjects = jsonObject.getJSONArray("data");
                                        // Both arrays are one longer than the project list because
                                        // slot 0 holds the question title; with 3 projects each
                                        // array has 4 entries, titles at 0 and projects at 1 to 3.
                                        String[] arrayEnProjects = new String[jsonArrayProjects.length() + 1];
                                        String[] arrayArProjects = new String[jsonArrayProjects.length() + 1];
                                        arrayArProjects[0] = askProject.getArTitle();
                                        arrayEnProjects[0] = askProject.getEnTitle();
                                        // Each project object must have both ar and en keys; a
                                        // missing key throws JSONException and sends the user to
                                        // the retry dialog instead of the next screen.
                                        for (int i = 0; i < jsonArrayProjects.length(); i++) {
                                            JSONObject jsonObjectProject = jsonArrayProjects.getJSONObject(i);
                                            arrayArProjects[i + 1] = jsonObjectProject.getString("ar");
                                            arrayEnProjects[i + 1] = jsonObjectProject.getString("en");
                                        }

                                        askProject.setArAnswers(arrayArProjects);
                                        askProject.setEnAnswers(arrayEnProjects);

                                        // The second question is free text (type txt) and also
                                        // obligatory.
                                        Question askConversationTitle = new Question("عنوان المحادثة", "Conversation Title", "txt", true);

                                        List<Question> questions = new ArrayList<>();
                                        questions.add(askProject);
                                        questions.add(askConversationTitle);
                                        // The questions must be stored before the activity starts,
                                        // since the new screen is opened with no extras and has
                                        // nothing else to read them from.
                                        HelproxManager.setQuestions(questions);
                                        context.startActivity(new Intent(context, ConversationMCQ.class));
                                    } else {
                                        getProjectsChatError(context, pD);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    getProjectsChatError(context, pD);
                                }
                            } else {
                                e.printStackTrace();
                                getProjectsChatError(context, pD);
                            }
                        }
                    });
        } else {
            isRunningGetProjectsChat = false;
            UTils.hideProgressDialog(pD);
            getProjectsChatNoInternet(context, pD);
        }
    }

    /**
     * Try again reruns getProjectsChat with the same dialog; Cancel only closes.
     */
    private static void getProjectsChatError(final Context context, final ProgressDialog pD) {
        UTils.show2OptionsDialoge((Activity) context, context.getResources().getString(R.string.something_wrong),
                (dialog, which) -> HelproxRequests.getProjectsChat(context, pD),
                (dialog, which) -> dialog.cancel(),
                context.getResources().getString(R.string.try_again),
                context.getResources().getString(R.string.cancel));
    }

    /**
     * No-internet variant of getProjectsChatError with the same retry behaviour.
     */
    private static void getProjectsChatNoInternet(final Context context, final ProgressDialog pD) {
        UTils.show2OptionsDialoge((Activity) context, context.getResources().getString(R.string.no_internet_try_again),
                (dialog, which) -> HelproxRequests.getProjectsChat(context, pD),
                (dialog, which) -> dialog.cancel(),
                context.getResources().getString(R.string.try_again),
                context.getResources().getString(R.string.cancel));
    }

    /**
     * Sends the FCM push token for the current user to the server. It does nothing when offline or
     * when no current user is set, and it offers no retry in either case.
     */
    public static void sendTokenToParseServer(final Context context, final String fcm_token) {
        Log.d(TAG, "sendTokenToParseServer 0");
        // Created up front so the callback can mark the token as sent.
        final HelproxParameters helproxParameters = new HelproxParameters(context);
        if (UTils.isOnline(context)) {
            Log.d(TAG, "sendTokenToParseServer 1");
            // Without a current user there is no id to send, so the request is skipped and only
            // logged.
            if (HelproxManager.currentHelproxUser != null) {
                Log.d(TAG, "sendTokenToParseServer 2");
                final String url = Helprox.getServerUrl() + URL_SAVE_TOKEN;
                Ion.with(context)
                        .load(url)
                        .noCache()
                        .setBodyParameter("user_type", HelproxManager.currentHelproxUser.getType())
                        .setBodyParameter("user_id", HelproxManager.currentHelproxUser.getUserId())
                        .setBodyParameter("platform", "android")
                        .setBodyParameter("apiKey", Helprox.getApiKey())
                        .setBodyParameter("fcm_token", fcm_token)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Log.d(TAG, url + " -- " + result);
                                if (e == null) {
                                    // Any completed request counts as success here, whatever the
                                    // reply body says; the token is then recorded as sent.
                                    helproxParameters.setBoolean(true, fcm_token);
                                    Log.d(TAG, "sendTokenToParseServer 3");
                                    Log.d(TAG, "sendTokenToParseServer - success");
                                } else {
                                    Log.d(TAG, "sendTokenToParseServer 4");
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                Log.d(TAG, "sendTokenToParseServer 5");
                Log.d(TAG, "helprox user = null");
            }
        }
    }

    /**
     * Tells the server that the messages of a ticket have been read; the reply is only logged.
     * Callers must have a current user set, since its type and id are read without a null check,
     * unlike in getUnreadCount.
     */
    public static void readMessages(final Context context, String ticket_id) {
        if (UTils.isOnline(context)) {
            // This path is written inline rather than as a constant like the other endpoints.
            final String url = Helprox.getServerUrl() + "apis/v1/readMessages";
            Ion.with(context)
                    .load(url)
                    .noCache()
                    .setBodyParameter("user_type", HelproxManager.currentHelproxUser.getType())
                    .setBodyParameter("user_id", HelproxManager.currentHelproxUser.getUserId())
                    .setBodyParameter("platform", "android")
                    .setBodyParameter("apiKey", Helprox.getApiKey())
                    .setBodyParameter("ticket_id", ticket_id)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Log.d(TAG, url + " -- " + result);
                            if (e == null) {
                                Log.d(TAG, "sendTokenToParseServer 3");
                                Log.d(TAG, "sendTokenToParseServer - success");
                            } else {
                                Log.d(TAG, "sendTokenToParseServer 4");
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the current user's unread count and passes it to the given messenger view when the
     * reply has success true; offline or without a current user it does nothing.
     */
    public static void getUnreadCount(final Context context, final HelproxMessanger helproxMessanger) {
        if (UTils.isOnline(context)) {
            if (HelproxManager.currentHelproxUser != null) {
                final String url = Helprox.getServerUrl() + "apis/v1/getUnreadCount";
                Ion.with(context)
                        .load(url)
                        .noCache()
                        .setBodyParameter("user_type", HelproxManager.currentHelproxUser.getType())
                        .setBodyParameter("user_id", HelproxManager.currentHelproxUser.getUserId())
                        .setBodyParameter("platform", "android")
                        .setBodyParameter("apiKey", Helprox.getApiKey())
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Log.d(TAG, url + " -- " + result);
                                if (e == null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.getBoolean("success")) {
                                            int count = jsonObject.getInt("count");
                                            // Any exception from the view update is caught and
                                            // printed, so a failing update cannot escape the
                                            // request callback.
                                            try {
                                                helproxMessanger.updateUnReadCount(count);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        } else {
                                            Log.d(TAG, "getUnreadCount - false");
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    Log.d(TAG, "sendTokenToParseServer 4");
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Sends a status value for the current user and only logs the reply. As with readMessages, a
     * current user must be set before calling.
     */
    public static void changeStatus(final Context context, String status) {
        if (UTils.isOnline(context)) {
            final String url = Helprox.getServerUrl() + "apis/v1/changeStatus";
            Ion.with(context)
                    .load(url)
                    .noCache()
                    .setBodyParameter("user_type", HelproxManager.currentHelproxUser.getType())
                    .setBodyParameter("user_id", HelproxManager.currentHelproxUser.getUserId())
                    .setBodyParameter("platform", "android")
                    .setBodyParameter("apiKey", Helprox.getApiKey())
                    .setBodyParameter("status", status)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Log.d(TAG, url + " -- " + result);
                            if (e == null) {
                                Log.d(TAG, "changeStatus 3");
                                Log.d(TAG, "changeStatus - success");
                            } else {
                                Log.d(TAG, "changeStatus 4");
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
