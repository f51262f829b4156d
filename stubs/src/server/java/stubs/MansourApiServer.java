// Stands in for the Mansour API server (the app's `mansour.url`, ApiHelper's URL_MAIN_DOMAIN): projects, news,
// articles, viewed counters, client login by verified phone number, client lookup, installments, push-token
// registration and bug reports, served from and stored in the JSON data file's "projects", "news", "articles" and
// "clients" (kept in memory with what the app sends). An installment may give "due_in_days" for its due date.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Endpoints (paths as ApiHelper builds them; doubled slashes are served like single ones):
 * GET api/allProjects?active&slider&featured (top-level array), api/allProjects/{id}, api/allProjects/{id}/viewed,
 * api/news?active&featured and api/newsArticles?active&featured ({"data":[...]}), api/news/{id}, api/newsArticles/{id},
 * api/news/{id}/viewed (a news id, else an article id), api/v1/client/{number}, api/v1/client/{id}/installments;
 * POST api/v1/client/login (code), api/v1/client/register (name, number, device_id, platform), api/v1/Log/Bugs (bug).
 */
public class MansourApiServer extends StubHttp {

    /** Numbers are compared in international form with this country code (the app's AccountKit default "+20"). */
    public static final String COUNTRY_CODE = "20";

    private final List<JsonObject> registrations = new ArrayList<>();
    private final List<String> bugs = new ArrayList<>();

    public MansourApiServer(RequestLog log) {
        super("mansour", log);
    }

    @Override
    protected void load(JsonObject data) {
        synchronized (this) {
            registrations.clear();
            bugs.clear();
        }
    }

    @Override
    protected synchronized Response handle(Request r) {
        String[] p = r.path.split("/");
        boolean get = r.method.equals("GET");
        if (get && r.path.equals("api/allProjects")) {
            JsonArray result = new JsonArray();
            for (JsonElement project : array(data, "projects")) {
                if (matches(project.getAsJsonObject(), r, "is_featured")) {
                    result.add(project);
                }
            }
            return json(result);
        }
        if (get && (r.path.equals("api/news") || r.path.equals("api/newsArticles"))) {
            JsonArray result = new JsonArray();
            for (JsonElement item : array(data, p[1].equals("news") ? "news" : "articles")) {
                if (matches(item.getAsJsonObject(), r, "featured")) {
                    result.add(item);
                }
            }
            return dataOf(result);
        }
        if (get && p.length == 3 && p[0].equals("api")) {
            if (p[1].equals("allProjects")) {
                JsonObject project = findById(array(data, "projects"), p[2]);
                return project == null ? null : json(project);
            }
            if (p[1].equals("news") || p[1].equals("newsArticles")) {
                JsonObject item = findById(array(data, p[1].equals("news") ? "news" : "articles"), p[2]);
                return item == null ? null : dataOf(item);
            }
        }
        if (get && p.length == 4 && p[0].equals("api") && p[3].equals("viewed")) {
            JsonObject item = null;
            if (p[1].equals("allProjects")) {
                item = findById(array(data, "projects"), p[2]);
            } else if (p[1].equals("news")) {
                // ApiHelper builds the article counter on the news path too.
                item = findById(array(data, "news"), p[2]);
                if (item == null) {
                    item = findById(array(data, "articles"), p[2]);
                }
            }
            if (item == null) {
                return null;
            }
            int viewed = item.has("viewed") ? item.get("viewed").getAsInt() + 1 : 1;
            item.addProperty("viewed", viewed);
            return json(200, "{\"status_code\":200,\"viewed\":" + viewed + "}");
        }
        if (r.method.equals("POST") && r.path.equals("api/v1/client/login")) {
            return login(r.param("code"));
        }
        if (r.method.equals("POST") && r.path.equals("api/v1/client/register")) {
            JsonObject registration = new JsonObject();
            for (String key : new String[]{"name", "number", "device_id", "platform"}) {
                registration.addProperty(key, r.param(key));
            }
            registrations.add(registration);
            return json(200, "{\"status_code\":200}");
        }
        if (r.method.equals("POST") && r.path.equals("api/v1/Log/Bugs")) {
            bugs.add(r.param("bug"));
            return json(200, "{\"status_code\":200}");
        }
        if (get && p.length == 5 && r.path.startsWith("api/v1/client/") && p[4].equals("installments")) {
            JsonObject client = findById(array(data, "clients"), p[3]);
            if (client == null) {
                return json(200, "{\"status_code\":404,\"data\":[]}");
            }
            JsonObject result = new JsonObject();
            result.addProperty("status_code", 200);
            result.add("data", installments(client));
            return json(result);
        }
        if (get && p.length == 4 && r.path.startsWith("api/v1/client/")) {
            JsonObject client = clientByNumber(p[3]);
            if (client == null) {
                return json(200, "{\"status_code\":404}");
            }
            JsonObject result = new JsonObject();
            result.addProperty("status_code", 200);
            result.add("data", user(client));
            return json(result);
        }
        return null;
    }

    /** active=true, slider=true and featured=true each keep only the items with that flag set. */
    private static boolean matches(JsonObject item, Request r, String featuredKey) {
        return (!r.param("active").equals("true") || flag(item, "active"))
                && (!r.param("slider").equals("true") || flag(item, "slider"))
                && (!r.param("featured").equals("true") || flag(item, featuredKey));
    }

    private static Response dataOf(JsonElement element) {
        JsonObject result = new JsonObject();
        result.add("data", element);
        return json(result);
    }

    /**
     * The AccountKit stand-in's code is "verified:" + country code + phone as typed. A known number answers
     * 200 with the client; any other number 404 with the number in international form; any other code 401.
     */
    private Response login(String code) {
        if (!code.startsWith("verified:")) {
            return json(200, "{\"status_code\":401,\"message\":\"invalid code\"}");
        }
        String number = international(code.substring("verified:".length()));
        JsonObject client = clientByNumber(number);
        JsonObject result = new JsonObject();
        if (client == null) {
            result.addProperty("status_code", 404);
            result.addProperty("number", "+" + number);
        } else {
            JsonArray users = new JsonArray();
            users.add(user(client));
            result.addProperty("status_code", 200);
            result.add("data", users);
        }
        return json(result);
    }

    private JsonObject clientByNumber(String number) {
        String wanted = international(number);
        for (JsonElement element : array(data, "clients")) {
            if (international(str(element.getAsJsonObject(), "number")).equals(wanted)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Digits in international form: "00" dropped, a trunk 0 after the country code dropped, a local number gets
     * the country code. "01001234567", "1001234567", "+201001234567" and "+2001001234567" all give "201001234567".
     */
    static String international(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        if (digits.startsWith(COUNTRY_CODE + "0")) {
            return COUNTRY_CODE + digits.substring(COUNTRY_CODE.length() + 1);
        }
        if (digits.startsWith(COUNTRY_CODE)) {
            return digits;
        }
        if (digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return COUNTRY_CODE + digits;
    }

    /**
     * The client's installments as served: one with "due_in_days" (instead of "due_date") gets the due date that many
     * days after the moment it is served, in the app's "dd/MM/yyyy H:mm", so reminders stay ahead whenever it runs.
     */
    private static JsonArray installments(JsonObject client) {
        JsonArray result = new JsonArray();
        for (JsonElement element : array(client, "installments")) {
            JsonObject installment = element.getAsJsonObject().deepCopy();
            if (installment.has("due_in_days")) {
                long due = System.currentTimeMillis() + installment.remove("due_in_days").getAsLong() * 86400_000L;
                installment.addProperty("due_date", new SimpleDateFormat("dd/MM/yyyy H:mm", Locale.ROOT).format(new Date(due)));
            }
            result.add(installment);
        }
        return result;
    }

    /** The client without its installments: id, name, number. */
    private static JsonObject user(JsonObject client) {
        JsonObject user = client.deepCopy();
        user.remove("installments");
        return user;
    }

    /** What api/v1/client/register received, oldest first: name, number, device_id, platform. */
    public synchronized List<JsonObject> registrations() {
        return new ArrayList<>(registrations);
    }

    /** The "bug" JSON strings api/v1/Log/Bugs received, oldest first. */
    public synchronized List<String> bugs() {
        return new ArrayList<>(bugs);
    }
}
