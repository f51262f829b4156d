/*
 * Caches server lists and the signed-in user as JSON strings in MansourParameters, one string per
 * key. Each setter serializes with Gson and stores the text; each getter reads it back and treats
 * an empty string as "nothing cached", returning an empty list or null. Installments are stored
 * under a key derived from the cached user's id, so getCurrentUser must find a user with a
 * non-empty id before installments can be written or read.
 */
package com.velriren.mansour.utils;

import android.content.Context;
import android.util.Log;

import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.model.Article;
import com.velriren.mansour.model.Installment;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.model.News;
import com.velriren.mansour.model.Project;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CacheHelper {
    /**
     * These storage keys are for the list methods. Each key holds a single string, so two lists
     * stored under the same key overwrite each other.
     */
    public static String KEY_PROJECTS_ALL = "projects_all";
    public static String KEY_PROJECTS_SLIDER = "projects_slider";
    public static String KEY_NEWS_ALL = "news_all";
    public static String KEY_NEWS_FEATURED = "news_featured";
    public static String KEY_ARTICLES_ALL = "articles_all";
    public static String KEY_ARTICLES_FEATURED = "articles_featured";


    /**
     * Replaces whatever was stored under key. The list must not be null: Gson turns null into JSON
     * null, and getAsJsonArray then throws IllegalStateException. An empty list is stored as "[]",
     * which reads back as an empty list rather than as nothing cached.
     */
    public static void setProjects(Context context, List<Project> projects, String key) {


        MansourParameters mansourParameters = new MansourParameters(context);
        Type jsonType = new TypeToken<List<Project>>() {
        }.getType();
        final Gson gson = new Gson();
        com.google.gson.JsonElement element = gson.toJsonTree(projects, jsonType);
        JsonArray jsonArray = element.getAsJsonArray();
        Log.d(key, jsonArray.toString());
        mansourParameters.setString(jsonArray.toString(), key);
    }

    /**
     * Returns a fresh empty ArrayList when nothing is stored, so a missing key never yields null.
     * The isEmpty check keeps Gson from parsing an empty string, which would give null instead of
     * a list.
     */
    public static List<Project> getProjects(Context context, String key) {
        MansourParameters mansourParameters = new MansourParameters(context);
        List<Project> projects = new ArrayList<Project>();
        Type jsonType = new TypeToken<List<Project>>() {
        }.getType();
        final Gson gson = new Gson();


        String project_string = mansourParameters.getString(key);
        if (!project_string.isEmpty()) {
            Log.d(key, project_string);
            //get list from caches
            projects = gson.fromJson(project_string, jsonType);

            Log.d(key, Integer.toString(projects.size()));
        }


        return projects;
    }


    /**
     * Uses the same scheme and null-list precondition as setProjects, for News lists.
     */
    public static void setNews(Context context, List<News> newses, String key) {


        MansourParameters mansourParameters = new MansourParameters(context);
        Type jsonType = new TypeToken<List<News>>() {
        }.getType();
        final Gson gson = new Gson();
        com.google.gson.JsonElement element = gson.toJsonTree(newses, jsonType);
        JsonArray jsonArray = element.getAsJsonArray();
        Log.d(key, jsonArray.toString());
        mansourParameters.setString(jsonArray.toString(), key);
    }

    /**
     * Works like getProjects: an empty stored string gives a new empty list.
     */
    public static List<News> getNews(Context context, String key) {
        MansourParameters mansourParameters = new MansourParameters(context);
        List<News> newses = new ArrayList<News>();
        Type jsonType = new TypeToken<List<News>>() {
        }.getType();
        final Gson gson = new Gson();


        String news_string = mansourParameters.getString(key);
        if (!news_string.isEmpty()) {
            Log.d(key, news_string);
            //get list from caches
            newses = gson.fromJson(news_string, jsonType);

            Log.d(key, Integer.toString(newses.size()));
        }


        return newses;
    }


    /**
     * Uses the same scheme and null-list precondition as setProjects, for Article lists.
     */
    public static void setArticles(Context context, List<Article> articles, String key) {


        MansourParameters mansourParameters = new MansourParameters(context);
        Type jsonType = new TypeToken<List<Article>>() {
        }.getType();
        final Gson gson = new Gson();
        com.google.gson.JsonElement element = gson.toJsonTree(articles, jsonType);
        JsonArray jsonArray = element.getAsJsonArray();
        Log.d(key, jsonArray.toString());
        mansourParameters.setString(jsonArray.toString(), key);
    }

    /**
     * Works like getProjects: an empty stored string gives a new empty list.
     */
    public static List<Article> getArticles(Context context, String key) {
        MansourParameters mansourParameters = new MansourParameters(context);
        List<Article> articles = new ArrayList<Article>();
        Type jsonType = new TypeToken<List<Article>>() {
        }.getType();
        final Gson gson = new Gson();


        String articles_string = mansourParameters.getString(key);
        if (!articles_string.isEmpty()) {
            Log.d(key, articles_string);
            //get list from caches
            articles = gson.fromJson(articles_string, jsonType);

            Log.d(key, Integer.toString(articles.size()));
        }


        return articles;
    }


    /*User*/


    public static void clearCurrentUser(Context context) {
        // Writing an empty string rather than removing the key is what makes getCurrentUser return
        // null afterwards. Installment strings stored under the user's id are left in place.
        MansourParameters mansourParameters = new MansourParameters(context);

        mansourParameters.setString("", "currentUser");


    }


    /**
     * Passing null has the same effect as clearCurrentUser.
     */
    public static void setCurrentUser(Context context, MansourUser mansourUser) {
        MansourParameters mansourParameters = new MansourParameters(context);
        if (mansourUser != null) {
            Type jsonType = new TypeToken<MansourUser>() {
            }.getType();
            final Gson gson = new Gson();
            com.google.gson.JsonElement element = gson.toJsonTree(mansourUser, jsonType);
            Log.d("currentUser", element.toString());
            mansourParameters.setString(element.toString(), "currentUser");
        } else {
            mansourParameters.setString("", "currentUser");
        }
    }

    /**
     * Returns null when no user is cached or after clearCurrentUser.
     * ApiHelper.sendTokenToParseServer uses that null to skip registration.
     */
    public static MansourUser getCurrentUser(Context context) {
        MansourParameters mansourParameters = new MansourParameters(context);
        MansourUser mansourUser = null;
        Type jsonType = new TypeToken<MansourUser>() {
        }.getType();
        final Gson gson = new Gson();


        String mansuourUserString = mansourParameters.getString("currentUser");
        if (!mansuourUserString.isEmpty()) {
            Log.d("currentUser", mansuourUserString);
            mansourUser = gson.fromJson(mansuourUserString, jsonType);
        }


        return mansourUser;
    }


    /*Installments*/

    public static void setInstallments(Context context, List<Installment> installments) {
        // Stores nothing when no user is cached or the user id is null or empty. The key is the id
        // plus "_installments"; for example, id "42" gives "42_installments", so each user keeps a
        // separate slot. The null-list precondition of setProjects applies here too.
        MansourUser currentUser = CacheHelper.getCurrentUser(context);
        if (currentUser != null)
            if (currentUser.getId() != null)
                if (!currentUser.getId().isEmpty()) {
                    MansourParameters mansourParameters = new MansourParameters(context);
                    Type jsonType = new TypeToken<List<Installment>>() {
                    }.getType();
                    final Gson gson = new Gson();
                    com.google.gson.JsonElement element = gson.toJsonTree(installments, jsonType);
                    JsonArray jsonArray = element.getAsJsonArray();
                    Log.d(currentUser.getId() + "_installments", jsonArray.toString());
                    mansourParameters.setString(jsonArray.toString(), currentUser.getId() + "_installments");
                }
    }

    public static List<Installment> getInstallments(Context context) {
        // Returns an empty list when no user with a non-empty id is cached, and also when that
        // user has nothing stored yet.
        MansourUser currentUser = CacheHelper.getCurrentUser(context);

        List<Installment> installments = new ArrayList<Installment>();

        if (currentUser != null)
            if (currentUser.getId() != null)
                if (!currentUser.getId().isEmpty()) {
                    MansourParameters mansourParameters = new MansourParameters(context);


                    Type jsonType = new TypeToken<List<Installment>>() {
                    }.getType();
                    final Gson gson = new Gson();


                    String installments_string = mansourParameters.getString(currentUser.getId() + "_installments");
                    if (!installments_string.isEmpty()) {
                        Log.d(currentUser.getId() + "_installments", installments_string);
                        //get list from caches
                        installments = gson.fromJson(installments_string, jsonType);

                        Log.d(currentUser.getId() + "_installments", Integer.toString(installments.size()));
                    }


                }


        return installments;
    }


    /**
     * Scans the cached list with no early exit, so when several installments share the timestamp,
     * the last one wins. For example, timestamps [5, 7, 5] with timestamp 5 return the entry at
     * index 2. Returns null when nothing matches or no user is cached.
     */
    public static Installment getInstallment(long timestamp, Context context) {

        Installment installment = null;

        List<Installment> installments = getInstallments(context);

        for (int i = 0; i < installments.size(); i++) {
            if (timestamp == installments.get(i).getTimestamp()) {
                installment = installments.get(i);
            }
        }
        return installment;
    }


}
