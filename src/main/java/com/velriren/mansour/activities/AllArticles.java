/*
 * Screen listing all articles in a two-column grid, with a drawer menu and an animated background.
 * Once views are bound, afterViews builds the drawer, starts the background animation and calls
 * getArticle. getArticle fetches JSON through Ion, turns each element of "data" into an Article,
 * caches the list and shows it. On a network or parse failure the cached articles are shown
 * instead; with no connection the cache is read directly. If either fallback finds nothing, a
 * dialog offers to rerun getArticle.
 */
package com.velriren.mansour.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.adapters.ArticlesRVAdapter;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.debugSystem.ExceptionToParse;
import com.velriren.mansour.model.Article;
import com.velriren.mansour.utils.ApiHelper;
import com.velriren.mansour.utils.CacheHelper;
import com.velriren.mansour.utils.MainDrawer;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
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

@EActivity(R.layout.activity_all_articles)
public class AllArticles extends AppCompatActivity {
    /**
     * Static handle set in onCreate and nulled in onDestroy; getInstance returns null outside that
     * span.
     */
    private static AllArticles allArticle;
    String TAG = this.getClass().getSimpleName();
    MansourApplication app;
    MansourParameters p;
    MainDrawer mainDrawer;
    @ViewById
    ImageView imBack, imBackground;
    @ViewById
    CircularProgressView pBar;
    @ViewById
    public RecyclerView rView;
    @ViewById
    CustomHorizontalScrollView scrollView;

    public static AllArticles getInstance() {
        return allArticle;
    }

    public ArticlesRVAdapter articleMainRVAdapter;
    /**
     * Shared by the network, error and offline paths. The error path clears it before adding the
     * cached articles, so a partial load leaves no items behind.
     */
    public List<Article> articleList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allArticle = this;
        this.app = (MansourApplication) this.getApplication();
        this.app.reportScreen(this, TAG);
        this.p = new MansourParameters(this.getApplicationContext());
        UTils.changeLocale(this, this.getResources().getStringArray(R.array.languages_tag)[this.p.getInt("language", 0)]);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mainDrawer is created in afterViews, which the view binding runs during onCreate, so it
        // already exists by the time onResume runs.
        mainDrawer.updateLoginUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        allArticle = null;
        // futureGetArticle stays null when getArticle took the offline branch, hence the check
        // before cancelling.
        if (this.futureGetArticle != null) {
            this.futureGetArticle.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a press with the drawer closed leaves the screen.
        if (this.mainDrawer.isDrawerOpened()) {
            this.mainDrawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    //****************************************    Clicks    ****************************************

    @Click
    void imBack() {
        Log.d(TAG, "imBack");
        super.onBackPressed();
    }

    /**
     * Public flag set true when getArticle starts and false when its callback runs or when the
     * offline branch is taken.
     */
    public boolean isRunningGetArticle = false;
    Future<String> futureGetArticle;

    @AfterViews
    void afterViews() {
        this.mainDrawer = new MainDrawer(this);
        this.setupBackgroundAnimation();
        this.getArticle();
    }

    private void setupBackgroundAnimation() {
        // Disables user scrolling so the background image moves only through the animation.
        scrollView.setScrollingEnabled(false);
        Animation translateBackgroundAni = AnimationUtils.loadAnimation(this, R.anim.translate_background_left);
        imBackground.startAnimation(translateBackgroundAni);
    }

    public void getArticle() {
        Log.d(TAG, "getArticle");
        this.isRunningGetArticle = true;
        // The spinner stays visible until updateUi runs or a fallback finds no articles and hides
        // it before its dialog.
        pBar.setVisibility(View.VISIBLE);
        if (UTils.isOnline(this)) {
            String url = ApiHelper.getUrlArticles(false);
            // noCache makes Ion skip its HTTP cache; offline copies come only from CacheHelper.
            futureGetArticle = Ion.with(this)
                    .load(url)
                    .noCache()
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // The callback runs for both success and failure, so the flag is reset
                            // before either branch.
                            isRunningGetArticle = false;
                            Log.d(TAG, url + " -- " + result);
                            if (e == null) {
                                try {
                                    // Expects an object whose "data" key holds an array; a missing
                                    // key or a non-JSON body throws and is handled below as a
                                    // parse failure.
                                    JSONArray dataJSONArray = new JSONObject(result).getJSONArray("data");
                                    for (int i = 0; i < dataJSONArray.length(); i++) {
                                        JSONObject articleJSON = dataJSONArray.getJSONObject(i);
                                        Article article = new GsonBuilder().create().fromJson(articleJSON.toString(), Article.class);
                                        articleList.add(article);
                                    }
                                    // Reached only after every element parsed, so a failure part
                                    // way through never overwrites the cached list.
                                    CacheHelper.setArticles(AllArticles.this, articleList, CacheHelper.KEY_ARTICLES_ALL);
                                    updateUi();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // Reports the failing message together with its URL before
                                    // falling back to the cache.
                                    ExceptionToParse.bugNetworkToParse(ex.getMessage(), getApplicationContext(), url);
                                    getArticleError();
                                }
                            } else {
                                e.printStackTrace();
                                getArticleError();
                            }
                        }
                    });
        } else {
            this.isRunningGetArticle = false;
            getArticleNoInternet();
        }
    }

    private void getArticleError() {
        // Falls back to cached articles, in place of any a failed parse left. The retry dialog
        // appears only when both the network and the cache produced nothing.
        articleList.clear();
        articleList.addAll(CacheHelper.getArticles(this, CacheHelper.KEY_ARTICLES_ALL));
        if (articleList.size() == 0) {
            pBar.setVisibility(View.GONE);
            UTils.show2OptionsDialoge(this,
                    this.getString(R.string.error_try_again),
                    (dialog, which) -> AllArticles.this.getArticle(),
                    (dialog, which) -> dialog.cancel(),
                    this.getString(R.string.try_again),
                    this.getString(R.string.cancel));
        } else {
            updateUi();
        }
    }

    /**
     * No request is made on this path; articles saved under KEY_ARTICLES_ALL are shown directly,
     * with a retry dialog if there are none.
     */
    private void getArticleNoInternet() {
        articleList.addAll(CacheHelper.getArticles(this, CacheHelper.KEY_ARTICLES_ALL));
        if (articleList.size() == 0) {
            pBar.setVisibility(View.GONE);
            UTils.show2OptionsDialoge(this,
                    this.getString(R.string.no_internet_try_again),
                    (dialog, which) -> AllArticles.this.getArticle(),
                    (dialog, which) -> dialog.cancel(),
                    this.getString(R.string.try_again),
                    this.getString(R.string.cancel));
        } else {
            updateUi();
        }
    }

    private void updateUi() {
        pBar.setVisibility(View.GONE);
        // All Articles
        articleMainRVAdapter = new ArticlesRVAdapter(this, articleList);
        // Two columns, so for example 5 articles fill three rows, with one cell left empty in the
        // last row.
        rView.setLayoutManager(new GridLayoutManager(this, 2));
        rView.setAdapter(articleMainRVAdapter);
    }
}
