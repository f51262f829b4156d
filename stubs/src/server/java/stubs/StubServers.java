// Stands in for all the servers the app talks to at once: the Mansour API (MansourApiServer), the support chat's
// REST server (ChatServer) and its socket.io server (ChatSocketServer), started from one JSON data file, sharing one
// request log, and pointed to by the app's settings mansour.url, helprox.url and helprox.socket.
package stubs;

import java.io.File;
import java.io.IOException;

/**
 * <pre>
 * StubServers servers = new StubServers();
 * servers.start(new File("stubs/data.json"));
 * servers.setSystemProperties();
 * ...
 * servers.chat().agentReply("1", "Hello");
 * servers.log().from(mark);
 * servers.stop();
 * </pre>
 */
public class StubServers {

    private final RequestLog log = new RequestLog();
    private final MansourApiServer mansour;
    private final ChatServer chat;
    private final ChatSocketServer socket;

    /** Ephemeral ports. */
    public StubServers() {
        mansour = new MansourApiServer(log);
        chat = new ChatServer(log);
        socket = new ChatSocketServer(log);
        chat.setSocket(socket);
    }

    public void start(File data) throws IOException {
        mansour.start(data);
        chat.start(data);
        socket.start();
    }

    public void stop() {
        mansour.stop();
        chat.stop();
        socket.stop();
    }

    /** Sets mansour.url, helprox.url and helprox.socket to these servers. */
    public void setSystemProperties() {
        System.setProperty("mansour.url", mansourUrl());
        System.setProperty("helprox.url", chatUrl());
        System.setProperty("helprox.socket", socketUrl());
    }

    /** "http://127.0.0.1:PORT/" */
    public String mansourUrl() {
        return mansour.baseUrl();
    }

    /** "http://127.0.0.1:PORT/" */
    public String chatUrl() {
        return chat.baseUrl();
    }

    /** "http://127.0.0.1:PORT" */
    public String socketUrl() {
        return socket.url();
    }

    public MansourApiServer mansour() {
        return mansour;
    }

    public ChatServer chat() {
        return chat;
    }

    public ChatSocketServer socket() {
        return socket;
    }

    public RequestLog log() {
        return log;
    }
}
