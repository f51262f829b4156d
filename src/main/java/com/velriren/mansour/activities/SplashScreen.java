/*
 * Shows a four-page splash pager that advances once a second, plays a logo, white-mask and slogan
 * animation on the last page, and then loads startup data in a fixed chain: featured projects,
 * then featured news, then the refreshed user, then installments, ending at MainActivity_. Each
 * step caches what it fetches through CacheHelper. On a network or parse failure it falls back to
 * the cached copy and continues, or shows a retry dialog when that cache is empty. The static
 * instance, set in onCreate and cleared in onDestroy, is what the timer and page listener check so
 * they stop once the activity is gone.
 */
package com.velriren.mansour.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.velriren.mansour.CustomViews.CustomViewPager;
import com.velriren.mansour.FCM.FCMRegistrationService;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.adapters.pager.SplashPagerAdapter;
import com.velriren.mansour.business.Schedular;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.debugSystem.ExceptionToParse;
import com.velriren.mansour.model.Installment;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.model.News;
import com.velriren.mansour.model.Project;
import com.velriren.mansour.utils.ApiHelper;
import com.velriren.mansour.utils.CacheHelper;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_splash_screen)
public class SplashScreen extends AppCompatActivity {
    /**
     * Holds the live activity from onCreate until onDestroy; a null value tells the timer runnable
     * and the page listener that the activity has been destroyed.
     */
    private static SplashScreen splashScreen;

    public static SplashScreen getInstance(){
        return splashScreen;
    }

    /**
     * These view fields are still null during onCreate; SplashScreen_ fills them once the layout
     * is set, just before afterViews runs.
     */
    @ViewById
    CustomViewPager viewPager;
    @ViewById
    CircularProgressView pBar;
    @ViewById
    ImageView imLogo , imWhiteMask;
    @ViewById
    TextView txtSlogen;

    SplashPagerAdapter splashPagerAdapter;
    /**
     * Index of the page now shown; the runnable increments it before each move, so it takes the
     * values 1, 2 and 3 and then stops at 4.
     */
    int currentPage = 0;
    Handler handler;
    Runnable runnable;
    MansourParameters p;
    MansourApplication app;
    /**
     * getClass() resolves to the runtime class, so for a SplashScreen_ instance this tag reads
     * SplashScreen_.
     */
    String TAG = getClass().getSimpleName();

    /**
     * Only these two requests are kept, so only they can be cancelled in onDestroy; the user and
     * installment requests are not stored.
     */
    Future<String> futureGetProjects;
    Future<String> futureGetNews;

    /**
     * These fields are filled only from the cache on the fallback paths, where their size decides
     * between continuing and showing the retry dialog.
     */
    List<Project> projectList = new ArrayList<>();
    List<News> newsList = new ArrayList<>();

    /**
     * Set when a request starts and cleared as soon as its callback runs or the device is found
     * offline; nothing in this class reads them.
     */
    public boolean isRunningGetProjects = false;
    public boolean isRunningGetNews = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first so getInstance() is non-null for the activity's whole life.
        splashScreen = this;
        app = (MansourApplication) getApplication();
        app.reportScreen(this, TAG);
        p = new MansourParameters(getApplicationContext());
        // The stored language index picks a tag from the languages_tag array, defaulting to index
        // 0; a stored index past the array's end would throw here.
        UTils.changeLocale(this,  getResources().getStringArray(R.array.languages_tag)[p.getInt("language", 0)]);
        // Replaces the process-wide default, so uncaught exceptions on any thread without its own
        // handler go to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        UTils.startService(this, FCMRegistrationService.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static here makes a runnable or page callback that is still pending see
        // null and stop.
        splashScreen = null;
        if (futureGetNews != null) {
            futureGetNews.cancel();
        }
        if (futureGetProjects != null) {
            futureGetProjects.cancel();
        }
    }

    @AfterViews
    void afterViews() {
        splashPagerAdapter = new SplashPagerAdapter(this);
        viewPager.setAdapter(splashPagerAdapter);
        // With paging disabled the user cannot swipe, so only the timer runnable changes pages.
        viewPager.setPagingEnabled(false);
        viewPager.setScrollDurationFactor(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // last splash page reached: run the logo animations, which then start loading
                if (position == 3 && SplashScreen.getInstance() != null){
                    setupAnimations();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Worked run: the first post at 1 s moves to page 1, then page 2 at 2 s and page 3
                // at 3 s; at 4 s currentPage becomes 4, the test fails and nothing is reposted, so
                // the loop ends on the last page.
                currentPage++;
                if (currentPage < 4 && SplashScreen.getInstance() != null) {
                    viewPager.setCurrentItem(currentPage, true);
                    // Reposting itself keeps the one-second rhythm; the getInstance check breaks
                    // the chain once onDestroy has run.
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Chains three animations through listeners: the logo drop starts the white-mask fade-in when
     * it starts and the slogan rise when it ends, and the end of the slogan rise calls
     * getProjects, so loading begins only after the whole sequence.
     */
    private void setupAnimations() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_logo_down);
        final Animation splashSlogenUp = AnimationUtils.loadAnimation(this, R.anim.splash_slogen_up);
        final Animation splashWhiteMaskFadeIn = AnimationUtils.loadAnimation(this, R.anim.splash_white_mask_fade_in);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Logo and mask become visible in onAnimationStart, so they appear exactly when
                // their animations begin.
                imLogo.setVisibility(View.VISIBLE);
                imWhiteMask.startAnimation(splashWhiteMaskFadeIn);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                txtSlogen.startAnimation(splashSlogenUp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        splashSlogenUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                txtSlogen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getProjects();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        splashWhiteMaskFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imWhiteMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only the logo animation is started directly; the other two are triggered from its
        // listener.
        imLogo.startAnimation(animation);
    }

    /**
     * Step one of loading. It expects a top-level JSON array, keeps only items whose is_featured
     * equals 1 and caches them under KEY_PROJECTS_SLIDER, even if none pass, before calling
     * getNews. Network errors are reported through ExceptionToParse and then go, like parse
     * errors, to getProjectsError; offline goes to getProjectsNoInternet.
     */
    public void getProjects() {
        Log.d(TAG, "getProjects");
        isRunningGetProjects = true;
        // The progress bar is hidden again only on the empty-cache dialog paths.
        pBar.setVisibility(View.VISIBLE);
        if (UTils.isOnline(this)){
            String url = ApiHelper.getUrlProjects(true, false);
            // noCache skips Ion's response cache so each launch fetches fresh data; the future is
            // kept so onDestroy can cancel it.
            futureGetProjects = Ion.with(this)
                    .load(url)
                    .noCache()
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // Cleared first so the flag is false on both the success and the error
                            // branch.
                            isRunningGetProjects = false;
                            Log.d(TAG, url + " -- " + result);
                            if (e == null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(result);
                                    List<Project> projects =new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Project project = new GsonBuilder().create().fromJson(jsonObject.toString(), Project.class);
                                        // Example: items with is_featured 1, 0 and 1 leave two
                                        // projects in the list.
                                        if (project.getIs_featured() == 1) {
                                            projects.add(project);
                                        }
                                    }

                                    // The list is cached before getNews, so the fallbacks of a
                                    // later launch have it.
                                    CacheHelper.setProjects(SplashScreen.this, projects, CacheHelper.KEY_PROJECTS_SLIDER);
                                    getNews();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    getProjectsError();
                                }
                            } else {
                                e.printStackTrace();
                                ExceptionToParse.bugNetworkToParse(e.getMessage(), getApplicationContext(), url);
                                getProjectsError();
                            }
                        }
                    });
        }else {
            isRunningGetProjects = false;
            getProjectsNoInternet();
        }
    }

    /**
     * Step two of loading. It expects an object with a "data" array, caches every item under
     * KEY_NEWS_FEATURED and goes on through getUpdatedUser to MainActivity_. A missing "data" key throws JSONException and
     * goes to getNewsError.
     */
    public void getNews() {
        Log.d(TAG, "getNews");
        isRunningGetNews = true;
        pBar.setVisibility(View.VISIBLE);
        if (UTils.isOnline(this)){
            String url = ApiHelper.getUrlNews(true);
            futureGetNews = Ion.with(this)
                    .load(url)
                    .noCache()
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // Cleared before parsing so the flag is false on every outcome.
                            isRunningGetNews = false;
                            Log.d(TAG, url + " -- " + result);
                            if (e == null) {
                                try {
                                    JSONObject jsonObject1 = new JSONObject(result);
                                    // This local list shadows the newsList field, which only the
                                    // fallback methods fill.
                                    List<News> newsList = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        News news = new GsonBuilder().create().fromJson(jsonObject.toString(), News.class);
                                        newsList.add(news);
                                    }
                                    // Every parsed item is cached with no featured filter; an
                                    // empty data array caches an empty list and still continues.
                                    CacheHelper.setNews(SplashScreen.this , newsList, CacheHelper.KEY_NEWS_FEATURED);
                                    getUpdatedUser();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    getNewsError();
                                }
                            } else {
                                e.printStackTrace();
                                ExceptionToParse.bugNetworkToParse(e.getMessage(), getApplicationContext(), url);
                                getNewsError();
                            }
                        }
                    });
        }else {
            isRunningGetNews = false;
            getNewsNoInternet();
        }
    }

    /**
     * Falls back to the cached slider projects: a non-empty cache lets loading go on to getNews as
     * if the fetch had worked. An empty one hides the progress bar and offers a retry that calls
     * getProjects again, while cancel only closes the dialog and leaves the splash on screen.
     */
    private void getProjectsError() {
        projectList = CacheHelper.getProjects(this, CacheHelper.KEY_PROJECTS_SLIDER);
        if(projectList.size() == 0) {
            pBar.setVisibility(View.GONE);
            UTils.show2OptionsDialoge(this, getString(R.string.error_try_again),
                    (dialog, which) -> getProjects(),
                    (dialog, which) -> dialog.cancel(),
                    getString(R.string.try_again), getString(R.string.cancel));
        }
        else {
            getNews();
        }
    }

    /**
     * Same fallback as getProjectsError but with the no-internet message; a retry checks
     * connectivity again inside getProjects.
     */
    private void getProjectsNoInternet() {
        projectList = CacheHelper.getProjects(this, CacheHelper.KEY_PROJECTS_SLIDER);
        if(projectList.size() == 0) {
            pBar.setVisibility(View.GONE);
            UTils.show2OptionsDialoge(this, getString(R.string.no_internet_try_again),
                    (dialog, which) -> getProjects(),
                    (dialog, which) -> dialog.cancel(),
                    getString(R.string.try_again), getString(R.string.cancel));
        }
        else {
            getNews();
        }
    }

    /**
     * With cached news present this opens MainActivity_ directly, skipping getUpdatedUser and
     * getInstallments, so neither the user nor the installments are refreshed on this path.
     */
    private void getNewsError() {
        newsList = CacheHelper.getNews(this, CacheHelper.KEY_NEWS_FEATURED);
        if(newsList.size() == 0) {
            pBar.setVisibility(View.GONE);
            UTils.show2OptionsDialoge(this, getString(R.string.error_try_again),
                    (dialog, which) -> getNews(),
                    (dialog, which) -> dialog.cancel(),
                    getString(R.string.try_again), getString(R.string.cancel));
        }
        else {
            startActivity(new Intent(SplashScreen.this, MainActivity_.class));
            // finish removes the splash from the back stack, so Back from MainActivity_ does not
            // return here.
            finish();
        }
    }

    /**
     * Offline counterpart of getNewsError with the no-internet message; it also skips the user and
     * installment steps when cached news exists.
     */
    private void getNewsNoInternet() {
        newsList = CacheHelper.getNews(this, CacheHelper.KEY_NEWS_FEATURED);
        if(newsList.size() == 0) {
            pBar.setVisibility(View.GONE);
            UTils.show2OptionsDialoge(this, getString(R.string.no_internet_try_again),
                    (dialog, which) -> getNews(),
                    (dialog, which) -> dialog.cancel(),
                    getString(R.string.try_again), getString(R.string.cancel));
        }
        else {
            startActivity(new Intent(SplashScreen.this, MainActivity_.class));
            finish();
        }
    }

    /**
     * Last loading step, reached only after a successful user refresh. A missing, id-less or guest
     * user goes straight to MainActivity_. Otherwise it fetches that user's installments, stores
     * each due date as a timestamp, caches the list, schedules alarms through Schedular and opens
     * MainActivity_. Every outcome, errors and offline included, ends at MainActivity_.
     */
    public void getInstallments(){
        pBar.setVisibility(View.VISIBLE);
        // Pattern is day/month/two-digit year then hour:minute in the device time zone; the same
        // formatter parses every due_date below, so a due date in another shape raises
        // ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy H:mm");
        Date c = new Date();
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        String refreshDate = simpleDateFormat.format(c);
        MansourUser mansourUser = CacheHelper.getCurrentUser(this);
        // The null check must come before getId, and the id checks before the id is put into the
        // URL.
        if(mansourUser == null || mansourUser.getId() == null || mansourUser.getId().isEmpty() || mansourUser.isGuest()){
            startActivity(new Intent(this, MainActivity_.class));
            finish();
        } else {
            if (UTils.isOnline(this)){
                // Declared final outside the callback so the anonymous class can add to it.
                final List<Installment> installmentList = new ArrayList<>();
                String url = ApiHelper.URL_INSTALLMENTS(mansourUser.getId());
                Ion.with(this)
                        .load(url)
                        .noCache()
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Log.d(TAG, url + " -- " + result);
                                if(e == null){
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(result);
                                        JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            Installment installment = new GsonBuilder().create().fromJson(jsonObject.toString(), Installment.class);
                                            // The parsed Date's epoch milliseconds become the
                                            // installment's timestamp before the list is cached.
                                            installment.setTimestamp(simpleDateFormat.parse(installment.getDue_date()).getTime());
                                            Log.d(TAG, installment.getDue_date() + " - " + installment.getTimestamp());
                                            installmentList.add(installment);
                                        }
                                        CacheHelper.setInstallments(SplashScreen.this, installmentList);
                                        Schedular.setInstallmentAlarms(SplashScreen.this);
                                        startActivity(new Intent(SplashScreen.this, MainActivity_.class));
                                        finish();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        getInstallmentsError();
                                    } catch (ParseException e1) {
                                        e1.printStackTrace();
                                        getInstallmentsError();
                                    }
                                }else{
                                    e.printStackTrace();
                                    ExceptionToParse.bugNetworkToParse(e.getMessage(), getApplicationContext(), url);
                                    getInstallmentsError();
                                }
                            }
                        });
            }else {
                getInstallmentsNoInternet();
            }
        }
    }

    /**
     * Both fallbacks open MainActivity_ with whatever installments were cached earlier; nothing is
     * retried.
     */
    private void getInstallmentsNoInternet() {
        startActivity(new Intent(this, MainActivity_.class));
        finish();
    }

    private void getInstallmentsError() {
        startActivity(new Intent(this, MainActivity_.class));
        finish();
    }

    /**
     * Refreshes the cached user by phone number. Only status_code 200 replaces the cache, marks
     * the user as non-guest and continues to getInstallments. Every other path ends at
     * MainActivity_.
     */
    public void getUpdatedUser() {
        pBar.setVisibility(View.VISIBLE);
        final MansourUser mUser = CacheHelper.getCurrentUser(this);
        // Without a cached user there is no number to refresh, so the app goes straight to
        // MainActivity_.
        if(mUser == null){
            startActivity(new Intent(this, MainActivity_.class));
            finish();
        } else {
            if (UTils.isOnline(this)){
                String url = ApiHelper.URL_GET_UPDATED_USER(mUser.getNumber());
                Ion.with(this)
                        .load(url)
                        .noCache()
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Log.d(TAG, url + " -- " + result);
                                if(e == null){
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(result);
                                        // getInt throws JSONException when status_code is missing
                                        // or not numeric, which also goes to getUpdatedUserError.
                                        int status_code = jsonObject1.getInt("status_code");
                                        if(status_code == 200) {
                                            JSONObject jsonObject = jsonObject1.getJSONObject("data");
                                            MansourUser mansourUser = new GsonBuilder().create().fromJson(jsonObject.toString(), MansourUser.class);
                                            // Forced to non-guest so getInstallments, which skips
                                            // guests, goes on to fetch installments for this user.
                                            mansourUser.setGuest(false);
                                            CacheHelper.setCurrentUser(SplashScreen.this, mansourUser);
                                            // getInstallments reads this freshly cached user back
                                            // through CacheHelper.getCurrentUser to build its URL.
                                            getInstallments();
                                        } else {
                                            getUpdatedUserError();
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        getUpdatedUserError();
                                    }
                                }else{
                                    e.printStackTrace();
                                    ExceptionToParse.bugNetworkToParse(e.getMessage(), getApplicationContext(), url);
                                    getUpdatedUserError();
                                }
                            }
                        });
            }else {
                getUpdatedUserNoInternet();
            }
        }
    }

    /**
     * The cached user stays as it was; only the screen changes.
     */
    private void getUpdatedUserNoInternet() {
        startActivity(new Intent(this, MainActivity_.class));
        finish();
    }

    /**
     * Any non-200 status, parse failure or network error lands here, leaving the cached user
     * unchanged.
     */
    private void getUpdatedUserError() {
        startActivity(new Intent(this, MainActivity_.class));
        finish();
    }
}
