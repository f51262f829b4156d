package com.velriren.mansour;

import android.widget.TextView;

import com.velriren.mansour.activities.SplashScreen_;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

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

    @BeforeClass
    public static void startServers() throws IOException {
        if (servers == null) {
            servers = new StubServers();
            servers.start(new File("stubs/data.json"));
            servers.setSystemProperties();
        }
    }

    @Before
    public void setUpDevice() {
        device = new Device(servers.log());
    }

    @After
    public void closeApp() {
        device.closeApp();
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
