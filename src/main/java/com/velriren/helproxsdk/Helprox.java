/*
 * Holds the SDK-wide API key and server URL and owns one shared Socket.IO client for the whole
 * process. initSocket creates and connects that client when none exists or the current one is not
 * connected. On each connect event it emits an "auth" event built from
 * HelproxManager.currentHelproxUser, so a user must be set there before the connection completes.
 * The other lifecycle listeners only log. setServerUrl stores the URL and then immediately starts
 * a configuration request through HelproxRequests.
 */
package com.velriren.helproxsdk;

import android.content.Context;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class Helprox {
    static String TAG = "Helprox";
    public static Socket mSocket;
    private static String apiKey;
    private static String serverUrl;
    /**
     * Read once when the class loads, from the "helprox.socket" system property, with a built-in
     * fallback; initSocket connects here, not to serverUrl.
     */
    public static final String SOCKET_URL = System.getProperty("helprox.socket", "http://203.0.113.10:7071");

    static Emitter.Listener onDisconnect;
    static Emitter.Listener onConnectError;
    static Emitter.Listener onEventError;
    static Emitter.Listener onReconnectAttempt;
    static Emitter.Listener onReconnecting;
    static Emitter.Listener onReconnect;
    static Emitter.Listener onReconnectError;
    static Emitter.Listener onReconnectFailed;

    /**
     * Only stores the key; no network or socket work happens here.
     */
    public static void init(String helproxApiKey) {
        apiKey = helproxApiKey;
    }

    public static void initSocket() {
        // Reduces to "null or not connected": a connected client is reused untouched, while a
        // disconnected one is replaced by a freshly built client.
        if (mSocket == null || (mSocket != null && !mSocket.connected())) {
            try {
                mSocket = IO.socket(Helprox.SOCKET_URL);
            } catch (URISyntaxException e) {
                Log.d(TAG, "Socket - Error");
                e.printStackTrace();
            }
            // Dereferences currentHelproxUser, so that field must be non-null when the connect
            // event fires; a JSONException only leaves a field out of the payload and auth is
            // still sent.
            mSocket.on(Socket.EVENT_CONNECT, (Object... args) -> {
                Log.d(TAG, "Socket - connect - " + args.toString());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", HelproxManager.currentHelproxUser.getUserId());
                    jsonObject.put("type", HelproxManager.currentHelproxUser.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The payload goes out as a JSON string rather than a JSONObject; the
                // acknowledgement callback only logs the server's reply.
                mSocket.emit("auth", jsonObject.toString(), new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG, "Socket - auth - " + args.toString());
                    }
                });
            });

            // Each initSocket run that builds a client replaces these static listener instances
            // before registering them.
            onDisconnect = args -> {
                Log.d(TAG, "Socket - disconnect - " + args.toString());
            };
            onConnectError = args -> {
                Log.d(TAG, "Socket - connect_error - " + args.toString());
            };
            onEventError = args -> {
                Log.d(TAG, "Socket - error - " + args.toString());
            };
            onReconnectAttempt = args -> {
                Log.d(TAG, "Socket - reconnect_attempt - " + args.toString());
            };
            onReconnecting = args -> {
                Log.d(TAG, "Socket - reconnecting - " + args.toString());
            };
            onReconnect = args -> {
                Log.d(TAG, "Socket - reconnect - " + args.toString());
            };
            onReconnectError = args -> {
                Log.d(TAG, "Socket - reconnect_error - " + args.toString());
            };
            onReconnectFailed = args -> {
                Log.d(TAG, "Socket - reconnect_failed - " + args.toString());
            };

            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on(Socket.EVENT_ERROR, onEventError);
            mSocket.on(Socket.EVENT_RECONNECT_ATTEMPT, onReconnectAttempt);
            mSocket.on(Socket.EVENT_RECONNECTING, onReconnecting);
            mSocket.on(Socket.EVENT_RECONNECT, onReconnect);
            mSocket.on(Socket.EVENT_RECONNECT_ERROR, onReconnectError);
            mSocket.on(Socket.EVENT_RECONNECT_FAILED, onReconnectFailed);
            // Called only after every handler is attached, so no connect or error event can fire
            // before its listener exists.
            mSocket.connect();
        }
    }


    /**
     * The URL is stored before the configuration request starts, so anything that request reads
     * through getServerUrl sees the new value.
     */
    public static void setServerUrl(Context context, String url) {
        serverUrl = url;
        HelproxRequests.getConfig(context);
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getServerUrl() {
        return serverUrl;
    }
}
