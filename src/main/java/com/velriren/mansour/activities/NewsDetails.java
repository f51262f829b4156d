/*
 * Shows one news item passed in the starting intent: its title, image and HTML body in the saved
 * language, plus an embedded YouTube player when the item has a usable video link. onCreate sets
 * the locale and crash handler and reads the item; afterViews, run once the views exist, fills
 * them, reports the view to the server off the main thread, and starts the player. The player's
 * callbacks keep the fullscreen flag that Back handling and instance-state saving use. Back closes
 * the drawer first, then leaves fullscreen, and only then closes the screen.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.debugSystem.ExceptionToParse;
import com.velriren.mansour.model.News;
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

@EActivity(R.layout.activity_news_details)
public class NewsDetails extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    String TAG = this.getClass().getSimpleName();
    /**
     * Request code for the player's error dialog; onActivityResult matches it to retry
     * initialisation.
     */
    private static final int RECOVERY_REQUEST = 1;
    /**
     * Most recently created instance for getInstance, set to null in onDestroy.
     */
    private static NewsDetails newsDetails;
    MansourApplication app;
    MansourParameters parameters;
    MainDrawer mainDrawer;
    /**
     * Null until the player initialises, and stays null when the item has no video.
     */
    YouTubePlayer youTubePlayer;
    News news;
    /**
     * Kept in step with the player by its fullscreen listener, and saved and restored with the
     * instance state.
     */
    boolean fullScreen = false;

    @ViewById
    ImageView imBackground,imBack,imArticle;

    @ViewById
    CustomHorizontalScrollView scrollView;

    @ViewById
    TextView textDesc,txtHtml,txtTitle;

    @ViewById
    YouTubePlayerView youTubePlayerView;

    @ViewById
    WebView webView;

    @ViewById
    CircularProgressView pBar;

    public static NewsDetails getInstance() {
        return newsDetails;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        newsDetails = this;
        app = (MansourApplication) getApplication();
        app.reportScreen(NewsDetails.this,TAG);
        parameters = new MansourParameters(this.getApplicationContext());

        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[parameters.getInt("language",0)]);

        //create default exception handler
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // Precondition: the starting intent must carry extras with a Serializable News under
        // "news". Without extras, getExtras returns null and this line throws.
        news = (News) getIntent().getExtras().getSerializable("news");


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is created in afterViews, which has run by the time the screen resumes.
        mainDrawer.updateLoginUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The base class saves the views and the player; the fullscreen flag is saved with them.
        super.onSaveInstanceState(outState);
        outState.putBoolean("fullScreen", fullScreen);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The flag is read before the base class receives the bundle and restores the views and
        // player.
        fullScreen = savedInstanceState.getBoolean("fullScreen");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        newsDetails = null;
    }



    @Override
    public void onBackPressed() {


        // An open drawer takes the Back press before fullscreen handling or closing the screen.
        if (mainDrawer.isDrawerOpened())
            mainDrawer.closeDrawer();
        else
            if (fullScreen && youTubePlayer != null) {
                // In fullscreen, Back leaves fullscreen instead of closing the screen; before a
                // restored screen's player is ready, it closes the screen.
                youTubePlayer.setFullscreen(false);
                try {
                    // Requesting portrait and then unspecified turns the screen upright again and
                    // then returns the orientation choice to the system. A failure is only
                    // printed.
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
        // The back arrow calls the base Back directly, skipping the drawer and fullscreen checks,
        // so it always closes the screen.
        super.onBackPressed();
    }

    /**
     * Shares the title in the current language followed by the news item's link.
     */
    @Click
    void linShare() {
        // Language 0 selects the Arabic title; any other value selects the English one.
        String title = parameters.getInt("language") == 0 ? news.getTitle_ar() : news.getTitle_en();
        UTils.shareText(this, title + " " + ApiHelper.getUrlSingleNews(news.getId()), getString(R.string.share));
    }

    @AfterViews
    void afterViews() {

        mainDrawer = new MainDrawer(this);
        
        setupBackgroundAnimation();

        // Values other than 0 and 1 leave the title as the layout set it. The same choice is made
        // again below.
        if (parameters.getInt("language") == 0) {
            txtTitle.setText(news.getTitle_ar());
        } else
        if (parameters.getInt("language") == 1) {
            txtTitle.setText(news.getTitle_en());
        }


        // Every branch returns true, so the WebView cancels any link it would navigate to, and
        // nothing here opens the URL elsewhere.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (parameters.getInt("language") == 0) {
                    return true;
                }
                else
                if (parameters.getInt("language") == 1) {
                    return true;
                }
                return true;
            }
        });

        if (parameters.getInt("language") == 0) {
            txtTitle.setText(news.getTitle_ar());
        } else
            if (parameters.getInt("language") == 1) {
                txtTitle.setText(news.getTitle_en());
            }

        // Both callbacks hide the spinner, whether the image loads or fails. Returning false lets
        // Glide still place the image, or its failure state, into imArticle itself.
        Glide
                .with(this)
                .load(news.getPresentation_image())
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

        // Marked @Background, so the view report runs off the main thread and does not wait for
        // the player setup below.
        incrementViewed();
        // The player starts only when the link is non-null and the extracted id is non-empty.
        // Otherwise it is hidden and youTubePlayer stays null, so Back skips the fullscreen
        // branch.
        if (news.getVideo_link() != null && !UTils.getYoutubeVideoId(news.getVideo_link()).isEmpty()) {
            youTubePlayerView.initialize(getResources().getString(R.string.youtube_api_key), this);
        }
        else {
            youTubePlayerView.setVisibility(View.GONE);
        }

        if (parameters.getInt("language") == 0) {
            // The body is parsed from HTML into styled text. A language value other than 0 or 1
            // leaves the description unset.
            textDesc.setText(Html.fromHtml(news.getBody_ar()));
        } else
            if (parameters.getInt("language") == 1) {
                textDesc.setText(Html.fromHtml(news.getBody_en()));
            }

    }

    private void setupBackgroundAnimation() {

        // Disable the scrolling on our HorizontalScrollView
        scrollView.setScrollingEnabled(false);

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
                // The flag follows the player, so Back and state saving see the current fullscreen
                // mode.
                fullScreen = _isFullScreen;

                if (!_isFullScreen) {
                    try {
                        // Leaving fullscreen resets the orientation the same way Back does:
                        // portrait first, then unspecified.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        if (!wasRestored) {
            player.cueVideo(UTils.getYoutubeVideoId(news.getVideo_link()));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // A user-recoverable error shows the platform's dialog under RECOVERY_REQUEST. Any other
        // error is only logged, and the player stays uninitialised.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format("Error initializing YouTube player: %s", result.toString());

            Log.d(TAG, errorMessage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries whatever the result code is; results with other request codes are ignored here.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(getResources().getString(R.string.youtube_api_key), this);
        }
    }


    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        // The provider is the player view from the layout, so a retry initialises the same view
        // again.
        return youTubePlayerView;


    }


    @Background
    public void incrementViewed()  {
        // Sends the report only when online; offline views are not counted.
        if (UTils.isOnline(this)) {
            // The endpoint is built from the item's id, and noCache below makes each call reach
            // the server.
            final String url = ApiHelper.getUrlViewedNews(news.getId());
            Ion.with(this)
                    .load(url)
                    .noCache()
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Log.d(TAG, url + " -- " + result);
                            // On failure the stack trace is printed and the error is reported
                            // together with the URL. Success is only logged.
                            if (e != null) {
                                e.printStackTrace();
                                ExceptionToParse.bugNetworkToParse(e.getMessage(), getApplicationContext(), url);
                            }
                        }
                    });
        }
    }

}
