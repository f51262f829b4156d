// The app run by hand (stubs/run-app): starts the stand-in servers, points the app at them, boots it under
// Robolectric on a phone-sized screen and plays the user's steps, printing each screen and saving it as a PNG.
// Not a test (the name does not end in Test, so surefire leaves it alone): run-app starts it through JUnitCore.
package stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.velriren.mansour.FCM.FCMService;
import com.velriren.mansour.activities.SplashScreen_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;


/**
 * System properties: {@code runapp.data} (the data file, default stubs/data.json), {@code runapp.steps} (steps
 * separated by a line feed or ";;"). The app's classes are instrumented so that their System.currentTimeMillis()
 * reads the device's clock, which {@code advance} moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.velriren")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    /** Time the app gets after each step before its screen is taken. */
    static final long AFTER_STEP_MS = 1500;
    static final String[] GCM_RECEIVERS = {"com.velriren.mansour.FCM.GcmBroadcastReceiver", "com.velriren.helproxsdk.FCM.GcmBroadcastReceiver"};

    static StubServers servers;
    Device device;
    File screens = new File("target/screens");

    @BeforeClass
    public static void startServers() throws Exception {
        // before the app's classes are used: they read the addresses once
        servers = new StubServers();
        servers.start(new File(System.getProperty("runapp.data", "stubs/data.json")));
        servers.setSystemProperties();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void run() throws Exception {
        screens.mkdirs();
        for (File old : screens.listFiles((dir, name) -> name.endsWith(".png"))) {
            old.delete();
        }
        device = new Device(servers.log());
        device.online(true);
        List<String> steps = new ArrayList<>();
        for (String step : System.getProperty("runapp.steps", "").split("\n|;;")) {
            if (!step.trim().isEmpty()) {
                steps.add(step.trim());
            }
        }
        // offline, down and permission before any other step set the phone up before the app starts
        String start = "start";
        while (!steps.isEmpty() && steps.get(0).matches("(offline|down|permission)\\b.*")) {
            step(steps.get(0));
            start += ", " + steps.remove(0);
        }
        device.launch(SplashScreen_.class);
        device.pass(8000);
        show(0, start, null);
        for (int i = 0; i < steps.size(); i++) {
            Throwable error = null;
            try {
                step(steps.get(i));
            } catch (Throwable t) {
                error = t;
            }
            show(i + 1, steps.get(i), error);
        }
    }

    void show(int number, String step, Throwable error) throws Exception {
        String screen = device.screen();
        String activity = device.top() == null ? "none" : device.top().getClass().getSimpleName();
        String png = String.format(Locale.ROOT, "%02d-%s.png", number, activity);
        System.out.println(String.format(Locale.ROOT, "==== %02d %s", number, step));
        if (error != null) {
            System.out.println("step failed: " + error);
        }
        System.out.print(screen);
        if (device.top() != null) {
            device.shot(new File(screens, png));
            System.out.println("(" + new File(screens, png).getPath() + ")");
        }
        System.out.println();
        System.out.flush();
    }

    void step(String step) throws Exception {
        String[] words = step.split("\\s+", 3);
        String rest = step.substring(words[0].length()).trim();
        switch (words[0]) {
            case "wait":
                device.pass((long) (Double.parseDouble(words[1]) * 1000));
                return;
            case "click":
                device.click(id(rest), n(rest));
                break;
            case "type":
                device.type(id(words[1]), n(words[1]), words.length > 2 ? words[2] : "");
                break;
            case "select":
                device.select(id(words[1]), n(words[1]), words.length > 2 ? words[2] : "");
                break;
            case "back":
                device.back();
                break;
            case "launch":
                device.launch(SplashScreen_.class);
                device.pass(8000);
                break;
            case "dialog":
                device.dialog(words[1].equals("positive"));
                break;
            case "advance":
                device.advance((long) (Double.parseDouble(words[1]) * 3600_000));
                break;
            case "agent":
                if (agent(words[1], words.length > 2 ? words[2].replace("{base}", servers.chatUrl()) : "") == null) {
                    throw new IllegalArgumentException("the chat server has no ticket " + words[1]);
                }
                break;
            case "close":
                if (!servers.chat().closeTicket(words[1])) {
                    throw new IllegalArgumentException("the chat server has no ticket " + words[1]);
                }
                break;
            case "push":
                push(pairs(rest));
                break;
            case "gcm":
                gcm(pairs(rest));
                break;
            case "offline":
                device.online(false);
                servers.stop();
                break;
            case "online":
                servers.mansour().start();
                servers.chat().start();
                servers.socket().start();
                device.online(true);
                break;
            case "down":
                servers.stop();
                break;
            case "up":
                servers.mansour().start();
                servers.chat().start();
                servers.socket().start();
                break;
            case "permission":
                device.grantPermissions(words[1].equals("grant"));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + words[0]);
        }
        device.pass(AFTER_STEP_MS);
    }

    /** "ID#N" -> ID; a text without "#N" is itself. */
    static String id(String word) {
        return word.matches(".*#\\d+") ? word.substring(0, word.lastIndexOf('#')) : word;
    }

    static int n(String word) {
        return word.matches(".*#\\d+") ? Integer.parseInt(word.substring(word.lastIndexOf('#') + 1)) : 1;
    }

    /** "a=1 b=two words c=3": a word without "=" belongs to the value before it. */
    static Map<String, String> pairs(String text) {
        Map<String, String> pairs = new HashMap<>();
        String key = null;
        for (String word : text.split("\\s+")) {
            int eq = word.indexOf('=');
            if (eq > 0) {
                key = word.substring(0, eq);
                pairs.put(key, word.substring(eq + 1));
            } else if (key != null) {
                pairs.put(key, pairs.get(key) + " " + word);
            }
        }
        return pairs;
    }

    /** "image:NAME.png" / "file:NAME" send that attachment (a solid PNG / a short text), any other text is a text reply. */
    static JsonObject agent(String ticket, String text) {
        if (text.matches("(image|file):\\S+")) {
            String type = text.substring(0, text.indexOf(':'));
            String name = text.substring(type.length() + 1);
            byte[] bytes = type.equals("image") ? StubHttp.png(480, 320, StubHttp.colorOf(name)) : (name + "\n").getBytes();
            return servers.chat().agentFile(ticket, type, name, bytes);
        }
        return servers.chat().agentReply(ticket, text);
    }

    /** A push to the app's messaging service; notification.title / notification.body make its notification part. */
    void push(Map<String, String> pairs) {
        String title = pairs.remove("notification.title");
        String body = pairs.remove("notification.body");
        device.service(FCMService.class).onMessageReceived(new RemoteMessage(pairs, title, body));
    }

    /** A GCM message to both receivers, as Google's service delivers it. */
    void gcm(Map<String, String> pairs) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (String receiver : GCM_RECEIVERS) {
            Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(app.getPackageName(), receiver);
            for (Map.Entry<String, String> pair : pairs.entrySet()) {
                intent.putExtra(pair.getKey(), pair.getValue());
            }
            device.deliver((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance(), intent);
        }
    }
}
