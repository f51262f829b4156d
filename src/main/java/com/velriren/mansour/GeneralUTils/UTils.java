package com.velriren.mansour.GeneralUTils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the app's screens: locale, network state, dialogs, permissions and
 * intents to other apps.
 */
public class UTils {

    static String TAG = "UTils";

    /**
     * Sets the locale of the context's resources, so texts loaded afterwards follow the tag
     * ("ar" or "en").
     */
    public static void changeLocale(Context context, String tag) {
        // Only the language is set, no country; texts already on screen stay as they are until the
        // views are inflated again.
        Locale locale = new Locale(tag);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, counted as offline; a connected network is not checked for
        // real internet access.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Message dialog with two buttons; the listeners run on the matching button.
     */
    public static void show2OptionsDialoge(Activity activity, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, String positiveText, String negativeText) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    public static boolean permissionCheck(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes back in the activity's onRequestPermissionsResult with requestCode.
     */
    public static void permissionGrant(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Dials right away (ACTION_CALL); the caller checks CALL_PHONE first.
     */
    public static void callPhone(Context context, String number) {
        // Without CALL_PHONE granted, startActivity throws a SecurityException.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public static void openUrl(Context context, String url) {
        // Throws ActivityNotFoundException when no installed app handles the url.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * app "google" opens a maps web link, any other value a geo: uri for whatever map app is
     * installed.
     */
    public static void displayLocationOnMap(Context context, String app, double lat, double lng) {
        String uri;
        // app must not be null, and the match is case-sensitive. Example: lat 30.5, lng 31.2 gives
        // geo:30.5,31.2?q=30.5,31.2.
        if (app.equals("google"))
            uri = "https://maps.google.com/maps?q=" + lat + "," + lng;
        else
            uri = "geo:" + lat + "," + lng + "?q=" + lat + "," + lng;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void recreateActivityCompat(Activity activity) {
        activity.recreate();
    }

    public static int convertDpToPixel(int dp, Context context) {
        // Truncates toward zero: 3 dp at density 1.5 gives 4 px, not 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Id from watch?v=, youtu.be/ or embed/ links; "" when there is none (also for null).
     */
    public static String getYoutubeVideoId(String url) {
        if (url == null)
            return "";
        // Only the first match counts, and the id ends at the first character outside letters,
        // digits, _ and -: youtu.be/abc123?t=5 gives abc123.
        Matcher matcher = Pattern.compile("(?:watch\\?v=|youtu\\.be/|embed/)([A-Za-z0-9_-]+)").matcher(url);
        if (matcher.find())
            return matcher.group(1);
        return "";
    }

    /**
     * progressDialog must not be null here, unlike in hideProgressDialog.
     */
    public static void showProgressDialog(String title, String message, ProgressDialog progressDialog) {
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void hideProgressDialog(ProgressDialog progressDialog) {
        // Null or already hidden dialogs are ignored, so repeated calls are allowed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public static void startService(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }

    /**
     * Plain text share through the system chooser, titled chooserTitle.
     */
    public static void shareText(Activity activity, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser shows the chooser every time, even if the user picked a default app
        // before.
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * versionName from the package manager; "" if the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can itself be null when the manifest declares none.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getAppVersion - " + e.getMessage());
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns 0 for an unreadable package.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getAppVersionCode - " + e.getMessage());
            return 0;
        }
    }

}
