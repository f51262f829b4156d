/*
 * Fetches the device's Firebase messaging token on the service's worker thread and posts it, with
 * the cached user's name and number, to the FCM registration endpoint. onHandleIntent reads the
 * token and passes it through sendTokenToServer to sendTokenToParseServer. That method sends only
 * when the device is online and a cached user exists. The post runs asynchronously through Ion, so
 * onHandleIntent returns before the server answers, and the callback either logs success or
 * reports the failure through ExceptionToParse. Exceptions thrown while getting the token or
 * starting the request are caught and only logged.
 */
package com.velriren.mansour.FCM;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.mansour.debugSystem.ExceptionToParse;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.utils.ApiHelper;
import com.velriren.mansour.utils.CacheHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class FCMRegistrationService extends IntentService {
    String TAG = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"onCreate");
    }

    /**
     * IntentService needs a public no-argument constructor; the string passed up names the worker
     * thread.
     */
    public FCMRegistrationService() {
        super("FCMRegistrationService");
    }

    /**
     * Runs on the IntentService worker thread, one queued start at a time, so the blocking token
     * read here does not hold up the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG,"onHandleIntent");

        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG,token);
            sendTokenToServer(token);
            Log.d(TAG,token);
        } catch (Exception e) {
            Log.d(TAG,"Exception "+e.toString());
        }
    }

    private void sendTokenToServer(String token) {

        sendTokenToParseServer(token);
    }

    public  void sendTokenToParseServer(String token) {
        Log.d(TAG,"sendTokenToParseServer 0");
        // When the device is offline the token is dropped without a retry, so the next send waits
        // for another start of this service.
        if (UTils.isOnline(this)) {
            Log.d(TAG,"sendTokenToParseServer 1");

            MansourUser user= CacheHelper.getCurrentUser(this);
            if (user!=null) {
                Log.d(TAG,"sendTokenToParseServer 2");

                Log.d(TAG,"" + user.getName());
                Log.d(TAG,"" + user.getNumber());
                final String fcmUrl = ApiHelper.URL_REGISTER_FCM_TOKEN;

                // Sends a form post with name, number, the token as device_id, and a fixed
                // platform value; noCache keeps Ion from answering with a stored response.
                Ion.with(getApplicationContext())
                        .load(fcmUrl)
                        .noCache()
                        .setBodyParameter("name", user.getName())
                        .setBodyParameter("number", user.getNumber())
                        .setBodyParameter("device_id", token)
                        .setBodyParameter("platform","Android")
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Log.d(TAG, "" + fcmUrl + " -- " + result);
                                // A null exception only means the request completed; the response
                                // body is logged and not inspected.
                                if (e == null) {
                                    Log.d(TAG,"sendTokenToParseServer 3");

                                    Log.d(TAG, "sendTokenToParseServer - success");
                                } else {
                                    Log.d(TAG,"sendTokenToParseServer 4");
                                    e.printStackTrace();
                                    ExceptionToParse.bugNetworkToParse(e.getMessage(), getApplicationContext(), fcmUrl);
                                }
                            }
                        });
            }else {
                Log.d(TAG,"sendTokenToParseServer 5");

                Log.d(TAG,"mansuour user = null");
            }
        }
    }
}
