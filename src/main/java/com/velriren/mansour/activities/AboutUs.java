/*
 * Contact and social-links screen. On create it stores itself as the static instance, reports the
 * screen, applies the saved language and installs a crash handler. Each click handler then hands a
 * string resource to a UTils helper that dials a number, opens a link or shows a map. On API 23
 * and later, calling the hotline needs CALL_PHONE, so linCall requests it with request code 0, and
 * onRequestPermissionsResult either places the call or offers a retry under that same code.
 */
package com.velriren.mansour.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.debugSystem.ExceptionHandler;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_about_us)
public class AboutUs extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * of this screen is alive.
     */
    private static AboutUs aboutUs;
    String TAG = this.getClass().getSimpleName();
    MansourApplication app;
    MansourParameters p;

    public static AboutUs getInstance() {
        return aboutUs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aboutUs = this;
        this.app = (MansourApplication) this.getApplication();
        this.app.reportScreen(this, TAG);
        this.p = new MansourParameters(this.getApplicationContext());
        // The stored "language" int (default 0) indexes the languages_tag array, so a stored 1
        // selects the second tag; a stored value past the array's end would throw here.
        UTils.changeLocale(this, this.getResources().getStringArray(R.array.languages_tag)[this.p.getInt("language", 0)]);
        // Replaces the process-wide default handler each time this screen is created, so uncaught
        // exceptions on any thread go to this ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        aboutUs = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 0 is the one linCall passes to permissionGrant; any other request code falls
            // through with no action.
            case 0:
                // An empty result array, as for an interrupted request, counts as a denial and
                // leads to the retry dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UTils.callPhone(this, this.getResources().getString(R.string.mansour_hotline));
                } else {
                    // "Try again" re-requests CALL_PHONE with the same code 0, so the answer comes
                    // back into this switch; "Cancel" only dismisses.
                    UTils.show2OptionsDialoge(this,
                            this.getString(R.string.needPermission),
                            (dialog, which) -> UTils.permissionGrant(AboutUs.this, Manifest.permission.CALL_PHONE, 0),
                            (dialog, which) -> dialog.dismiss(),
                            this.getString(R.string.try_again),
                            this.getString(R.string.cancel));
                }
                break;
        }
    }

    //****************************************    Clicks    ****************************************
    @Click
    void imBack() {
        Log.d(TAG, "imBack");
        // Same effect as the system back key, since this class's onBackPressed only calls the
        // superclass.
        super.onBackPressed();
    }

    @Click
    void linCall() {
        // Runtime permissions exist only from API 23 (M); below that the install-time grant
        // applies and the call goes straight through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (UTils.permissionCheck(this, Manifest.permission.CALL_PHONE)) {
                UTils.callPhone(this, this.getResources().getString(R.string.mansour_hotline));
            } else {
                UTils.permissionGrant(this, Manifest.permission.CALL_PHONE, 0);
            }
        } else {
            UTils.callPhone(this, this.getResources().getString(R.string.mansour_hotline));
        }
    }

    @Click
    void txtTwitter() {
        UTils.openUrl(this, this.getResources().getString(R.string.mansour_twitter));
    }

    @Click
    void txtFacebook() {
        UTils.openUrl(this, this.getResources().getString(R.string.mansour_facebook));
    }

    @Click
    void txtInstagram() {
        UTils.openUrl(this, this.getResources().getString(R.string.mansour_instagram));
    }

    @Click
    void txtYoutube() {
        UTils.openUrl(this, this.getResources().getString(R.string.mansour_youtube));
    }

    @Click
    void txtMail() {
        // Prefixes the address with the mailto scheme so openUrl receives a mail link rather than
        // a bare address.
        UTils.openUrl(this, "mailto:" + this.getResources().getString(R.string.mansour_mail));
    }

    @Click
    void imMap() {
        // Unlike the other handlers, it passes a fixed provider name and two fixed coordinates
        // rather than values read from resources.
        UTils.displayLocationOnMap(this, "google", 29.991577, 31.3069507);
    }
}
