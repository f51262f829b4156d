/*
 * Builds a JSON bug report from the device build fields and the app version, then posts it to the
 * bug-logging endpoint. bugToParse puts the message into the description. bugNetworkToParse stores
 * the network error message and the failing URL instead. Both serialize an ExceptionModel with
 * Gson and pass the text to logBug, which sends it only when the device is online and handles the
 * reply asynchronously.
 */
package com.velriren.mansour.debugSystem;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.debugSystem.model.ExceptionModel;
import com.velriren.mansour.utils.ApiHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;

public class ExceptionToParse {


    /**
     * The url is stored in the model and is also passed to logBug as the log tag, so the server
     * reply is logged under that URL. Desc stays null here, and because this Gson instance does
     * not serialize nulls, it is left out of the JSON.
     */
    public static void bugNetworkToParse(String msg, Context context, String url) {
        ExceptionModel exceptionModel = new ExceptionModel();
        exceptionModel.setBrand(Build.BRAND);
        exceptionModel.setDevice(Build.DEVICE);
        exceptionModel.setId(Build.ID);
        exceptionModel.setIncremental(Build.VERSION.INCREMENTAL);
        exceptionModel.setModel(Build.MODEL);
        exceptionModel.setRelease(Build.VERSION.RELEASE);
        exceptionModel.setSDK(Build.VERSION.SDK);
        exceptionModel.setProduct(Build.PRODUCT);
        exceptionModel.setVersionName(UTils.getAppVersion(context));
        exceptionModel.setVersionCode(UTils.getAppVersionCode(context));
        exceptionModel.setNetworkError(msg);
        exceptionModel.setNetworkErrorUrl(url);


        Type jsonType = new TypeToken<ExceptionModel>() {
        }.getType();
        final Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        com.google.gson.JsonElement element = gson.toJsonTree(exceptionModel, jsonType);

        logBug(context, url, element.toString());
    }


    /**
     * Builds the same payload as bugNetworkToParse, but msg goes into Desc and the two network
     * fields stay null and are dropped from the JSON. Replies are logged under the fixed tag
     * "bugToParse".
     */
    public static void bugToParse(String msg, Context context) {
        ExceptionModel exceptionModel = new ExceptionModel();
        exceptionModel.setBrand(Build.BRAND);
        exceptionModel.setDevice(Build.DEVICE);
        exceptionModel.setDesc(msg);
        exceptionModel.setId(Build.ID);
        exceptionModel.setIncremental(Build.VERSION.INCREMENTAL);
        exceptionModel.setModel(Build.MODEL);
        exceptionModel.setRelease(Build.VERSION.RELEASE);
        exceptionModel.setSDK(Build.VERSION.SDK);
        exceptionModel.setProduct(Build.PRODUCT);
        exceptionModel.setVersionName(UTils.getAppVersion(context));
        exceptionModel.setVersionCode(UTils.getAppVersionCode(context));


        Type jsonType = new TypeToken<ExceptionModel>() {
        }.getType();
        final Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        com.google.gson.JsonElement element = gson.toJsonTree(exceptionModel, jsonType);

        logBug(context, "bugToParse", element.toString());
    }


    /**
     * When the device is offline the report is dropped, with no queue or retry. A failed upload
     * only prints its stack trace and is not reported again, so a failing bug endpoint never
     * triggers another upload. The callback runs after this method has already returned.
     */
    public static void logBug(final Context context, final String TAG, String bug_error) {
        if (UTils.isOnline(context)) {
            final String url = ApiHelper.URL_LOG_BUGS;
            Ion.with(context).load(url)
                    .noCache()
                    .setBodyParameter("bug", bug_error)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Log.d(TAG, url + " -- " + result);

                            if (e == null) {
                                Log.d(TAG, "logBug - success");
                            } else {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

}
