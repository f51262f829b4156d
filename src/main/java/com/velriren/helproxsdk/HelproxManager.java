/*
 * Keeps process-wide static state: the current user, the fetched configuration and the question
 * list. Registration writes the user through to CacheUtils, and the parameterless
 * registerUnIdentified reads it back from there. Identified users are typed "defined" and
 * anonymous ones "undefined"; that type is what Helprox sends in its socket auth. changeLanguage
 * stores a numeric language code in HelproxParameters.
 */
package com.velriren.helproxsdk;

import android.content.Context;

import com.velriren.helproxsdk.GeneralUTils.CacheUtils;
import com.velriren.helproxsdk.models.HelproxConfiguration;
import com.velriren.helproxsdk.models.HelproxUser;
import com.velriren.helproxsdk.models.Question;

import java.util.ArrayList;
import java.util.List;

public class HelproxManager {
    public static HelproxUser currentHelproxUser;
    private static HelproxConfiguration currentHelproxConfiguration;
    static String TAG = "HelproxManager";
    private static List<Question> listQuestions = new ArrayList<>();

    /**
     * Clears and refills the same list instance, so references from getQuestions stay valid;
     * passing getQuestions() itself ends with an empty list.
     */
    public static void setQuestions(List<Question> questions) {
        listQuestions.clear();
        listQuestions.addAll(questions);
    }

    /**
     * Returns the live shared list, so callers' changes alter the stored questions.
     */
    public static List<Question> getQuestions() {
        return listQuestions;
    }

    /**
     * Always overwrites any cached user, whatever its type.
     */
    public static void registerIdentified(Context context, HelproxUser user) {
        user.setType("defined");
        currentHelproxUser = user;
        CacheUtils.setHelproxCurrentUser(context, user);
    }

    /**
     * Leaves currentHelproxUser null when nothing is cached.
     */
    public static void registerUnIdentified(Context context) {
        currentHelproxUser = CacheUtils.getHelproxCurrentUser(context);
    }

    /**
     * Any cached user, defined or undefined, takes priority and the passed user is ignored.
     */
    public static void registerUnIdentified(Context context, HelproxUser user) {
        registerUnIdentified(context);
        //register only if not there is a sign up undefined user
        if (currentHelproxUser == null) {
            user.setType("undefined");
            currentHelproxUser = user;
            CacheUtils.setHelproxCurrentUser(context, user);
        }
    }

    public static void unRegister(Context context) {
        currentHelproxUser = null;
        CacheUtils.setHelproxCurrentUser(context, null);
    }

    public static void setHelproxConfiguration(HelproxConfiguration helproxConfiguration) {
        currentHelproxConfiguration = helproxConfiguration;
    }

    public static HelproxConfiguration getHelproxConfiguration() {
        return currentHelproxConfiguration;
    }

    /**
     * String.matches needs a whole-string match, so only exactly "en" (stored as 1) or "ar"
     * (stored as 0) change the setting; "en-US" or any other value leaves it unchanged.
     */
    public static void changeLanguage(Context context, String lang) {
        HelproxParameters parameters = new HelproxParameters(context);
        if (lang.matches("en")) {
            parameters.setInt(1, "language");
        } else if (lang.matches("ar")) {
            parameters.setInt(0, "language");
        }
    }
}
