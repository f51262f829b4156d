// Stands in for the support-chat REST server (the app's `helprox.url`: apis/v1/... and the chat form's project list
// api/v1/Projects/chat) and for its support side (agent replies, closing tickets). The configuration and API key
// come from the data file's "chat", the project list from its "projects"; users, tickets, messages, uploads,
// read state and statuses are what the app sends, kept in memory. Live messages go out through
// ChatSocketServer.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST apis/v1/{getConfig, createUser, getTickets, newMessage, getMessages, readMessages, getUnreadCount,
 * changeStatus, saveToken} (form or multipart; every one checks apiKey), GET api/v1/Projects/chat,
 * GET files/{n}/{name} (uploads and agent files).
 * A user is "type:user_id" ("undefined:1001" made by createUser, "defined:1" for an app client).
 */
public class ChatServer extends StubHttp {

    static class Ticket {
        String id;
        String owner;
        String title = "";
        String project = "";
        String questions = "";
        boolean open = true;
        /** Agent messages the user has not read. */
        int unread;
        final List<JsonObject> messages = new ArrayList<>();

        /** The ticket as getTickets lists it (the app's MessangerItem). */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("title", title);
            json.addProperty("project", project);
            JsonObject last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            json.addProperty("timestamp", last == null ? 0 : last.get("timestamp").getAsLong());
            json.addProperty("unread_count", unread);
            json.addProperty("last_message", last == null ? "" : last.get("type").getAsString().equals("text") ? str(last, "message") : str(last, "file_name"));
            json.addProperty("respond", last != null && str(last, "user_id").isEmpty());
            json.addProperty("status", open);
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (!str(messages.get(i), "profile_name").isEmpty()) {
                    json.addProperty("profile_name", str(messages.get(i), "profile_name"));
                    json.addProperty("profile_pic", str(messages.get(i), "profile_pic"));
                    break;
                }
            }
            return json;
        }
    }

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> statuses = new LinkedHashMap<>();
    private int nextUser;
    private int nextTicket;
    private int nextMessage;
    private long lastTimestamp;
    private ChatSocketServer socket;

    public ChatServer(RequestLog log) {
        super("chat", log);
    }

    /** Where agent messages are sent live; may be null. */
    public void setSocket(ChatSocketServer socket) {
        this.socket = socket;
    }

    @Override
    protected synchronized void load(JsonObject data) {
        users.clear();
        tickets.clear();
        files.clear();
        statuses.clear();
        nextUser = 1001;
        nextTicket = 1;
        nextMessage = 1;
    }

    private JsonObject chat() {
        return data.has("chat") ? data.getAsJsonObject("chat") : new JsonObject();
    }

    @Override
    protected synchronized Response handle(Request r) {
        if (r.method.equals("GET") && r.path.equals("api/v1/Projects/chat")) {
            JsonArray projects = new JsonArray();
            for (JsonElement element : array(data, "projects")) {
                JsonObject project = element.getAsJsonObject();
                if (flag(project, "active")) {
                    JsonObject names = new JsonObject();
                    names.addProperty("ar", str(project, "name_ar"));
                    names.addProperty("en", str(project, "name_en"));
                    projects.add(names);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("status_code", 200);
            result.add("data", projects);
            return json(result);
        }
        if (r.method.equals("GET") && r.path.startsWith("files/")) {
            byte[] bytes = files.get(r.path);
            return bytes == null ? null : new Response(200, r.path.endsWith(".png") ? "image/png" : "application/octet-stream", bytes);
        }
        if (!r.method.equals("POST") || !r.path.startsWith("apis/v1/")) {
            return null;
        }
        if (!r.param("apiKey").equals(str(chat(), "api_key"))) {
            return json(200, "{\"success\":false,\"reason\":\"apiKey\"}");
        }
        String user = r.param("user_type") + ":" + r.param("user_id");
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        switch (r.path.substring("apis/v1/".length())) {
            case "getConfig":
                for (Map.Entry<String, JsonElement> entry : chat().getAsJsonObject("configuration").entrySet()) {
                    result.add(entry.getKey(), entry.getValue());
                }
                break;
            case "createUser": {
                JsonObject userData = JsonParser.parseString(r.param("user_data")).getAsJsonObject();
                String id = String.valueOf(nextUser++);
                userData.addProperty("user_id", id);
                String type = str(userData, "type").isEmpty() ? "undefined" : str(userData, "type");
                users.put(type + ":" + id, userData);
                result.addProperty("user_id", id);
                break;
            }
            case "getTickets": {
                JsonObject userData = JsonParser.parseString(r.param("user_data")).getAsJsonObject();
                String owner = str(userData, "type") + ":" + str(userData, "user_id");
                JsonArray list = new JsonArray();
                List<Ticket> own = ticketsOf(owner);
                own.sort((a, b) -> Long.compare(b.toJson().get("timestamp").getAsLong(), a.toJson().get("timestamp").getAsLong()));
                int unread = 0;
                for (Ticket ticket : own) {
                    list.add(ticket.toJson());
                    unread += ticket.unread;
                }
                result.addProperty("total_unread_count", unread);
                result.add("tickets", list);
                break;
            }
            case "newMessage":
                return newMessage(r, user);
            case "getMessages": {
                Ticket ticket = tickets.get(r.param("ticket_id"));
                if (ticket == null) {
                    return json(200, "{\"success\":false,\"reason\":\"not_found\"}");
                }
                long after = r.param("timestamp").isEmpty() ? 0 : Long.parseLong(r.param("timestamp"));
                JsonArray messages = new JsonArray();
                for (JsonObject message : ticket.messages) {
                    if (message.get("timestamp").getAsLong() > after) {
                        messages.add(message);
                    }
                }
                result.add("messages", messages);
                break;
            }
            case "readMessages": {
                Ticket ticket = tickets.get(r.param("ticket_id"));
                if (ticket != null) {
                    ticket.unread = 0;
                }
                break;
            }
            case "getUnreadCount": {
                int count = 0;
                for (Ticket ticket : ticketsOf(user)) {
                    count += ticket.unread;
                }
                result.addProperty("count", count);
                break;
            }
            case "changeStatus":
                statuses.put(user, r.param("status"));
                break;
            case "saveToken":
                break;
            default:
                return null;
        }
        return json(result);
    }

    /** ticket_id "" opens a ticket (its project and title are the first two answers of "questions"). */
    private Response newMessage(Request r, String user) {
        Ticket ticket;
        if (r.param("ticket_id").isEmpty()) {
            ticket = new Ticket();
            ticket.id = String.valueOf(nextTicket++);
            ticket.owner = user;
            ticket.questions = r.param("questions");
            if (!ticket.questions.isEmpty()) {
                JsonArray answers = JsonParser.parseString(ticket.questions).getAsJsonArray();
                ticket.project = answers.size() > 0 ? str(answers.get(0).getAsJsonObject(), "answer") : "";
                ticket.title = answers.size() > 1 ? str(answers.get(1).getAsJsonObject(), "answer") : "";
            }
            tickets.put(ticket.id, ticket);
        } else {
            ticket = tickets.get(r.param("ticket_id"));
            if (ticket == null) {
                return json(200, "{\"success\":false,\"reason\":\"not_found\"}");
            }
            if (!ticket.open) {
                return json(200, "{\"success\":false,\"reason\":\"closed\"}");
            }
        }
        JsonObject message;
        if (r.files.containsKey("image") || r.files.containsKey("file")) {
            String type = r.files.containsKey("image") ? "image" : "file";
            Upload upload = r.files.get(type);
            message = message(ticket, r.param("user_id"), type, store(upload.fileName, upload.bytes), upload.fileName, "", "");
        } else {
            message = message(ticket, r.param("user_id"), "text", r.param("message"), null, "", "");
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.add("message", message);
        return json(result);
    }

    private List<Ticket> ticketsOf(String owner) {
        List<Ticket> own = new ArrayList<>();
        for (Ticket ticket : tickets.values()) {
            if (ticket.owner.equals(owner)) {
                own.add(ticket);
            }
        }
        return own;
    }

    /** A message as getMessages returns it (the app's ConversationItem); user_id "" = from an agent. */
    private JsonObject message(Ticket ticket, String userId, String type, String text, String fileName, String profileName, String profilePic) {
        JsonObject message = new JsonObject();
        message.addProperty("message_id", String.valueOf(nextMessage++));
        message.addProperty("ticket_id", ticket.id);
        message.addProperty("user_id", userId);
        message.addProperty("type", type);
        message.addProperty("message", text);
        lastTimestamp = Math.max(lastTimestamp + 1, System.currentTimeMillis());
        message.addProperty("timestamp", lastTimestamp);
        if (fileName != null) {
            message.addProperty("file_name", fileName);
        }
        message.addProperty("profile_name", profileName);
        message.addProperty("profile_pic", profilePic);
        ticket.messages.add(message);
        return message;
    }

    private String store(String fileName, byte[] bytes) {
        String path = "files/" + (files.size() + 1) + "/" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, bytes);
        return baseUrl() + path;
    }

    // Support side

    /** An agent's text reply (the first agent of the configuration), stored unread and sent live. Null for an unknown ticket. */
    public JsonObject agentReply(String ticketId, String text) {
        return agentMessage(ticketId, "text", text, null, null);
    }

    /** An agent's "image" or "file" message: the bytes are served at a URL, which is the message. */
    public JsonObject agentFile(String ticketId, String type, String fileName, byte[] bytes) {
        return agentMessage(ticketId, type, null, fileName, bytes);
    }

    private JsonObject agentMessage(String ticketId, String type, String text, String fileName, byte[] bytes) {
        JsonObject message;
        synchronized (this) {
            Ticket ticket = tickets.get(ticketId);
            if (ticket == null) {
                return null;
            }
            JsonArray agents = array(chat().getAsJsonObject("configuration"), "CS_info");
            JsonObject agent = agents.size() > 0 ? agents.get(0).getAsJsonObject() : new JsonObject();
            String content = bytes == null ? text : store(fileName, bytes);
            message = message(ticket, "", type, content, fileName, str(agent, "name"), str(agent, "image"));
            ticket.unread++;
        }
        if (socket != null) {
            socket.emit("Ticket/" + ticketId + "/out", message.toString());
            socket.emit("Ticket/" + ticketId, message.toString());
        }
        return message;
    }

    /** Closes a ticket: later messages to it answer {"success":false,"reason":"closed"}. */
    public synchronized boolean closeTicket(String ticketId) {
        Ticket ticket = tickets.get(ticketId);
        if (ticket == null) {
            return false;
        }
        ticket.open = false;
        return true;
    }

    // What the app sent

    /** Every ticket as getTickets lists it, plus "owner", "questions" and "messages". */
    public synchronized List<JsonObject> tickets() {
        List<JsonObject> list = new ArrayList<>();
        for (Ticket ticket : tickets.values()) {
            JsonObject json = ticket.toJson();
            json.addProperty("owner", ticket.owner);
            json.addProperty("questions", ticket.questions);
            JsonArray messages = new JsonArray();
            ticket.messages.forEach(messages::add);
            json.add("messages", messages);
            list.add(json);
        }
        return list;
    }

    /** The user_data of each user createUser made, by "type:user_id". */
    public synchronized Map<String, JsonObject> users() {
        return new LinkedHashMap<>(users);
    }

    /** The last changeStatus ("online"/"offline") by "type:user_id". */
    public synchronized Map<String, String> statuses() {
        return new LinkedHashMap<>(statuses);
    }

    /** Agent messages unread by the user across their tickets (what getUnreadCount answers). */
    public synchronized int unreadCount(String userType, String userId) {
        int count = 0;
        for (Ticket ticket : ticketsOf(userType + ":" + userId)) {
            count += ticket.unread;
        }
        return count;
    }
}
