/*
 * Shows the news list fetched from the server and falls back to a local cache. Once views are
 * bound, afterViews builds the drawer, starts the background animation and calls getNews. getNews
 * loads the news endpoint with Ion, reads each element of the response's "data" array into a News
 * with Gson, caches the list and passes it to updateUi. On a network or parse failure,
 * getNewsError takes over. With no connection, getNewsNoInternet runs instead. Each of these
 * either shows cached news or offers a retry dialog that calls getNews again. getInstance exposes
 * the live instance through a static field.
 */
package com.velriren.mansour.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.adapters.NewsMainRVAdapter;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.debugSystem.ExceptionToParse;
import com.velriren.mansour.model.News;
import com.velriren.mansour.utils.ApiHelper;
import com.velriren.mansour.utils.CacheHelper;
import com.velriren.mansour.utils.MainDrawer;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.activity_all_news)
public class AllNews extends AppCompatActivity {

    String TAG = getClass().getSimpleName();
    /**
     * Set to this in onCreate and set back to null in onDestroy.
     */
    private static AllNews allNews;
    public static AllNews getInstance() {
        return allNews;
    }

    MansourApplication app;
    MainDrawer mainDrawer;
    MansourParameters p;
    /**
     * Handle of the request started by getNews, kept so onDestroy can cancel it.
     */
    Future<String> futureGetNews;

    @ViewById public RecyclerView rView;
    @ViewById CircularProgressView pBar;
    @ViewById ImageView imBack;
    @ViewById CustomHorizontalScrollView scrollView;
    @ViewById ImageView imBackground;

    public NewsMainRVAdapter newsMainRVAdapter;

    public List<News> newsList = new ArrayList<>();

    /**
     * True from the start of getNews until its callback runs or the offline branch is taken. Both
     * the success and failure paths of the callback reset it.
     */
    public boolean isRunningGetNews = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        allNews = this;

        app = (MansourApplication) getApplication();
        app.reportScreen(this, TAG);

        p = new MansourParameters(getApplicationContext());
        // The stored "language" setting, default 0, is an index into the languages_tag array. The
        // tag at that index is applied here, before the subclass inflates the layout.
        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[p.getInt("language", 0)]);

        // From this point, uncaught exceptions on any thread go to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(AllNews.this));

    }

    /**
     * mainDrawer is created in afterViews, which runs from setContentView inside onCreate, so it
     * already exists when onResume is called.
     */
    @Override protected void onResume() { super.onResume(); mainDrawer.updateLoginUi(); }
    /**
     * Cancels the news request if it is still in flight when the screen is destroyed.
     */
    @Override protected void onDestroy() { super.onDestroy(); allNews = null; if(futureGetNews != null) futureGetNews.cancel(); }
    /**
     * Back closes an open drawer first. The screen is left only when the drawer is closed.
     */
    @Override public void onBackPressed() { if(mainDrawer.isDrawerOpened() ) mainDrawer.closeDrawer(); else super.onBackPressed(); }
    /**
     * Calls the superclass back handling directly, so the on-screen arrow leaves the screen even
     * while the drawer is open.
     */
    @Click void imBack() { Log.d(TAG, "imBack"); super.onBackPressed(); }

    @AfterViews
    void afterViews() {

        // The drawer must exist before onResume and onBackPressed use it.
        mainDrawer = new MainDrawer(this);

        setupBackgroundAnimation();

        getNews();

    }



    /** scrollView **/
    private void setupBackgroundAnimation() {

        scrollView.setScrollingEnabled(false);// disable manual scrolling

        // Only this animation moves the background image, since scrolling of its container is
        // switched off above.
        Animation animTranslate = AnimationUtils.loadAnimation(this, R.anim.translate_background_left);
        imBackground.startAnimation(animTranslate);

    }



    /** getNews **/
    public void getNews() {
        Log.d(TAG, "getNews");

        // The flag and spinner are set before branching, so the online and offline paths start
        // from the same state.
        isRunningGetNews = true;
        pBar.setVisibility(View.VISIBLE);

        if(UTils.isOnline(this)) {

            final String url = ApiHelper.getUrlNews(false);

            // noCache makes Ion skip its own HTTP cache, so the offline fallback comes only from
            // CacheHelper. The callback receives either an exception or the response body as a
            // string.
            futureGetNews = Ion.with(this).load(url).noCache().asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {

                    isRunningGetNews = false;
                    Log.d(TAG, url+ " -- " +result);

                    if(e == null) {
                        try {

                            JSONObject jsonObjectResult = new JSONObject(result);
                            // Expects an object whose "data" key holds the array of news objects.
                            // A non-JSON body or a missing key throws and lands in the catch
                            // below.
                            JSONArray jsonArray = jsonObjectResult.getJSONArray("data");

                            for (int i=0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Gson gson = new GsonBuilder().create();
                                News newsFromJson = gson.fromJson(jsonObject.toString(), News.class);
                                // Items are appended one by one, so a failure partway through
                                // leaves the earlier items in newsList. getNewsError clears it
                                // before loading the cache.
                                newsList.add(newsFromJson);
                            }

                            // The parsed list is stored under the all-news key, which the failure
                            // and offline paths read back.
                            CacheHelper.setNews(AllNews.this, newsList, CacheHelper.KEY_NEWS_ALL);

                            updateUi();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                            // The parse failure is reported together with the request url before
                            // falling back to the cache.
                            ExceptionToParse.bugNetworkToParse(e1.getMessage(), getApplicationContext(), url);
                            getNewsError();
                        }
                    } else {
                        e.printStackTrace();
                        getNewsError();
                    }

                }
            });

        } else {
            isRunningGetNews = false;
            getNewsNoInternet();
        }

    }

    private void getNewsError() {

        // The cached news replaces whatever a failed parse left in the list; the retry dialog
        // appears only when the result is still empty.
        newsList.clear();
        newsList.addAll(CacheHelper.getNews(this, CacheHelper.KEY_NEWS_ALL));

        if(newsList.size() == 0) {
            pBar.setVisibility(View.GONE);
            UTils.show2OptionsDialoge(this, getString(R.string.error_try_again), (dialog, which) -> getNews(), (dialog, which) -> dialog.cancel(), getString(R.string.try_again), getString(R.string.cancel));
        } else updateUi();
    }
    private void getNewsNoInternet() {

        // Cached items are appended to newsList as it stands. With an empty cache the spinner is
        // hidden and the retry dialog is shown.
        newsList.addAll(CacheHelper.getNews(this, CacheHelper.KEY_NEWS_ALL));

        if(newsList.size() == 0) {
            pBar.setVisibility(View.GONE);
            UTils.show2OptionsDialoge(this, getString(R.string.no_internet_try_again), (dialog, which) -> getNews(), (dialog, which) -> dialog.cancel(), getString(R.string.try_again), getString(R.string.cancel));
        } else updateUi();

    }
    private void updateUi() {

        pBar.setVisibility(View.GONE);


        // Each call attaches a new adapter over newsList, so the RecyclerView shows the list's
        // current contents.
        newsMainRVAdapter = new NewsMainRVAdapter(this, newsList);

        rView.setLayoutManager(new LinearLayoutManager(this));
        rView.setAdapter(newsMainRVAdapter);

    }

}
