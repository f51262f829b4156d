package com.velriren.helproxsdk.GeneralUTils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.models.HelproxUser;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers of the SDK: connectivity, theme colours, dialogs, permissions, storage, locale,
 * links and files.
 */
public class UTils {

    static String TAG = "UTils";

    /**
     * Results of checkStorageSpace.
     */
    public static final int STORAGE_FREE_INTERNAL = 1;
    public static final int STORAGE_FREE_EXTERNAL = 2;
    public static final int STORAGE_NO_FREE = 3;
    /**
     * checkStorageSpace result while the storage permission is being asked for; the screen acts
     * again from onRequestPermissionsResult.
     */
    private static final int STORAGE_WAITING_PERMISSION = 0;

    /**
     * A storage counts as free when it has at least this much space available.
     */
    private static final long MIN_FREE_BYTES = 5 * 1024 * 1024;

    /**
     * Theme used until the server configuration gives a colour.
     */
    private static final String DEFAULT_COLOR = "#1976D2";

    private static final Pattern URL_PATTERN =
            Pattern.compile("(?i)(https?://|www\\.)[^\\s]*[^\\s.,;:!?)\\]'\"]");

    /**
     * No active network counts as offline, and so does an active network that is not connected
     * yet.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Always holds "colorPrimary", "colorPrimaryDark" and "colorAccent" as "#RRGGBB" strings: the
     * stored server theme, or the default one before any configuration arrived.
     */
    public static Map<String, String> getThemeColors(Context context) {
        HelproxParameters parameters = new HelproxParameters(context);
        // An empty primary means no server theme has been stored yet. setThemeColors writes all
        // three keys together.
        if (parameters.getString("colorPrimary").isEmpty()) {
            return themeFrom(DEFAULT_COLOR);
        }
        Map<String, String> colors = new HashMap<>();
        colors.put("colorPrimary", parameters.getString("colorPrimary"));
        colors.put("colorPrimaryDark", parameters.getString("colorPrimaryDark"));
        colors.put("colorAccent", parameters.getString("colorAccent"));
        return colors;
    }

    /**
     * Stores the theme of the server colour (a hex string). A missing or unreadable colour keeps
     * the current theme.
     */
    public static void setThemeColors(Context context, String color) {
        Map<String, String> colors;
        try {
            // Color.parseColor throws IllegalArgumentException on an unknown string. It also fails
            // on null. Both are RuntimeExceptions, so nothing is stored for them.
            colors = themeFrom(color);
        } catch (RuntimeException e) {
            Log.d(TAG, "setThemeColors - bad color " + color);
            return;
        }
        HelproxParameters parameters = new HelproxParameters(context);
        // HelproxParameters setters take the value first, then the key.
        parameters.setString(colors.get("colorPrimary"), "colorPrimary");
        parameters.setString(colors.get("colorPrimaryDark"), "colorPrimaryDark");
        parameters.setString(colors.get("colorAccent"), "colorAccent");
    }

    /**
     * The primary colour as given; the dark one is it at 75% brightness; the accent is its
     * complement (same saturation and lightness, opposite hue) at 80% brightness.
     */
    private static Map<String, String> themeFrom(String color) {
        // parseColor also accepts "#AARRGGBB" and colour names. The alpha is dropped, because only
        // r, g and b are kept.
        int primary = Color.parseColor(color);
        int r = Color.red(primary), g = Color.green(primary), b = Color.blue(primary);
        // max + min of the channels. Subtracting a channel from it gives the complementary colour.
        // For the default #1976D2 (25, 118, 210) the sum is 235, so the complement is (210, 117,
        // 25), and at 4/5 it is #A85D14.
        int sum = Math.max(r, Math.max(g, b)) + Math.min(r, Math.min(g, b));

        Map<String, String> colors = new HashMap<>();
        colors.put("colorPrimary", toHex(r, g, b));
        // Integer division truncates, so (25, 118, 210) becomes (18, 88, 157), which is #12589D.
        colors.put("colorPrimaryDark", toHex(r * 3 / 4, g * 3 / 4, b * 3 / 4));
        // Each sum - c lies between the smallest and the largest channel, so the result stays
        // within 0..255.
        colors.put("colorAccent", toHex((sum - r) * 4 / 5, (sum - g) * 4 / 5, (sum - b) * 4 / 5));
        return colors;
    }

    private static String toHex(int r, int g, int b) {
        // Two upper-case hex digits per channel, for example (18, 88, 157) gives "#12589D".
        return String.format(Locale.US, "#%02X%02X%02X", r, g, b);
    }

    /**
     * pD must not be null. The dialog cannot be cancelled, so only hideProgressDialog closes it.
     * When it is already showing, only its texts change.
     */
    public static void showProgressDialog(String title, String message, ProgressDialog pD) {
        pD.setTitle(title);
        pD.setMessage(message);
        pD.setCancelable(false);
        if (!pD.isShowing()) {
            pD.show();
        }
    }

    /**
     * Accepts null and a dialog that is no longer showing.
     */
    public static void hideProgressDialog(ProgressDialog pD) {
        if (pD != null && pD.isShowing()) {
            pD.dismiss();
        }
    }

    /**
     * The back key does not close this dialog; only the two buttons do.
     */
    public static void show2OptionsDialoge(Activity activity, String message,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener,
                                           String positiveText, String negativeText) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(false)
                .show();
    }

    public static void permissionGrant(Activity activity, String permission, int requestCode) {
        // The answer arrives in the activity's onRequestPermissionsResult with the same
        // requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Picks where a download can go: internal storage when it has free space, otherwise mounted
     * external storage. External storage needs WRITE_EXTERNAL_STORAGE; when it is not granted yet
     * it is requested with requestCode and none of the STORAGE_* results is returned.
     */
    public static int checkStorageSpace(Activity activity, int requestCode) {
        // Internal storage is tried first because it needs no permission.
        if (freeBytes(activity.getFilesDir()) >= MIN_FREE_BYTES) {
            return STORAGE_FREE_INTERNAL;
        }
        File external = activity.getExternalFilesDir(null);
        // External storage counts only when it is mounted. getExternalFilesDir gives null when it
        // is not available.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && external != null && freeBytes(external) >= MIN_FREE_BYTES) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionGrant(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
                // This 0 differs from every public STORAGE_* value, so a caller testing them acts
                // on none of them.
                return STORAGE_WAITING_PERMISSION;
            }
            return STORAGE_FREE_EXTERNAL;
        }
        return STORAGE_NO_FREE;
    }

    private static long freeBytes(File dir) {
        // Bytes available to this app, not the total free space of the volume.
        return new StatFs(dir.getPath()).getAvailableBytes();
    }

    public static int convertDpToPixel(int dp, Context context) {
        // The result is rounded to the nearest pixel: 3 dp at density 2.625 is 7.875, so 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Switches the resources of the context (and the default locale) to the language tag, such as
     * "ar" or "en".
     */
    public static void changeLocale(Context context, String languageTag) {
        // The tag is used as a language alone. Locale.setDefault changes the default for the whole
        // process, not only this context.
        Locale locale = new Locale(languageTag);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Only the resources of this context are switched.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void updateStatusBarColor(Activity activity, String hexColor) {
        // setStatusBarColor exists from API 21. Older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The status bar must not be translucent and the window must draw the bar background,
            // or the colour does not show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Throws IllegalArgumentException on an unreadable colour string.
            window.setStatusBarColor(Color.parseColor(hexColor));
        }
    }

    /**
     * The links in the text, in order: words starting with http://, https:// or www. (the last
     * ones without a scheme). Null text has none.
     */
    public static List<String> containedUrls(String text) {
        List<String> urls = new ArrayList<>();
        if (text == null) {
            return urls;
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    /**
     * Opens the file in an app that views its type (taken from the extension, any type when
     * unknown).
     */
    public static void openFile(Context context, File file) {
        String name = file.getName();
        // The text after the last dot, lower-cased so "PDF" maps like "pdf". A name without a dot
        // gives "", which has no MIME type.
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), mimeType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openFile - no app for " + mimeType);
        }
    }

    /**
     * Opens the link in a browser; a link without a scheme gets "http://".
     */
    public static void openUrl(Activity activity, String url) {
        if (!url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            url = "http://" + url;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openUrl - no app for " + url);
        }
    }

    public static void startService(Context context, Class<?> serviceClass) {
        // The service class must be declared in the manifest.
        context.startService(new Intent(context, serviceClass));
    }

    /**
     * The user as JSON, with its id and type, for the "user_data" field.
     */
    public static String getHelproxUserJSON(HelproxUser helproxUser) {
        // Gson omits null fields by default, so an unset email, id or type is absent from the
        // JSON.
        return new Gson().toJson(helproxUser);
    }
}
