// Stands in for the request logs of the servers the app talks to (Mansour API, chat REST server, chat socket.io
// server): an in-memory list of what each stand-in received, for stubs/run-app to print and for tests to assert on.
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request a stand-in server received, in arrival order. Thread-safe.
 */
public class RequestLog {

    public static class Entry {
        /** "mansour", "chat" or "socket". */
        public final String server;
        /** "GET", "POST", or for the socket "CONNECT", "EMIT", "DISCONNECT". */
        public final String method;
        /** Path without the leading slash and with doubled slashes collapsed ("api/v1/client/5/installments"); the event name for the socket. */
        public final String path;
        /** Query, form and multipart parameters (an uploaded file shows as "name (N bytes)"); the event data for the socket. */
        public final Map<String, String> params;
        public final long time;

        Entry(String server, String method, String path, Map<String, String> params) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.params = new LinkedHashMap<>(params);
            this.time = System.currentTimeMillis();
        }

        public String param(String key) {
            return params.get(key);
        }

        @Override
        public String toString() {
            return server + " " + method + " " + path + (params.isEmpty() ? "" : " " + params);
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    synchronized Entry add(String server, String method, String path, Map<String, String> params) {
        Entry entry = new Entry(server, method, path, params);
        entries.add(entry);
        return entry;
    }

    public synchronized int size() {
        return entries.size();
    }

    /** The entries from index {@code from} on; with {@code size()} taken before a step, what the step caused. */
    public synchronized List<Entry> from(int from) {
        return new ArrayList<>(entries.subList(Math.min(from, entries.size()), entries.size()));
    }

    /** The entries whose path equals {@code path} (e.g. "apis/v1/newMessage"). */
    public synchronized List<Entry> find(String path) {
        List<Entry> found = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.path.equals(path)) {
                found.add(entry);
            }
        }
        return found;
    }

    /** The last entry with that path, or null. */
    public synchronized Entry last(String path) {
        List<Entry> found = find(path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public synchronized void clear() {
        entries.clear();
    }
}
