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
        this(0, 0, 0);
    }

    public StubServers(int mansourPort, int chatPort, int socketPort) {
        mansour = new MansourApiServer(log, mansourPort);
        chat = new ChatServer(log, chatPort);
        socket = new ChatSocketServer(log, socketPort);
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

    /** Runs the servers by hand: {@code [DATA_FILE [MANSOUR_PORT CHAT_PORT SOCKET_PORT]]}; prints the addresses. */
    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/data.json");
        StubServers servers = args.length > 3
                ? new StubServers(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]))
                : new StubServers();
        servers.start(data);
        System.out.println("mansour.url=" + servers.mansourUrl());
        System.out.println("helprox.url=" + servers.chatUrl());
        System.out.println("helprox.socket=" + servers.socketUrl());
        int printed = 0;
        while (true) {
            for (RequestLog.Entry entry : servers.log().from(printed)) {
                System.out.println(entry);
                printed++;
            }
            Thread.sleep(200);
        }
    }
}
