package com.velriren.mansour;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velriren.helproxsdk.Helprox;
import com.velriren.mansour.activities.SplashScreen_;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.utils.CacheHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import stubs.Device;
import stubs.StubServers;

/**
 * Base of the app's tests: the stand-in servers on stubs/data.json and a Device that plays Android
 * around the app. One set of servers serves the whole run, because the app reads their addresses
 * once, when its classes load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "com.velriren")
public abstract class AppTest {

    protected static StubServers servers;
    protected Device device;
    private boolean served;

    @BeforeClass
    public static void startServers() throws IOException {
        // Every subclass runs this @BeforeClass, but only the first run starts servers: a second
        // set would have addresses the app never reads.
        if (servers == null) {
            servers = new StubServers();
            servers.start(new File("stubs/data.json"));
            // Done after start, and before any test loads the app's classes.
            servers.setSystemProperties();
        }
    }

    @Before
    public void setUpDevice() {
        // The request log is shared by every test, so tests compare counts with a value taken
        // earlier in the same test.
        device = new Device(servers.log());
    }

    @After
    public void closeApp() throws IOException {
        device.closeApp();
        // The app's process ends with the test, and its chat socket (a static that outlives the test here) with it:
        // else it may connect late, under the next test's chat user; with none, the app's connect listener throws
        // on the socket's thread, and live messages stop until the ping timeout.
        if (Helprox.mSocket != null) {
            Helprox.mSocket.close();
            Helprox.mSocket = null;
        }
        // served starts false in each test instance. After a test that called serve, the API goes
        // back to the unchanged data for the next test.
        if (served) {
            servers.mansour().start(new File("stubs/data.json"));
        }
    }

    /** The app's API serves stubs/data.json as {@code change} leaves it, for the rest of the test. */
    protected void serve(Consumer<JsonObject> change) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        File changed = File.createTempFile("data", ".json");
        // The temporary file is removed when the JVM exits.
        changed.deleteOnExit();
        Files.write(changed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        servers.mansour().start(changed); // running: only its data changes
        served = true;
    }

    /** Client 3 (Karim Fathy, 01223334445) is cached as signed in, and one of his installments has a due date in another form. */
    protected void clientWithAMalformedDueDate() throws IOException {
        MansourUser client = new MansourUser("3", "Karim Fathy", "01223334445");
        // The constructor always makes a guest, so this marks a client the server knows.
        client.setGuest(false);
        CacheHelper.setCurrentUser(device.app, client);
        // Index 2 is the third client, the one with id 3, so this depends on the order of clients
        // in the data file.
        serve(data -> data.getAsJsonArray("clients").get(2).getAsJsonObject().getAsJsonArray("installments")
                .add(JsonParser.parseString("{\"amount\": \"30000\", \"due_date\": \"2027-03-15 10:00\"}")));
    }

    /** The text of the foreground screen's view with that id. */
    protected String text(int id) {
        return ((TextView) device.top().findViewById(id)).getText().toString();
    }

    /** On the login screen: types the number, verifies it on the AccountKit stand-in, lets the server answer. */
    protected void verify(String phone) {
        device.type("editPhone", 1, phone);
        device.click("btnLogin", 1);
        device.click("Verify", 1);
        device.pass(1500);
    }

    /** Starts the app from the launcher and lets it reach its first screen after the splash. */
    protected void start() {
        device.launch(SplashScreen_.class);
        device.pass(8000);
    }
}
