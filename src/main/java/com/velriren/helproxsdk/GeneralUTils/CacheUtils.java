/*
 * Saves the current HelproxUser and HelproxConfiguration as Gson JSON strings in
 * HelproxParameters, under the keys "helproxUser" and "helproxConfiguration", and reads them back.
 * Passing null stores an empty string, which each getter turns into a null result. Each call
 * builds its own HelproxParameters and Gson, so this class holds no state between calls.
 */
package com.velriren.helproxsdk.GeneralUTils;

import android.content.Context;
import android.util.Log;

import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.models.HelproxConfiguration;
import com.velriren.helproxsdk.models.HelproxUser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CacheUtils {

    public static void setHelproxCurrentUser(Context context, HelproxUser helproxUser) {

        HelproxParameters parameters = new HelproxParameters(context);

        if (helproxUser != null) {

            // The TypeToken gives Gson the declared type for serializing. The resulting JSON text
            // is stored with setString, which takes the value first and the key second.
            Type type = new TypeToken<HelproxUser>() {
            }.getType();

            Gson gson = new Gson();

            JsonElement element = gson.toJsonTree(helproxUser, type);

            Log.d("helproxUser", element.toString());

            parameters.setString(element.toString(), "helproxUser");

        }

        else{

            // An empty string marks the user as cleared; the getter's isEmpty check then returns
            // null.
            parameters.setString("", "helproxUser");

        }

    }

    public static HelproxUser getHelproxCurrentUser(Context context) {

        HelproxParameters parameters = new HelproxParameters(context);

        Type type = new TypeToken<HelproxUser>() {
        }.getType();

        Gson gson = new Gson();

        String helproxUser = parameters.getString("helproxUser");

        HelproxUser helproxUser_o = null;

        // Only non-empty text is parsed. Malformed JSON makes Gson throw, and that is not caught
        // here.
        if (!helproxUser.isEmpty()) {

            Log.d("helproxUser", helproxUser);
            helproxUser_o = gson.fromJson(helproxUser, type);

        }

        return helproxUser_o;

    }

    /**
     * Works the same way as setHelproxCurrentUser, but under the "helproxConfiguration" key.
     */
    public static void setHelproxCurrentConfiguration(Context context, HelproxConfiguration helproxConfiguration) {

        HelproxParameters parameters = new HelproxParameters(context);

        if (helproxConfiguration != null) {

            Type type = new TypeToken<HelproxConfiguration>() {
            }.getType();

            Gson gson = new Gson();

            JsonElement element = gson.toJsonTree(helproxConfiguration, type);

            Log.d("helproxConfiguration", element.toString());

            parameters.setString(element.toString(), "helproxConfiguration");

        }

        else{

            parameters.setString("", "helproxConfiguration");

        }

    }

    /**
     * Returns null when an empty string is stored; otherwise returns the configuration parsed back
     * from its JSON.
     */
    public static HelproxConfiguration getHelproxCurrentConfiguration(Context context) {

        HelproxParameters parameters = new HelproxParameters(context);

        Type type = new TypeToken<HelproxConfiguration>() {
        }.getType();

        Gson gson = new Gson();

        String helproxConfiguration = parameters.getString("helproxConfiguration");

        HelproxConfiguration helproxConfiguration_o = null;

        if (!helproxConfiguration.isEmpty()) {

            Log.d("helproxConfiguration", helproxConfiguration);
            helproxConfiguration_o = gson.fromJson(helproxConfiguration, type);

        }

        return helproxConfiguration_o;

    }

}
