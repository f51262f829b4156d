/*
 * Runs a phone-number sign-in. The user enters a number, Account Kit verifies it and returns an
 * authorization code, and that code is posted to the client-login endpoint. The server's reply
 * decides which welcome panel appears. A 200 reply caches the returned user and shows the
 * known-user panel. A 404 keeps the server's number and shows a first and last name form, so
 * btnContinue can build the user locally. btnContinue then starts FCM registration and acts on the
 * "action" extra read in onCreate: go back, open the messenger, or finish with RESULT_CANCELED.
 */
package com.velriren.mansour.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.velriren.helproxsdk.Helprox;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxMessanger;
import com.velriren.helproxsdk.models.HelproxUser;
import com.velriren.mansour.FCM.FCMRegistrationService;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.debugSystem.ExceptionToParse;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.utils.ApiHelper;
import com.velriren.mansour.utils.CacheHelper;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class Login extends AppCompatActivity {
    /**
     * Request code used by loginAccountKit and matched in onActivityResult. Nothing in this class
     * assigns it, so both sides read the same static value, which is 0 by default.
     */
    public static int ACCOUNT_KIT_APP_REQUEST_CODE;
    /**
     * Uses the runtime class name, so for a Login_ instance this is "Login_". It serves as the log
     * tag and as the screen name reported in onCreate.
     */
    String TAG = getClass().getSimpleName();
    MansourParameters parameters;
    MansourApplication app;
    /**
     * Returns the most recently created Login that has not yet been destroyed, or null. onCreate
     * sets the reference and onDestroy clears it.
     */
    public static Login getInstance() {
        return login;
    }
    private static Login login;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With two live instances, destroying either one clears this reference for both.
        login = this;
        app = (MansourApplication) getApplication();
        app.reportScreen(this, TAG);
        parameters = new MansourParameters(getApplicationContext());
        // The saved "language" index, 0 when unset, picks a tag from languages_tag; for example,
        // index 1 selects the array's second tag. This runs inside Login_.onCreate's super call,
        // before the layout is inflated, so the views pick up the new locale.
        String lang = (getResources().getStringArray(R.array.languages_tag))[parameters.getInt("language", 0)];
        UTils.changeLocale(this, lang);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, not
        // only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        // One dialog is created per instance and reused by loginAfterAccountKit, its retry dialogs
        // and onActivityResult.
        progressDialog = new ProgressDialog(this);

        try {
            // When the intent carries no extras, getExtras() returns null and the call throws. The
            // catch then leaves action at its initial empty string, which btnContinue treats as
            // "just go back".
            this.action = getIntent().getExtras().getString("action");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG , "action : "+action);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        login = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    ProgressDialog progressDialog;
    /**
     * phone is the typed number sent to Account Kit. action picks what btnContinue does. number is
     * the number the server returned with a 404, which is stored on a user built from the name
     * form.
     */
    String phone = "" , action = "" , number = "";
    @ViewById
    AppCompatEditText editPhone;
    @ViewById
    LinearLayout linLogin;
    @ViewById
    ImageView imWelcome;
    @ViewById
    LinearLayout linWelcome;
    @ViewById
    TextView txtUserName;
    @ViewById
    LinearLayout linDefined;
    @ViewById
    LinearLayout linUndefined;
    @ViewById
    EditText editFirstName;
    @ViewById
    EditText editLastName;
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Code 0 starts a login whether or not the permission was granted. Code 1 comes from
        // linCall and its "try again".
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loginBeforeAccountKit();
                } else {
                    loginBeforeAccountKit();
                }
                break;
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission was just granted, so the hotline from resources can be
                    // dialled directly.
                    UTils.callPhone(this, getResources().getString(R.string.mansour_hotline));
                } else {
                    // On denial of code 1, "try again" asks again with code 1.
                    UTils.show2OptionsDialoge(this, getString(R.string.needPermission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UTils.permissionGrant(Login.this, Manifest.permission.CALL_PHONE, 1);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.try_again), getString(R.string.cancel));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the Account Kit request are handled; any other request code goes no
        // further than super.
        if (requestCode == ACCOUNT_KIT_APP_REQUEST_CODE) {
            String toastMessage = "";
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            Log.d(TAG, "AccountKitLoginResult : " + loginResult.toString());
            // Handle Account Kit error
            if (loginResult.getError() != null) {
                // toastMessage is used only for the log line below; the user sees the string
                // resources shown through toast.
                toastMessage = loginResult.getError().getErrorType().getMessage();
                UTils.hideProgressDialog(progressDialog);
                toast(getString(R.string.phone_verification_error));
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Login Cancelled";
                UTils.hideProgressDialog(progressDialog);
                toast(getString(R.string.phone_verification_verify));
            } else {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                } else {
                    // With no access token, the log gets only the first 10 characters of the
                    // authorization code, for example "Success:abcdefghij...".
                    toastMessage = String.format(
                            "Success:%s...",
                            loginResult.getAuthorizationCode().substring(0, 10));
                }
                parameters.setString(loginResult.getAuthorizationCode(), "getAuthorizationCode");
                // Only a successful verification reaches the server exchange. The error and cancel
                // branches above just hide the dialog and show a toast.
                loginAfterAccountKit(loginResult.getAuthorizationCode());
            }
            Log.d(TAG, toastMessage);
        }
    }

    @Click
    void imBack(){
        Log.d(TAG, "imBack");
        // Calls the superclass back handling directly and skips this class's onBackPressed
        // override.
        super.onBackPressed();
    }

    @Click
    void linCall() {
        // Runtime permissions apply only from API 23 (M). Below that, CALL_PHONE is granted at
        // install time, so the number is dialled without a check. A request made here returns to
        // case 1 of onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (UTils.permissionCheck(this, Manifest.permission.CALL_PHONE)) {
                UTils.callPhone(this, getResources().getString(R.string.mansour_hotline));
            } else {
                UTils.permissionGrant(this, Manifest.permission.CALL_PHONE, 1);
            }
        } else {
            UTils.callPhone(this, getResources().getString(R.string.mansour_hotline));
        }
    }


    @Click
    void txtMail(){
        // Builds a mailto URI from the mail resource, so a mail app opens with the recipient
        // filled in.
        UTils.openUrl(this , "mailto:" + getResources().getString(R.string.mansour_mail));
    }

    @Click
    void txtTwitter(){
        UTils.openUrl(this , getResources().getString(R.string.mansour_twitter));
    }

    @Click
    void txtFacebook(){
        UTils.openUrl(this , getResources().getString(R.string.mansour_facebook));
    }

    @Click
    void txtInstagram(){
        UTils.openUrl(this , getResources().getString(R.string.mansour_instagram));
    }

    @Click
    void txtYoutube(){
        UTils.openUrl(this , getResources().getString(R.string.mansour_youtube));
    }

    @Click
    void btnLogin(){
        loginBeforeAccountKit();
    }

    @Click
    void btnContinue(){
        // The panel that loginAfterAccountKit made visible tells which outcome occurred.
        // linDefined means the server knew the user and the user is already cached.
        if(linDefined.getVisibility() == View.VISIBLE){
            UTils.startService(this, FCMRegistrationService.class);
            // matches needs the whole string to match, so action must be exactly "Messanger" or
            // "Installments". Any other value only starts the FCM service.
            if(action.isEmpty()){
                Log.d(TAG, "action 0");
                onBackPressed();
            }else if (action.matches("Messanger")) {
                Log.d(TAG, "action 1");
                registerHelproxUser();
                new HelproxMessanger(this).openMessanger();
                finish();
            }else if(action.matches("Installments")){
                Log.d(TAG, "action 2");
                // Returns RESULT_CANCELED to the activity that started this screen for the
                // installments flow.
                setResult(RESULT_CANCELED);
                finish();
            }
        }else if(linUndefined.getVisibility() == View.VISIBLE){

            // The first name is checked first, so only one field error is shown per press.
            if (editFirstName.getText().toString().isEmpty()) {
                Log.d(TAG, "action 3");
                editFirstName.setError("ادخل الاسم الأول");
            } else if (editLastName.getText().toString().isEmpty()) {
                Log.d(TAG, "action 4");
                editLastName.setError("ادخل الاسم الأخير");
            } else {
                Log.d(TAG, "action 5");
                // Builds a user with an empty id, the name "First Last" and the number from the
                // 404 reply. Because the id is empty, registerHelproxUser will choose unidentified
                // registration for this user.
                CacheHelper.setCurrentUser(this, new MansourUser("", editFirstName.getText().toString() + " " + editLastName.getText().toString(), number));
                // The service starts only after the user is cached, so it runs with the new user
                // in the cache.
                UTils.startService(this, FCMRegistrationService.class);
                if (action.isEmpty()) {
                    Log.d(TAG, "action 6");
                    onBackPressed();
                } else if (action.matches("Messanger")) {
                    Log.d(TAG, "action 7");
                    registerHelproxUser();
                    new HelproxMessanger(this).openMessanger();
                } else if (action.matches("Installments")) {
                    Log.d(TAG, "action 8");
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }

        }
    }

    /**
     * Registers the cached user with the chat SDK and does nothing when no user is cached. The
     * name is split on single spaces: the first token becomes the first name, the second the last
     * name, and any further tokens are dropped. For example, "Ali Ahmed Hassan" gives
     * "Ali"/"Ahmed", and "Ali" gives "Ali"/" ". A non-empty id selects identified registration,
     * otherwise unidentified, and the socket is initialised afterwards.
     */
    public void registerHelproxUser() {
        MansourUser currentUser = CacheHelper.getCurrentUser(this);
        if (currentUser != null) {
            String first_name, last_name;
            String[] arr = currentUser.getName().split(" ");
            first_name = arr[0];
            last_name = " ";
            if (arr.length > 1) {
                last_name = arr[1];
            }
            if (currentUser.getId() != null && !currentUser.getId().isEmpty()) {
                Log.d(TAG, "fabChat 2");
                HelproxManager.registerIdentified(this, new HelproxUser(first_name, last_name, currentUser.getNumber(), currentUser.getId()));
            } else {
                Log.d(TAG, "fabChat 1");
                HelproxManager.registerUnIdentified(this, new HelproxUser(first_name, last_name, currentUser.getNumber()));
            }
            Helprox.initSocket();
        }
    }

    @AfterViews
    void afterViews() {
        // Pressing Done on the keyboard behaves like btnLogin. Returning false leaves the event to
        // the default editor handling as well.
        editPhone.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginBeforeAccountKit();
            }
            return false;
        });
    }

    public void loginBeforeAccountKit() {
        // Only emptiness is checked; any non-empty text is passed to Account Kit as typed.
        phone = editPhone.getText().toString();
        if (phone.isEmpty()) {
            editPhone.setError(getString(R.string.phone_number));
        } else {
            loginAccountKit();
        }
    }


    public void loginAccountKit() {
        final Intent intent = new Intent(this, AccountKitActivity.class);
        // ResponseType.CODE makes Account Kit return an authorization code, which
        // loginAfterAccountKit exchanges with the server.
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.CODE);
        // Prefills the number with country code +20 and region "EGY", and makes +20 the default
        // country in the Account Kit screen.
        configurationBuilder.setInitialPhoneNumber(new PhoneNumber("+20", phone, "EGY"));
        configurationBuilder.setDefaultCountryCode("+20");
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        startActivityForResult(intent, ACCOUNT_KIT_APP_REQUEST_CODE);
    }


    private void loginAfterAccountKit(String code) {
        // The dialog is shown before the connectivity check, so the no-internet path below hides
        // it again before offering a retry.
        UTils.showProgressDialog(getString(R.string.please_wait), getString(R.string.logging_in), progressDialog);
        if (UTils.isOnline(this)) {
            final String url = ApiHelper.URL_CLIENT_LOGIN;
            // Posts the code as a form field with caching disabled. Ion delivers the callback on
            // the main thread by default, which lets it change the views directly.
            Ion.with(this).load(url)
                    .noCache()
                    .setBodyParameter("code", code)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Log.d(TAG, url + " -- " + result);
                            if (e == null) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    int status = json.getInt("status_code");
                                    if (status == 200) {
                                        // Only the first element of the "data" array is used. Gson
                                        // maps it onto MansourUser, and the user is marked as not
                                        // a guest before being cached.
                                        JSONObject object = json.getJSONArray("data").getJSONObject(0);
                                        Gson gson = new GsonBuilder().create();
                                        MansourUser user = gson.fromJson(object.toString(), MansourUser.class);
                                        user.setGuest(false);
                                        CacheHelper.setCurrentUser(Login.this, user);
                                        UTils.hideProgressDialog(progressDialog);
                                        txtUserName.setText("\"" + user.getName() + "\"");

                                        {
                                            linLogin.setVisibility(View.GONE);
                                            imWelcome.setVisibility(View.INVISIBLE);
                                            linWelcome.setVisibility(View.VISIBLE);
                                            linDefined.setVisibility(View.VISIBLE);
                                            linUndefined.setVisibility(View.GONE);
                                        }

                                    } else if (status == 404) {
                                        // A 404 means the server has no account for the verified
                                        // phone. Its "number" field is kept for the user that
                                        // btnContinue builds from the name form.
                                        number = json.getString("number");
                                        UTils.hideProgressDialog(progressDialog);
                                        {
                                            linLogin.setVisibility(View.GONE);
                                            imWelcome.setVisibility(View.INVISIBLE);
                                            linWelcome.setVisibility(View.VISIBLE);
                                            linUndefined.setVisibility(View.VISIBLE);
                                            linDefined.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // Any status other than 200 or 404, like a JSON parse
                                        // failure, leads to the retry dialog, which resends the
                                        // same code.
                                        loginAfterAccountKitError(code);
                                    }
                                } catch (JSONException err) {
                                    err.printStackTrace();
                                    loginAfterAccountKitError(code);
                                }
                            } else {
                                e.printStackTrace();
                                // Network failures are also reported with their message and the
                                // URL before the retry dialog appears.
                                ExceptionToParse.bugNetworkToParse(e.getMessage(), getApplicationContext(), url);
                                loginAfterAccountKitError(code);
                            }
                        }
                    });
        } else {
            loginAfterAccountKitNoInternet(code);
        }
    }

    /**
     * Try again calls loginAfterAccountKit with the same code, which shows the progress dialog
     * again and rechecks connectivity.
     */
    private void loginAfterAccountKitNoInternet(String code) {
        UTils.hideProgressDialog(progressDialog);
        UTils.show2OptionsDialoge(this, getString(R.string.no_internet_try_again),
                (dialog, which) -> loginAfterAccountKit(code),
                (dialog, which) -> dialog.cancel(),
                getString(R.string.try_again), getString(R.string.cancel));
    }

    /**
     * Shared by bad statuses, unparsable replies and request failures. Each retry repeats the
     * whole exchange with the same authorization code.
     */
    private void loginAfterAccountKitError(String code) {
        UTils.hideProgressDialog(progressDialog);
        UTils.show2OptionsDialoge(this, getString(R.string.error_try_again),
                (dialog, which) -> loginAfterAccountKit(code),
                (dialog, which) -> dialog.cancel(),
                getString(R.string.try_again), getString(R.string.cancel));
    }

    private void toast(String message) {
        Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
    }

}
