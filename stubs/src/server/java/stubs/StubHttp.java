// Stands in for the HTTP side shared by the Mansour API and the chat REST server: a small HTTP/1.1 server on
// 127.0.0.1 that reads the JSON data file, parses query, form and multipart bodies, logs each request, and serves
// the generated placeholder images (/img/<name>.png) and the link-preview pages (/page/<id>.html).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Base of the HTTP stand-ins. {@code {base}} in the data file becomes this server's own base URL.
 * The port is ephemeral unless given; once bound it is kept, so {@link #stop()} then {@link #start()} brings the
 * server back at the same address with its data (what the app sent stays in memory).
 */
public abstract class StubHttp {

    /** One received request. */
    public static class Request {
        public final String method;
        /** Without the leading slash, doubled slashes collapsed, no query. */
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file parts by field name. */
        public final Map<String, Upload> files = new LinkedHashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** An answer: status, content type, bytes. */
    public static class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final String name;
    private final RequestLog log;
    private int port;
    private ServerSocket server;
    private ExecutorService executor;
    protected JsonObject data;

    protected StubHttp(String name, RequestLog log) {
        this.name = name;
        this.log = log;
    }

    /** Binds the server, then reads the data file with {@code {base}} replaced by {@link #baseUrl()}. */
    public synchronized void start(File dataFile) throws IOException {
        start();
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", baseUrl())).getAsJsonObject();
        load(data);
    }

    /** Binds again (same port after the first start), keeping the data in memory. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        port = server.getLocalPort();
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, name + "-stub");
            thread.setDaemon(true);
            return thread;
        });
        final ServerSocket listening = server;
        executor.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    executor.execute(() -> connection(socket));
                } catch (IOException | RejectedExecutionException e) {
                    // closed by stop()
                }
            }
        });
    }

    /** Closes the port: requests fail as with a server that is down. */
    public synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            executor.shutdown();
            server = null;
        }
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    protected abstract void load(JsonObject data);

    /** Answers a request; null means 404. */
    protected abstract Response handle(Request request) throws IOException;

    /**
     * One HTTP/1.1 exchange per connection ("Connection: close"). A plain socket loop, since
     * com.sun.net.httpserver rejects request targets starting with "//", which ApiHelper sends.
     */
    private void connection(Socket socket) {
        // HTTP/1.1 keeps a connection open for further requests by default, but this stub reads a
        // single request, answers it with "Connection: close" and closes the socket, so a client
        // must open a new connection for every request.
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String[] requestLine = line(in).split(" ");
            if (requestLine.length < 2) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream chunks = new ByteArrayOutputStream();
                for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0; size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                    chunks.write(readN(in, size));
                    line(in);
                }
                for (String trailer = line(in); !trailer.isEmpty(); trailer = line(in)) {
                    // trailers are not used
                }
                body = chunks.toByteArray();
            } else {
                body = readN(in, headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0);
            }
            Response response = respond(requestLine[0], requestLine[1], headers.get("content-type"), body);
            // Only 200 and 404 get their standard reason phrases here; every other status, such as
            // the 500 built in respond, goes out with the phrase "Error" rather than the one HTTP
            // assigns to that code.
            String head = "HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : response.status == 404 ? " Not Found" : " Error") + "\r\n"
                    + "Content-Type: " + response.type + "\r\n"
                    + "Content-Length: " + response.body.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!requestLine[0].equals("HEAD")) {
                out.write(response.body);
            }
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private Response respond(String method, String target, String contentType, byte[] body) {
        try {
            Request request = parse(method, target, contentType, body);
            if (!request.path.startsWith("img/")) {
                Map<String, String> logged = new LinkedHashMap<>(request.params);
                for (Map.Entry<String, Upload> file : request.files.entrySet()) {
                    logged.put(file.getKey(), file.getValue().fileName + " (" + file.getValue().bytes.length + " bytes)");
                }
                log.add(name, request.method, request.path, logged);
            }
            Response response = shared(request);
            if (response == null) {
                response = handle(request);
            }
            return response != null ? response : json(404, "{\"status_code\":404,\"message\":\"not found\"}");
        } catch (Exception e) {
            e.printStackTrace();
            return json(500, "{\"status_code\":500,\"message\":" + new JsonPrimitive(String.valueOf(e)) + "}");
        }
    }

    private static Request parse(String method, String target, String contentType, byte[] body) throws IOException {
        String query = null;
        int q = target.indexOf('?');
        if (q >= 0) {
            query = target.substring(q + 1);
            target = target.substring(0, q);
        }
        String path = URLDecoder.decode(target.replaceAll("/+", "/").replace("+", "%2B"), "UTF-8");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        Request request = new Request(method, path);
        if (query != null) {
            form(query, request.params);
        }
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            multipart(body, contentType, request);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    /** A CRLF-terminated line; "" at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] bytes = new byte[n];
        int read = 0;
        while (read < n) {
            int r = in.read(bytes, read, n - read);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            read += r;
        }
        return bytes;
    }

    private static void form(String text, Map<String, String> params) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String contentType, Request request) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) {
            return;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int partStart = at + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // CRLF before the next delimiter
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            Matcher nameMatcher = DISPOSITION_NAME.matcher(headers);
            Matcher fileMatcher = DISPOSITION_FILE.matcher(headers);
            String fieldName = nameMatcher.find() ? nameMatcher.group(1) : "";
            if (fileMatcher.find()) {
                request.files.put(fieldName, new Upload(fileMatcher.group(1), content));
            } else {
                request.params.put(fieldName, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = from; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** /img/<name>.png and /page/<id>.html, served by every HTTP stand-in. */
    private Response shared(Request request) {
        if (request.method.equals("GET") && request.path.startsWith("img/") && request.path.endsWith(".png")) {
            String image = request.path.substring(4, request.path.length() - 4);
            return new Response(200, "image/png", png(480, 320, colorOf(image)));
        }
        if (request.method.equals("GET") && request.path.startsWith("page/") && request.path.endsWith(".html")) {
            String id = request.path.substring(5, request.path.length() - 5);
            JsonObject page = findById(array(data, "pages"), id);
            if (page == null) {
                return null;
            }
            String title = html(str(page, "title"));
            String description = html(str(page, "description"));
            String image = html(str(page, "image"));
            String text = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n<title>" + title + "</title>\n"
                    + "<meta property=\"og:title\" content=\"" + title + "\">\n"
                    + "<meta property=\"og:description\" content=\"" + description + "\">\n"
                    + "<meta name=\"description\" content=\"" + description + "\">\n"
                    + "<meta property=\"og:image\" content=\"" + image + "\">\n"
                    + "</head><body><h1>" + title + "</h1><p>" + description + "</p><img src=\"" + image + "\"></body></html>\n";
            return new Response(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /** "name_RRGGBB" takes that colour; any other name a colour of its own from its hash. */
    static int colorOf(String image) {
        Matcher m = Pattern.compile(".*_([0-9a-fA-F]{6})").matcher(image);
        if (m.matches()) {
            return Integer.parseInt(m.group(1), 16);
        }
        return PALETTE[Math.floorMod(image.hashCode(), PALETTE.length)];
    }

    private static final int[] PALETTE = {0x1565C0, 0x2E7D32, 0xC62828, 0xEF6C00, 0x6A1B9A, 0x00838F, 0x5D4037, 0xAD1457};

    /** A solid-colour RGB PNG. */
    public static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) {
                    deflate.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        out.write(ByteBuffer.allocate(4).putInt(content.length).array());
        out.write(typeBytes);
        out.write(content);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // JSON helpers

    protected static Response json(int status, String text) {
        return new Response(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    protected static Response json(JsonElement element) {
        return json(200, element.toString());
    }

    protected static JsonArray array(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    protected static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** 1, true, "1" or "true". */
    protected static boolean flag(JsonObject object, String key) {
        String value = str(object, key);
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    protected static JsonObject findById(JsonArray array, String id) {
        for (JsonElement element : array) {
            if (str(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
