// Stands in for the support chat's socket.io server (the app's `helprox.socket`): netty-socketio on 127.0.0.1, which
// speaks engine.io v3 / socket.io 1-2 to the app's socket.io client. It acknowledges "auth" ({"id","type"} as a JSON
// string), remembers which connection belongs to which chat user, and sends the chat stand-in's live messages.
package stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every message goes to every connection: the event names carry the ticket id ("Ticket/{id}/out",
 * "Ticket/{id}"), so only the screens listening for that ticket take it.
 */
public class ChatSocketServer {

    private final RequestLog log;
    private int port;
    private SocketIOServer server;
    /** Session id -> "type:id" from its "auth". */
    private final Map<String, String> users = Collections.synchronizedMap(new LinkedHashMap<>());

    public ChatSocketServer(RequestLog log) {
        this.log = log;
    }

    /** Starts listening (a free port the first time when none was given, the same port after that). */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0)) {
                port = probe.getLocalPort();
            }
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // long polling only: the client's upgrade to websocket races this server's upgrade timeout and drops the link
        config.setTransports(Transport.POLLING);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        server = new SocketIOServer(config);
        server.addConnectListener(client ->
                log.add("socket", "CONNECT", "", Collections.singletonMap("session", client.getSessionId().toString())));
        server.addDisconnectListener(client -> {
            log.add("socket", "DISCONNECT", "", Collections.singletonMap("session", client.getSessionId().toString()));
            users.remove(client.getSessionId().toString());
        });
        server.addEventListener("auth", String.class, (client, data, ack) -> {
            log.add("socket", "EMIT", "auth", Collections.singletonMap("data", data));
            JsonObject auth = JsonParser.parseString(data).getAsJsonObject();
            String user = (auth.has("type") ? auth.get("type").getAsString() : "") + ":" + (auth.has("id") ? auth.get("id").getAsString() : "");
            users.put(client.getSessionId().toString(), user);
            if (ack.isAckRequested()) {
                JsonObject reply = new JsonObject();
                reply.addProperty("success", true);
                reply.addProperty("user", user);
                ack.sendAckData(reply.toString());
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
            users.clear();
        }
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    /** "http://127.0.0.1:PORT" (no trailing slash, like the address the app names). */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Sends {@code event} with one JSON string argument to every connection. */
    public synchronized void emit(String event, String json) {
        if (server != null) {
            server.getBroadcastOperations().sendEvent(event, json);
        }
    }

    /** Connected sessions by session id -> "type:id" of their "auth". */
    public Map<String, String> users() {
        synchronized (users) {
            return new LinkedHashMap<>(users);
        }
    }

    /** Whether a connection authenticated as this chat user is open. */
    public boolean isConnected(String userType, String userId) {
        return users().containsValue(userType + ":" + userId);
    }
}
