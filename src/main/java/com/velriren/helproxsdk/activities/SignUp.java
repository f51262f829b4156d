/*
 * Collects first name, last name, email and phone, then asks HelproxRequests to create a user from
 * them. onCreate applies the stored language and theme colors, binds the views, and wires the
 * sign-up and back buttons. A tap runs isDataValid, and only when all four fields are non-empty
 * does it build a HelproxUser with type "undefined" and pass it on with the progress dialog. A
 * static reference to the live instance is set in onCreate and cleared in onDestroy.
 */
package com.velriren.helproxsdk.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velriren.helproxsdk.GeneralUTils.DrawableUtils;
import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.HelproxRequests;
import com.velriren.helproxsdk.R;
import com.velriren.helproxsdk.customViews.materialedittext.MaterialEditText;
import com.velriren.helproxsdk.models.HelproxUser;

import java.util.Map;

public class SignUp extends AppCompatActivity {

    /**
     * Static handle for getInstance; it is null before onCreate and after onDestroy.
     */
    private static SignUp signUp;
    String TAG = getClass().getSimpleName();
    Button btnSignUp;
    Map<String, String> defaultThemeColor;
    MaterialEditText editFirstName, editLastName, editMail, editPhone;
    HelproxParameters helproxParameters;
    /**
     * Handed to HelproxRequests.createUser together with the new user.
     */
    ProgressDialog progressDialog;
    Toolbar toolbar;
    TextView txtBack;

    public static SignUp getInstance() {
        return signUp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        signUp = this;
        helproxParameters = new HelproxParameters(SignUp.this);
        progressDialog = new ProgressDialog(SignUp.this);
        // The stored "language" index selects a tag from languages_tag, defaulting to entry 0,
        // before any view is bound.
        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[helproxParameters.getInt("language", 0)]);
        defaultThemeColor = UTils.getThemeColors(this);

        findViews();
        // Must run after findViews, because it styles the bound toolbar, button and fields.
        updateTheme();
        setSupportActionBar(toolbar);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUp.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        signUp = null;
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        editFirstName = (MaterialEditText) findViewById(R.id.editFirstName);
        editLastName = (MaterialEditText) findViewById(R.id.editLastName);
        editMail = (MaterialEditText) findViewById(R.id.editMail);
        editPhone = (MaterialEditText) findViewById(R.id.editPhone);
        txtBack = (TextView) findViewById(R.id.txtBack);
    }

    /**
     * Every field gets the theme's colorPrimary for both its primary color and its floating label.
     */
    private void updateTheme() {
        toolbar.setBackgroundColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
        UTils.updateStatusBarColor(this, defaultThemeColor.get("colorPrimary"));
        btnSignUp.setBackgroundDrawable(DrawableUtils.shapeRectRound(this, defaultThemeColor));
        editFirstName.setPrimaryColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
        editFirstName.setFloatingLabelTextColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
        editLastName.setPrimaryColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
        editLastName.setFloatingLabelTextColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
        editMail.setPrimaryColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
        editMail.setFloatingLabelTextColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
        editPhone.setPrimaryColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
        editPhone.setFloatingLabelTextColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
    }

    private void signUp() {
        if (isDataValid()) {
            // The constructor takes first name, last name and phone; email and type are set
            // afterwards. Values are passed as typed, without trimming, so a field holding only
            // spaces counts as filled.
            HelproxUser helproxUser = new HelproxUser(editFirstName.getText().toString(), editLastName.getText().toString(), editPhone.getText().toString());
            helproxUser.setEmail(editMail.getText().toString());
            helproxUser.setType("undefined");
            HelproxRequests.createUser(this, helproxUser, progressDialog);
        }
    }

    /**
     * Every field is checked even after one fails, so all empty fields show their error at once.
     * For example, an empty mail and an empty phone both get marked and the method returns false.
     * The checks test only for emptiness, not for format.
     */
    private boolean isDataValid() {
        boolean allFine = true;
        if (editFirstName.getText().toString().isEmpty()) {
            editFirstName.setError("Enter First Name");
            allFine = false;
        }
        if (editLastName.getText().toString().isEmpty()) {
            editLastName.setError("Enter Last Name");
            allFine = false;
        }
        if (editMail.getText().toString().isEmpty()) {
            editMail.setError("Enter Email");
            allFine = false;
        }
        if (editPhone.getText().toString().isEmpty()) {
            editPhone.setError("Enter Phone Number");
            allFine = false;
        }
        return allFine;
    }

    private void toast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
}
