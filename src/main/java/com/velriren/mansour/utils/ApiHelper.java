/*
 * Holds the server endpoints and one call that registers this device for push messages. Each fixed
 * endpoint appends a path to URL_MAIN_DOMAIN, and the getters add a record id and/or the active,
 * slider and featured query flags. sendTokenToParseServer reads the cached user from CacheHelper,
 * posts the name, number and device id, and reports a failed request through ExceptionToParse.
 */
package com.velriren.mansour.utils;

import android.content.Context;
import android.util.Log;

import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.mansour.debugSystem.ExceptionToParse;
import com.velriren.mansour.model.MansourUser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class ApiHelper {

    /**
     * Read from the "mansour.url" system property, with a built-in fallback. The property must be
     * set before this class first loads, because the endpoint constants below are computed once
     * from this value.
     */
    public static String URL_MAIN_DOMAIN = System.getProperty("mansour.url", "https://dash.company.example/");
    public static String URL_MAIN_DOMAIN_DEV = "https://dev.company.example/";

    public static String URL_MAIN_DOMAIN() {
        return URL_MAIN_DOMAIN;
    }
    /**
     * Static fields initialise in textual order, so URL_MAIN_DOMAIN already holds its value here.
     * Reassigning URL_MAIN_DOMAIN later leaves these constants unchanged, while URL_INSTALLMENTS
     * and URL_GET_UPDATED_USER read it again on every call.
     */
    public static String URL_PROJECTS = URL_MAIN_DOMAIN() + "api/allProjects";
    public static String URL_NEWS = URL_MAIN_DOMAIN() + "api/news";
    public static String URL_ARTICLES = URL_MAIN_DOMAIN() + "api/newsArticles";
    public static String URL_CLIENT_LOGIN = URL_MAIN_DOMAIN() + "api/v1/client/login";
    public static String URL_LOG_BUGS = URL_MAIN_DOMAIN() + "api/v1/Log/Bugs";

    public static String URL_REGISTER_FCM_TOKEN = URL_MAIN_DOMAIN() + "api/v1/client/register";


    /**
     * The slider flag takes precedence over the featured flag. For example, (true, true) gives
     * "?active=true&slider=true" and (false, false) gives only "?active=true".
     */
    public static String getUrlProjects(boolean getSliderProjects , boolean isGetFeaturedProject) {
        if (getSliderProjects)
            return URL_PROJECTS + "?active=true&slider=true";
        else if (isGetFeaturedProject)
            return URL_PROJECTS + "?active=true&featured=true";
        else
            return URL_PROJECTS + "?active=true";
    }

    public static String getUrlSingleProject(String projectId) {
        return URL_PROJECTS + "/" + projectId;
    }

    public static String getUrlViewedProject(long projectId) {
        return URL_PROJECTS + "/" + projectId + "/viewed";
    }

    public static String getUrlNews(boolean isGetFeatured) {
        if (isGetFeatured)
            return URL_NEWS + "?active=true&featured=true";
        else
            return URL_NEWS + "?active=true";
    }

    public static String getUrlSingleNews(String NewsId) {
        return URL_NEWS + "/" + NewsId;
    }

    public static String getUrlViewedNews(String NewsId) {
        return URL_NEWS + "/" + NewsId + "/viewed";
    }

    public static String getUrlArticles(boolean isGetFeatured) {
        if (isGetFeatured)
            return URL_ARTICLES + "?active=true&featured=true";
        else
            return URL_ARTICLES + "?active=true";
    }

    public static String getUrlSingleArticle(String ArticleId) {
        return URL_ARTICLES + "/" + ArticleId;
    }

    public static String getUrlViewedArticle(String ArticleId) {
        return URL_NEWS + "/" + ArticleId + "/viewed";
    }

    public static String URL_INSTALLMENTS(String userId) {
        return URL_MAIN_DOMAIN() + "/api/v1/client/" + userId + "/installments";
    }
    public static String URL_GET_UPDATED_USER(String userId) {
        return URL_MAIN_DOMAIN() + "/api/v1/client/" + userId ;
    }




    static String TAG = "ApiHelper";

    /**
     * When offline, this method only writes its first log line. When no user is cached, it only
     * logs and does not retry the registration later. The request is asynchronous; on failure, the
     * error message and the endpoint URL are sent to the bug log.
     */
    public static void sendTokenToParseServer(final Context context , String DEVICE_ID) {
        Log.d(TAG, "sendTokenToParseServer 0");
        if (UTils.isOnline(context)) {
            Log.d(TAG, "sendTokenToParseServer 1");

            MansourUser user = CacheHelper.getCurrentUser(context);
            if (user != null) {
                Log.d(TAG, "sendTokenToParseServer 2");
                Log.d(TAG, "" + user.getName());
                Log.d(TAG, "" + user.getNumber());
                final String url = ApiHelper.URL_REGISTER_FCM_TOKEN;
                Ion.with(context).load(url)
                        .noCache()
                        .setBodyParameter("name", user.getName())
                        .setBodyParameter("number", user.getNumber())
                        .setBodyParameter("device_id", DEVICE_ID)
                        .setBodyParameter("platform", "Android")
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Log.d(TAG, url + " -- " + result);

                                if (e == null) {
                                    Log.d(TAG, "sendTokenToParseServer 3");
                                    Log.d(TAG, "sendTokenToParseServer - success");

                                } else {
                                    Log.d(TAG, "sendTokenToParseServer 4");
                                    e.printStackTrace();

                                    ExceptionToParse.bugNetworkToParse(e.getMessage(), context, url);

                                }
                            }
                        });
            } else {
                Log.d(TAG, "sendTokenToParseServer 5");
                Log.d(TAG, "mansuour user = null");
            }
        }
    }

}
