/*
 * Stand-in for the Facebook AccountKit SDK, which no registry serves (the service was shut down):
 * the phone verification screen. No SMS is sent; the screen shows the number from the
 * configuration with a "Verify" and a "Cancel" button. Verify returns RESULT_OK with an
 * AccountKitLoginResult whose authorization code is "verified:" + country code + phone number
 * (e.g. "verified:+201001234567"); Cancel and Back return RESULT_CANCELED with a cancelled result.
 * Either way the result sits under "account_kit_log_in_result", as Login reads it.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";
    static final String RESULT_KEY = "account_kit_log_in_result";
    static final String CODE_PREFIX = "verified:";

    String TAG = getClass().getSimpleName();

    /**
     * Only CODE here; the SDK also offers TOKEN.
     */
    public enum ResponseType {
        CODE
    }

    String number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        if (configuration != null) {
            PhoneNumber phoneNumber = configuration.getInitialPhoneNumber();
            if (phoneNumber != null) {
                number = phoneNumber.getCountryCode() + phoneNumber.getPhoneNumber();
            } else if (configuration.getDefaultCountryCode() != null) {
                number = configuration.getDefaultCountryCode();
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView txtTitle = new TextView(this);
        txtTitle.setText("Phone verification");
        txtTitle.setTextSize(20);
        txtTitle.setGravity(Gravity.CENTER);
        root.addView(txtTitle);

        TextView txtNumber = new TextView(this);
        txtNumber.setText(number);
        txtNumber.setTextSize(24);
        txtNumber.setGravity(Gravity.CENTER);
        txtNumber.setPadding(0, pad, 0, pad);
        root.addView(txtNumber);

        Button btnVerify = new Button(this);
        btnVerify.setText("Verify");
        btnVerify.setOnClickListener(v -> verify());
        root.addView(btnVerify);

        Button btnCancel = new Button(this);
        btnCancel.setText("Cancel");
        btnCancel.setOnClickListener(v -> cancel());
        root.addView(btnCancel);

        setContentView(root);
    }

    void verify() {
        String code = CODE_PREFIX + number;
        Log.d(TAG, "verify - " + code);
        setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, new AccountKitLoginResult(code, false)));
        finish();
    }

    /**
     * Login reads the result data without a null check, so a cancel also carries a result.
     */
    void cancel() {
        Log.d(TAG, "cancel");
        setResult(RESULT_CANCELED, new Intent().putExtra(RESULT_KEY, new AccountKitLoginResult(null, true)));
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
