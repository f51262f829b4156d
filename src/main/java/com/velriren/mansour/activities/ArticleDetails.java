/*
 * Shows one article in an activity that can host a YouTube player. onCreate reports the screen,
 * sets the language and reads the Article. The subclass then sets the layout, which runs
 * afterViews to create mainDrawer, fill the texts, load the image, count a view and start the
 * player when the video link holds an id. The player's fullscreen listener keeps fullScreen
 * current, and onBackPressed uses it so that Back leaves full screen before it closes the screen.
 * Because onCreate runs before the layout is set, the locale and the article are ready when
 * afterViews reads them.
 */
package com.velriren.mansour.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.debugSystem.ExceptionToParse;
import com.velriren.mansour.model.Article;
import com.velriren.mansour.utils.ApiHelper;
import com.velriren.mansour.utils.MainDrawer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The article counterpart of NewsDetails: title, body, presentation image, video, share and the
 * viewed counter of the Article passed as the "article" extra.
 */
@EActivity(R.layout.activity_article_details)
public class ArticleDetails extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Used as the log tag and as the screen name passed to reportScreen.
     */
    String TAG = this.getClass().getSimpleName();
    /**
     * Request code of the YouTube error dialog; onActivityResult retries only for this code.
     */
    private static final int RECOVERY_REQUEST = 1;
    MansourApplication app;
    MansourParameters parameters;
    MainDrawer mainDrawer;
    YouTubePlayer youTubePlayer;
    Article article;
    /**
     * True while the player is full screen; the player's listener sets it, and the saved state
     * keeps it across recreation.
     */
    boolean fullScreen = false;

    @ViewById
    ImageView imBackground,imBack,imArticle;

    @ViewById
    CustomHorizontalScrollView scrollView;

    @ViewById
    TextView textDesc,txtTitle;

    @ViewById
    YouTubePlayerView youTubePlayerView;

    @ViewById
    CircularProgressView pBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (MansourApplication) getApplication();
        app.reportScreen(ArticleDetails.this,TAG);
        parameters = new MansourParameters(this.getApplicationContext());

        // Runs before the layout is set, so the layout's strings come out in the chosen language.
        // For example, a stored language of 1 picks the second entry of languages_tag, and a
        // missing value falls back to index 0.
        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[parameters.getInt("language",0)]);

        //create default exception handler
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // Requires the starting intent to carry a Serializable Article under "article".
        article = (Article) getIntent().getExtras().getSerializable("article");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mainDrawer is built in afterViews, which runs from setContentView in the subclass's
        // onCreate, so it exists by the first resume.
        mainDrawer.updateLoginUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated screen still treats Back as leaving full screen.
        outState.putBoolean("fullScreen", fullScreen);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        fullScreen = savedInstanceState.getBoolean("fullScreen");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {

        // An open drawer is closed first, and Back does nothing else.
        if (mainDrawer.isDrawerOpened())
            mainDrawer.closeDrawer();
        else
            if (fullScreen && youTubePlayer != null) {
                // In fullscreen, Back leaves fullscreen instead of closing the screen; before a
                // restored screen's player is ready, it closes the screen.
                youTubePlayer.setFullscreen(false);
                try {
                    // Asking for portrait and then for unspecified turns the screen upright and
                    // then lifts the lock, so rotation follows the device again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                super.onBackPressed();
            }

    }


    @Click
    void imBack() {
        Log.d(TAG ,"imBack");
        // Calls the base onBackPressed directly, skipping the override above, so the back arrow
        // closes the screen even when the drawer is open or the video is full screen.
        super.onBackPressed();
    }

    /**
     * Shares the title in the current language followed by the article's link.
     */
    @Click
    void linShare() {
        // Language 0 shares the Arabic title and any other value shares the English one; the
        // article's link follows after a space.
        String title = parameters.getInt("language") == 0 ? article.getTitle_ar() : article.getTitle_en();
        UTils.shareText(this, title + " " + ApiHelper.getUrlSingleArticle(article.getId()), getString(R.string.share));
    }

    @AfterViews
    void afterViews() {

        mainDrawer = new MainDrawer(this);

        setupBackgroundAnimation();

        // Only 0 (Arabic) and 1 (English) fill the texts; any other value leaves title and body as
        // the layout has them. Html.fromHtml turns the body's markup into styled text.
        if (parameters.getInt("language") == 0) {
            txtTitle.setText(article.getTitle_ar());
            textDesc.setText(Html.fromHtml(article.getBody_ar()));
        } else
        if (parameters.getInt("language") == 1) {
            txtTitle.setText(article.getTitle_en());
            textDesc.setText(Html.fromHtml(article.getBody_en()));
        }

        // pBar is hidden whether the image loads or fails; returning false lets Glide still place
        // the result in imArticle.
        Glide
                .with(this)
                .load(article.getPresentation_image())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        pBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        pBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imArticle);

        // Started before the player; in the subclass it returns at once, and the request runs on
        // another thread.
        incrementViewed();
        // The player is set up only when the link holds a YouTube id; otherwise its view is hidden.
        if (article.getVideo_link() != null && !UTils.getYoutubeVideoId(article.getVideo_link()).isEmpty()) {
            // The outcome arrives in onInitializationSuccess or onInitializationFailure below.
            youTubePlayerView.initialize(getResources().getString(R.string.youtube_api_key), this);
        }
        else {
            youTubePlayerView.setVisibility(View.GONE);
        }

    }

    private void setupBackgroundAnimation() {

        // Disable the scrolling on our HorizontalScrollView
        scrollView.setScrollingEnabled(false);

        // The animation moves imBackground while the frozen scroll view keeps the user from
        // dragging it.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_background_left);
        // Start animating the imageview
        imBackground.startAnimation(animation);
    }



    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Every player, a restored one too, is kept and heard for full screen; only a fresh start
        // cues the video, as a restored player keeps its earlier state.
        youTubePlayer = player;

        youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean _isFullScreen) {
                Log.d(TAG ,"onFullScreen - " + _isFullScreen);
                fullScreen = _isFullScreen;

                // The listener also fires when the user leaves full screen through the player's
                // own control, so the orientation lock is lifted on either path.
                if (!_isFullScreen) {
                    try {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        if (!wasRestored) {
            // cueVideo loads the id found in the link without starting playback.
            player.cueVideo(UTils.getYoutubeVideoId(article.getVideo_link()));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // A recoverable error shows the YouTube service's dialog, and its outcome comes back with
        // RECOVERY_REQUEST.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            // Otherwise the error is only logged, and no retry follows.
            String errorMessage = String.format("Error initializing YouTube player: %s", result.toString());

            Log.d(TAG, errorMessage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored here.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(getResources().getString(R.string.youtube_api_key), this);
        }
    }


    /**
     * The player view itself serves as the provider used for the retry.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubePlayerView;
    }


    /**
     * Runs off the main thread; skipped when offline, failures are logged and reported.
     */
    @Background
    public void incrementViewed()  {
        if (UTils.isOnline(this)) {
            // Built from the article id; the response is only logged, and a failure is printed and
            // then reported with its message and the URL.
            final String url = ApiHelper.getUrlViewedArticle(article.getId());
            Ion.with(this)
                    .load(url)
                    .noCache()
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Log.d(TAG, url + " -- " + result);
                            if (e != null) {
                                e.printStackTrace();
                                ExceptionToParse.bugNetworkToParse(e.getMessage(), getApplicationContext(), url);
                            }
                        }
                    });
        }
    }

}
