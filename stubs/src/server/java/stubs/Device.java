// Stands in for the Android device around the app inside a Robolectric test: the activity stack (starts what the
// app starts, takes down what finishes, hands results back), the services the app starts, permission answers,
// alarms, the clock, and the screen as a text report and a PNG. stubs/run-app and the tests both drive the app with it.
package stubs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * <pre>
 * Device device = new Device(servers.log());
 * device.launch(SplashScreen_.class);
 * device.pass(8000);
 * device.click("imDrawer", 1);
 * System.out.println(device.screen());
 * </pre>
 * Ids are resource entry names (a view without one is found by its text); {@code n} counts the shown views with
 * that id from 1, in layout order. In the report, [X] after a text is what to tap for it.
 */
public class Device {

    /** One activity on the stack, with who started it and for which request. */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final Intent intent;
        final int requestCode;
        boolean resumed = true;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Entry caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    static final long STEP_MS = 20;
    static final long FRAME_MS = 20;
    static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);

    public final Application app;
    private final RequestLog log;
    private final List<Entry> stack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    /** The app and every activity and service it had: each has its own system services. */
    private final List<Context> contexts = new ArrayList<>();
    /** Intents the app sent to other apps (dialer, browser, maps, mail, share), all of them in order. */
    public final List<Intent> sentToOtherApps = new ArrayList<>();
    /** What happened since the last screen(): services run, permissions answered, alarms, crashes. */
    private final List<String> events = new ArrayList<>();
    private int sentMark;
    private int logMark;
    private int toastMark;
    private int startId;
    private final Set<Object> answeredPermissions = Collections.newSetFromMap(new IdentityHashMap<>());
    private boolean grantPermissions = true;
    private Bitmap frame;
    private String lastAlarms = "";
    private boolean focusPending;

    /** {@code log} may be null: the report then has no server part. */
    public Device(RequestLog log) {
        this.app = RuntimeEnvironment.getApplication();
        contexts.add(app);
        this.log = log;
        this.logMark = log == null ? 0 : log.size();
        // frames come at 60 per second of the device's clock, so endless animations (spinners) end no idle
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // every sound the app plays loads (a second long) and shows in the report
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String event = "sound: " + sound((String) ReflectionHelpers.getField(source, "dataSource"));
            if (!events.contains(event)) {
                events.add(event);
            }
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // the phone's storage has room where the app saves files (Robolectric's StatFs reports 0 bytes unless told)
        ShadowStatFs.registerStats(app.getFilesDir(), 262144, 262144, 262144);
        // the device's clock (SystemClock, the app's System.currentTimeMillis()) starts at the wall clock
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, System.currentTimeMillis() - SystemClock.uptimeMillis())));
    }

    /** "raw/name" for the app's own sounds, else the address. */
    private String sound(String source) {
        String prefix = "android.resource://" + app.getPackageName() + "/";
        if (source != null && source.matches(java.util.regex.Pattern.quote(prefix) + "\\d+")) {
            int id = Integer.parseInt(source.substring(prefix.length()));
            return app.getResources().getResourceTypeName(id) + "/" + app.getResources().getResourceEntryName(id);
        }
        return source;
    }

    // The app's side

    /** Starts the launcher activity as the home screen would, and lets it settle. */
    public Activity launch(Class<? extends Activity> cls) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, cls);
        push(new Entry(Robolectric.buildActivity(cls, intent).setup(), null, intent, -1));
        settle();
        return top();
    }

    /** The foreground activity, or null once the app has closed its last one. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Lets {@code ms} of time pass, in real time too so that the app's background threads (HTTP, sockets) get
     * their answers; the main looper runs and the device reacts after each slice.
     */
    public void pass(long ms) {
        long done = 0;
        while (true) {
            settle();
            if (done >= ms) {
                return;
            }
            long step = Math.min(STEP_MS, ms - done);
            sleep(step);
            idle(Duration.ofMillis(step));
            drawFrame();
            done += step;
        }
    }

    /** Draws the windows that changed, as the display would: views that animate in draw() (scrollers) move on. */
    private void drawFrame() {
        Activity top = top();
        Dialog dialog = dialog();
        for (View root : new View[]{top == null ? null : top.getWindow().getDecorView(), dialog == null ? null : dialog.getWindow().getDecorView()}) {
            if (root == null || root.getWidth() == 0 || root.getHeight() == 0 || !root.isDirty()) {
                continue;
            }
            if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            try {
                // the frame's time, which ViewRootImpl would set: view animations read it while drawing
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                root.draw(new Canvas(frame));
            } catch (RuntimeException e) {
                crashed(e);
            }
        }
    }

    /** The phone has its network (wifi) or none. */
    public void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Answers the app's permission requests from now on with granted (true) or denied (false). */
    public void grantPermissions(boolean grant) {
        this.grantPermissions = grant;
    }

    /**
     * Moves the clock on by {@code ms} and delivers the alarms that fell due (a repeating one once, then it waits for
     * its next time still ahead). The device's clock is SystemClock, set to the wall clock at the start: the app
     * reads it through System.currentTimeMillis() where Robolectric instruments the app's classes (RunApp does), not
     * through Calendar or Date, which keep the machine's time.
     */
    public void advance(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        events.add("clock: " + DATE.format(SystemClock.uptimeMillis()));
        settle();
        boolean fired = true;
        while (fired) {
            fired = false;
            for (AlarmManager manager : alarmManagers()) {
                ShadowAlarmManager alarms = shadowOf(manager);
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
                    long now = wall ? SystemClock.uptimeMillis() : SystemClock.elapsedRealtime();
                    if (alarm.triggerAtTime <= now) {
                        events.add("alarm: " + describe(alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent()));
                        alarms.fireAlarm(alarm);
                        if (alarm.interval > 0 && alarm.operation != null && alarm.triggerAtTime + alarm.interval <= now) {
                            // missed repeats come once, as on a phone; the next one is the first still ahead
                            manager.cancel(alarm.operation);
                            manager.setRepeating(alarm.type, alarm.triggerAtTime + ((now - alarm.triggerAtTime) / alarm.interval + 1) * alarm.interval,
                                    alarm.interval, alarm.operation);
                        }
                        settle();
                        fired = true;
                        break;
                    }
                }
            }
        }
    }

    /** Each context has its own AlarmManager: the app's, every activity's and service's. */
    private Set<AlarmManager> alarmManagers() {
        Set<AlarmManager> managers = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Context context : contexts) {
            managers.add((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        }
        return managers;
    }

    /** The alarms set, one line each. */
    private String alarms() {
        StringBuilder out = new StringBuilder();
        for (AlarmManager manager : alarmManagers()) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
                boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
                out.append("alarm set: ").append(wall ? DATE.format(alarm.triggerAtTime) : "in " + (alarm.triggerAtTime - SystemClock.elapsedRealtime()) / 60000 + " min")
                        .append(alarm.interval > 0 ? ", every " + alarm.interval / 60000 + " min" : "").append(" -> ")
                        .append(describe(alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent())).append("\n");
            }
        }
        return out.toString();
    }

    /** Hands a broadcast to a receiver as the system hands it an ordered one (its result may be set). */
    public void deliver(BroadcastReceiver receiver, Intent intent) {
        receiver.setPendingResult((BroadcastReceiver.PendingResult) ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "create",
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null), ClassParameter.from(Bundle.class, null),
                ClassParameter.from(boolean.class, true)));
        events.add("broadcast to " + receiver.getClass().getName().replace("com.velriren.", "") + ": " + describe(intent));
        try {
            receiver.onReceive(app, intent);
        } catch (RuntimeException e) {
            crashed(e);
        }
        settle();
    }

    // The user's side

    /**
     * The n-th shown view (from 1) with that id, or else with exactly that text (for views that have no id), in the
     * top dialog when one is open, else in the activity.
     */
    public View find(String idOrText, int n) {
        int id = idOf(idOrText);
        List<View> found = new ArrayList<>();
        if (id != 0) {
            collect(root(), id, found);
        } else {
            collectText(root(), idOrText, found);
        }
        if (found.size() < n) {
            throw new IllegalStateException("no view " + idOrText + (n > 1 ? "#" + n : "") + " on " + where() + " (" + found.size() + " shown)");
        }
        return found.get(n - 1);
    }

    /** Taps the view: its click listener, the nearest clickable parent's, or its list row's item click. */
    public void click(String idName, int n) {
        View view = find(idName, n);
        if (!tap(view)) {
            throw new IllegalStateException(idName + " does nothing when tapped");
        }
        settle();
    }

    private static boolean tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() && v.isEnabled()) {
                return v.performClick(); // a row with its own click listener takes the tap, as on a phone
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /** Types {@code text} into the field, replacing what it held. */
    public void type(String idName, int n, String text) {
        View view = find(idName, n);
        if (!(view instanceof EditText)) {
            throw new IllegalStateException(idName + " is not a text field");
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
    }

    /** Picks an entry of a drop-down (Spinner): by its text, or by its number from 1. */
    public void select(String idName, int n, String choice) {
        View view = find(idName, n);
        if (!(view instanceof AbsSpinner)) {
            throw new IllegalStateException(idName + " is not a drop-down");
        }
        AbsSpinner spinner = (AbsSpinner) view;
        List<String> choices = choices(spinner);
        int position = choice.matches("\\d+") ? Integer.parseInt(choice) - 1 : choices.indexOf(choice);
        if (position < 0 || position >= choices.size()) {
            throw new IllegalStateException(idName + " has no entry " + choice + " (" + String.join(" | ", choices) + ")");
        }
        spinner.setSelection(position);
        settle();
    }

    private static List<String> choices(AbsSpinner spinner) {
        List<String> choices = new ArrayList<>();
        if (spinner.getAdapter() != null) {
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                View row = spinner.getAdapter().getView(i, null, spinner);
                choices.add(row instanceof TextView ? ((TextView) row).getText().toString().trim() : String.valueOf(spinner.getAdapter().getItem(i)));
            }
        }
        return choices;
    }

    /** The back key: closes an open dialog (if it lets itself be cancelled), else goes to the activity. */
    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            if (((ShadowDialog) Shadow.extract(dialog)).isCancelable()) {
                dialog.cancel();
            }
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /** The app's process ends: its open activities are destroyed, top first (their static instances let go). */
    public void closeApp() {
        // On Android, a process that is killed gets no callbacks. Here, each open activity is
        // paused, stopped and destroyed in turn, so its onPause, onStop and onDestroy all run.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            try {
                pause(entry);
                destroy(entry);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        stack.clear();
        idle(null);
    }

    /** Taps the open dialog's positive or negative button. */
    public void dialog(boolean positive) {
        Dialog dialog = dialog();
        if (dialog == null) {
            throw new IllegalStateException("no dialog open");
        }
        View button = dialog.getWindow().getDecorView().findViewById(positive ? android.R.id.button1 : android.R.id.button2);
        if (button == null || !button.isShown()) {
            throw new IllegalStateException("the dialog has no " + (positive ? "positive" : "negative") + " button");
        }
        button.performClick();
        settle();
    }

    /** The dialog in front, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    // Android's side, after every slice of time

    private void idle(Duration duration) {
        try {
            if (duration == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(duration);
            }
        } catch (RuntimeException e) {
            if (focusBeforeFrame(e)) {
                focusPending = true;
            } else {
                crashed(e);
            }
        }
        Activity top = top();
        if (focusPending && top != null && top.getWindow().getDecorView().getViewRootImpl() != null) {
            focusPending = false;
            stack.get(stack.size() - 1).controller.windowFocusChanged(true).topActivityResumed(true);
        }
    }

    /**
     * Robolectric's ActivityController.recreate() (Activity.recreate(), a language switch) gives the new window focus
     * before it had a frame, which with paused frames it has not yet: a fault of the harness, not of the app. The
     * focus is given once the window is up.
     */
    private static boolean focusBeforeFrame(RuntimeException e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().equals(ActivityController.class.getName()) && frame.getMethodName().equals("windowFocusChanged")) {
                return e instanceof NullPointerException;
            }
        }
        return false;
    }

    /** An exception out of the main thread: the app's uncaught-exception handler gets it, as on a phone. */
    private void crashed(Throwable e) {
        events.add("crash: " + e);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), e);
        } else {
            e.printStackTrace();
        }
    }

    /** Runs the main looper and reacts to what the app asked for until nothing more happens. */
    public void settle() {
        for (int i = 0; i < 50; i++) {
            idle(null);
            boolean changed;
            try {
                changed = startActivities() | finishActivities() | runServices() | answerPermissions();
            } catch (RuntimeException e) {
                crashed(e);
                changed = true;
            }
            Activity top = top();
            if (top != null && !contexts.contains(top)) {
                contexts.add(top); // a recreated activity
            }
            if (!changed) {
                return;
            }
        }
    }

    private boolean startActivities() {
        ShadowApplication shadowApp = shadowOf(app);
        boolean changed = false;
        ShadowActivity.IntentForResult started;
        while ((started = shadowApp.getNextStartedActivityForResult()) != null) {
            shadowApp.getNextStartedActivity();
            changed = true;
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
                continue; // answered by answerPermissions
            }
            Class<? extends Activity> cls = appActivity(started.intent);
            if (cls == null) {
                sentToOtherApps.add(started.intent);
                continue;
            }
            Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            pause(caller);
            push(new Entry(Robolectric.buildActivity(cls, started.intent).setup(), caller, started.intent, started.requestCode));
            if (caller != null && !caller.stopped) {
                caller.controller.stop();
                caller.stopped = true;
            }
        }
        return changed;
    }

    private void push(Entry entry) {
        stack.add(entry);
        contexts.add(entry.controller.get());
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!app.getPackageName().equals(component.getPackageName())) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(component.getClassName(), true, app.getClassLoader());
            return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the app starts " + component.getClassName() + ", which does not exist", e);
        }
    }

    private boolean finishActivities() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (!activity.isDestroyed()) {
                pause(entry);
            }
            Entry below = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
            if (below != null && below.stopped) {
                below.controller.restart();
                below.stopped = false;
            }
            if (entry.requestCode >= 0 && entry.caller != null && stack.contains(entry.caller)) {
                ShadowActivity result = shadowOf(activity);
                shadowOf(entry.caller.controller.get()).receiveResult(entry.intent, result.getResultCode(), result.getResultIntent());
            }
            if (below != null && !below.resumed) {
                below.controller.resume();
                below.resumed = true;
            }
            if (!activity.isDestroyed()) {
                destroy(entry);
            }
        }
        return changed;
    }

    private static void destroy(Entry entry) {
        if (!entry.stopped) {
            entry.controller.stop();
        }
        entry.controller.destroy();
    }

    private static void pause(Entry entry) {
        if (entry != null && entry.resumed) {
            entry.controller.pause();
            entry.resumed = false;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean runServices() {
        ShadowApplication shadowApp = shadowOf(app);
        boolean changed = false;
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            changed = true;
            ComponentName component = intent.getComponent();
            if (component == null) {
                events.add("service not found: " + describe(intent));
                continue;
            }
            Class<?> cls;
            try {
                cls = Class.forName(component.getClassName(), true, app.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("the app starts " + component.getClassName() + ", which does not exist", e);
            }
            events.add("service: " + cls.getName().replace("com.velriren.", "") + extras(intent));
            if (IntentService.class.isAssignableFrom(cls)) {
                IntentServiceController controller = Robolectric.buildIntentService((Class) cls, intent).create();
                contexts.add((Context) controller.get());
                // The intent is handled right here on the calling thread, and the service is
                // destroyed at once. On Android, an IntentService handles its intents one by one
                // on its own worker thread.
                controller.handleIntent().destroy();
            } else {
                ServiceController controller = services.get(cls);
                if (controller == null) {
                    controller = Robolectric.buildService((Class) cls, intent).create();
                    services.put(cls, controller);
                    contexts.add((Context) controller.get());
                } else {
                    controller.withIntent(intent);
                }
                controller.startCommand(0, ++startId);
            }
        }
        return changed;
    }

    /** The running instance of a (non-intent) service, created like Android would on first use. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Service> T service(Class<T> cls) {
        ServiceController controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService((Class) cls, new Intent(app, cls)).create();
            services.put(cls, controller);
            contexts.add((Context) controller.get());
        }
        return (T) controller.get();
    }

    private boolean answerPermissions() {
        Activity activity = top();
        if (activity == null) {
            return false;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answeredPermissions.contains(request)) {
            return false;
        }
        answeredPermissions.add(request); // each request once, also when its screen comes back to the front
        // Every permission in one request gets the same answer. On a phone, the user answers each
        // permission in the request separately.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grantPermissions) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        events.add("permission " + String.join(", ", request.requestedPermissions).replace("android.permission.", "")
                + ": " + (grantPermissions ? "granted" : "denied"));
        // as the system's answer does, the activity may ask again (else it answers the next request itself, empty)
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    // The screen

    private View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        if (top() == null) {
            throw new IllegalStateException("the app has no activity open");
        }
        return top().getWindow().getDecorView();
    }

    private String where() {
        Dialog dialog = dialog();
        return dialog != null ? "the dialog" : top() == null ? "no activity" : top().getClass().getSimpleName();
    }

    private int idOf(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        return id;
    }

    private static void collectText(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text, found);
            }
        }
    }

    private static void collect(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** One text on the screen (where it is, what it says, which id to tap for it), or an opaque view over what came before. */
    private static class Item {
        final Rect rect;
        final String line;

        Item(Rect rect, String line) {
            this.rect = rect;
            this.line = line;
        }
    }

    private String name(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "id" or "id#n": how click finds this view. */
    private String target(View root, View view) {
        String name = name(view);
        if (name == null) {
            return null;
        }
        List<View> same = new ArrayList<>();
        collect(root, view.getId(), same);
        int n = same.indexOf(view) + 1;
        return same.size() > 1 ? name + "#" + n : name;
    }

    /** What to tap for a view: the id of itself or of its nearest parent that reacts, or its text when that one has no id. */
    private String tapTarget(View root, View view) {
        for (View v = view; v != null && v != root; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v.getParent() instanceof AdapterView) {
                return v.getId() != View.NO_ID ? target(root, v) : view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
            }
        }
        return null;
    }

    private void texts(View root, View view, List<Item> items) {
        if (!view.isShown()) {
            return;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect) || rect.isEmpty()) {
            return;
        }
        if (view instanceof AbsSpinner && view.getId() != View.NO_ID) {
            AbsSpinner spinner = (AbsSpinner) view;
            List<String> choices = choices(spinner);
            items.add(new Item(rect, "[choice " + target(root, view) + "] " + (spinner.getSelectedItemPosition() < 0 ? "(none)"
                    : "\"" + choices.get(spinner.getSelectedItemPosition()) + "\"") + " of: " + String.join(" | ", choices)));
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String own = target(root, view);
            String tap = tapTarget(root, view);
            String line;
            if (view instanceof EditText) {
                line = "[field " + own + "] " + (text.getText().length() > 0 ? "\"" + text.getText() + "\""
                        : text.getHint() != null ? "(hint: " + text.getHint() + ")" : "(empty)")
                        + (text.getError() != null ? "  ERROR: " + text.getError() : "");
            } else if (text.getText().toString().trim().isEmpty()) {
                line = tap != null && tap.equals(own) ? "[" + tap + "]" : null;
            } else {
                line = text.getText().toString().trim().replace("\n", " / ");
                if (own != null && !own.equals(tap)) {
                    line += "  (" + own + ")";
                }
                if (tap != null) {
                    line += "  [" + tap + "]";
                }
                if (text.getError() != null) {
                    line += "  ERROR: " + text.getError();
                }
            }
            if (line != null) {
                items.add(new Item(rect, line));
            }
        } else if (view.hasOnClickListeners() && view.getId() != View.NO_ID && !hasText(view)) {
            items.add(new Item(rect, "[" + target(root, view) + "]"));
        } else if (view.getBackground() != null && view.getBackground().getOpacity() == PixelFormat.OPAQUE) {
            items.add(new Item(rect, null));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(root, group.getChildAt(i), items);
            }
        }
    }

    private static boolean hasText(View view) {
        if (view instanceof TextView) {
            return view.isShown() && ((TextView) view).getText().length() > 0;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The visible texts of a window, top to bottom, in reading order within a line. */
    private List<String> texts(View root) {
        List<Item> items = new ArrayList<>();
        texts(root, root, items);
        // an opaque view drawn later (an open drawer) hides the texts under it
        for (int i = items.size() - 1; i >= 0; i--) {
            for (int j = i + 1; j < items.size(); j++) {
                Item cover = items.get(j);
                if (items.get(i).line != null && cover.line == null && cover.rect.contains(items.get(i).rect.centerX(), items.get(i).rect.centerY())) {
                    items.remove(i);
                    break;
                }
            }
        }
        boolean rtl = root.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        items.sort((a, b) -> Math.abs(a.rect.top - b.rect.top) > 4 ? Integer.compare(a.rect.top, b.rect.top)
                : rtl ? Integer.compare(b.rect.right, a.rect.right) : Integer.compare(a.rect.left, b.rect.left));
        List<String> lines = new ArrayList<>();
        for (Item item : items) {
            if (item.line != null) {
                lines.add(item.line);
            }
        }
        return lines;
    }

    /**
     * The screen as text: the foreground activity and its texts, an open dialog, toasts, notifications, intents
     * sent to other apps, what else happened, and what the servers received, each part since the last report.
     */
    public String screen() {
        pass(FRAME_MS);
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top == null) {
            out.append("activity: none (the app closed its last screen)\n");
        } else {
            out.append("activity: ").append(top.getClass().getSimpleName()).append("\n");
            for (String line : texts(top.getWindow().getDecorView())) {
                out.append("  ").append(line).append("\n");
            }
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("dialog:\n");
            for (String line : texts(dialog.getWindow().getDecorView())) {
                out.append("  ").append(line).append("\n");
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastMark; i < toasts.size(); i++) {
            out.append("toast: ").append((String) ReflectionHelpers.getField(Shadow.extract(toasts.get(i)), "text")).append("\n");
        }
        toastMark = toasts.size();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            Bundle extras = notification.extras;
            out.append("notification: \"").append(extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"");
            PendingIntent tap = notification.contentIntent;
            out.append(" -> ").append(tap == null ? "nothing" : describe(shadowOf(tap).getSavedIntent())).append("\n");
        }
        for (int i = sentMark; i < sentToOtherApps.size(); i++) {
            out.append("sent to other apps: ").append(describe(sentToOtherApps.get(i))).append("\n");
        }
        sentMark = sentToOtherApps.size();
        String alarms = alarms();
        if (!alarms.equals(lastAlarms)) {
            out.append(alarms.isEmpty() ? "alarms: none\n" : alarms);
            lastAlarms = alarms;
        }
        for (String event : events) {
            out.append(event).append("\n");
        }
        events.clear();
        if (log != null) {
            for (RequestLog.Entry entry : log.from(logMark)) {
                String line = entry.toString();
                out.append("server got: ").append(line.length() > 300 ? line.substring(0, 300) + "..." : line).append("\n");
            }
            logMark = log.size();
        }
        return out.toString();
    }

    /** "SEND text/plain {android.intent.extra.TEXT=...}" or "Login_ {action=Messanger}". */
    static String describe(Intent intent) {
        if (intent == null) {
            return "nothing";
        }
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            return "chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\": " + describe((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
        }
        StringBuilder out = new StringBuilder();
        if (intent.getComponent() != null) {
            String cls = intent.getComponent().getClassName();
            out.append(cls.substring(cls.lastIndexOf('.') + 1));
        }
        if (intent.getAction() != null) {
            out.append(out.length() > 0 ? " " : "").append(intent.getAction().replace("android.intent.action.", ""));
        }
        if (intent.getData() != null) {
            out.append(" ").append(intent.getData());
        }
        if (intent.getType() != null) {
            out.append(" ").append(intent.getType());
        }
        out.append(extras(intent));
        return out.toString();
    }

    private static String extras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder(" {");
        for (String key : extras.keySet()) {
            String value = String.valueOf(extras.get(key));
            out.append(out.length() > 2 ? ", " : "").append(key.replace("android.intent.extra.", "")).append("=")
                    .append(value.length() > 80 ? value.substring(0, 80) + "..." : value);
        }
        return out.append("}").toString();
    }

    /** Saves a PNG of what the screen shows: the activity, and an open dialog over it. */
    public void shot(File png) throws IOException {
        pass(FRAME_MS);
        Activity top = top();
        if (top == null) {
            return;
        }
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
